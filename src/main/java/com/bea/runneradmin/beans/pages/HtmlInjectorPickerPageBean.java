/*
 * Reuses the runnerobjpicker bean and, on each render, sets its model to HTML injector attachments
 * before beforeRenderResponse initializes the list.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.RunnerObjPickerBean;
import com.bea.runneradmin.model.reference.HtmlInjectorAttachmentListModel;

/**
 * @jsfbean session
 */
public class HtmlInjectorPickerPageBean extends PageBean {

    protected String getListBeanName() {
        return "runnerobjpicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    public void init() {
        super.init();
        ((RunnerObjPickerBean) listBean).setListModelClass(HtmlInjectorAttachmentListModel.class);
    }

}
