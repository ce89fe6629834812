/*
 * Renders a RichTextInput as a refreshable control, writing all of its markup in RenderRefreshEnd;
 * the start and contents hooks write nothing. It first registers the CSS and script includes. It
 * then writes a bordered div that holds the Toolbar children, an iframe for WYSIWYG editing and an
 * off-screen textarea carrying the text, followed by a script that creates the client object keyed
 * by client id. On Ajax requests, or after a refresh, it also queues an initRichText call on the
 * Ajax response.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.ajax.XPRefreshRenderer;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.layout.Toolbar;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;

public class RichTextInputRenderer
    extends XPRefreshRenderer
    implements IXPAjaxRenderer
{

    /**
     * No server-side Ajax event handling; the method is empty.
     */
    public void broadcastAjaxEvent(IXPPageContext context, IXPControl control, XPAjaxResponse ajaxResponse, IXPDictionary parameters, IXPDictionary headers)
    {
    }

    /**
     * Nothing is written before the control; the outer div is opened later, in RenderRefreshEnd.
     */
    public void RenderRefreshStart(IXPPageContext context, IXPRefreshControl control, IXPResponseWriter writer)
        throws XPIOException
    {
    }

    /** The toolbars (the only children written) are written inside the control by RenderRefreshEnd. */
    public void RenderContents(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
    {
    }

    public void RenderRefreshEnd(IXPPageContext context, IXPRefreshControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        RichTextInput rte = (RichTextInput)control;
        // A control that is not rendered registers no includes and writes no markup.
        if(!rte.isRendered()){
            return;
        }

        XPBrowserInfo browser = context.GetBrowserInfo();
        XPIncludeManager includeMgr = context.GetIncludeManager();
        String includePath;
        XPCssInclude cssInclude;
        XPScriptInclude scriptInclude;
        
        String cssPath = "/plumtree/common/private/opencontrols/css/opencontrols.css";
        cssPath = context.EncodePortalStyleURL(cssPath);
        cssInclude = new XPCssInclude(cssPath, "1.2.334619",
            RichTextInputRenderer.class, context.GetLocale());
        includeMgr.AddInclude(cssInclude);

        //Adding the ajax include
        if(rte.isEnabled())
        {
            // The Ajax include is added only for an enabled control.
            includeMgr.AddInclude(new XPAjaxInclude());
        }

        includePath = "/plumtree/common/private/opencontrols/js"+"/oc-common.js";
        scriptInclude = new XPScriptInclude(
            includePath, "1.2.334619", RichTextInputRenderer.class);
        includeMgr.AddInclude(scriptInclude);

        includePath = "/plumtree/common/private/opencontrols/js"+"/oc-form.js";
        scriptInclude = new XPScriptInclude(
            includePath, "1.2.334619", RichTextInputRenderer.class);
        includeMgr.AddInclude(scriptInclude);
        
        // Includes are rendered before the div and the inline script, which calls
        // oc.controls.form.RichTextInput.
        includeMgr.RenderIncludes(rte,context,writer);

        writer.Write("<div");
        RenderUtility.RenderAttribute(writer, "id", rte.getClientId());
        String cssClass = rte.getCssClass();
        // A null or empty CSS class falls back to "RichTextInput-Border".
        if(cssClass == null || "".equals(cssClass)) {
            cssClass = "RichTextInput-Border";
        }
        RenderUtility.RenderAttribute(writer, "class", cssClass);
        writer.Write(">\n");

        // Only Toolbar children are written; a toolbar without a renderer is skipped.
        IXPList toolbars = RenderUtility.GetChildControlsByType(rte,Toolbar.class);
int childInd, childCount = toolbars.GetSize();
        for(childInd = 0; childInd < childCount; ++childInd){
            Toolbar toolbar = (Toolbar)toolbars.GetElement(childInd);
            IXPRenderer toolbarRdr = toolbar.getControlRenderer();
            if(toolbarRdr != null) {
                toolbarRdr.Render(context, toolbar, writer);
            }
        }

        // Write the iframe that will be rendered to and saved from.
        writer.Write("<iframe");
        RenderUtility.RenderAttribute(writer, "id", rte.getClientId() + "_WYSIWYG");
        String ifrmStyle = "border:none;width:100%;";
        // For MSIE, Safari and Opera, the iframe gets frameborder 0 and an explicit src. Other
        // browsers get no src; instead, line-height and vertical-align are added to the style.
        if (browser.IsMSIE || browser.IsSafari || browser.IsOpera) {
            RenderUtility.RenderAttribute(writer, "frameborder", "0");
            // IE loads a blank page from the resources, the others a javascript URL.
            String sourceURL = null;
            if (browser.IsMSIE) {
                XPResourceRequest resource = XPResourceRequest.GetResourceRequest(
                    context, RichTextInputRenderer.class);
                sourceURL = resource.GetReference("/plumtree/common/private/opencontrols/html/blank.html");
            }
            else {
                sourceURL = "javascript:void(0)";
            }
            RenderUtility.RenderAttribute(writer, "src", sourceURL);
        }
        else {
            ifrmStyle = ifrmStyle + "line-height:0;vertical-align:bottom;";
        }
        String heightCss = RenderUtility.RenderContainerCSS(rte,RenderUtility.CSS_HEIGHT);
        if(heightCss == null || "".equals(heightCss)) {
            // With no container height, the iframe defaults to 300px; for example,
            // "border:none;width:100%;height:300px;" on MSIE.
            heightCss = "height:300px;";
        }
        ifrmStyle = ifrmStyle + heightCss;
        RenderUtility.RenderAttribute(writer, "style", ifrmStyle);
        writer.Write("></iframe>\n");
        writer.Write("<textarea");
        // The textarea is named with the unique id and given the id client id plus "_Source",
        // alongside the iframe's "_WYSIWYG" id. It stays display:block but is positioned at
        // -1000px, so it is out of view without being hidden.
        RenderUtility.RenderAttribute(writer, "name", rte.getUniqueId());
        RenderUtility.RenderAttribute(writer, "id", rte.getClientId() + "_Source");
        String taStyle = "display:block;position:absolute;left:-1000px;top:-1000px;";
        if (browser.IsMSIE) {
            taStyle += "overflow:hidden;";
        }
        RenderUtility.RenderAttribute(writer, "style", taStyle);
        if (!rte.isEnabled()) {
            // Browsers leave disabled fields out of form submission, so a disabled control posts
            // no text.
            writer.Write(" disabled=\"true\"");
        }
        writer.Write(">");
        RenderTextAreaContents(rte, writer);
        writer.Write("</textarea>\n");
        writer.Write("</div>\n");

        writer.Write("<script type=\"text/javascript\">\n");
        writer.Write("\toc.Page['" + RenderUtility.EscapeJS(rte.getClientId()) + "'] = ");
        writer.Write("new oc.controls.form.RichTextInput(");
        writer.Write("'" + RenderUtility.EscapeJS(rte.getUniqueId()) + "'");
        writer.Write(",'" + RenderUtility.EscapeJS(rte.getClientId()) + "'");
        writer.Write(",'jsf'");
        // The fourth argument is the negation of isScrolling: "false" when scrolling is on, "true"
        // when it is off.
        writer.Write("," + (rte.isScrolling()?"false":"true"));
        writer.Write("," + (rte.isTextField()?"true":"false"));
        writer.Write(");\n");
        writer.Write("</script>\n");

        if(context.IsAjaxRequest() || rte.isRefreshed())
        {
            String jsToEval = "oc.Page['" + RenderUtility.EscapeJS(rte.getClientId()) + "'].initRichText();";
            XPAjaxResponse ajax = context.GetAjaxResponse();
            if(ajax != null)
            {
                // Queued only when an Ajax response object exists; otherwise nothing is queued.
                ajax.AddJavaScriptEval(jsToEval, 100);
            }
        }

    }

    protected void RenderTextAreaContents(RichTextInput tarea, IXPResponseWriter writer) {        
        String val = tarea.getText();
        // Null or empty text writes nothing. Any other text is HTML-escaped, so "<b>" becomes
        // textarea content rather than a tag.
        if (val == null || "".equals(val)){
            // nothing to write
        }
        else {
            writer.Write(RenderUtility.EscapeHTML(val.toString()));
        }
    }
}
