/*
 * Shows the Managers role in the shared rolelist bean. init sets the role name and localized
 * title, so they replace whatever another role page left there.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.administration.RoleListBean;

/**
 * @jsfbean session
 */
public class ManagersPageBean extends PageBean {
    protected String getListBeanName() {
        return "rolelist";
    }

    protected String getEditorBeanName() {
        return null;
    }
    
    
    public void init() {
        super.init();
        ((RoleListBean) listBean).setRoleName("Managers");
        ((RoleListBean) listBean).setTitle(localizationBean.getManagers());
    }

    @Override
    public String getMainHelpPage() {
        return "#runneradminui/rr_administration.htm#Managers";
    }

}
