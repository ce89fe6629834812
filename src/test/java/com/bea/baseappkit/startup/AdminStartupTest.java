/*
 * Starts the admin application once per class, in process. It installs a fresh BaseLoaderImpl in
 * the BaseLoaderFactoryMgr singleton, points bid.application.config at the shipped settings, runs
 * init and keeps what init printed. The tests then check the static state BaseApp holds after that
 * start and its shared settings map. The constants and captureOutput are reused by the diagnostic
 * and failure tests.
 */
package com.bea.baseappkit.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.baseappkit.application.BaseApp;
import com.bea.baseappkit.manager.BaseLoaderFactoryMgr;

/**
 * The admin web app's start: its context listener runs the base loader's init with the names from
 * web.xml over the shipped settings folder.
 */
public class AdminStartupTest {

    /**
     * A relative path, so the tests must run with the project root as working directory.
     */
    public static final String SETTINGS = "src/main/webapps/runneradmin/WEB-INF/config";
    public static final String APP = "runneradmin";
    public static final String CONTEXT = "runneradmin";
    public static final String IMAGESERVER_TYPE = "http://www.plumtree.com/config/component/types/imageserver";

    private static String output;

    @BeforeClass
    public static void startAdmin() {
        // Set before init runs; the test below expects this same path back as
        // PathOKConfigSettings.
        System.setProperty("bid.application.config", SETTINGS);
        // A new loader replaces whatever an earlier test class left in the JVM-wide singleton.
        BaseLoaderFactoryMgr.INSTANCE.setBaseLoaderImpl(new BaseLoaderImpl());
        output = captureOutput(new Runnable() {
            public void run() {
                BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().init(APP, CONTEXT, IMAGESERVER_TYPE);
            }
        });
    }

    /**
     * Replaces System.out with an autoflushing in-memory stream and restores the old stream in
     * finally, even if r throws. The captured text is then echoed to the real output and returned.
     * buf.toString decodes with the platform default charset.
     */
    static String captureOutput(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        String s = buf.toString();
        old.print(s);
        return s;
    }

    @Test
    public void startupSucceedsAndFillsTheServices() {
        assertTrue(output, output.contains(APP + " startup successful."));
        assertTrue(BaseApp.getSystemStartupSuccessful());
        assertNotNull(BaseApp.getOpenLogService());
        assertNotNull(BaseApp.getOpenHttpService());
        assertNotNull(BaseApp.getResourceManager());
        assertEquals(CONTEXT, BaseApp.getOKConfigContext().getName());
    }

    @Test
    public void sharedSettingsHoldWhatTasksAndCallersPut() {
        assertEquals(SETTINGS, BaseApp.getSettingAsString("PathOKConfigSettings"));
        assertEquals(APP, BaseApp.getSetting("ApplicationName"));
        Object value = new Object();
        // Callers may put any key; the same instance must come back.
        BaseApp.putSetting("AdminStartupTest", value);
        assertSame(value, BaseApp.getSetting("AdminStartupTest"));
    }
}
