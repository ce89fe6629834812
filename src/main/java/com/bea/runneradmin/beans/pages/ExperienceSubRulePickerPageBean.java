/*
 * Sub-rule picker for experiences. On each render it points the picker's model at the experience
 * rule library and names the experience condition type manager method, before the picker list is
 * initialized.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.SubRulePickerBean;
import com.bea.runneradmin.model.reference.ExperienceRuleLibraryModel;

/**
 * @jsfbean session
 */
public class ExperienceSubRulePickerPageBean extends PageBean {
    protected String getListBeanName() {
        return "subrulepicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    public void init() {
        super.init();

        ((SubRulePickerBean) listBean).setListModelClass(ExperienceRuleLibraryModel.class);
        ((SubRulePickerBean) listBean).setGetConditionTypeManagerMethodName("getExperienceConditionTypeManager");
    }

}
