/*
 * Runs the same in-process startup as AdminStartupTest, but on a temporary copy of the shipped
 * settings with the image server subscription removed, so InitializeImageServerHelper fails. The
 * first test checks the captured failure report. The second starts RunnerAdminServer on another
 * such copy and checks the error page twice: over HTTP from this JVM, and built directly for a
 * proxy request with a non-local address. Because the loader is shared by the JVM, the class ends
 * by marking the startup successful again.
 */
package com.bea.baseappkit.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.baseappkit.application.BaseApp;
import com.bea.baseappkit.manager.BaseLoaderFactoryMgr;
import com.bea.runneradmin.web.RunnerAdminServer;

/**
 * A settings folder whose context lacks the image server component: the startup stops with the
 * fixed failure report, and the admin app serves the error page, with the details to local callers only.
 */
public class StartupFailureTest {

    /**
     * Must match the task name exactly as the failure report prints it. DiagnosticRunnerTest uses
     * it too.
     */
    public static final String FAILED_TASK = "com.bea.baseappkit.defaultmodules.InitializeImageServerHelper";

    private static String output;

    /** A copy of the shipped settings folder without the context's image server subscription. */
    public static File settingsWithoutImageServer() throws IOException {
        // Each call makes a new temporary copy. The walk is collected into a list and its stream
        // closed before any copying starts.
        Path from = Paths.get(AdminStartupTest.SETTINGS);
        Path to = Files.createTempDirectory("baseappkit-settings");
        // Files.walk lists a folder before its contents, so each folder is created before the
        // files in it. deleteOnExit deletes in reverse order of registration, so the files go
        // before their folders at exit.
        to.toFile().deleteOnExit();
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(from)) {
            paths = walk.collect(Collectors.toList());
        }
        for (Path p : paths) {
            Path target = to.resolve(from.relativize(p).toString());
            if (Files.isDirectory(p)) {
                Files.createDirectories(target);
            } else {
                Files.copy(p, target);
            }
            target.toFile().deleteOnExit();
        }
        Path config = to.resolve("configuration.xml");
        String xml = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        // A plain text replacement of this exact element. If the shipped file spells it
        // differently, nothing is removed and the startup no longer fails.
        Files.write(config, xml.replace("<subscribe component=\"imageserver\"/>", "").getBytes(StandardCharsets.UTF_8));
        return to.toFile();
    }

    @BeforeClass
    public static void startWithBrokenSettings() throws IOException {
        System.setProperty("bid.application.config", settingsWithoutImageServer().getPath());
        BaseLoaderFactoryMgr.INSTANCE.setBaseLoaderImpl(new BaseLoaderImpl());
        output = AdminStartupTest.captureOutput(new Runnable() {
            public void run() {
                BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().init(AdminStartupTest.APP,
                        AdminStartupTest.CONTEXT, AdminStartupTest.IMAGESERVER_TYPE);
            }
        });
    }

    /** The loader is shared by the JVM: the admin app's web tests, in whatever order they run, see a good start. */
    @AfterClass
    public static void leaveTheStartupAsTheOtherTestsFindIt() {
        // Only the success flag is reset here.
        BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().setSystemStartupSuccessful(true);
    }

    @Test
    public void failureReportNamesTheFailedTask() {
        assertFalse(BaseApp.getSystemStartupSuccessful());
        assertTrue(output, output.contains("Task '" + FAILED_TASK + "' Failed on Startup"));
        assertTrue(output, output.contains("failure:   FATAL: ImageServerBaseURL problem."));
        assertTrue(output, output.contains("FAILED TO INITIALIZE SYSTEM. YOU CANNOT PROGRESS BEYOND THIS POINT."));
    }

    /**
     * A dynamic proxy answers getRemoteAddr with the given address. Any other request method
     * throws UnsupportedOperationException naming that method.
     */
    static HttpServletRequest requestFrom(final String remoteAddr) {
        return (HttpServletRequest) Proxy.newProxyInstance(StartupFailureTest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getRemoteAddr")) {
                            return remoteAddr;
                        }
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /** The admin app started on these settings answers every request with the error page, in full on 127.0.0.1. */
    @Test
    public void errorPageIsFullForLocalAndShortForRemoteCallers() throws Exception {
        // Requests from this JVM count as a local caller, so they get the full page.
        String root = RunnerAdminServer.start(settingsWithoutImageServer());
        // The root and a faces page must both answer with the 500 page.
        for (String path : new String[] { "", "run/resources.faces" }) {
            HttpURLConnection c = (HttpURLConnection) new URL(root + path).openConnection();
            assertEquals(500, c.getResponseCode());
            // The \A delimiter makes Scanner return the whole error stream as one token.
            String local = new Scanner(c.getErrorStream(), "UTF-8").useDelimiter("\\A").next();
            assertTrue(local, local.contains("Task '" + FAILED_TASK + "' Failed on Startup"));
            assertTrue(local, local.contains("Platform: <I>"));
        }

        // Built directly instead of over HTTP, because a real request from here would always be
        // local.
        String remote = BaseApp.GenerateDiagnosticErrorPage(requestFrom("192.0.2.10"));
        assertTrue(remote, remote.contains("Task Failed on Startup"));
        assertTrue(remote, remote.contains("PT_REMOTE_ERR"));
        // The remote form gives only the generic message and the PT_REMOTE_ERR marker, not the
        // failed task's class name.
        assertFalse(remote, remote.contains(FAILED_TASK));
    }
}
