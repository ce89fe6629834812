/*
 * Renders the filter bar of an enclosing Table and handles its Ajax filter and clear-filter
 * requests. The framework calls RenderStart, RenderContents and RenderEnd in turn. RenderStart
 * writes a hidden active-state input and opens a div holding a one-row layout table.
 * RenderContents fills the first cell with the filter's children, or with a default text box and
 * search link. RenderEnd closes the markup with an optional close link. broadcastAjaxEvent reads
 * "dofilter" and "doclearfilter" flags, asks the filter's event methods and/or an IFilterModel
 * model whether to act, and on success re-selects, re-renders and refreshes the table on the
 * client.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.XPStringResponseWriter;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.general.Feedback;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.general.IFilterModel;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPConvert;

public class TableFilterRenderer extends XPRenderer implements IXPAjaxRenderer  {

	/**
	 * Both flags are checked in one request, so filter then clear can run back to back; each
	 * branch finds the table through the filter's nearest Table ancestor.
	 */
	public void broadcastAjaxEvent(IXPPageContext pageContext, IXPControl control, XPAjaxResponse ajaxResponse, IXPDictionary ajaxParametersDictionary, IXPDictionary dictionary1) {
		Filter filter = (Filter) control;
		Table table = (Table) RenderUtility.GetParentControlByType(filter, Table.class);
		ITableModel model = (ITableModel)table.getModel();
    	
		//do filter
		String strFlag = (String)ajaxParametersDictionary.GetElement("dofilter");
		if (strFlag != null && !"".equals(strFlag)) {
			// The query text is posted under the filter's unique id, which is the name given to
			// the default text input in RenderDefaultFilter.
			String queryTerms = (String)ajaxParametersDictionary.GetElement(control.getUniqueId());
			//process FilterData event
			boolean bFilter = false;
			if (filter.hasEventMethod ("FilterData")) {
				Object obj = filter.invokeEventMethod ("FilterData",new Object[] {queryTerms,table, filter});
				bFilter = XPConvert.ToBoolean (obj);
			}
			// When the model is an IFilterModel its result replaces the FilterData handler's
			// result; the handler still runs first, but its boolean no longer decides the refresh.
			if (model instanceof IFilterModel) {
				bFilter = ((IFilterModel)model).ApplyFilter(queryTerms, table, filter);
			}
			String tableObj = "oc.Page['" + table.getClientId() + "']";
			//refresh client html
			if (bFilter) {
				TableRenderer tblRenderer = (TableRenderer)table.getControlRenderer();
				// Returning here leaves the whole method, so the feedback hide and any
				// clear-filter branch in the same request are skipped.
				if (tblRenderer == null) return;
				
				// The select runs before updateData and RenderTable so the re-rendered HTML shows
				// the filtered rows.
				model.ExecuteSelect();
				
				table.updateData();//update data
				
				XPStringResponseWriter strWriter = new XPStringResponseWriter();
				// For a table with client id "t1" the refreshed element is "t1_Table".
				String target = table.getClientId() + "_Table";
				tblRenderer.RenderTable(pageContext, table, strWriter);
				if (RenderUtility.CanBroadcast(table)) {
					// Listeners of the table get "onfilter" with the query terms the user typed.
					ajaxResponse.AddBroadcast(table, "onfilter", queryTerms);
				}
				ajaxResponse.AddRefresh(target, strWriter.CloseAndGetString());
				
				//reset start, end index
				String js = tableObj + ".startIndex = " + model.getStartIndex() + ";";
				js += tableObj + ".endIndex = " + model.getEndIndex() + ";";
				//reset pivotrow
				js += tableObj + ".pivotRow = -1;";
				ajaxResponse.AddJavaScriptEval(js);

				//filter complete
				model.QueryComplete();
			}
			//hide feedback
			IXPControl ctrl = table.getFacetControl("FilterFeedback");
			if (ctrl == null || (!(ctrl instanceof Feedback))) {
				ctrl = table.getFacetControl("Feedback");
			}
			if (ctrl != null && ctrl instanceof Feedback) {
				ajaxResponse.AddJavaScriptEval(tableObj + ".hideFeedback();");
			}
		}
		//do clear filter
		strFlag = (String)ajaxParametersDictionary.GetElement("doclearfilter");
		if (strFlag != null && !"".equals(strFlag)) {
			//process ClearFilter event
			boolean bClear = false;
			if (filter.hasEventMethod ("ClearFilter")) {
				Object obj = filter.invokeEventMethod ("ClearFilter",new Object[] {table, filter});
				bClear = XPConvert.ToBoolean (obj);
			}
			if (model instanceof IFilterModel) {
				// As above, an IFilterModel's answer overrides the ClearFilter handler's answer.
				bClear = ((IFilterModel)model).ClearFilter(table, filter);
			}
			String tableObj = "oc.Page['" + table.getClientId() + "']";
			//refresh client html
			if (bClear) {
				TableRenderer tblRenderer = (TableRenderer)table.getControlRenderer();
				if (tblRenderer == null) return;
				
				model.ExecuteSelect();
				
				table.updateData();//update data
				
				XPStringResponseWriter strWriter = new XPStringResponseWriter();
				String target = table.getClientId() + "_Table";
				tblRenderer.RenderTable(pageContext, table, strWriter);
				if (RenderUtility.CanBroadcast(table)) {
					// An empty string tells listeners the filter was cleared.
					ajaxResponse.AddBroadcast(table, "onfilter", "");
				}
				ajaxResponse.AddRefresh(target, strWriter.CloseAndGetString());
				
				//reset start, end index
				String js = tableObj + ".startIndex = " + model.getStartIndex() + ";";
				js += tableObj + ".endIndex = " + model.getEndIndex() + ";";
				//reset pivotrow
				js += tableObj + ".pivotRow = -1;";
				ajaxResponse.AddJavaScriptEval(js);

				//filter complete
				model.QueryComplete();
			}
			//hide feedback
			IXPControl ctrl = table.getFacetControl("FilterFeedback");
			if (ctrl == null || (!(ctrl instanceof Feedback))) {
				ctrl = table.getFacetControl("Feedback");
			}
			if (ctrl != null && ctrl instanceof Feedback) {
				ajaxResponse.AddJavaScriptEval(tableObj + ".hideFeedback();");
			}
		}
	}

	/**
	 * Reports that this renderer writes the filter's children itself, which RenderContents does
	 * either through RenderChildren or the default filter.
	 */
	public boolean GetRendersChildren() {
		return true;
	}

	/**
	 * Renders start div and a table to allow inner html rendered in RenderContents
	 */
	public void RenderStart(IXPPageContext context, IXPControl control, IXPResponseWriter responseWriter) throws XPIOException {
		Filter filter = (Filter) control;
		// A filter that is not rendered writes nothing, and RenderContents and RenderEnd return
		// early the same way, so no half-open markup is left.
		if (!filter.isRendered()) return;
		
		Table table = (Table) RenderUtility.GetParentControlByType(filter, Table.class);
		//get style classname
		String strCSSClass = filter.getCssClass();
		if (strCSSClass == null || "".equals(strCSSClass)) {
			// Missing or empty class falls back to the built-in "Table-Filter" style.
			strCSSClass = "Table-Filter";
		}
		//setup inline style
		String strStyle = filter.getCssStyle();
		if (strStyle == null) {
			strStyle = "";
		}
		//container css format mask
		int flags = 28;
		String css = RenderUtility.RenderContainerCSS( filter, flags );
		strStyle += (css!=null)?css:"";
		// A collapsible filter is shown or hidden according to its active state; a non-collapsible
		// one is left as styled.
		if (filter.isCollapsible()) {
			strStyle += filter.isActive()?"display:block;":"display:none;";
		}
		
		// Posts the active state as "true" or "false" under the unique id plus "_Active", so it
		// survives a postback.
		responseWriter.Write("<input type=\"hidden\"");
		RenderUtility.RenderAttribute(responseWriter, "name", filter.getUniqueId() + "_Active");
		RenderUtility.RenderAttribute(responseWriter, "value", filter.isActive()?"true":"false");
		RenderUtility.RenderAttribute(responseWriter, "id", filter.getClientId() + "_Active");
		responseWriter.Write("/>");
		
		responseWriter.Write("<div");
		// Mouse handlers are written only when both the table and the filter are enabled.
		boolean bEnabled = table.isEnabled() && filter.isEnabled();
		if (bEnabled) {
			RenderUtility.RenderAttribute(responseWriter, "onclick", filter.getOnClick());
			RenderUtility.RenderAttribute(responseWriter, "ondblclick", filter.getOnDblClick());
			RenderUtility.RenderAttribute(responseWriter, "oncontextmenu", filter.getOnContextMenu());
			RenderUtility.RenderAttribute(responseWriter, "onmouseover", filter.getOnMouseOver());
			RenderUtility.RenderAttribute(responseWriter, "onmouseout", filter.getOnMouseOut());
			RenderUtility.RenderAttribute(responseWriter, "onmouseup", filter.getOnMouseUp());
			RenderUtility.RenderAttribute(responseWriter, "onmousedown", filter.getOnMouseDown());
			RenderUtility.RenderAttribute(responseWriter, "onmousemove", filter.getOnMouseMove());
		}
	    RenderUtility.RenderAttribute(responseWriter, "class", strCSSClass);
	    RenderUtility.RenderAttribute(responseWriter, "style", strStyle);
	    RenderUtility.RenderAttribute(responseWriter, "id", filter.getClientId());
		responseWriter.Write(">\n");

		// This table and its first cell are left open on purpose; RenderContents writes into the
		// cell and RenderEnd closes both, so the three calls must come in that order.
		responseWriter.Write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
		responseWriter.Write("<tr><td width=\"100%\" valign=\"middle\">\n");
	}

	public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter responseWriter) throws XPIOException {
		Filter filter = (Filter) control;
		if (!filter.isRendered()) return;
		
		Table table = (Table) RenderUtility.GetParentControlByType(filter, Table.class);
		
		// Closes the cell opened in RenderStart and opens the cell for the close link.
		responseWriter.Write("</td><td class=\"Table-FilterClose\">");
		boolean bEnabled = table.isEnabled() && filter.isEnabled();
		// The close link appears only for an enabled, collapsible filter; otherwise a non-breaking
		// space keeps the cell from collapsing.
		if (bEnabled && filter.isCollapsible()) {
			String strBundleId = "/plumtree/common/private/opencontrols/strings/Table.xml";
		    XPStringBundle sbOC = XPStringBundle.GetBundle(strBundleId, TableFilterRenderer.class, context.GetLocale());

		    responseWriter.Write("<a href=\"#\"");
		    RenderUtility.RenderAttribute(responseWriter, "id", table.getClientId() + "_ClearFilterButton");
		    RenderUtility.RenderAttribute(responseWriter, "title", sbOC.GetString("ClearFilter"));
		    String onclickHandler = "";
			ITableModel model = (ITableModel)table.getModel();
	    	// doClearFilter is added only when something can handle the clear request. Inside this
	    	// branch the filter is already collapsible, so closeFilter is always added, e.g.
	    	// "oc.Page['t1'].doClearFilter('f1');oc.Page['t1'].closeFilter('f1c');return false;".
	    	if (filter.hasEventMethod ("ClearFilter") || model instanceof IFilterModel) {
		    	onclickHandler += "oc.Page['";
		    	onclickHandler += table.getClientId();
		    	onclickHandler += "'].doClearFilter('";
		    	onclickHandler += filter.getUniqueId();
		    	onclickHandler += "');";
	    	}
	    	if (filter.isCollapsible()) {
		    	onclickHandler += "oc.Page['";
		    	onclickHandler += table.getClientId();
		    	onclickHandler += "'].closeFilter('";
		    	onclickHandler += filter.getClientId();
		    	onclickHandler += "');";
	    	}
	    	// Returning false stops the browser from following the "#" href.
	    	onclickHandler += "return false;";
		    RenderUtility.RenderAttribute(responseWriter, "onclick", onclickHandler);
		    responseWriter.Write(">");
		    responseWriter.Write("X");
		    responseWriter.Write("</a>");
		} else {
			responseWriter.Write("&nbsp;");
		}
		responseWriter.Write("</td></tr>\n");
		responseWriter.Write("</table>\n</div>\n");
	}

	public void RenderContents(IXPPageContext context, IXPControl control, IXPResponseWriter responseWriter) throws XPIOException {
		Filter filter = (Filter) control;
		Table table = (Table) RenderUtility.GetParentControlByType(filter, Table.class);
		
		// The table is looked up before this check, so it is resolved even for a filter that
		// renders nothing.
		if (!filter.isRendered()) {
			return;
		}

		responseWriter.Write("<div class=\"Table-FilterBody\">");
		IXPControl[] childControls = filter.getChildControls();
		// With no child controls the built-in text box and search link are rendered instead.
		if (childControls == null || childControls.length == 0) {
			RenderDefaultFilter(context, table, filter, responseWriter);
		} else {
			RenderUtility.RenderChildren(filter, responseWriter);
		}
		responseWriter.Write("</div>");
	}
	
	/**
	 * Writes a text input named by the filter's unique id and, when enabled, a search link; both
	 * trigger the client doFilter calls that broadcastAjaxEvent answers.
	 */
	protected void RenderDefaultFilter(IXPPageContext pageContext, Table table, Filter filter, IXPResponseWriter writer) {
		String strBundleId = "/plumtree/common/private/opencontrols/strings/Table.xml";
	    XPStringBundle sbOC = XPStringBundle.GetBundle(strBundleId, TableRenderer.class, pageContext.GetLocale());

	    writer.Write("<input type=\"text\"");
	    ITableModel model = (ITableModel)table.getModel();
		boolean bEnabled = table.isEnabled() && filter.isEnabled();
	    if (bEnabled) {
	    	String onkeypressHandler = filter.getOnKeyPress();
	    	if (onkeypressHandler == null) {
	    		onkeypressHandler = "";
	    	}
	    	// The user's own keypress script runs first; Enter-to-filter is appended only when a
	    	// FilterData handler or filter model can serve the request.
	    	if (filter.hasEventMethod ("FilterData") || model instanceof IFilterModel) {
		    	onkeypressHandler += "oc.Page['";
				onkeypressHandler += table.getClientId();
				onkeypressHandler += "']";
				onkeypressHandler += ".doFilterOnEnter(event, '" + filter.getUniqueId() + "');";
	    	}
	    	// Key handlers go through the broadcast helper with the table, unlike focus and blur,
	    	// which are written as plain attributes.
	    	RenderUtility.RenderBroadcastAttribute(writer, table, "onkeypress", onkeypressHandler);
	    	RenderUtility.RenderBroadcastAttribute(writer, table, "onkeyup", filter.getOnKeyUp());
	    	RenderUtility.RenderBroadcastAttribute(writer, table, "onkeydown", filter.getOnKeyDown());
	    	
	    	RenderUtility.RenderAttribute(writer, "onfocus", filter.getOnFocus());
	    	RenderUtility.RenderAttribute(writer, "onblur", filter.getOnBlur());
	    } else {
	    	// A disabled filter gets a disabled input and, below, plain search text instead of a
	    	// link.
	    	RenderUtility.RenderAttribute(writer, "disabled", "true");
	    }
	    RenderUtility.RenderAttribute(writer, "class", "Table-FilterText");
	    RenderUtility.RenderAttribute(writer, "name", filter.getUniqueId());
	    RenderUtility.RenderAttribute(writer, "id", table.getClientId() + "_QueryTerms");
	    // Prefilling the current query terms keeps the user's text after the table re-renders.
	    RenderUtility.RenderAttribute(writer, "value", filter.getQueryTerms());
	    writer.Write("/>&nbsp;");
	    if (bEnabled) {
		    writer.Write("<a href=\"#\"");
		    RenderUtility.RenderAttribute(writer, "id", table.getClientId() + "_SearchButton");
		    String toolTip = filter.getToolTip();
		    // A missing or empty tooltip falls back to the localized "Search" string.
		    if (toolTip == null || "".equals(toolTip)) {
			    toolTip = sbOC.GetString("Search");
		    }
		    RenderUtility.RenderAttribute(writer, "title", toolTip);
		    String onclickHandler = filter.getOnClick();
		    if (onclickHandler == null) {
		    	onclickHandler = "";
		    }
	    	if (filter.hasEventMethod ("FilterData") || model instanceof IFilterModel) {
				onclickHandler += "oc.Page['";
				onclickHandler += table.getClientId();
				onclickHandler += "'].doFilter('" + filter.getUniqueId() + "');";
	    	}
	    	onclickHandler += "return false;";
		    RenderUtility.RenderAttribute(writer, "onclick", onclickHandler);
		    writer.Write(">");
	    }
	    // The localized label is HTML-escaped and, when disabled, stands as plain text after the
	    // input.
	    writer.Write(RenderUtility.EscapeHTML(sbOC.GetString("Search")));
	    if (bEnabled) {
		    writer.Write("</a>");
	    }
	}

}
