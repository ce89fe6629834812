/*
 * Style sheet include that reuses XPScriptInclude's key, version and URL resolution but renders
 * its own markup. During an Ajax request it writes an oc.cssRequire call with the encoded URL and
 * a language. Otherwise it writes a link element whose lang attribute holds the lowercased
 * language.
 */
package com.bea.opencontrols.include;

import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPRenderUtility;
import com.bea.opencontrols.XPResourceRequest;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.util.IXPEnumerator;
import com.plumtree.openfoundation.web.IXPRequest;

public class XPCssInclude
        extends XPScriptInclude {

    protected XPCssInclude() {
    }

    public XPCssInclude(String url, String version, boolean relativeToImageServer) {
        super(url, version, relativeToImageServer);
    }

    public XPCssInclude(String url, String version, XPLocale locale, boolean relativeToImageServer) {
        super(url, version, locale, relativeToImageServer);
    }

    public XPCssInclude(String path, String version, Class clazz) {
        super(path, version, clazz);
    }

    public XPCssInclude(String path, String version, Class clazz, XPLocale locale) {
        super(path, version, clazz, locale);
    }

    protected void RenderInclude(IXPPageContext context, IXPResponseWriter writer, boolean blockVersioning) {
        // A path-based include resolves its URL on first render and caches it in url. If nothing
        // resolves, nothing is written.
        if (this.url == null) {
            if (this.path != null) {
                this.url = XPResourceRequest.GetResourceRequest(context, this.clazz).GetReference(this.path, this.locale);
            }
        }

        if (this.url == null) {
            return;
        }

        String urlJS = context.EncodeJavaScriptURL(this.url);

        // The language comes from the include's own locale, else from the request's first locale,
        // else it is en.
        XPLocale loc = this.locale;
        if (loc == null) {
            IXPRequest req = context.GetRequest();
            IXPEnumerator enm = req.GetLocales();
            if (enm.MoveNext()) {
                loc = (XPLocale) enm.GetCurrent();
            }
        }

        String lang = (loc != null) ? loc.GetLanguage() : "en";

        if (context.IsAjaxRequest()) {
            writer.Write("oc.cssRequire(");
            writer.Write(urlJS + ",");
            writer.Write("'" + XPRenderUtility.EscapeJS(lang) + "');\n");
        } else {
            writer.Write("<link type=\"text/css\" href=\"");
            writer.Write(this.url + "\" rel=\"StyleSheet\"");
            // Only the link form lowercases the language; the Ajax call passes it as returned,
            // escaped for a JavaScript string.
            lang = lang.toLowerCase();
            writer.Write(" lang=\"" + lang + "\"></link>\n");
        }
    }
}
