/*
 * A typed enumeration written as a class: four shared instances, each pairing a severity number
 * with the name that toString returns.
 */
package com.bea.baseappkit.startup.notification;

/**
 * Result codes of the startup tasks, ordered by severity: OK &lt; WARN &lt; ERROR &lt; FATAL.
 * Callers compare the constants with == and their ids with &lt;= or &gt;=; the private
 * constructor allows no instances beyond the constants below.
 */
public class PT_STARTUP_RESULTCODES {

    /**
     * Ids run from 0 to 3 in severity order. For example, ERROR.getID() >= WARN.getID() shows that
     * ERROR is at least as severe as WARN.
     */
    public static final PT_STARTUP_RESULTCODES OK = new PT_STARTUP_RESULTCODES(0, "OK");
    public static final PT_STARTUP_RESULTCODES WARN = new PT_STARTUP_RESULTCODES(1, "WARN");
    public static final PT_STARTUP_RESULTCODES ERROR = new PT_STARTUP_RESULTCODES(2, "ERROR");
    public static final PT_STARTUP_RESULTCODES FATAL = new PT_STARTUP_RESULTCODES(3, "FATAL");

    private int m_id;
    private String m_name;

    private PT_STARTUP_RESULTCODES(int id, String name) {
        m_id = id;
        m_name = name;
    }

    public int getID() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public String toString() {
        return m_name;
    }
}
