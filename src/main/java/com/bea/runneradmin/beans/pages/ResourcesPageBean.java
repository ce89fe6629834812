/*
 * Configures the resources page with a "resourcelist" list bean, an "editresource" editor, seven
 * help topics, and a list model class set in init.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.ResourceListBean;
import com.bea.runneradmin.model.reference.ResourceListModel;

/**
 * ResourcesPageBean
 */
public class ResourcesPageBean extends PageBean {

    protected String getListBeanName() {
        return "resourcelist";
    }

    protected String getEditorBeanName() {
        return "editresource";
    }

    public String getMainHelpPage() {
        return "#runneradminui/rr_applications_resources.htm";
    }

    public String getEditHelpPage() {
        return "#runneradminui/rr_applications_configureresource.htm";
    }

    public String[] getHelpTopics() {
        return new String[] {"General", "Connections", "Authentication", "Headers", "CSP", "Roles", "SSO"};
    }

    /**
     * After the base setup, this cast needs the list bean to be a ResourceListBean, which then
     * gets the resource list model class.
     */
    public void init() {
        super.init();
        ((ResourceListBean) listBean).setListModelClass(ResourceListModel.class);
    }

}
