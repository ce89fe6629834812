/*
 * Reuses the generic runnerobjpicker list bean as a picker. On each render it sets the model class
 * to experience definitions before the list is initialized.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.RunnerObjPickerBean;
import com.bea.runneradmin.model.reference.ExperienceDefinitionListModel;

/**
 * @jsfbean session
 */
public class ExperienceDefinitionPickerPageBean extends PageBean {
    protected String getListBeanName() {
        return "runnerobjpicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    public void init() {
        super.init();

        ((RunnerObjPickerBean) listBean).setListModelClass(ExperienceDefinitionListModel.class);
    }
}
