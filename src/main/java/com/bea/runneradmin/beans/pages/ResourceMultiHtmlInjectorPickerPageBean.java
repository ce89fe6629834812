/*
 * Sets up a picker that lists HTML injector resource attachments by giving the object picker its
 * list model class; no editor bean is named.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.RunnerObjPickerBean;
import com.bea.runneradmin.model.reference.HtmlInjectorResourceAttachmentListModel;

/**
 * ResourceMultiHtmlInjectorPickerPageBean.
 */
public class ResourceMultiHtmlInjectorPickerPageBean extends PageBean {
    protected String getListBeanName() {
        return "runnerobjpicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    /**
     * This cast requires listBean to be a RunnerObjPickerBean.
     */
    public void init() {
        super.init();
        ((RunnerObjPickerBean) listBean).setListModelClass(HtmlInjectorResourceAttachmentListModel.class);
    }
}
