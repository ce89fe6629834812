/*
 * Identifies the host OS from the os.name system property and caches the result on the first call.
 */
package com.bea.cm.service;

public class OSInfo {

    /**
     * Enumeration for types of OS that can be detected.
     */
    public static enum OS {

        WINDOWS("windows"),
        LINUX("linux"),
        HPUX("hp-ux"),
        SOLARIS("sunos"),
        AIX("aix"),
        MAC("mac os"),
        UNKNOWN(null);
        String pattern;

        OS(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return this.pattern;
        }
    }
    private static final String OS_NAME_PROPERTY = "os.name";
    private static String osName = System.getProperty(OS_NAME_PROPERTY);
    private static OS osType;

    public static String getOsName() {
        return osName;
    }

    public static OS getOsType() {
        if (osType == null) {
            osType = findOsType();
        }
        return osType;
    }

    private static OS findOsType() {
        // Matches substrings in declaration order, ignoring case, and the first hit wins: "Mac OS
        // X" gives MAC and "SunOS" gives SOLARIS.
        for (OS v : OS.values()) {
            if (v != OS.UNKNOWN) {//skip UNKNOWN, it has no pattern and is used as default.
                if (osName.toLowerCase().contains(v.getPattern().toLowerCase())) {
                    return v;
                }
            }
        }
        return OS.UNKNOWN;
    }

    /**
     * True for Windows names that contain a 9, such as "Windows 98".
     */
    public static boolean isWindows9x() {
        return getOsType().equals(OS.WINDOWS) && osName.contains("9");
    }
}
