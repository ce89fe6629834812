/*
 * Checks OSInfo's OS type for a chosen os.name by setting the property and then loading a new copy
 * of the class.
 */
package com.bea.cm.service;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

/** OSInfo reads os.name once, so each case loads the class afresh. */
public class OSInfoTest
{
    private static String osType(String osName) throws Exception
    {
        URL classes = OSInfo.class.getProtectionDomain().getCodeSource().getLocation();
        String before = System.getProperty("os.name");
        System.setProperty("os.name", osName);
        // A loader with a null parent does not delegate to the test's loader, so OSInfo is loaded
        // again and reads the os.name set above; Mac OS X gives MAC.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, null))
        {
            Class<?> info = loader.loadClass(OSInfo.class.getName());
            return info.getMethod("getOsType").invoke(null).toString();
        }
        finally
        {
            // os.name is a standard JVM property, so before is set and can be put back.
            System.setProperty("os.name", before);
        }
    }

    @Test
    public void macIsTheMacVariant() throws Exception
    {
        assertEquals("MAC", osType("Mac OS X"));
    }
}
