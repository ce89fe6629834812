/*
 * Creates a resource, opens it from the audit list by its row id, saves it with auditEnabled set
 * to true, then searches the list and reopens the editor to check that the flag was stored.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Audit: turning on a resource's audit flag is kept. */
public class AuditWebTest
{
    @Test
    public void theAuditFlagIsKept() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");
        browser.createResource("Audited Site");
        browser.get("run/audit.faces");
        String id = browser.rowId("listForm:myuil", "Audited Site");
        // The loader submit with the row id as loadKey opens that resource in the editor form.
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", id);
        browser.submit("editorForm", "editorForm:saveButton", "editorForm:auditEnabled", "true");
        assertEquals("Save successful.", browser.messages());

        browser.get("run/audit.faces");
        browser.submit("listForm", "listForm:searchButton", "listForm:search", "Audited Site");
        // The search by name makes the new resource the first row; its last two cells must read
        // Enabled after the save.
        assertEquals("[Audited Site, Administrator, Enabled, Enabled]", browser.rows("listForm:myuil").get(0).toString());
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", id);
        assertEquals("true", browser.field("editorForm", "editorForm:auditEnabled"));
    }
}
