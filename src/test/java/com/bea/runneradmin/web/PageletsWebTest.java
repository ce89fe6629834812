/*
 * Creates a resource, then a pagelet on it: choosing the resource shows its URL prefix, a
 * parameter is added, and the pagelet is saved with a library name, a URL suffix and publishDocs.
 * A reload checks the suffix and the parameter description. The discovery pages must list the
 * library, the pagelet under it, and a description page showing its name and parameter.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Pagelets: a pagelet under a resource keeps its URL suffix and parameter, and shows in the catalog. */
public class PageletsWebTest
{
    @Test
    public void aPageletKeepsItsLocationAndIsListedUnderItsLibrary() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");
        String resource = browser.createResource("Deals Site");

        browser.get("run/pagelets.faces");
        browser.submit("listForm", "listForm:newButton");
        browser.submit("editorForm", "editorForm:changeResource", "editorForm:resourceId", resource);
        // The shown prefix is expected to come from the resource name, lowercased and without
        // spaces: "Deals Site" gives dealssite.
        assertEquals("http://127.0.0.1:9999/dealssite/", browser.find("id=\"editorForm:resourceURLPrefix\">([^<]*)<"));
        // The parameter is added in its own submit before the save, so the save stores it with the
        // pagelet.
        browser.submit("editorForm", "editorForm:addParameter", "editorForm:newParamName", "region",
                "editorForm:newParamDescription", "Sales region");
        browser.submit("editorForm", "editorForm:saveButton", "editorForm:name", "Deals Of The Day",
                "editorForm:libraryName", "DealsLib", "editorForm:pageletURLSuffix", "today.html", "editorForm:publishDocs", "true");
        assertEquals("Save successful.", browser.messages());
        String pagelet = browser.rowId("listForm:myuil", "Deals Of The Day");
        assertNotNull(pagelet);

        browser.get("run/pagelets.faces");
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", pagelet);
        assertEquals("today.html", browser.field("editorForm", "editorForm:pageletURLSuffix"));
        assertTrue(browser.text().contains("Sales region"));

        browser.get("run/pageletdiscovery/libraries.faces");
        assertTrue(browser.text(), browser.text().contains("DealsLib"));
        // The library name given at save time selects the catalog list.
        browser.get("run/pageletdiscovery/list.faces?lib=DealsLib");
        assertTrue(browser.text().contains("Deals Of The Day"));
        // The description page is addressed by the pagelet's row id.
        browser.get("run/pageletdiscovery/desc.faces?pagelet=" + pagelet);
        assertEquals("Deals Of The Day", browser.find("id=\"catalogForm:pageletName\">([^<]*)<"));
        assertTrue(browser.text().contains("region"));
    }
}
