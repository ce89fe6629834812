/*
 * Configures the shared user type picker to list groups only, with the type column hidden and a
 * localized group title.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.UserTypePickerBean;
import com.bea.runneradmin.model.reference.GroupListModel;

/**
 * @jsfbean session
 */
public class GroupPickerPageBean extends PageBean {
    protected String getListBeanName() {
        return "usertypepicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    
    /**
     * Selected ids are reset to null on every render, so a selection made earlier does not carry
     * into a new pick.
     */
    public void init() {
        super.init();

        ((UserTypePickerBean) listBean).setListModelClass(GroupListModel.class);
        ((UserTypePickerBean) listBean).setDisplayTypeColumn(false);
        ((UserTypePickerBean) listBean).setTitle(localizationBean.getSelect_Group());
        ((UserTypePickerBean) listBean).setSelectedIds(null);
    }

}
