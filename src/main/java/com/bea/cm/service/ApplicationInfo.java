/*
 * Holds mutable descriptive data about one installed application: name, version, paths,
 * components, hotfixes and the zip entries of its war. It turns that data into localized header
 * rows for display and into a plain-text detail block. The lists start empty, and the setters
 * replace them with the caller's list.
 */
package com.bea.cm.service;

import com.bea.cm.tag.CMFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

public class ApplicationInfo {

    /**
     * A non-static name and content pair, so each instance belongs to an enclosing
     * ApplicationInfo. getHeaderDetails builds these for display.
     */
    public class HeaderDetail {

        public HeaderDetail(String headerName, String headerContent) {
            this.name = headerName;
            this.content = headerContent;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String headerContent) {
            this.content = headerContent;
        }

        public String getName() {
            return name;
        }

        public void setName(String headerName) {
            this.name = headerName;
        }
        private String name;
        private String content;
    }
    private String name;
    private String version;
    private String installationPath;
    private String warPath;
    private List<ComponentInfo> componentsInfo = new ArrayList<ComponentInfo>();
    private List<HotfixInfo> hotfixesInfo = new ArrayList<HotfixInfo>();
    private List<ZipEntry> warsContent = new ArrayList<ZipEntry>();
    private static final String WEB_INF_LIB_PREFIX = "WEB-INF/lib";
    private static final String WEB_INF_CLASSES_PREFIX = "WEB-INF/classes";
    private static final String NOT_AVAIL = "N/A";

    public ApplicationInfo() {
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns the same stored list as getCompleteWarsContent, so changes to the result change this
     * object's content.
     */
    public List<ZipEntry> getWarsContent() {
        return getCompleteWarsContent();
    }

    public List<ZipEntry> getCompleteWarsContent() {
        return warsContent;
    }

    /**
     * Keeps only entries whose names start with "WEB-INF/lib" or "WEB-INF/classes". For example,
     * "WEB-INF/lib/a.jar" is kept and "index.jsp" is dropped.
     */
    public List<ZipEntry> getWebInfFilteredWarsContent() {
        return getFilteredWarsContent(WEB_INF_LIB_PREFIX, WEB_INF_CLASSES_PREFIX);
    }

    /**
     * Called with no prefixes, it returns the stored list itself. Otherwise it builds a new list
     * with each entry once for every prefix it starts with, so overlapping prefixes would add an
     * entry twice.
     */
    private List<ZipEntry> getFilteredWarsContent(String... filterString) {
        if (filterString.length == 0) {
            return warsContent;
        }
        List<ZipEntry> result = new ArrayList<ZipEntry>();
        for (ZipEntry entry : warsContent) {
            for (String aFilterString : filterString) {
                if (entry.getName().startsWith(aFilterString)) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    public void setWarsContent(List<ZipEntry> warsContent) {
        this.warsContent = warsContent;
    }

    public List<HotfixInfo> getHotfixesInfo() {
        return hotfixesInfo;
    }

    public void setHotfixesInfo(List<HotfixInfo> hotfixesInfo) {
        this.hotfixesInfo = hotfixesInfo;
    }

    public List<ComponentInfo> getComponentsInfo() {
        return componentsInfo;
    }

    public void setComponentsInfo(List<ComponentInfo> componentsInfo) {
        this.componentsInfo = componentsInfo;
    }

    public void addComponent(ComponentInfo info) {
        componentsInfo.add(info);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWarPath() {
        return warPath;
    }

    public void setWarPath(String warPath) {
        this.warPath = warPath;
    }

    public void addEntryToWarContent(ZipEntry entry) {
        warsContent.add(entry);
    }

    /**
     * Builds three rows with localized labels, for name, version and installationPath. Values can
     * be null because nothing here fills them in.
     */
    public List<HeaderDetail> getHeaderDetails() {
        List<HeaderDetail> headers = new ArrayList<HeaderDetail>();
        headers.add(new HeaderDetail(CMFunctions.getLocaleString("applicationInfo.appName"), name));
        headers.add(new HeaderDetail(CMFunctions.getLocaleString("applicationInfo.appVersion"), version));
        headers.add(new HeaderDetail(CMFunctions.getLocaleString("applicationInfo.appPath"), installationPath));
        return headers;
    }

    /**
     * Example: name "Portal" with a null version gives "Portal (unknown version)". A null name is
     * printed as "null".
     */
    public String getNameVersionString() {
        return name + " " + (version == null ? "(unknown version)" : version);
    }

    public String getInstallationPath() {
        return installationPath;
    }

    public void setInstallationPath(String installationPath) {
        this.installationPath = installationPath;
    }

    /**
     * ls is the line separator placed after every line. A null name, version or war path is shown
     * as "N/A". The "Installation path" line shows warPath, not installationPath. Components and
     * hotfixes each get a heading only when their list is non-empty, and every item is indented by
     * three spaces.
     */
    public String getDetailString(String ls) {
        StringBuilder detail = new StringBuilder();

        String lname = name == null ? NOT_AVAIL : name;
        String lversion = version == null ? NOT_AVAIL : version;
        String lwarPath = warPath == null ? NOT_AVAIL : warPath;

        detail.append("Name: ").append(lname).append(ls);
        detail.append("Version: ").append(lversion).append(ls);
        detail.append("Installation path: ").append(lwarPath).append(ls);
        if (componentsInfo.size() > 0) {
            appendComponents(detail, ls);
        }
        if (hotfixesInfo.size() > 0) {
            appendHotfixes(detail, ls);
        }
        return detail.toString();
    }

    private void appendComponents(final StringBuilder detail, String ls) {
        detail.append("Components:").append(ls);
        for (ComponentInfo comp : componentsInfo) {
            detail.append("   ").append(comp.getDetailString()).append(ls);
        }
    }

    private void appendHotfixes(final StringBuilder detail, String ls) {
        detail.append("Hotfixes:").append(ls);
        for (HotfixInfo hotfix : hotfixesInfo) {
            detail.append("   ").append(hotfix.getDetailString()).append(ls);
        }
    }
}
