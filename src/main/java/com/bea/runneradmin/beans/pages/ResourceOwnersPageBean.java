/*
 * Points the owners list at resource owners: after the base setup, init gives it the owner search
 * property, the role name, the setOwner and getOwner accessor names, and a localized title.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.administration.OwnersListBean;
import com.plumtree.runner.resource.RunnerSearchProperty;

/**
 * ResourceOwnersPageBean
 */
public class ResourceOwnersPageBean extends PageBean {

    protected String getListBeanName() {
        return "ownerslist";
    }

    protected String getEditorBeanName() {
        return null;
    }

    /**
     * These are the same steps as the policy owners page but with resource values; the cast needs
     * listBean to be an OwnersListBean.
     */
    public void init() {
        super.init();
        ((OwnersListBean) listBean).setOwnerSearchProperty(RunnerSearchProperty.OWNER);
        ((OwnersListBean) listBean).setRoleName("Resource Owners");
        ((OwnersListBean) listBean).setSetOwnerMethodName("setOwner");
        ((OwnersListBean) listBean).setGetOwnerMethodName("getOwner");
        ((OwnersListBean) listBean).setTitle(localizationBean.getResource_Owners());
    }

    public String getMainHelpPage() {
        return "#runneradminui/rr_administration.htm#ResourceOwners";
    }

}
