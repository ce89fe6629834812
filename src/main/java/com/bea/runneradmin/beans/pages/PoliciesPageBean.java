/*
 * Configures the policy set page by naming its list bean "policylist", its editor bean
 * "editpolicy", and its help anchors and topics.
 */
package com.bea.runneradmin.beans.pages;

/**
 * PoliciesPageBean
 *
 */
public class PoliciesPageBean extends PageBean
{

    protected String getListBeanName()
    {
        return "policylist";
    }

    protected String getEditorBeanName()
    {
        return "editpolicy";
    }

    public String getMainHelpPage() {
        return "#runneradminui/rr_policies_policysets.htm";
    }

    public String getEditHelpPage() {
        return "#runneradminui/rr_policies_configurepolicyset.htm";
    }

    /**
     * A fresh array is built on every call, so changes made by a caller never reach later calls.
     */
    public String[] getHelpTopics() {
        return new String[] {"General", "Roles"};
    }

}
