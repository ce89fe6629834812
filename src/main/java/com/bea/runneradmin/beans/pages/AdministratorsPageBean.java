/*
 * Configures the shared rolelist bean to show the members of the Administrators role under a
 * localized title. It binds no editor bean and points main help at the administrators section.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.administration.RoleListBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.plumtree.security.ISecuritySession;

/**
 * @jsfbean session
 */
public class AdministratorsPageBean extends PageBean {
    protected String getListBeanName() {
        return "rolelist";
    }

    protected String getEditorBeanName() {
        return null;
    }


    /**
     * beforeRenderResponse calls this override before listBean.init, so the role name and title
     * are already set when the list loads.
     */
    public void init() {
        super.init();
        ((RoleListBean) listBean).setRoleName("Administrators");

        ISecuritySession securitySession = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();

        securitySession.getUserManager();

        ((RoleListBean) listBean).setTitle(localizationBean.getAdministrators());
    }

    @Override
    public String getMainHelpPage() {
        return "#runneradminui/rr_administration.htm#Administrators";
    }

}
