/*
 * Exports a new resource to a package through the migration page and deletes it from the resources
 * list. It then uploads the exported XML as package.xml, runs the import and checks that the
 * resource is listed again. The exported text is read from a form field and uploaded unchanged.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Migration: a resource exported, deleted, and imported back from the package. */
public class MigrationWebTest
{
    @Test
    public void anExportedResourceIsImportedBack() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");
        String id = browser.createResource("Moving Site");

        browser.get("run/migration.faces");
        // the resource picker hands the ids to the export (pickExportResources)
        browser.submit("exportForm", "exportForm:refreshSelected", "exportForm:resourcesToBeAdded", id);
        browser.submit("exportForm", "exportForm:exportButton");
        assertTrue(browser.text(), browser.text().contains("Export complete."));
        String xml = browser.field("exportForm", "exportForm:exportedFile");
        assertTrue(xml, xml.contains("Moving Site"));

        browser.get("run/resources.faces");
        // The checkbox name joins the list's row prefix with the resource id; "true" ticks it.
        browser.submit("listForm", "listForm:deleteButton", "listForm:myuil_0:chkbox_" + id, "true");
        // rowId gives null when no row bears that name.
        assertNull(browser.rowId("listForm:myuil", "Moving Site"));

        browser.get("run/migration.faces");
        // Import takes two steps: this upload prepares it and executeImport runs it. Overwrite is
        // false, since the resource no longer exists.
        browser.upload("importForm", "importForm:prepareImport", "importForm:uploadedFile", "package.xml", xml, "importForm:overwrite", "false");
        browser.submit("executeForm", "executeForm:executeImport");
        assertTrue(browser.text(), browser.text().contains("Import complete."));
        browser.get("run/resources.faces");
        assertNotNull(browser.rowId("listForm:myuil", "Moving Site"));
    }
}
