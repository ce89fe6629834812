/*
 * Sets up the user type picker for user profiles: init sets the profile model, hides the type
 * column, sets a localized title and sets the selected ids to null.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.UserTypePickerBean;
import com.bea.runneradmin.model.reference.UserProfileListModel;

/**
 * UserProfilePickerPageBean
 */
public class UserProfilePickerPageBean extends PageBean {

    protected String getListBeanName() {
        return "usertypepicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    public void init() {
        super.init();
        ((UserTypePickerBean) listBean).setListModelClass(UserProfileListModel.class);
        ((UserTypePickerBean) listBean).setDisplayTypeColumn(false);
        ((UserTypePickerBean) listBean).setTitle(localizationBean.getSelect_User_Profile());
        ((UserTypePickerBean) listBean).setSelectedIds(null);
    }

}
