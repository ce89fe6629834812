/*
 * Creates a resource and opens its policy, found under the same name. It adds a rule and fills it
 * as the user and group picker would, appending RESOURCE_MANAGERS to the rule's hidden id field.
 * After Default Role is chosen and the policy saved, a reload must show the rule name, the role
 * and the group.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Policies: a rule with a group picked for it and a role is saved into the resource's policy. */
public class PoliciesWebTest
{
    private static final String RESOURCE_MANAGERS = "093674F6-6F88-40D0-B128-4BC47ABE6E94";

    @Test
    public void aRuleWithAGroupFromThePickerIsSaved() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");
        browser.createResource("Payroll");
        browser.get("run/policies.faces");
        String policy = browser.rowId("listForm:myuil", "Payroll");
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", policy);
        browser.submit("editorForm", "editorForm:addRule");

        // the user and group picker hands its ids to the rule's hidden field and submits (pickerReturn)
        String rule = browser.field("editorForm", "editorForm:rules:0:newUserGroupIDs");
        // A null button submits the form without an action, so the page redraws the rule with the
        // group added and the name kept.
        browser.submit("editorForm", null, "editorForm:rules:0:ruleName", "Managers",
                "editorForm:rules:0:newUserGroupIDs", rule + RESOURCE_MANAGERS);
        assertTrue(browser.text().contains("Resource Managers"));
        // The role's option value is captured by its label and sent as the rule's role on save.
        String role = browser.find("<option value=\"(\\d+)\">Default Role</option>");
        browser.submit("editorForm", "editorForm:saveButton", "editorForm:rules:0:ruleRole", role);
        assertEquals("Save successful.", browser.messages());

        browser.get("run/policies.faces");
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", policy);
        assertEquals("Managers", browser.field("editorForm", "editorForm:rules:0:ruleName"));
        assertEquals(role, browser.field("editorForm", "editorForm:rules:0:ruleRole"));
        assertTrue(browser.text().contains("Resource Managers GROUP"));
    }
}
