/*
 * Binds the migration list and its editor, and uses one help page for both main and edit help.
 */
package com.bea.runneradmin.beans.pages;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

/**
 * @jsfbean session
 */
public class MigrationPageBean extends PageBean {
    protected String getListBeanName() {
        return "migrationlist";
    }

    protected String getEditorBeanName() {
        return "editmigration";
    }
    
    
    /**
     * Repeats the base steps: it stores this bean as the current page, binds help and resets the
     * refresh flag. It does not call super.init(), so clearMessages does not run here and messages
     * set earlier stay until something else clears them.
     */
    public void init() {
        HttpSession httpSession = (HttpSession) FacesContext.getCurrentInstance()
                .getExternalContext().getSession(false);
        httpSession.setAttribute(CURRENT_PAGE_BEAN, this);
        
        helpBean.init(this);
        refreshList = false;
    }

    @Override
    public String getMainHelpPage() {
        return "#runneradminui/migration/rr_importing_resources_with_migration.htm";
    }

    @Override
    public String getEditHelpPage() {
        return "#runneradminui/migration/rr_importing_resources_with_migration.htm";
    }
    
    @Override
    public String[] getHelpTopics() {
        return new String[] {"General"};
    }

}
