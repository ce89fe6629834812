/*
 * Sets up the generic rule library list and rule editor for experience rules. init passes them
 * experience-specific method names, a picker script call and a condition type manager name. The
 * page counts as viewable only when the security bean reports experiences as viewable.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.editors.EditRuleBean;
import com.bea.runneradmin.beans.lists.RuleLibraryBean;
import com.bea.runneradmin.model.reference.ExperienceRuleLibraryModel;

/**
 * @jsfbean session
 */
public class ExperienceRuleLibraryPageBean extends PageBean {
    protected String getListBeanName() {
        return "rulelibrary";
    }

    protected String getEditorBeanName() {
        return "editrule";
    }

    /**
     * The list and the editor get the same rule getter name, so both read rules through the same
     * call. The editor also gets separate create names for complex rules and for simple sub-rules,
     * and the picker name is a full script call including its parentheses.
     */
    public void init() {
        super.init();

        ((RuleLibraryBean) listBean).setListModelClass(ExperienceRuleLibraryModel.class);
        ((RuleLibraryBean) listBean).setGetRuleMethodName("getExperienceExpression");
        ((EditRuleBean) editBean).setGetRuleMethodName("getExperienceExpression");
        ((EditRuleBean) editBean).setCreateRuleMethodName("createComplexExperienceExpression");
        ((EditRuleBean) editBean).setCreateSubRuleMethodName("createSimpleExperienceExpression");
        ((EditRuleBean) editBean).setJsPickerName("pickExperienceSubRule()");
        ((EditRuleBean) editBean).setGetConditionTypeManagerMethodName("getExperienceConditionTypeManager");
    }

    public boolean isPageViewable() {
        return securityBean.isExpViewable();
    }

    @Override
    public String getMainHelpPage() {
        return "#runneradminui/rr_experiences_rulelibrary.htm";
    }
    
    @Override
    public String getEditHelpPage() {
        return "#runneradminui/rr_configurerule.htm";
    }

    @Override
    public String[] getHelpTopics() {
        return new String[] {"General", "Definition"};
    }

}
