/*
 * Sets up a resource picker by handing the object picker the resource list model class; no editor
 * bean is named.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.RunnerObjPickerBean;
import com.bea.runneradmin.model.reference.ResourceListModel;

/**
 * ResourcePickerPageBean. 
 *
 */
public class ResourcePickerPageBean extends PageBean {

    protected String getListBeanName() {
        return "runnerobjpicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    /**
     * This runs after super.init() and needs listBean to be a RunnerObjPickerBean.
     */
    public void init() {
        super.init();
        ((RunnerObjPickerBean) listBean).setListModelClass(ResourceListModel.class);
    }

}
