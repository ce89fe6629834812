/*
 * Drives one resource through the admin pages the way a person would, using a `WebBrowser` signed
 * in as the administrator. The resource is created after a rejected empty save, found by a
 * wildcard search, edited, and reloaded from the server. It is then deleted through its list
 * checkbox. A second test checks that a non-http URL is refused by the editor's validator.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Resources: create, search, edit a section, reload and delete a resource through the page. */
public class ResourcesWebTest
{
    @Test
    public void createSearchEditAndDeleteAResource() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");

        // The new button opens an empty editor, so saving at once must fail on the missing name.
        browser.submit("listForm", "listForm:newButton");
        browser.submit("editorForm", "editorForm:saveButton");
        assertEquals("The object cannot be saved: A resource needs a name.", browser.messages());
        // The page only carries the script that would open the validation window, because
        // `WebBrowser` runs no scripts; the test checks that the script call is present in the
        // markup.
        assertTrue(browser.page().contains("validationWindow.open()"));

        browser.submit("editorForm", "editorForm:saveButton", "editorForm:name", "Web Orders",
                "editorForm:internalUrlPrefix", "http://127.0.0.1:9999/orders/",
                "editorForm:newExternalUrlPrefix", "http://proxy.test/orders");
        assertEquals("Save successful.", browser.messages());

        // The search term uses a trailing `*`, so "web o*" must match "Web Orders" regardless of
        // letter case.
        browser.submit("listForm", "listForm:searchButton", "listForm:search", "web o*");
        String id = browser.rowId("listForm:myuil", "Web Orders");
        // The page is the assertion message, so a failed lookup prints the whole list page.
        assertNotNull(browser.page(), id);

        // a header filter added, saved, and seen again after the editor is loaded from the server
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", id);
        // Adding a header to the proxy-to-remote list is a separate submit, before the save that
        // also changes the timeout.
        browser.submit("editorForm", "editorForm:addProxyToRemote", "editorForm:newProxyToRemote", "X-Trace");
        browser.submit("editorForm", "editorForm:saveButton", "editorForm:timeout", "45");
        // A fresh GET leaves the editor, so the next load must read timeout and header back from
        // the server and not from the open form.
        browser.get("run/resources.faces");
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", id);
        assertEquals("45", browser.field("editorForm", "editorForm:timeout"));
        assertTrue(browser.text().contains("X-Trace"));

        // The checkbox name puts the row at index 0 of the list and ends with the resource id;
        // after the delete, the returned list page must no longer name the resource.
        browser.submit("listForm", "listForm:deleteButton", "listForm:myuil_0:chkbox_" + id, "true");
        assertNull(browser.rowId("listForm:myuil", "Web Orders"));
    }

    /** A URL input of the editor that holds no http or https URL shows the validator's message, and nothing is saved. */
    @Test
    public void aURLFieldShowsTheValidatorsMessage() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");
        browser.submit("listForm", "listForm:newButton");
        browser.submit("editorForm", "editorForm:saveButton", "editorForm:name", "Ftp Site", "editorForm:internalUrlPrefix", "ftp://x");
        // The page is the assertion message, so a missing validator text shows what was rendered
        // instead.
        assertTrue(browser.page(), browser.text().contains("URL must start with 'http://'"));
        // A null row id proves the refused save never reached the list.
        assertNull(browser.rowId("listForm:myuil", "Ftp Site"));
    }
}
