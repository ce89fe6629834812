/*
 * Binds the login resource picker list. On each render it sets the list's model class to login
 * resources, ahead of the list initialization done in beforeRenderResponse.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.RunnerObjPickerBean;
import com.bea.runneradmin.model.reference.LoginResourceListModel;

/**
 * @jsfbean session 
 */
public class LoginResourcePickerPageBean extends PageBean {

    protected String getListBeanName() {
        return "loginresourcepicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    public void init() {
        super.init();
        ((RunnerObjPickerBean) listBean).setListModelClass(LoginResourceListModel.class);
    }

}
