/*
 * Signs in with a wrong password, then with the right one, in the same browser session. It checks
 * the login-error page and the landing resources page with its selected tab and user name.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sign-in: the FORM login through the JAAS login module and the security service stand-in. */
public class SignInWebTest
{
    @Test
    public void aWrongPasswordShowsTheErrorAndTheRightOneOpensTheResourcesPage() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "wrong");
        // The final address after redirects shows where the FORM login sent the browser.
        assertTrue(browser.url(), browser.url().endsWith("/loginerror.faces"));
        assertEquals("The user name or password is not valid.", browser.find("<span id=\"loginError\">([^<]*)</span>"));

        // The same browser keeps its cookie, so the second attempt retries the login in one
        // session.
        browser.signIn("administrator", "admin");
        assertTrue(browser.url(), browser.url().endsWith("/run/resources.faces"));
        // Raw markup proves the resources tab is marked selected.
        assertTrue(browser.page().contains("<li class=\"selected\"><a id=\"RESOURCES_TAB_ID\""));
        assertTrue(browser.text(), browser.text().contains("administrator"));
    }
}
