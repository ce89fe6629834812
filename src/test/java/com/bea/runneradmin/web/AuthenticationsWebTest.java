/*
 * Finds the row of the HTTP basic authentication authenticator by its label, clears its enabled
 * box and sets its level to 7 in one save. It then reloads the page and finds the row again to
 * check both values.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Authentications: an authenticator disabled and re-levelled in place stays so after a reload. */
public class AuthenticationsWebTest
{
    @Test
    public void changesToAnAuthenticatorAreKept() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");
        browser.get("run/authentications.faces");
        // The row index is the label's position among the authenticator rows, and the field names
        // embed it: index 2 gives "listForm:authenticators:2:". A missing label gives -1.
        int row = browser.findAll("<tr><td>([^<]*)</td><td><input [^>]*name=\"listForm:authenticators").indexOf("HTTP basic authentication");
        String prefix = "listForm:authenticators:" + row + ":";
        // A null value stands for an unchecked box, which is also how field reports it after the
        // reload.
        browser.submit("listForm", "listForm:saveChanges", prefix + "enabled", null, prefix + "level", "7");
        assertEquals("Save successful.", browser.messages());

        browser.get("run/authentications.faces");
        // The index is worked out again from the reloaded page rather than reused.
        row = browser.findAll("<tr><td>([^<]*)</td><td><input [^>]*name=\"listForm:authenticators").indexOf("HTTP basic authentication");
        prefix = "listForm:authenticators:" + row + ":";
        assertNull(browser.field("listForm", prefix + "enabled"));
        assertEquals("7", browser.field("listForm", prefix + "level"));
    }
}
