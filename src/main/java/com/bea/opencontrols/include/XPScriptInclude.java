/*
 * Describes one script resource for a page: either a ready URL or a path resolved later through
 * XPResourceRequest relative to a class, plus a version and a key taken from the file name.
 * XPIncludeManager uses the key and Compare to decide whether a new request for the same resource
 * supersedes one already written. It then calls RenderInclude to emit the resource. A version is
 * read as a branch and a build, split at the last dot.
 */
package com.bea.opencontrols.include;

import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPRenderUtility;
import com.bea.opencontrols.XPResourceRequest;
import com.plumtree.openfoundation.internationalization.XPLocale;

public class XPScriptInclude {
    protected Class clazz = null;
    protected String path = null;
    /**
     * This identity is used to de-duplicate includes. It is the last segment of the path or URL,
     * with a locale tag inserted for localized path includes.
     */
    protected String key = null;

    protected String url = null;
    protected String version = null;
    protected XPLocale locale = null;
    protected boolean relativeToImageServer = false;

    protected XPScriptInclude() {
    }

    public XPScriptInclude(String url, String version, boolean relativeToImageServer) {
        this.url = url;
        this.key = GetIncludeKey(url);
        this.version = version;
        this.relativeToImageServer = relativeToImageServer;
    }

    public XPScriptInclude(String url, String version, XPLocale locale, boolean relativeToImageServer) {
        this.url = url;
        this.key = GetIncludeKey(url);
        this.version = version;
        this.locale = locale;
        this.relativeToImageServer = relativeToImageServer;
    }

    public XPScriptInclude(String path, String version, Class clazz) {
        this.path = path;
        this.key = GetIncludeKey(path);
        this.version = version;
        this.clazz = clazz;
    }

    /**
     * Example: path /js/oc-cal.js with language FR and country CA gives key oc-cal-fr_ca.js. A
     * name without a dot gets the tag appended at its end, so x becomes x-fr.
     */
    public XPScriptInclude(String path, String version, Class clazz, XPLocale locale) {
        this.path = path;
        this.key = GetIncludeKey(path);
        if ((locale != null) &&
                (locale.GetLanguage() != null) && (!"".equals(locale.GetLanguage()))) {
            String suffix = "";
            String resourceKey = this.key;
            int idx = this.key.lastIndexOf(".");
            if (idx != -1) {
                this.key = resourceKey.substring(0, idx);
                suffix = resourceKey.substring(idx);
            }
            this.key += "-" + locale.GetLanguage().toLowerCase();
            if ((locale.GetCountry() != null) && (!"".equals(locale.GetCountry()))) {
                this.key += "_" + locale.GetCountry().toLowerCase();
            }
            this.key += suffix;
        }
        this.version = version;
        this.clazz = clazz;
        this.locale = locale;
    }

    /**
     * Returns true only when the keys match and the argument's version is strictly newer, meaning
     * a higher branch, or an equal branch with a higher build. Example: 1.2.334617 against
     * 1.2.400000 has branch 1.2 on both sides and a higher build, so the result is true. Against
     * 1.3.1 the higher branch decides, whatever the build.
     */
    protected boolean Compare(XPScriptInclude include) {
        if (GetKey().equals(include.GetKey())) {
            double branch = GetBranch(GetVersion());
            double includeBranch = GetBranch(include.GetVersion());
            if (includeBranch > branch) {
                return true;
            }
            if (branch == includeBranch) {
                int build = GetBuild(GetVersion());
                int includeBuild = GetBuild(include.GetVersion());
                if (includeBuild > build) {
                    return true;
                }
            }
        }
        return false;
    }

    protected String GetKey() {
        return this.key;
    }

    protected String GetVersion() {
        return this.version;
    }

    /**
     * The branch is everything before the last dot, parsed as a double, so 1.2.334617 gives 1.2. A
     * version with no dot or an unparsable prefix counts as 1.0.
     */
    private static double GetBranch(String version) {
        int idx = version.lastIndexOf(".");
        if (idx != -1) {
            try {
                return Double.parseDouble(version.substring(0, idx));
            } catch (Exception e) {
            }
        }
        return 1.0D;
    }

    /**
     * The build is the text after the last dot, parsed as an int, so 1.2.334617 gives 334617. A
     * missing or unparsable build gives 0.
     */
    private static int GetBuild(String version) {
        int idx = version.lastIndexOf(".");
        if (idx != -1) {
            try {
                return Integer.parseInt(version.substring(idx + 1));
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * A path-based include resolves and caches its URL here on first use; if the URL stays null,
     * nothing is written. Without blockVersioning this writes a bare oc.require call, or
     * oc.ajaxRequire in an Ajax request, carrying the key, encoded URL and version. The caller
     * must therefore have opened a script element.
     */
    protected void RenderInclude(IXPPageContext context, IXPResponseWriter writer, boolean blockVersioning) {
        if (this.url == null) {
            if (this.path != null) {
                this.url = XPResourceRequest.GetResourceRequest(context, this.clazz).GetReference(this.path, this.locale);
            }
        }

        if (this.url == null) {
            return;
        }

        if (blockVersioning) {
            writer.Write("<script type=\"text/javascript\"");
            writer.Write(" src=\"" + this.url + "\"></script>\n");
        } else {
            String urlJS = context.EncodeJavaScriptURL(this.url);
            if (context.IsAjaxRequest()) {
                writer.Write("oc.ajaxRequire(");
            } else {
                writer.Write("oc.require(");
            }
            writer.Write("'" + XPRenderUtility.EscapeJS(this.key) + "',");
            writer.Write(urlJS + ",");
            writer.Write("'" + XPRenderUtility.EscapeJS(this.version) + "');\n");
        }
    }

    /**
     * Takes the text after the last slash, so .../js/oc-event.js gives oc-event.js. A path with no
     * slash, or one ending in a slash, is returned whole.
     */
    protected static String GetIncludeKey(String path) {
        int i = path.lastIndexOf("/");
        if ((i != -1) && (path.length() > i + 1)) {
            return path.substring(i + 1);
        }
        return path;
    }
}
