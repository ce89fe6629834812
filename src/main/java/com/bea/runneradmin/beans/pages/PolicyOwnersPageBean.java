/*
 * Points the owners list at policy owners: init runs the base setup, then tells the list which
 * search property, role name, owner accessor method names and localized title to use.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.administration.OwnersListBean;
import com.plumtree.runner.resource.ResourceSearchProperty;

/**
 * PolicyOwnersPageBean
 */
public class PolicyOwnersPageBean extends PageBean {

    protected String getListBeanName() {
        return "ownerslist";
    }

    protected String getEditorBeanName() {
        return null;
    }

    /**
     * The setters run after super.init(); each cast throws ClassCastException if listBean is not
     * an OwnersListBean, and NullPointerException if it is null.
     */
    public void init() {
        super.init();
        ((OwnersListBean) listBean).setOwnerSearchProperty(ResourceSearchProperty.POLICYOWNER);
        ((OwnersListBean) listBean).setRoleName("Policy Owners");
        ((OwnersListBean) listBean).setSetOwnerMethodName("setPolicyOwner");
        ((OwnersListBean) listBean).setGetOwnerMethodName("getPolicyOwner");
        ((OwnersListBean) listBean).setTitle(localizationBean.getPolicy_Set_Owners());
    }

    public String getMainHelpPage() {
        return "#runneradminui/rr_administration.htm#PolicyOwners";
    }

}
