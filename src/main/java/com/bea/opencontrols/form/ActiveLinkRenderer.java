/*
 * Writes the ActiveLink control as an anchor with href "#" followed by a hidden input, and handles
 * its Ajax events. RenderStart registers the Ajax include when needed and opens the anchor.
 * RenderOnClick builds the click script, which stores the link's value in the hidden input and
 * then fires either a postback or an Ajax request. RenderEnd closes the anchor and writes the
 * input. broadcastAjaxEvent handles the server side of that Ajax request by invoking the Activate
 * method. A disabled link produces only the hidden input.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPPostBackRequest;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxRequest;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringBuilder;

/**
 * Renderer for the ActiveLink Control
 *
 */
public class ActiveLinkRenderer extends XPRenderer implements IXPAjaxRenderer {
    /**
     * Dispatch broadcast to appropriate event handler
     */
    @Override
    public void broadcastAjaxEvent(IXPPageContext context,
                                   IXPControl control,
                                   XPAjaxResponse ajax,
                                   IXPDictionary parameters,
                                   IXPDictionary headers) {
        // Passes the link itself as the only argument, which matches the one-ActiveLink signature
        // ActiveLinkHandler builds for onActivate; without an Activate method the event is
        // ignored.
        ActiveLink link = (ActiveLink)control;
        if (link.hasEventMethod("Activate")) {
            link.invokeEventMethod("Activate", new Object[]{link});
        }
    }
    
    /**
     * Renders anchor tag start
     */
    public void RenderStart(IXPPageContext context,
                            IXPControl control,
                            IXPResponseWriter writer) throws XPIOException {
        ActiveLink link = (ActiveLink)control;
        // Nothing is written for a disabled or unrendered link, which is why RenderEnd also skips
        // the closing tag for a disabled one.
        if (control.isRendered() && link.isEnabled() == true) {
            if (link.isEnabled()) {
                XPIncludeManager includeMgr = context.GetIncludeManager();
                // The Ajax script is needed for an Activate handler, and also for Action or
                // ActionListener handlers when the request comes through a portal; includes are
                // rendered in either case, before the anchor opens.
                boolean includeAjax =
                    link.hasEventMethod("Activate") ||
                    (context.IsPortalRequest() && (link.hasEventMethod("Action") || link.hasEventMethod("ActionListener")));
                if (includeAjax) {
                    includeMgr.AddInclude(new XPAjaxInclude());
                }
                includeMgr.RenderIncludes(control, context, writer);
            }
            // The anchor id carries a "Link" suffix so it does not clash with the hidden input,
            // which uses the bare client id; a client id x gives anchor xLink and input x.
            writer.Write("<a href=\"#\" id=\"" + link.getClientId() + "Link\"");
            RenderUtility.RenderAttribute(writer, "accesskey", link.getAccessKey());
            RenderToolTip(link, writer);
            RenderCssClass(link, writer);
            RenderOnClick(link, writer);
            if (link.isEnabled()) {
                RenderOnDblClick(link, writer);
                RenderOnContextMenu(link, writer);
                RenderOnFocus(link, writer);
                RenderOnBlur(link, writer);
                RenderOnMouseOver(link, writer);
                RenderOnMouseOut(link, writer);
                RenderOnMouseUp(link, writer);
                RenderOnMouseDown(link, writer);
                RenderOnKeyPress(link, writer);
                RenderOnMouseMove(link, writer);
                RenderOnKeyUp(link, writer);
                RenderOnKeyDown(link, writer);
            }
            RenderCssStyle(link, writer);
            writer.Write(">");
        }
    }

    /**
     * Renders anchor tag end
     */
    public void RenderEnd(IXPPageContext context,
                          IXPControl control,
                          IXPResponseWriter writer) throws XPIOException {
        if (!control.isRendered()) {
            return;
        }
        ActiveLink link = (ActiveLink)control;
        // Mirrors RenderStart, which opens the anchor only for an enabled link.
        if (link.isEnabled()) {
            writer.Write("</a>");
        }
        // save state in a hidden field
        writer.Write("<input type=\"hidden\" name=\"" + link.getUniqueId() + "\"");
        // The bare client id is what the onclick script looks up to store the value, and the name
        // is the unique id under which the browser posts that value back.
        writer.Write(" id=\"" + link.getClientId() + "\"");
        writer.Write("/>");
    }

