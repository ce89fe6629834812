/*
 * Writes a Feedback control as a div panel followed by an inline script that creates its
 * client-side object. RenderStart registers and emits the stylesheet and two scripts, then opens
 * the div. RenderContents fills the div with the child controls or a default message. RenderEnd
 * closes the div and calls RenderScripts to write the script. Each phase checks isRendered and
 * isEnabled separately, so a hidden or disabled control writes nothing in any of them.
 */
package com.bea.opencontrols.general;

import com.bea.opencontrols.IFeedbackProvider;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openkernel.log.IOKLogger;

public class FeedbackRenderer extends XPRenderer {
	
	private static IOKLogger logger = OpenControls.GetLibraryLogger(FeedbackRenderer.class);

	/**
	 * Returning true makes this renderer responsible for the children, and RenderContents draws
	 * them itself.
	 */
	@Override
	public boolean GetRendersChildren() {
		return true;
	}

	@Override
	public void RenderStart(IXPPageContext context, IXPControl control,
			IXPResponseWriter writer) throws XPIOException {
		Feedback feedback = (Feedback)control;
		if(!feedback.isRendered() || !feedback.isEnabled())
			return;
		
		// The stylesheet and both scripts are registered and rendered before any panel markup is
		// written, which places them ahead of the inline script that RenderEnd emits.
		XPIncludeManager includeMgr = context.GetIncludeManager();
		
		String path = "/plumtree/common/private/opencontrols/css/opencontrols.css";
		// Only the stylesheet path goes through EncodePortalStyleURL; the script paths are passed
		// unchanged.
		path = context.EncodePortalStyleURL(path);
		XPCssInclude css = new XPCssInclude(path, "1.2.334599", FeedbackRenderer.class, context.GetLocale());
		includeMgr.AddInclude(css);
		
		path = "/plumtree/common/private/opencontrols/js/oc-common.js";
		XPScriptInclude js = new XPScriptInclude(path, "1.2.334599", FeedbackRenderer.class);
		includeMgr.AddInclude(js);
		
		path = "/plumtree/common/private/opencontrols/js/oc-general.js";
		js = new XPScriptInclude(path, "1.2.334599", FeedbackRenderer.class);
		includeMgr.AddInclude(js);
		
		includeMgr.RenderIncludes(feedback, context, writer);
		
		writer.Write("<div");
		
		// A missing or empty CSS class falls back to Feedback-Panel.
		String cssClass = feedback.getCssClass();
		if(cssClass == null || "".equals(cssClass))
			cssClass = "Feedback-Panel"; //Default css class
		
		RenderUtility.RenderAttribute(writer, "id", feedback.getClientId());
		RenderUtility.RenderAttribute(writer, "class", cssClass);
		
		// A null style or a null container CSS value becomes an empty string, so when both are
		// null an empty style attribute is still written.
		String cssStyle = feedback.getCssStyle();
		if(cssStyle == null)
			cssStyle = ""; 
		
		String containerCss = RenderUtility.RenderContainerCSS(feedback);
		if(containerCss == null)
			containerCss = "";
		
		// Appending the container css to the control's own style
		cssStyle += containerCss;
		RenderUtility.RenderAttribute(writer, "style", cssStyle);
		
				
		writer.Write(">");
	}

	@Override
	public void RenderContents(IXPPageContext context, IXPControl control,
			IXPResponseWriter writer) throws XPIOException {
		Feedback feedback = (Feedback)control;
		if(!feedback.isRendered() || !feedback.isEnabled())
			return;
		
		IXPControl[] children = control.getChildControls();
		// With no children, the panel shows the configured message, or the localized Loading
		// string from the General bundle when no message is set, and the text is HTML-escaped
		// before it is written.
		if(children.length == 0)
		{
			String path = "/plumtree/common/private/opencontrols/strings/General.xml";
			XPStringBundle strings = XPStringBundle.GetBundle(path, FeedbackRenderer.class, context.GetLocale());
			String msg = feedback.getMessage();
			if(msg == null)
				msg = strings.GetString("Loading");

			writer.Write("<span style=\"font-weight:bold;\">" + RenderUtility.EscapeHTML(msg) + "</span>");
		}
		else
		{
			RenderUtility.RenderChildren(feedback, writer);
		}
	}

	@Override
	public void RenderEnd(IXPPageContext context, IXPControl control,
			IXPResponseWriter writer) throws XPIOException {
		Feedback feedback = (Feedback)control;
		if(!feedback.isRendered() || !feedback.isEnabled())
			return;
		
		writer.Write("</div>");
		writer.Write("<script type=\"text/javascript\">\n");
		// The script is written after the closing div, so the element carrying the client id
		// already exists in the page when the script runs.
		RenderScripts(context, feedback, writer);
		writer.Write("</script>");
	}
	
	
	protected void RenderScripts(IXPPageContext context, Feedback feedback, IXPResponseWriter writer) {
		// Registers the new object in oc.Page under the client id. With the default values, the
		// argument list ends in ,'jsf',500,-1, followed by the bounding element id when one is
		// found.
		writer.Write("\toc.Page['" + feedback.getClientId() + "'] = ");
		writer.Write("new oc.controls.general.Feedback('" + feedback.getUniqueId() + "'");
		writer.Write(", '" + feedback.getClientId() + "'");
		writer.Write(",'" + "jsf" + "'");
		writer.Write("," + feedback.getStartAfter());
		writer.Write("," + feedback.getTimeout());
		
		// An explicit boundingElementID is used first; otherwise an IFeedbackProvider parent found
		// by RenderUtility supplies its container ID, and when neither exists the argument is left
		// out entirely.
		String boundingElementID = feedback.getBoundingElementID();

		if (boundingElementID == null) {
			IFeedbackProvider provider = (IFeedbackProvider)RenderUtility
					.GetParentControlByType(feedback, IFeedbackProvider.class);
			if (provider != null) {
				boundingElementID = provider.GetFeedbackContainerID();
			}
		}

		if (boundingElementID != null) {
			writer.Write(",'" + RenderUtility.EscapeJS(boundingElementID) + "'");
		}
		
		writer.Write(");\n");
		
		//Expose JS API to user
		String jsObjName = feedback.getJsObjectName();
		// The window property is an alias of the oc.Page entry, so both names refer to one object;
		// nothing is written when no name is set.
		if(jsObjName != null) {
			writer.Write("\twindow['" + RenderUtility.EscapeJS(jsObjName) + "'] = ");
			writer.Write("oc.Page['" + feedback.getClientId() + "'];\n");
		}
	}

}
