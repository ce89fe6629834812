/*
 * Binds the resource list and the editaudit editor. On each render it switches the list to the
 * audit resource model before the list is initialized.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.ResourceListBean;
import com.bea.runneradmin.model.reference.AuditResourceListModel;

/**
 * @jsfbean session
 */
public class AuditPageBean extends PageBean {
    protected String getListBeanName() {
        return "resourcelist";
    }

    protected String getEditorBeanName() {
        return "editaudit";
    }

    @Override
    public String getMainHelpPage() {
        return "#runneradminui/rr_audit.htm";
    }

    public void init() {
        super.init();

        ((ResourceListBean)listBean).setListModelClass(AuditResourceListModel.class);
    }
}
