package com.bea.cm.service;

/**
 * Holder for a hotfix's component name, version and installer version. Any of them may be null
 * until set.
 */
public class HotfixInfo {

    private String componentName;
    private String version;
    private String installerVersion;

    private static final String NOT_AVAIL = "N/A";

    /**
     * @return the componentName
     */
    public String getComponentName() {
        return componentName;
    }

    /**
     * @param componentName the componentName to set
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * @return the installerVersion
     */
    public String getInstallerVersion() {
        return installerVersion;
    }

    /**
     * @param installerVersion the installerVersion to set
     */
    public void setInstallerVersion(String installerVersion) {
        this.installerVersion = installerVersion;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Null fields print as "N/A". The order is component, version, installer version, separated by
     * four spaces, e.g. "comp    N/A    2.1".
     */
    public String getDetailString() {
        final String spaces = "    ";
        String linstallerVersion = (installerVersion == null) ? NOT_AVAIL : installerVersion;
        String lcomponentName = (componentName == null) ? NOT_AVAIL : componentName;
        String lversion = (version == null) ? NOT_AVAIL : version;
        return lcomponentName + spaces + lversion + spaces + linstallerVersion;
    }
}
