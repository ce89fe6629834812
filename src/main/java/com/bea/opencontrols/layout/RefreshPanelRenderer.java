/*
 * Writes a RefreshPanel as an HTML div whose start and end are emitted by two separate calls. The
 * start call opens the div with the panel's client id and common attributes, and adds its event
 * handlers only when the panel is enabled. The end call closes the div and writes any Feedback
 * facet after it. It then ties that feedback's client-side object to the panel and, when the panel
 * was refreshed, asks the Ajax response to close the feedback. Both calls write nothing when the
 * panel is not rendered.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.ajax.XPRefreshRenderer;
import com.bea.opencontrols.general.Feedback;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;

/**
 * The renderer for a RefreshPanel control.
 * The refresh paradigm for pageflow rendering dictates that a refresh control must render at least 
 * the DIV start tag, the DIV end tag, and its facet control - if any.
 * 
 */
public class RefreshPanelRenderer extends XPRefreshRenderer
{

		/**
		 * The div's id is the panel's client id. RenderRefreshEnd also hands that id to the
		 * feedback as its parentId, so the two values match.
		 */
		public void RenderRefreshStart(IXPPageContext context, IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException
    {
        RefreshPanel panel = (RefreshPanel)control;
        // Returning before writing anything keeps start and end paired, since RenderRefreshEnd
        // makes the same check.
        if (!panel.isRendered())
            return;

        // render beginning tag
        writer.Write("\n<div id=\"" + panel.getClientId() + "\"");

        // render the common attributes
        RenderUtility.RenderAttribute(writer, "accesskey", panel.getAccessKey());

        RenderCssClass(panel, writer);
        RenderCssStyle(panel, writer);
        RenderTitle(panel, writer);
        RenderAlign(panel, writer);

        // A disabled panel gets no event handler attributes at all, though class, style, title and
        // align are still written.
        if (panel.isEnabled())
        {
			RenderOnClick(panel, writer);
			RenderOnDblClick(panel, writer);
			RenderOnContextMenu(panel, writer);

			RenderOnMouseOver(panel, writer);
			RenderOnMouseOut(panel, writer);

			RenderOnMouseDown(panel, writer);
			RenderOnMouseUp(panel, writer);
			RenderOnMouseMove(panel, writer);

			RenderOnKeyPress(panel, writer);
			RenderOnKeyUp(panel, writer);
			RenderOnKeyDown(panel, writer);
        }

		//complete main html tag
		writer.Write(">\n");
    }

		public void RenderRefreshEnd(IXPPageContext context, IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException
    {
        RefreshPanel panel = (RefreshPanel)control;
        if (!panel.isRendered())
            return;

        // render ending tag
        writer.Write("</div>\n");

				//if control has a feedback facet, render it after the panel.
        Feedback feedback = null;
        // The facet is looked up by the name "Feedback" and used only if it is a Feedback
        // instance; any other control in that facet is ignored.
        IXPControl facetCtrl = panel.getFacetControl("Feedback");
        if (facetCtrl != null && facetCtrl instanceof Feedback)
        {
            feedback = (Feedback) facetCtrl;
            // The feedback is written after the closing div, outside the panel's element.
            RenderUtility.RenderControl(feedback, writer);
        }

        if ( feedback != null ) {
            // Builds a reference to the feedback's client-side object in the oc.Page map, keyed by
            // the feedback's client id.
            String fbJsObj = "oc.Page['" + feedback.getClientId() + "']";
            writer.Write("<script type=\"text/javascript\">" + fbJsObj + ".parentId = '" + panel.getClientId() + "';</script>\n");

            // Only a refreshed panel queues the close() call, as an Ajax eval script with 500 as
            // its second argument.
            if ( panel.isRefreshed() ) {
								String feedbackJs = "";
		
		            feedbackJs = fbJsObj + ".close();";
		
		            XPAjaxResponse ajax = context.GetAjaxResponse();
		            ajax.AddJavaScriptEval(feedbackJs, 500);
							}
				}
       
    }

    //
    // PROTECTED METHODS
    //

    protected void RenderCssClass(RefreshPanel panel, IXPResponseWriter writer)
    {
        String attr = panel.getCssClass();
        if (attr != null && !"".equals(attr))
            writer.Write(" class=\"" + attr + "\"");
    }

    protected void RenderCssStyle(RefreshPanel panel, IXPResponseWriter writer)
    {
        String css = panel.getCssStyle();
        // The panel's own style and the container CSS are joined with no separator. For example,
        // "color:red;" and "width:10px;" give style="color:red;width:10px;". A null on either side
        // counts as empty, and no style attribute is written when both are empty.
        String controlCss = RenderUtility.RenderContainerCSS(panel);

				css = (css != null ? css : "");
        css += (controlCss != null ? controlCss : "");

        if (!"".equals(css))
            writer.Write(" style=\"" + css + "\"");
    }

    protected void RenderTitle(RefreshPanel panel, IXPResponseWriter writer)
    {
        String attr = panel.getToolTip();
        if (attr != null && !"".equals(attr))
            writer.Write(" title=\"" + attr + "\"");
    }

    protected void RenderAlign(RefreshPanel panel, IXPResponseWriter writer)
    {
        String attr = panel.getAlign();
        // Only null suppresses align, so an empty string still writes align="". Class and title,
        // by contrast, skip empty values.
        if (attr != null)
            writer.Write(" align=\"" + attr + "\"");
    }

    protected void RenderOnKeyPress(RefreshPanel panel, IXPResponseWriter writer)
    {
        // The event attributes go through RenderBroadcastAttribute, which is also given the panel
        // itself.
        RenderUtility.RenderBroadcastAttribute(writer, panel, "onkeypress", panel.getOnKeyPress());
    }

    protected void RenderOnKeyUp(RefreshPanel panel, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, panel, "onkeyup", panel.getOnKeyUp());
    }

    protected void RenderOnKeyDown(RefreshPanel panel, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, panel, "onkeydown", panel.getOnKeyDown());
    }

    protected void RenderOnMouseOver(RefreshPanel panel, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, panel, "onmouseover", panel.getOnMouseOver());
    }

    protected void RenderOnMouseOut(RefreshPanel panel, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, panel, "onmouseout", panel.getOnMouseOut());
    }

    protected void RenderOnMouseUp(RefreshPanel panel, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, panel, "onmouseup", panel.getOnMouseUp());
    }

    protected void RenderOnMouseDown(RefreshPanel panel, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, panel, "onmousedown", panel.getOnMouseDown());
    }

    protected void RenderOnMouseMove(RefreshPanel panel, IXPResponseWriter writer)
    {
        RenderUtility.RenderAttribute(writer, "onmousemove", panel.getOnMouseMove());
    }

    protected void RenderOnClick(RefreshPanel panel, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, panel, "onclick", panel.getOnClick());
    }

    protected void RenderOnDblClick(RefreshPanel panel, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, panel, "ondblclick", panel.getOnDblClick());
    }

    protected void RenderOnContextMenu(RefreshPanel panel, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, panel, "oncontextmenu", panel.getOnContextMenu());
    }
}
