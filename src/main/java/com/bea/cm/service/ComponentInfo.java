/*
 * Holds a component's name, CM name and version, and formats them as one line.
 */
package com.bea.cm.service;

public class ComponentInfo {

    private String name;
    private String CMname;
    private String version;
    private static final String NOT_AVAIL = "N/A";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCMname() {
        return CMname;
    }

    public void setCMname(String mname) {
        this.CMname = mname;
    }

    /**
     * Joins the three values with four spaces and uses N/A for null: name "a", no CM name and
     * version "1" give "a    N/A    1".
     */
    public String getDetailString() {
        final String spaces = "    ";
        String lname = (name == null) ? NOT_AVAIL : name;
        String lCMname = (CMname == null) ? NOT_AVAIL : CMname;
        String lversion = (version == null) ? NOT_AVAIL : version;
        return lname + spaces + lCMname + spaces + lversion;
    }
}