    protected void RenderToolTip(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderAttribute(writer, "title", link.getToolTip());
    }

    protected void RenderCssClass(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderAttribute(writer, "class", link.getCssClass());
    }

    protected void RenderOnClick(ActiveLink link, IXPResponseWriter writer) {
        XPStringBuilder sb = new XPStringBuilder();
        String pre = "";
        if (link.isEnabled()) {
            boolean hasEvent = false;
            // Action handlers take precedence: a link with both Action and Activate posts back and
            // never issues the Activate Ajax call from here.
            if (link.hasEventMethod("Action") || link.hasEventMethod("ActionListener")) {
                XPPostBackRequest req = XPPostBackRequest.GetRequest(link);
                // A null value posts "true" as the argument instead.
                String arg = link.getValue() != null ? link.getValue(): "true";
                String target = link.getActionTarget();
                sb.Append(req.GetReference(arg, target)  + ";");
                hasEvent = true;
            }
            else if (link.hasEventMethod("Activate")) {
                XPAjaxRequest req = null;
                // Lightweight mode picks the lighter Ajax request variant; either way the link is
                // registered as the event source before its reference script is taken.
                if (link.isLightweight()) {
                    req = XPAjaxRequest.GetLightweightRequest(link.getPageContext());
                }
                else {
                    req = XPAjaxRequest.GetRequest(link.getPageContext());
                }
                req.AddControlEvent(link);
                sb.Append(req.GetReference() + ";");
                hasEvent = true;
            }
            // The hidden input is filled only when an event was wired, and the assignment runs
            // just before the request, so the value travels with it.
            if (hasEvent) {
                pre += "document.getElementById('" + link.getClientId() + "').value=";
                pre += "'" + RenderUtility.EscapeJS(link.getValue()) + "';";
            }
        }
        // Always appended so that the browser does not follow href="#". For onClick "a();", value
        // "v", client id x and an Action handler, the script is
        // a();document.getElementById('x').value='v';<postback reference>;return false;
        sb.Append("return false;");
        String attr = link.getOnClick();
        String script = ((attr != null) ? attr: "") + pre + sb.ToString();
        RenderUtility.RenderBroadcastAttribute(writer, link, "onclick", script);
    }

    protected void RenderOnDblClick(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, link, "ondblclick", link.getOnDblClick());
    }
    
    protected void RenderOnContextMenu(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, link, "oncontextmenu", link.getOnContextMenu());
    }
    
    protected void RenderOnFocus(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, link, "onfocus", link.getOnFocus());
    }
    
    protected void RenderOnBlur(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, link, "onblur", link.getOnBlur());
    }
    
    protected void RenderOnMouseOver(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, link, "onmouseover", link.getOnMouseOver());
    }
    
    protected void RenderOnMouseOut(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, link, "onmouseout", link.getOnMouseOut());
    }

    protected void RenderOnMouseUp(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, link, "onmouseup", link.getOnMouseUp());
    }
    
    protected void RenderOnMouseDown(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, link, "onmousedown", link.getOnMouseDown());
    }

    /**
     * Written with RenderAttribute, which takes no control argument, unlike the other event
     * attributes here.
     */
    protected void RenderOnMouseMove(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderAttribute(writer, "onmousemove", link.getOnMouseMove());
    }
    
    protected void RenderOnKeyPress(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, link, "onkeypress", link.getOnKeyPress());
    }
    
    protected void RenderOnKeyDown(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, link, "onkeydown", link.getOnKeyDown());
    }
    
    protected void RenderOnKeyUp(ActiveLink link, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, link, "onkeyup", link.getOnKeyUp());
    }

    protected void RenderCssStyle(ActiveLink link, IXPResponseWriter writer) {
        // Joins the tag's own style and the container CSS in that order, treating null as empty;
        // when both are empty no style attribute is written at all.
        String css = link.getCssStyle();
        String controlCss = RenderUtility.RenderContainerCSS(link);
        css = ((css != null) ? css: "");
        css += ((controlCss != null) ? controlCss: "");
        
        if (!"".equals(css)) {
            writer.Write(" style=\"" + css + "\"");
        }
    }
}
