/*
 * Runs the sysinfo command's main with System.out captured in a buffer and checks the report's key
 * lines.
 */
package com.bea.cm.sysinfo;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The sysinfo command prints this machine's description. */
public class SystemInfoCollectorTest
{
    @Test
    public void commandPrintsTheSystemReport() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Restoring in finally keeps later output going to the console even if main throws.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try
        {
            SystemInfoCollector.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        String report = buf.toString("UTF-8");
        assertTrue(report, report.contains("OS Name: "));
        // (?s) lets .* cross line breaks, and the leading 1-9 rejects a zero or empty count.
        assertTrue(report, report.matches("(?s).*Total memory: [1-9][0-9]* MB.*"));
        assertTrue(report, report.matches("(?s).*CPU count: [1-9][0-9]*.*"));
    }
}
