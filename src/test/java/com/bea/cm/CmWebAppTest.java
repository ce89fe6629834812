/*
 * Drives the configuration manager's web UI through CmClient against one server that CmTestServer
 * starts once for the class, over a shared copy of the sample data. Tests sign in, select tree
 * nodes, send JSF form submits and AJAX callbacks, and then check the returned markup. They also
 * check the files the server writes into the sample copy: the stored configuration,
 * installedApps.txt, the application log, the pid file and the settings. Every test shares that
 * server and copy, so tests that change stored state (the admin password, the title, the start
 * script) put it back, either in a finally block or with a later step.
 */
package com.bea.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The configuration manager's jobs, driven over HTTP as a browser and the control library's
 * client script drive them, on a copy of the sample data. Sample Web App is app0; its
 * component General is app0comp0, whose first setting (sample:title) is app0comp0pnlsetgrp0set0.
 */
public class CmWebAppTest
{
    /**
     * The text input of the first setting's control inside cmForm. Callbacks use it both as the
     * source control and as the name of the posted field.
     */
    private static final String TITLE = "cmForm:app0comp0pnlsetgrp0set0:textInput";

    private static String base;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // One server serves every test. Each test makes its own CmClient and so its own session.
        base = CmTestServer.start();
    }

    /**
     * Asserts the sign-in lands on the main page. Callers then use c.last as that page.
     */
    private static CmClient signedIn() throws Exception
    {
        CmClient c = new CmClient(base);
        assertTrue(c.signIn("admin", "admin").url.endsWith("/ui/cm.jsf"));
        return c;
    }

    /**
     * Reads the stored configuration from the sample copy, so a test can check what a save
     * actually wrote to disk.
     */
    private static String config() throws Exception
    {
        return new String(Files.readAllBytes(CmTestServer.sample().resolve("openconfig/configuration.xml")), StandardCharsets.UTF_8);
    }

    /** The icon the navigation tree shows for a node. */
    private static String treeIcon(String html, String nodeId)
    {
        // Finds the element whose id is NodeSelect_ followed by the node id, and the first img
        // after it whose src ends in a name followed by .svg. Group 1 is that name, so
        // ".../componentOK.svg" gives componentOK. The result is null when the node is not in the
        // markup.
        Matcher m = Pattern.compile("NodeSelect_" + nodeId + "\"[^>]*>\\s*<img src=\"[^\"]*/(\\w+)\\.svg\"").matcher(html);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void signInRefusesWrongPassword() throws Exception
    {
        CmClient c = new CmClient(base);
        // A refused sign-in returns to the login page with its message, and the same client can
        // then sign in successfully.
        CmClient.Page refused = c.signIn("admin", "wrong");
        assertTrue(refused.url.endsWith("/login.jsf"));
        assertTrue(refused.body.contains("The user name or password is wrong."));
        CmClient.Page main = c.signIn("admin", "admin");
        assertTrue(main.url.endsWith("/ui/cm.jsf"));
        assertTrue(main.body.contains("Sample Web App"));
    }

    @Test
    public void sessionGuardSendsToSignIn() throws Exception
    {
        // With no session, a page request is sent to login. An AJAX callback, marked by
        // alui_request_type, instead gets a navigate element that the client script follows.
        CmClient.Page page = new CmClient(base).get("/ui/cm.jsf");
        assertTrue(page.url.contains("/login.jsf"));
        assertTrue(page.body.contains("Your session has ended"));
        CmClient.Page callback = new CmClient(base).get("/ui/cm.jsf", "alui_request_type", "AJAX_CALLBACK");
        assertTrue(callback.body.contains("<navigate url=\"/cm/login.jsf\"/>"));
    }

    @Test
    public void signOutIsRefusedWhileChangesAreUnsaved() throws Exception
    {
        CmClient c = signedIn();
        CmClient.Page main = c.get("/ui/cm.jsf");
        // Selecting the node and reloading the page gives a page that holds the component's
        // setting form.
        c.selectNode(main, "app0comp0");
        main = c.get("/ui/cm.jsf");
        // activate=true sends the change as the control's Activate event, which leaves the
        // component with unsaved changes.
        c.callback(main, TITLE, TITLE, "Changed title", "activate", "true");
        // The _idcl field names the clicked menu item, as a command link's script would when it
        // submits menuForm.
        CmClient.Page refused = c.submit("/ui/cm.jsf", "menuForm", "menuForm:_idcl", "menuForm:menu:logout");
        assertTrue(refused.url.endsWith("/ui/cm.jsf"));
        assertTrue(refused.body.contains("There are unsaved changes"));
        // Cancelling drops the unsaved change, so the same logout then goes through.
        c.callback(main, "cmForm:cancel");
        CmClient.Page out = c.submit("/ui/cm.jsf", "menuForm", "menuForm:_idcl", "menuForm:menu:logout");
        assertTrue(out.url.endsWith("/login.jsf"));
        // After logout, the main page again sends the caller to login.
        assertTrue(c.get("/ui/cm.jsf").url.contains("/login.jsf"));
    }

    @Test
    public void changedPasswordSignsIn() throws Exception
    {
        CmClient c = signedIn();
        c.get("/ui/changePassword.jsf");
        // The new password and its confirmation differ, so the page shows the mismatch message and
        // keeps the old password.
        CmClient.Page mismatch = c.submit("/ui/changePassword.jsf", "passwordForm", "passwordForm:oldPassword", "admin",
            "passwordForm:password", "s3cret", "passwordForm:passwordconfirm", "other", "passwordForm:submit", "x");
        assertTrue(mismatch.body.contains("The two passwords are not the same."));
        CmClient.Page changed = c.submit("/ui/changePassword.jsf", "passwordForm", "passwordForm:oldPassword", "admin",
            "passwordForm:password", "s3cret", "passwordForm:passwordconfirm", "s3cret", "passwordForm:submit", "x");
        // The finally block restores the admin password, because other tests sign in with
        // admin/admin on the same server.
        try
        {
            assertTrue(changed.url.endsWith("/ui/passwordChanged.jsf"));
            assertFalse(new CmClient(base).signIn("admin", "admin").url.endsWith("/ui/cm.jsf"));
            assertTrue(new CmClient(base).signIn("admin", "s3cret").url.endsWith("/ui/cm.jsf"));
        }
        finally
        {
            // Loads the form again before submitting, as before the first change.
            c.get("/ui/changePassword.jsf");
            c.submit("/ui/changePassword.jsf", "passwordForm", "passwordForm:oldPassword", "s3cret",
                "passwordForm:password", "admin", "passwordForm:passwordconfirm", "admin", "passwordForm:submit", "x");
        }
    }

    @Test
    public void invalidValueShowsItsMessageAndSavedTurnsTheTreeIcon() throws Exception
    {
        CmClient c = signedIn();
        // Before any edit, the component shows the OK icon.
        assertEquals("componentOK", treeIcon(c.last.body, "app0comp0"));
        c.selectNode(c.last, "app0comp0");
        CmClient.Page main = c.get("/ui/cm.jsf");
        String filter = "cmForm:navigTree:treeFilter";
        // Filtering the tree first checks that the icon change also appears in a filtered tree.
        c.callback(main, filter, filter, "general", "dofilter", "true");
        // This string is 48 characters long, over the 40 the validation message allows.
        String tooLong = "A title that is far longer than forty characters";
        CmClient.Page changed = c.callback(main, TITLE, TITLE, tooLong, "activate", "true");
        assertTrue(changed.body.contains("The title must have 1 to 40 characters."));
        // Save posts the invalid value again. It is still saved, which shows that validation marks
        // the value but does not block storing it.
        CmClient.Page saved = c.callback(main, "cmForm:save", TITLE, tooLong);
        assertTrue(saved.body.contains("Your changes were saved."));
        assertEquals("componentWithErrors", treeIcon(saved.body, "app0comp0"));
        // Clearing the filter rebuilds the whole tree, and the error icon stays.
        assertEquals("componentWithErrors", treeIcon(c.callback(main, filter, "doclearfilter", "true").body, "app0comp0"));
        assertTrue(config().contains(tooLong));

        // Putting back the original valid title and saving returns the icon to OK and removes the
        // long title from the file.
        c.callback(main, TITLE, TITLE, "Sample web application", "activate", "true");
        CmClient.Page fixed = c.callback(main, "cmForm:save", TITLE, "Sample web application");
        assertEquals("componentOK", treeIcon(fixed.body, "app0comp0"));
        assertFalse(config().contains(tooLong));
    }

    @Test
    public void cancelBringsBackTheStoredValue() throws Exception
    {
        CmClient c = signedIn();
        c.selectNode(c.last, "app0comp0");
        CmClient.Page main = c.get("/ui/cm.jsf");
        c.callback(main, TITLE, TITLE, "Not kept", "activate", "true");
        // Cancel restores the stored value in the returned markup, and neither a reload nor the
        // file holds the discarded text.
        CmClient.Page cancelled = c.callback(main, "cmForm:cancel");
        assertTrue(cancelled.body.contains("Your changes were cancelled."));
        assertTrue(cancelled.body.contains("value=\"Sample web application\""));
        assertFalse(c.get("/ui/cm.jsf").body.contains("Not kept"));
        assertFalse(config().contains("Not kept"));
    }

    @Test
    public void clearingTheTreeFilterShowsTheWholeTree() throws Exception
    {
        CmClient c = signedIn();
        // Clearing the filter without first setting one still answers 200 with a refresh of the
        // whole tree element.
        CmClient.Page cleared = c.callback(c.last, "cmForm:navigTree:treeFilter", "doclearfilter", "true");
        assertEquals(200, cleared.status);
        assertTrue(cleared.body.contains("<refresh target=\"cmForm_navigTree_Tree\">"));
        assertEquals("componentOK", treeIcon(cleared.body, "app1comp0"));
    }

    @Test
    public void treeFilterKeepsMatchingComponentsUnderTheirApplications() throws Exception
    {
        CmClient c = signedIn();
        String filter = "cmForm:navigTree:treeFilter";
        // Filtering on mail keeps the matching component of each application, here app0comp4 and
        // app1comp1, and drops the non-matching components.
        CmClient.Page mail = c.callback(c.last, filter, filter, "mail", "dofilter", "true");
        assertEquals("componentOK", treeIcon(mail.body, "app0comp4"));
        assertEquals("componentOK", treeIcon(mail.body, "app1comp1"));
        // The closing quote keeps NodeSelect_app0comp0 from also matching longer ids.
        assertFalse(mail.body.contains("NodeSelect_app0comp0\""));
        assertFalse(mail.body.contains("NodeSelect_app1comp0\""));
        // A filter that matches an application's name, Sample Reports (app1), keeps that
        // application's components and drops app0 entirely.
        CmClient.Page reports = c.callback(c.last, filter, filter, "Sample Reports", "dofilter", "true");
        assertEquals("componentOK", treeIcon(reports.body, "app1comp0"));
        assertEquals("componentOK", treeIcon(reports.body, "app1comp1"));
        assertFalse(reports.body.contains("NodeSelect_app0\""));
    }

    @Test
    public void wizardMarksTheApplicationInstalled() throws Exception
    {
        CmClient c = signedIn();
        CmClient.Page main = c.last;
        assertTrue(main.body.contains("cmNewAppLabel\">Sample Web App<"));
        // Sample Web App may be at index 0 or 1 of the new-applications list, so the index whose
        // hidden input holds app0 is chosen.
        String button = main.body.contains("cmForm:newApps:1:inputId\" value=\"app0\"") ? "cmForm:newApps:1:configure"
            : "cmForm:newApps:0:configure";
        assertTrue(c.callback(main, button).body.contains("Step 1 of 2"));
        // The main page is loaded again after each wizard step, so the next callback starts from
        // the current form.
        main = c.get("/ui/cm.jsf");
        assertTrue(c.callback(main, "cmForm:nextStep").body.contains("Step 2 of 2"));
        main = c.get("/ui/cm.jsf");
        c.callback(main, "cmForm:finishWizard");
        String installed = new String(Files.readAllBytes(CmTestServer.sample().resolve("openconfig/cm/installedApps.txt")),
            StandardCharsets.UTF_8);
        // Finishing the wizard records the application and each of its components, joined by '#',
        // in installedApps.txt.
        assertTrue(installed.contains("sampleapp#sampleapp-general#sampleapp-database#sampleapp-service#sampleapp-logging#shared-mail"));
        // Once installed, the application is no longer listed as new.
        assertFalse(c.get("/ui/cm.jsf").body.contains("cmNewAppLabel\">Sample Web App<"));
    }

    @Test
    public void applicationInfoShowsVersionFileAndWarEntries() throws Exception
    {
        CmClient c = signedIn();
        c.selectNode(c.last, "app0");
        CmClient.Page info = c.callback(c.get("/ui/cm.jsf"), "cmForm:appInfo");
        // The info view shows the application version, a table row for the web module's versions,
        // and the entries of its war.
        assertTrue(info.body.contains("<th>Version</th><td>1.0.2</td>"));
        assertTrue(info.body.contains("<td>sampleapp-web</td><td>1.0.2.1</td><td>1.0</td>"));
        assertTrue(info.body.contains("WEB-INF/classes/sample/messages.properties"));
    }

    @Test
    public void startAndStopRunTheScriptAndTurnTheToolbar() throws Exception
    {
        CmClient c = signedIn();
        c.selectNode(c.last, "app0");
        CmClient.Page main = c.get("/ui/cm.jsf");
        // While the application is stopped, the stop button is disabled.
        assertTrue(main.body.contains("id=\"cmForm_stopAppButton\" disabled=\"true\""));
        CmClient.Page started = c.callback(main, "cmForm:startApp");
        // The finally block stops the application, so no running process or pid file is left for
        // later tests.
        try
        {
            assertTrue(started.body.contains("id=\"cmForm_startAppButton\" disabled=\"true\""));
            assertFalse(started.body.contains("id=\"cmForm_stopAppButton\" disabled"));
            // Starting runs the application's script, which leaves a pid file in the sample copy.
            assertTrue(Files.exists(CmTestServer.sample().resolve("apps/sampleapp/run/sampleapp.pid")));
        }
        finally
        {
            CmClient.Page stopped = c.callback(main, "cmForm:stopApp");
            assertTrue(stopped.body.contains("id=\"cmForm_stopAppButton\" disabled=\"true\""));
        }
    }

    @Test
    public void missingScriptShowsAsAnError() throws Exception
    {
        Path script = CmTestServer.sample().resolve("apps/sampleapp/bin/sampleapp.sh");
        Path away = script.resolveSibling("sampleapp.away");
        // The script is moved aside and then moved back in the finally block, because other tests
        // run it.
        Files.move(script, away);
        try
        {
            Thread.sleep(1100); // the status is asked again after statusCheckTimeout (1 s)
            CmClient c = signedIn();
            c.selectNode(c.last, "app0");
            CmClient.Page main = c.get("/ui/cm.jsf");
            // status ERROR leaves both enabled; read as Stopped, stop would be disabled
            assertFalse(main.body.contains("id=\"cmForm_startAppButton\" disabled"));
            assertFalse(main.body.contains("id=\"cmForm_stopAppButton\" disabled"));
        }
        finally
        {
            Files.move(away, script);
            // Waiting again lets the status be read afresh from the restored script before later
            // tests ask for it.
            Thread.sleep(1100);
        }
    }

    @Test
    public void applicationLogIsWrittenAndShown() throws Exception
    {
        CmClient c = signedIn();
        c.selectNode(c.last, "app0");
        CmClient.Page main = c.get("/ui/cm.jsf");
        // Starting and stopping write the start and stop lines checked in the log below.
        c.callback(main, "cmForm:startApp");
        c.callback(main, "cmForm:stopApp");
        // a message the application sends to its logging server name
        ClassLoader app = CmTestServer.appClassLoader();
        // These types come from the application's class loader, so they are named by string and
        // reached through reflection.
        Class<?> message = app.loadClass("com.plumtree.openlog.receiver.OpenLogMessage");
        Constructor<?> make = message.getConstructor(String.class, String.class, String.class, String.class, String.class,
            String.class, String.class);
        Object warning = make.newInstance("sampleapp", "WARNING", "web", "main", "sample.Start", "Disk almost full", "");
        Object delivered = app.loadClass("com.plumtree.openlog.impl.receiver.OLReceiveManager")
            .getMethod("deliver", message).invoke(null, warning);
        assertEquals(Boolean.TRUE, delivered);

        // The log file is named after the application's display name.
        Path log = CmTestServer.sample().resolve("openconfig/logs/Sample Web App.log");
        String written = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
        assertTrue(written.contains("Sample application started"));
        assertTrue(written.contains("Disk almost full"));
        // viewLogs refreshes componentPane with the log text, including the stop line and the
        // delivered warning.
        CmClient.Page shown = c.callback(main, "cmForm:viewLogs");
        assertTrue(shown.body.contains("<refresh target=\"componentPane\">"));
        assertTrue(shown.body.contains("Sample application stopped"));
        assertTrue(shown.body.contains("Disk almost full"));
    }

    @Test
    public void downloadedPackageHasConfigurationWithoutSecrets() throws Exception
    {
        CmClient c = signedIn();
        // The page is loaded before the download is submitted. The reply is the raw zip, read from
        // zip.bytes.
        c.get("/ui/phoneHome.jsf");
        CmClient.Page zip = c.submit("/ui/phoneHome.jsf", "phoneHomeForm", "phoneHomeForm:download", "Download");
        assertEquals("application/zip", zip.contentType);
        Map<String, String> entries = new HashMap<String, String>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.bytes));
        // getNextEntry moves the stream to each entry in turn, and read returns -1 at the end of
        // that entry, so each entry's bytes are collected separately.
        for (ZipEntry e; (e = in.getNextEntry()) != null;)
        {
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            for (int n; (n = in.read()) >= 0;)
            {
                b.write(n);
            }
            entries.put(e.getName(), new String(b.toByteArray(), StandardCharsets.UTF_8));
        }
        String configuration = entries.get("configuration.xml");
        // The password's value is replaced by a fixed marker, while other settings such as the
        // JDBC URL are kept as they are.
        assertTrue(configuration.contains("<setting name=\"db:password\" type=\"string\">#### value cleared ####</setting>"));
        assertTrue(configuration.contains("jdbc:postgresql://127.0.0.1:5432/sample"));
        assertTrue(entries.get("system.txt").contains("OS Name: "));
        // Each application gets its own info entry, named by its index and display name.
        assertTrue(entries.get("appinfo0-Sample Web App.txt").contains("Version: 1.0.2"));
    }

    @Test
    public void mailedPackageReachesTheSmtpServer() throws Exception
    {
        int port;
        // Binding port 0 and closing the socket yields a free port number for GreenMail.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        // The earlier value is kept so the finally block can restore it, or clear the property
        // when there was none.
        String before = System.getProperty("mail.smtp.port");
        // Pointing mail.smtp.port at GreenMail makes the server's mail arrive there.
        System.setProperty("mail.smtp.port", String.valueOf(port));
        try
        {
            CmClient c = signedIn();
            CmClient.Page page = c.get("/ui/phoneHome.jsf");
            // Before any mail has been sent, the page shows Never as the last send.
            assertTrue(page.body.contains("Never"));
            // The customer id is posted with the send callback and appears in the subject and in a
            // header.
            CmClient.Page sent = c.callback(page, "phoneHomeForm:send", "phoneHomeForm:customerId", "C-42");
            assertTrue(sent.body.contains("The configuration was sent."));
            // Waits up to 10 seconds for exactly one message.
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("Configuration Manager v2.0.1 - Customer ID: C-42 - Support number: N/A", mail.getSubject());
            assertEquals("C-42", mail.getHeader("CM-Customer-Id")[0]);
            // The second body part is the zip, and its first entry is configuration.xml.
            BodyPart attachment = ((Multipart) mail.getContent()).getBodyPart(1);
            assertTrue(attachment.getContentType().contains("filename=\"configuration.zip\""));
            ZipInputStream zip = new ZipInputStream(attachment.getInputStream());
            assertEquals("configuration.xml", zip.getNextEntry().getName());
            // the date of the last mail is kept in the settings and shown
            String settings = new String(Files.readAllBytes(CmTestServer.sample().resolve("settings/configuration.xml")),
                StandardCharsets.UTF_8);
            // Sending stores a non-empty lastSent setting, and the page no longer shows Never.
            assertTrue(Pattern.compile("<setting name=\"lastSent\" type=\"string\">[^<]+</setting>").matcher(settings).find());
            assertFalse(c.get("/ui/phoneHome.jsf").body.contains("Never"));
        }
        finally
        {
            if (before == null)
            {
                System.clearProperty("mail.smtp.port");
            }
            else
            {
                System.setProperty("mail.smtp.port", before);
            }
            smtp.stop();
        }
    }

    @Test
    public void languageFollowsTheBrowser() throws Exception
    {
        CmClient c = signedIn();
        // Switches the language the client sends. The selectNode reply is a postback element, and
        // the next full page is rendered in French.
        c.language("fr");
        CmClient.Page callback = c.selectNode(c.last, "app0");
        assertTrue(callback.body.contains("<postback form=\"cmForm\"/>"));
        CmClient.Page page = c.get("/ui/cm.jsf");
        assertTrue(page.body.contains("Application web exemple"));
        assertTrue(page.body.contains("Envoyer la configuration"));
    }
}
