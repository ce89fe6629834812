/*
 * Drives the administration pages with form submits from a signed-in browser. The
 * RESOURCE_MANAGERS id is posted into the managers list and saved, and the group is then checked
 * in the page text. A new resource's owner is then replaced: ADMINISTRATOR is sent as the current
 * owner, and the UID of the John Smith row is taken from the picker markup. The result is checked
 * in the owners list and in the resource list row.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Administration: a group added to Managers; a resource's owner replaced with the user picker. */
public class AdministrationWebTest
{
    private static final String RESOURCE_MANAGERS = "093674F6-6F88-40D0-B128-4BC47ABE6E94";
    private static final String ADMINISTRATOR = "B2002156-078B-4E2C-9889-44D5D00B879D";

    @Test
    public void aGroupJoinsARoleAndAnOwnerIsReplaced() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");
        browser.get("run/managers.faces");
        // the user and group picker hands the group's id to the page (pickRoleMembers)
        browser.submit("listForm", "listForm:addUsers", "listForm:usersToBeAdded", RESOURCE_MANAGERS);
        browser.submit("listForm", "listForm:saveButton");
        assertEquals("Save successful.", browser.messages());
        browser.get("run/managers.faces");
        assertTrue(browser.text(), browser.text().contains("Resource Managers Group"));

        // createResource returns the new resource's id, which is sent as the objectID of the
        // replace submit.
        String resource = browser.createResource("Handover Site");
        browser.get("run/resourceowners.faces");
        // The regex captures the numeric UID from the picker input that precedes the label John
        // Smith, so the row-select value picks that user.
        String johnSmith = browser.find("name=\"editorForm_userPicker_UID_(\\d+)\" value=\"[^\"]*\"/><img[^>]*>&nbsp;John Smith");
        // a row click fills the chosen resource and its owner (selectOwnedResource)
        browser.submit("editorForm", "editorForm:replaceButton", "editorForm:objectID", resource,
                "editorForm:currentOwner", ADMINISTRATOR, "editorForm_userPicker_RowSelect", johnSmith);
        assertEquals("Save successful.", browser.messages());
        // the owners list shows the new owner at once, without a reload
        assertEquals("John Smith", browser.find("Handover Site</td>\\s*<td[^>]*>\\s*<span class=\"ownerName\">([^<]*)<"));
        browser.get("run/resources.faces");
        browser.submit("listForm", "listForm:searchButton", "listForm:search", "Handover Site");
        // A list row holds an empty first cell, then the name, the owner and the status.
        assertEquals("[, Handover Site, John Smith, Enabled]", browser.rows("listForm:myuil").get(0).toString());
    }
}
