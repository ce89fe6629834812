/*
 * Binds the experience rule list with its editor. Main help covers rule order, edit help covers
 * mapping rules, and the editor has General and Settings help topics.
 */
package com.bea.runneradmin.beans.pages;

/**
 * @jsfbean session
 */
public class ExperienceRulesPageBean extends PageBean {
    protected String getListBeanName() {
        return "exprulelist";
    }

    protected String getEditorBeanName() {
        return "editexprule";
    }

    @Override
    public String getMainHelpPage() {
        return "#runneradminui/rr_experiences_ruleorder.htm";
    }
    
    @Override
    public String getEditHelpPage() {
        return "#runneradminui/rr_experiences_mappingrules.htm";
    }

    @Override
    public String[] getHelpTopics() {
        return new String[] {"General", "Settings"};
    }

}
