/*
 * Checks two startup-task rules. The first is CheckDevKit's verdict on the JVM version it reads
 * from the java.version property. The second is that each entry of BaseStartupTasks.LIST reports,
 * through its task, the same ID as its ordinal.
 */
package com.bea.baseappkit.defaultmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.bea.baseappkit.startup.BaseStartupTasks;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;

public class StartupTaskRulesTest {

    /**
     * Swaps in the given java.version so loadConfigData sees it, and restores the real value in
     * finally even if the check throws, so later tests see the actual JVM.
     */
    private static PT_STARTUP_RESULTCODES checkJavaVersion(String version) {
        String real = System.getProperty("java.version");
        System.setProperty("java.version", version);
        try {
            return new CheckDevKit().loadConfigData(0).getResultCode();
        } finally {
            System.setProperty("java.version", real);
        }
    }

    @Test
    public void devKitCheckAcceptsJava142OrHigher() {
        assertSame(PT_STARTUP_RESULTCODES.FATAL, checkJavaVersion("1.4.1_07"));
        assertSame(PT_STARTUP_RESULTCODES.OK, checkJavaVersion("1.4.2_19"));
        assertSame(PT_STARTUP_RESULTCODES.OK, checkJavaVersion("1.8.0_392"));
        // A version without the leading "1." must pass too.
        assertSame(PT_STARTUP_RESULTCODES.OK, checkJavaVersion("17.0.9"));
    }

    @Test
    public void everyTaskReportsItsOwnId() {
        for (int i = 0; i < BaseStartupTasks.LIST.length; i++) {
            assertEquals(BaseStartupTasks.LIST[i].getOrdinal(), BaseStartupTasks.LIST[i].getTask().getTaskID());
        }
    }
}
