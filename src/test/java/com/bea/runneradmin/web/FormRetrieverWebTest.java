/*
 * Starts a JDK HttpServer on a free local port serving two login pages, one with double-quoted and
 * one with single-quoted attributes. A new resource gets a login form pointing at the first page.
 * The FormRetriever servlet is opened on that page, its rewritten form is posted with sample
 * values, and the editor is refreshed and saved. The reloaded resource must hold both field names,
 * the posted user value and the page's action. The second page checks only how a single-quoted
 * action is rewritten, and the server is stopped in finally.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The form retriever: the login form of a local page is captured into a resource's login form. */
public class FormRetrieverWebTest
{
    @Test
    public void aLoginFormIsCapturedFromALocalPage() throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back from getAddress for the page
        // URL.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/login.html", exchange -> {
            byte[] page = ("<html><body><form method=\"post\" action=\"/do_login\">"
                    + "<input type=\"text\" name=\"user\"><input type=\"password\" name=\"pass\"></form></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            // The length is sent up front as the byte count; the body is then written and the
            // exchange closed to end the response.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.createContext("/quoted.html", exchange -> {
            byte[] page = "<form method='post' action='/do_login' id='f'><input type='text' name='user'><input type='password' name='pass'></form>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        try
        {
            String loginPage = "http://127.0.0.1:" + site.getAddress().getPort() + "/login.html";
            WebBrowser browser = new WebBrowser();
            browser.signIn("administrator", "admin");
            String id = browser.createResource("Form Site");
            browser.submit("listForm", "listForm:loader", "listForm:loadKey", id);
            browser.submit("editorForm", "editorForm:addForm", "editorForm:new_name", "Main", "editorForm:new_formurl", loginPage);
            // The editor's markup and URL are kept now because the retriever requests below
            // replace the browser's current page.
            String editor = browser.page();
            String editorUrl = browser.url();

            // "Detect form fields" opens the retriever on the page; its form now posts back to the app
            browser.get("servlets/FormRetriever?formURL=" + WebBrowser.enc(loginPage) + "&index=0");
            assertTrue(browser.url(), browser.url().endsWith("/run/resources/urlretriever.faces"));
            // Captures the rewritten action: showpostdata.faces with an actionURL number that may
            // be negative, with or without an opening quote.
            String action = browser.find("<form[^>]*action=\"?(showpostdata\\.faces\\?actionURL=-?\\d+)");
            // The captured action is relative, so it is resolved by swapping it for the
            // retriever's page name in the current URL; the body posts both form fields.
            browser.post(browser.url().replace("urlretriever.faces", action), "user=alice&pass=secret");

            // back in the editor's window the captured fields are shown (formFieldsCaptured) and saved
            browser.returnTo(editorUrl, editor);
            // The refresh form makes the editor show the captured fields before they are saved.
            browser.submit("refreshForm", "refreshForm:refresh");
            assertEquals("user", browser.field("editorForm", "editorForm:loginForms:0:fields:0:fieldName"));
            browser.submit("editorForm", "editorForm:saveButton");
            assertEquals("Save successful.", browser.messages());
            browser.get("run/resources.faces");
            browser.submit("listForm", "listForm:loader", "listForm:loadKey", id);
            assertEquals("user", browser.field("editorForm", "editorForm:loginForms:0:fields:0:fieldName"));
            assertEquals("pass", browser.field("editorForm", "editorForm:loginForms:0:fields:1:fieldName"));
            assertEquals("alice", browser.field("editorForm", "editorForm:loginForms:0:fields:0:fieldValue"));
            assertTrue(browser.field("editorForm", "editorForm:loginForms:0:actionURL").endsWith("/do_login"));

            // a single-quoted action: only the action is rewritten, the attributes and inputs after it stay
            browser.get("servlets/FormRetriever?formURL=" + WebBrowser.enc(loginPage.replace("login", "quoted")) + "&index=0");
            // The replace turns the login page path into the quoted one. (?s) lets .* span lines,
            // and the rewritten action must appear unquoted and be followed directly by the
            // original id and the first input.
            assertTrue(browser.page(), browser.page().matches("(?s).*action=showpostdata\\.faces\\?actionURL=-?\\d+ id='f'><input type='text' name='user'>.*"));
        }
        finally
        {
            // stop(0) shuts the server down without waiting for open exchanges.
            site.stop(0);
        }
    }
}
