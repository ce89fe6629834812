/*
 * Sets up the user type picker for users only: init sets the user model, hides the type column,
 * sets a localized title and sets the selected ids to null.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.UserTypePickerBean;
import com.bea.runneradmin.model.reference.UserListModel;

/**
 * UserPickerPageBean
 */
public class UserPickerPageBean extends PageBean {

    protected String getListBeanName() {
        return "usertypepicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    public void init() {
        super.init();
        ((UserTypePickerBean) listBean).setListModelClass(UserListModel.class);
        ((UserTypePickerBean) listBean).setDisplayTypeColumn(false);
        ((UserTypePickerBean) listBean).setTitle(localizationBean.getSelect_User());
        ((UserTypePickerBean) listBean).setSelectedIds(null);
    }

}
