/*
 * Sets up the user type picker to show both users and groups: init sets the combined model, turns
 * the type column on, sets a localized title and sets the selected ids to null.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.UserTypePickerBean;
import com.bea.runneradmin.model.reference.UserAndGroupListModel;

/**
 * UserAndGroupPickerPageBean
 */
public class UserAndGroupPickerPageBean extends PageBean {

    protected String getListBeanName() {
        return "usertypepicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    public void init() {
        super.init();
        ((UserTypePickerBean) listBean).setListModelClass(UserAndGroupListModel.class);
        ((UserTypePickerBean) listBean).setDisplayTypeColumn(true);
        ((UserTypePickerBean) listBean).setTitle(localizationBean.getSelect_Users_Groups());
        ((UserTypePickerBean) listBean).setSelectedIds(null);
    }

}
