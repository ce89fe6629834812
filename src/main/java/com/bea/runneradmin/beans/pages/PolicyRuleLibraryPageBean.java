/*
 * Sets up the policy rule library page, where init tunes both a rule list and a rule editor to
 * work with policy expressions through method names. The list and the editor are told which
 * getter, which create methods and which condition type manager method to call, and the editor
 * gets a picker script name. Whether the page can be viewed is decided by the security bean.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.editors.EditRuleBean;
import com.bea.runneradmin.beans.lists.RuleLibraryBean;
import com.bea.runneradmin.model.reference.PolicyRuleLibraryModel;

/**
 * PolicyRuleLibraryPageBean
 */
public class PolicyRuleLibraryPageBean extends PageBean {

    protected String getListBeanName() {
        return "rulelibrary";
    }

    protected String getEditorBeanName() {
        return "editrule";
    }

    /**
     * The base setup runs first; the casts below need listBean to be a RuleLibraryBean and
     * editBean an EditRuleBean, or a ClassCastException follows.
     */
    public void init() {
        super.init();
        ((RuleLibraryBean) listBean).setListModelClass(PolicyRuleLibraryModel.class);

        ((RuleLibraryBean) listBean).setGetRuleMethodName("getPolicyExpression");
        ((EditRuleBean) editBean).setGetRuleMethodName("getPolicyExpression");
        ((EditRuleBean) editBean).setCreateRuleMethodName("createComplexPolicyExpression");
        ((EditRuleBean) editBean).setCreateSubRuleMethodName("createSimplePolicyExpression");
        ((EditRuleBean) editBean).setJsPickerName("pickPolicySubRule()");
        ((EditRuleBean) editBean).setGetConditionTypeManagerMethodName("getPolicyConditionTypeManager");
    }

    public boolean isPageViewable() {
        return securityBean.isPolViewable();
    }


    public String getMainHelpPage() {
        return "#runneradminui/rr_policies_rulelibrary.htm";
    }

    public String getEditHelpPage() {
        return "#runneradminui/rr_configurerule.htm";
    }

    public String[] getHelpTopics() {
        return new String[] {"General", "Definition"};
    }

}
