/*
 * Per-page collector that gathers the script and style sheet includes controls request and writes
 * them out in batches, skipping a resource already written unless the new request has a newer
 * version. GetIncludeManager keeps one instance as a page context attribute, seeded with the event
 * script. AddInclude sorts includes into style sheets, a single Ajax include and other scripts.
 * RenderIncludes writes the bootstrap loader once, then style sheets, then the Ajax include before
 * the other scripts. It records each one under its key in renderedIncludes and empties the pending
 * lists, so the next call writes only what was added since.
 */
package com.bea.opencontrols.include;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPRenderUtility;
import com.bea.opencontrols.XPResourceRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class XPIncludeManager {
    /**
     * The page context holds the shared manager under this attribute name.
     */
    protected static final String INCLUDE_MANAGER_ATTR = "com.plumtree.opencontrol.INCLUDE_MANAGER";

    private ArrayList includes = new ArrayList();
    private ArrayList cssIncludes = new ArrayList();
    private XPAjaxInclude ajaxInclude = null;

    /**
     * Maps each key to the include last written under it; AddInclude uses this to drop repeats
     * that are not newer.
     */
    private HashMap renderedIncludes = new HashMap();
    private boolean bootstrapRendered = false;

    /**
     * blockIncludes stops AddInclude from queuing anything. blockIncludesSet records that the
     * matching client-side flag has already been written, so the flag is emitted only once.
     */
    private boolean blockIncludes = false;
    private boolean blockIncludesSet = false;

    private XPIncludeManager() {
    }

    public static XPIncludeManager GetIncludeManager(IXPPageContext context) {
        // The manager is created on first use in a page. The event script is queued first, so it
        // renders before the ordinary scripts that controls add.
        XPIncludeManager mgr = (XPIncludeManager) context.GetAttribute(INCLUDE_MANAGER_ATTR);
        if (mgr == null) {
            mgr = new XPIncludeManager();
            String path = "/plumtree/common/private/opencontrols/js/oc-event.js";
            XPScriptInclude js = new XPScriptInclude(path, "1.2.334617", XPIncludeManager.class);
            mgr.AddInclude(js);
            context.SetAttribute(INCLUDE_MANAGER_ATTR, mgr);
        }

        return mgr;
    }

    public void BlockIncludes() {
        this.blockIncludes = true;
    }

    public void AddInclude(XPScriptInclude include) {
        if (this.blockIncludes) {
            return;
        }

        // Example: if 1.2.100 was already rendered under key x.js, adding 1.2.99 is dropped and
        // adding 1.2.200 is queued, because Compare returns true only for a strictly newer branch
        // or build.
        XPScriptInclude rendered = (XPScriptInclude) this.renderedIncludes.get(include.GetKey());

        // Only the first accepted Ajax include of a batch is held; once one is held, later Ajax
        // includes fall through to the ordinary script list below.
        if ((include instanceof XPAjaxInclude) && (this.ajaxInclude == null)) {
            if ((rendered == null) || (rendered.Compare(include))) {
                this.ajaxInclude = ((XPAjaxInclude) include);
            }
            return;
        } else if (include instanceof XPCssInclude) {
            if ((rendered == null) || (rendered.Compare(include))) {
                this.cssIncludes.add(include);
            }
            return;
        }

        if ((rendered == null) || (rendered.Compare(include))) {
            this.includes.add(include);
        }
    }

    /**
     * Writes the bootstrap loader at most once per manager. Without blockVersioning it emits
     * inline script that loads oc-bootstrap.js only when window.oc is undefined: a synchronous
     * fetch and eval during Ajax requests, document.write otherwise. With blockVersioning it
     * writes a plain script tag instead. Portal requests also get an oc_transformURL function,
     * suffixed with an underscore and the portlet id when there is one.
     */
    private void RenderBootstrapInclude(IXPPageContext context, IXPResponseWriter writer, boolean blockVersioning) {
        if (!this.bootstrapRendered) {
            XPResourceRequest request = XPResourceRequest.GetResourceRequest(context);
            if ((!blockVersioning) || (context.IsPortalRequest())) {
                writer.Write("<script type=\"text/javascript\">");
            }
            if (context.IsPortalRequest()) {
                String pid = context.GetPortletID();
                String pidStr = pid != null ? "_" + pid : "";
                writer.Write("function oc_transformURL" + pidStr + "(url){var obj={};obj.src=url;return obj.src;}");
            }
            String url = request.GetReference("/plumtree/common/private/opencontrols/js/oc-bootstrap.js");

            if (!blockVersioning) {
                writer.Write("if(!window.oc)");
                writer.Write("{");
                if (context.IsAjaxRequest()) {
                    writer.Write("\nvar url = ");
                    writer.Write(context.EncodeJavaScriptURL(url) + ";\n");
                    writer.Write("var req = new oc.ajax.GetRequest(url," + "false, oc.ajax.HttpTransport.CCMODE_SYNC);\n");
                    writer.Write("var scriptGetResponse = req.invoke();\n");
                    writer.Write("if(scriptGetResponse.status == 200){");
                    writer.Write("eval(scriptGetResponse.responseText);}\n");
                } else {
                    writer.Write("document.write('\\n<scr'+'ipt type=\"text/javascript\" src=\"'+");
                    writer.Write(context.EncodeJavaScriptURL(url));
                    writer.Write("+'\"></scr'+'ipt>');");
                }
                writer.Write("}");
            }

            if ((!blockVersioning) || (context.IsPortalRequest())) {
                writer.Write("</script>\n");
            }

            if (blockVersioning) {
                writer.Write("<script type=\"text/javascript\"");
                writer.Write(" src=\"" + url + "\"></script>\n");
            }

            this.bootstrapRendered = true;
        }
    }

    public void RenderIncludes(IXPControl control, IXPPageContext context, IXPResponseWriter writer) {
        RenderIncludes(control, context, writer, false);
    }


    /**
     * blockVersioning switches scripts from oc.require calls that carry key and version to plain
     * script tags. After those tags, each key and version pair is written into oc.IncludeRegistry.
     */
    public void RenderIncludes(IXPControl control, IXPPageContext context, IXPResponseWriter writer, boolean blockVersioning) {
        RenderBootstrapInclude(context, writer, blockVersioning);
        XPScriptInclude include;
        if (this.cssIncludes.size() > 0) {
            // During Ajax requests the style sheets are cssRequire calls and need an enclosing
            // script element; otherwise they are standalone link elements.
            if (context.IsAjaxRequest()) {
                writer.Write("<script type=\"text/javascript\">\n");
            }
            for (int i = 0; i < this.cssIncludes.size(); i++) {
                include = (XPCssInclude) this.cssIncludes.get(i);
                include.RenderInclude(context, writer, blockVersioning);
                this.renderedIncludes.put(include.GetKey(), include);
            }
            if (context.IsAjaxRequest()) {
                writer.Write("</script>\n");
            }
        }
        // The script block also opens when only the pending block flag needs writing, even with no
        // scripts queued.
        if ((!this.includes.isEmpty()) || (this.ajaxInclude != null) || ((this.blockIncludes) && (!this.blockIncludesSet))) {
            if (!blockVersioning) {
                writer.Write("<script type=\"text/javascript\">\n");
            }
            if (this.ajaxInclude != null) {
                this.ajaxInclude.RenderInclude(context, writer, blockVersioning);
                this.renderedIncludes.put(this.ajaxInclude.GetKey(), this.ajaxInclude);
            }
            for (int i = 0; i < this.includes.size(); i++) {
                include = (XPScriptInclude) this.includes.get(i);
                include.RenderInclude(context, writer, blockVersioning);
                this.renderedIncludes.put(include.GetKey(), include);
            }
            if (blockVersioning) {
                writer.Write("<script type=\"text/javascript\">\n");
                if (this.ajaxInclude != null) {
                    writer.Write("\toc.IncludeRegistry['" + XPRenderUtility.EscapeJS(this.ajaxInclude.GetKey()) + "']");

                    writer.Write(" = '" + XPRenderUtility.EscapeJS(this.ajaxInclude.GetVersion()) + "';\n");
                }
                for (int j = 0; j < this.includes.size(); j++) {
                    include = (XPScriptInclude) this.includes.get(j);
                    writer.Write("\toc.IncludeRegistry['" + XPRenderUtility.EscapeJS(include.GetKey()) + "']");

                    writer.Write(" = '" + XPRenderUtility.EscapeJS(include.GetVersion()) + "';\n");
                }
                writer.Write("</script>\n");
            }

            // This flag is written once per manager, and only after BlockIncludes has been called.
            if ((this.blockIncludes) && (!this.blockIncludesSet)) {
                if (blockVersioning) {
                    writer.Write("<script type=\"text/javascript\">\n");
                }
                writer.Write("if(window.oc) { " + "window.oc.blockIncludes = true; }\n");

                this.blockIncludesSet = true;
                if (blockVersioning) {
                    writer.Write("</script>\n");
                }
            }

            if (!blockVersioning) {
                writer.Write("</script>\n");
            }
        }

        // The pending lists are emptied even when nothing was written. renderedIncludes persists
        // and keeps filtering later additions.
        this.includes.clear();
        this.cssIncludes.clear();
        this.ajaxInclude = null;
    }
}
