/*
 * Creates a web injector set whose only child replaces one piece of markup with another, then
 * reloads it from a fresh page and checks the child's fields. It then creates a resource, attaches
 * the set to it, and checks that the injector list names that resource as the set's owner.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Web injectors: a set with a child that replaces markup saves and loads again; a resource attaching it owns it. */
public class WebInjectorsWebTest
{
    @Test
    public void aSetWithAReplacingChildIsSavedAndReloaded() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");
        browser.get("run/htmlinjectors.faces");
        browser.submit("listForm", "listForm:newButton");
        // `createChild` adds a child at index 0, whose fields are then filled in through the save
        // submit.
        browser.submit("editorForm", "editorForm:createChild", "editorForm:name", "Logo Swap");
        // An `INSERT_SPECIFIC` action with location `REPLACE` makes the child swap `targetMarkup`
        // for `injectMarkup`.
        browser.submit("editorForm", "editorForm:saveButton", "editorForm:children:0:injectAction", "INSERT_SPECIFIC",
                "editorForm:children:0:specificLocation", "REPLACE", "editorForm:children:0:targetMarkup", "<img src=\"old.gif\">",
                "editorForm:children:0:injectMarkup", "<img src=\"new.gif\">");
        assertEquals("Save successful.", browser.messages());
        String id = browser.rowId("listForm:myuil", "Logo Swap");
        assertNotNull(id);

        // The new GET drops the editor state, so the loaded fields must come from the server.
        browser.get("run/htmlinjectors.faces");
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", id);
        assertEquals("REPLACE", browser.field("editorForm", "editorForm:children:0:specificLocation"));
        assertEquals("<img src=\"new.gif\">", browser.field("editorForm", "editorForm:children:0:injectMarkup"));
        assertEquals("<img src=\"old.gif\">", browser.field("editorForm", "editorForm:children:0:targetMarkup"));

        // a resource attaches the set (the injector picker hands its id over): the list names it as the owning resource
        browser.createResource("Injected Site");
        // The test fills `injectorsToAdd` directly with the set's id, standing in for the picker's
        // script.
        browser.submit("editorForm", "editorForm:addInjectors", "editorForm:injectorsToAdd", id);
        browser.submit("editorForm", "editorForm:saveButton");
        assertEquals("Save successful.", browser.messages());
        browser.get("run/htmlinjectors.faces");
        // Reads the cell right after the "Logo Swap" name cell, which must show the attaching
        // resource.
        assertEquals("Injected Site", browser.find("Logo Swap</td>\\s*<td[^>]*>([^<]*)</td>"));
    }
}
