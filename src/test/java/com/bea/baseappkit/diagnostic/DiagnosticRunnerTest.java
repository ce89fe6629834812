/*
 * Runs DiagnosticRunner as a separate JVM on the test classpath with a chosen settings folder, and
 * reads its merged output up to the exit prompt. It then proves the process is still waiting,
 * sends Enter and collects the rest. One test uses the shipped settings and expects every task of
 * BaseStartupTasks.LIST to end OK. Another uses StartupFailureTest's copy without the image server
 * subscription and expects that task's failure report. A third puts the shipped configuration.xml
 * back into such a copy and adds a stray file in a language folder.
 */
package com.bea.baseappkit.diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.bea.baseappkit.startup.AdminStartupTest;
import com.bea.baseappkit.startup.BaseStartupTasks;
import com.bea.baseappkit.startup.StartupFailureTest;

/**
 * The diagnostic console, run as its own program: progress of every task, recommendations on a
 * failure, the completion line, then it waits for Enter.
 */
public class DiagnosticRunnerTest {

    /** Runs the console on a settings folder; checks that it waits for Enter and returns its output. */
    static String runConsole(String settingsDir) throws Exception {
        // Launches the java binary of the same Java installation that runs the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // redirectErrorStream merges stderr into stdout, so one reader sees everything. The last
        // three arguments are the application, context and image server type that the in-process
        // startup tests pass to init.
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Dbid.application.config=" + settingsDir, DiagnosticRunner.class.getName(),
                AdminStartupTest.APP, AdminStartupTest.CONTEXT, AdminStartupTest.IMAGESERVER_TYPE)
                .redirectErrorStream(true).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        StringBuilder out = new StringBuilder();
        String line;
        // Stops at the prompt without appending it. If the stream ends first, line is null and the
        // assertion below reports the output read so far.
        while ((line = in.readLine()) != null && !line.contains("Press <enter> key to exit.")) {
            out.append(line).append('\n');
        }
        assertNotNull("no prompt:\n" + out, line);
        // The pause gives a child that exits right after printing the prompt time to end, so
        // isAlive can catch it.
        Thread.sleep(300);
        assertTrue("exited before Enter", p.isAlive());
        // A newline written to the child's stdin stands for pressing Enter.
        p.getOutputStream().write('\n');
        p.getOutputStream().flush();
        while ((line = in.readLine()) != null) {
            out.append(line).append('\n');
        }
        // A hang fails the test after 30 seconds. Exit code 0 is required even when a task fails,
        // since the failure test also goes through here.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        // Echoes the child's output to the test log.
        System.out.print(out);
        return out.toString();
    }

    @Test
    public void consoleReportsEveryTaskAndFullCompletion() throws Exception {
        String out = runConsole(AdminStartupTest.SETTINGS);
        for (int i = 0; i < BaseStartupTasks.LIST.length; i++) {
            String name = BaseStartupTasks.LIST[i].getTask().getTaskName();
            // The console numbers tasks from 1 while LIST is indexed from 0.
            assertTrue(out, out.contains("Task #" + (i + 1) + " (" + name + ") END (OK)"));
        }
        assertTrue(out, out.contains("Startup completion percentage: 100%"));
        // The task count is written literally here, not taken from LIST.length.
        assertTrue(out, out.contains("Portal Startup begins: 7 total tasks."));
        assertTrue(out, out.contains("runneradmin startup successful."));
    }

    @Test
    public void consoleGivesTheRecommendationOfAFailedTask() throws Exception {
        String out = runConsole(StartupFailureTest.settingsWithoutImageServer().getPath());
        assertTrue(out, out.contains("ImageServerBaseURL problem."));
        assertTrue(out, out.contains("Task '" + StartupFailureTest.FAILED_TASK + "' Failed on Startup"));
        // A failed task must leave the completion below 100%.
        assertFalse(out, out.contains("Startup completion percentage: 100%"));
    }

    /** The language files are checked one by one only in debugging mode, which the shipped settings leave off. */
    @Test
    public void consoleStartsWithANoteInALanguageFolder() throws Exception {
        // The copy lacks the image server subscription, so the shipped configuration.xml is copied
        // back over it, giving complete settings plus the extra file.
        Path settings = StartupFailureTest.settingsWithoutImageServer().toPath();
        Files.copy(Paths.get(AdminStartupTest.SETTINGS, "configuration.xml"), settings.resolve("configuration.xml"),
                StandardCopyOption.REPLACE_EXISTING);
        // The note goes into the copied runneradmin/i18n/en folder. The test passes only if the
        // startup still reaches 100% with a non-language file there.
        Path note = settings.resolve("runneradmin/i18n/en/README.txt");
        Files.write(note, "Strings of the admin console.".getBytes(StandardCharsets.UTF_8));
        note.toFile().deleteOnExit();
        String out = runConsole(settings.toString());
        assertTrue(out, out.contains("Startup completion percentage: 100%"));
    }
}
