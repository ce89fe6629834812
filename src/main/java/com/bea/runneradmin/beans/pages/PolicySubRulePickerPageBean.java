/*
 * Sets up the sub-rule picker over policy rule library entries and names the policy condition type
 * manager method that the picker should call.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.SubRulePickerBean;
import com.bea.runneradmin.model.reference.PolicyRuleLibraryModel;

/**
 * PolicySubRulePickerPageBean
 */
public class PolicySubRulePickerPageBean extends PageBean {

    protected String getListBeanName() {
        return "subrulepicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    /**
     * Both setters follow super.init() and need listBean to be a SubRulePickerBean.
     */
    public void init() {
        super.init();
        ((SubRulePickerBean) listBean).setListModelClass(PolicyRuleLibraryModel.class);
        ((SubRulePickerBean) listBean).setGetConditionTypeManagerMethodName("getPolicyConditionTypeManager");
    }

}
