/*
 * Pairs the experience definition list with its editor and supplies the main and edit help pages
 * plus three editor help topics.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.editors.EditExperienceDefinitionBean;

/**
 * @jsfbean session
 */
public class ExperienceDefinitionsPageBean extends PageBean {
    protected String getListBeanName() {
        return "expdeflist";
    }

    protected String getEditorBeanName() {
        return "editexpdef";
    }

    /**
     * After each render the editor's authentication methods are set to null, so the next render of
     * the session-held editor does not start with the previous ones.
     */
    @Override
    public void afterRenderResponse() {
        super.afterRenderResponse();
        
        ((EditExperienceDefinitionBean) getEditorBean()).setAuthMethods(null);
    }

    @Override
    public String getMainHelpPage() {
        return "#runneradminui/rr_experiences_definitions.htm";
    }

    @Override
    public String getEditHelpPage() {
        return "#runneradminui/rr_experiences_configuredefinition.htm";
    }

    @Override
    public String[] getHelpTopics() {
        return new String[] {"General", "LoginSettings", "AuthSettings"};
    }

}
