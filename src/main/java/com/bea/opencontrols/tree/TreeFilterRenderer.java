/*
 * Renders a Filter control placed inside a Tree and handles the AJAX requests that apply or clear
 * that filter. The three render methods run in order: RenderStart writes a hidden "_Active" field
 * and opens a div and table. RenderContents writes either the filter's own children or a default
 * text box with a search link. RenderEnd writes the close cell and closes the markup.
 * broadcastAjaxEvent reads the "dofilter" and "doclearfilter" parameters and lets the Filter's
 * event method and the tree's model decide whether to refresh. On a true result it re-selects the
 * data, re-renders the tree into a string and sends it back as a refresh plus client script. Every
 * method finds the enclosing Tree through GetParentControlByType, so the filter must sit inside a
 * Tree.
 */
package com.bea.opencontrols.tree;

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

public class TreeFilterRenderer extends XPRenderer implements IXPAjaxRenderer {

	/**
	 * The filter and clear-filter branches are independent, so a request carrying both parameters
	 * runs the filter branch first and then the clear branch.
	 */
	public void broadcastAjaxEvent(IXPPageContext pageContext,
			IXPControl control, XPAjaxResponse ajax,
			IXPDictionary parameters, IXPDictionary headers) {

		Filter filter = (Filter) control;

		Tree tree = (Tree) RenderUtility.GetParentControlByType(filter,
				Tree.class);

		ITreeModel model = (ITreeModel) tree.getModel();

		String dofilter = (String) parameters.GetElement("dofilter");
		if (dofilter != null && !"".equals(dofilter)) {

			// The query text is posted under the filter's unique id, the same name
			// RenderDefaultFilter gives the text input.
			String queryString = (String) parameters.GetElement(control
					.getUniqueId());
			boolean refreshTable = false;

			if (filter.hasEventMethod("FilterData")) {
				Object filterResult = filter.invokeEventMethod("FilterData",
						new Object[] { queryString, tree, filter });

				refreshTable = XPConvert.ToBoolean(filterResult);
			}

			// When the model is an IFilterModel its result replaces the event method's result
			// rather than combining with it; for example, FilterData returning true and
			// ApplyFilter returning false means no refresh.
			if (model instanceof IFilterModel) {

				refreshTable = ((IFilterModel) model).ApplyFilter(queryString,
						tree, filter);
			}

			// Client-side script addresses this tree's page object by its client id.
			String jsObj = "oc.Page['" + tree.getClientId() + "']";

			if (refreshTable) {
				TreeRenderer renderer = (TreeRenderer) tree
						.getControlRenderer();

				// Returning here also skips the feedback-hiding script below.
				if (renderer == null)
					return;

				// The model is re-queried and the tree data updated before RenderTree so the
				// markup reflects the filtered rows; QueryComplete is only called after the
				// refresh has been queued.
				model.ExecuteSelect();
				tree.updateData();

				XPStringResponseWriter writer = new XPStringResponseWriter();

				// Targets the same "_Tree" element id that Tree.GetFeedbackContainerID returns, so
				// the whole inner tree markup is replaced.
				String target = tree.getClientId() + "_Tree";

				renderer.RenderTree(pageContext, tree, writer);

				if (RenderUtility.CanBroadcast(tree)) {
					ajax.AddBroadcast(tree, "onfilter", queryString);
				}
				ajax.AddRefresh(target, writer.CloseAndGetString());
				model.QueryComplete();

				String updateJS = jsObj + ".updateExpansion();" + jsObj
						+ ".updateSelection();";
				// Once the markup is replaced, the client tree re-applies its expansion and
				// selection state.
				ajax.AddJavaScriptEval(updateJS, 100);
			}

			// The FilterFeedback facet is preferred, and the Feedback facet is used when it is
			// absent or not a Feedback. Feedback is hidden whether or not the tree was refreshed.
			IXPControl facetCtrl = tree.getFacetControl("FilterFeedback");
			if (facetCtrl == null || !(facetCtrl instanceof Feedback)) {
				facetCtrl = tree.getFacetControl("Feedback");
			}

			if (facetCtrl != null && facetCtrl instanceof Feedback) {
				ajax.AddJavaScriptEval(jsObj + ".hideFeedback();");
			}
		}

		// Mirrors the filter branch, except that ClearFilter takes no query and the broadcast
		// carries an empty value.
		String doclearfilter = (String) parameters.GetElement("doclearfilter");
		if (doclearfilter != null && !"".equals(doclearfilter)) {
			boolean refreshTable = false;

			if (filter.hasEventMethod("ClearFilter")) {

				Object filterResult = filter.invokeEventMethod("ClearFilter",
						new Object[] { tree, filter });

				refreshTable = XPConvert.ToBoolean(filterResult);

			}

			if (model instanceof IFilterModel) {

				// As in the filter branch, the model's answer overrides the event method's answer.
				refreshTable = ((IFilterModel) model).ClearFilter(tree, filter);
			}

			String jsObj = "oc.Page['" + tree.getClientId() + "']";

			if (refreshTable) {

				TreeRenderer renderer = (TreeRenderer) tree
						.getControlRenderer();

				if (renderer == null)
					return;

				model.ExecuteSelect();
				tree.updateData();

				XPStringResponseWriter writer = new XPStringResponseWriter();

				String target = tree.getClientId() + "_Tree";

				renderer.RenderTree(pageContext, tree, writer);

				if (RenderUtility.CanBroadcast(tree)) {
					// An empty onfilter value tells listeners the filter was cleared.
					ajax.AddBroadcast(tree, "onfilter", "");
				}

				ajax.AddRefresh(target, writer.CloseAndGetString());
				model.QueryComplete();

				String updateJS = jsObj + ".updateExpansion();" + jsObj
						+ ".updateSelection();";
				ajax.AddJavaScriptEval(updateJS, 100);

			}

			IXPControl facetCtrl = tree.getFacetControl("FilterFeedback");
			if (facetCtrl == null || !(facetCtrl instanceof Feedback)) {
				facetCtrl = tree.getFacetControl("Feedback");
			}

			if (facetCtrl != null && facetCtrl instanceof Feedback) {
				ajax.AddJavaScriptEval(jsObj + ".hideFeedback();");
			}

		}

	}

	/**
	 * Returning true makes RenderContents responsible for writing the filter's children.
	 */
	@Override
	public boolean GetRendersChildren() {
		return true;
	}

	@Override
	public void RenderStart(IXPPageContext pageContext, IXPControl control,
			IXPResponseWriter writer) throws XPIOException {

		Filter filter = (Filter) control;

		// An unrendered filter writes nothing at all, not even the hidden field.
		if (!filter.isRendered()) {
			return;
		}

		Tree tree = (Tree) RenderUtility.GetParentControlByType(filter,
				Tree.class);

		String className = filter.getCssClass();
		className = (className != null && !"".equals(className)) ? className
				: "Tree-Filter";

		// bit mask selecting which container properties are rendered as CSS
		int mask = 28;

		String cssStyle = filter.getCssStyle();
		String cssFromProperties = RenderUtility.RenderContainerCSS(filter,
				mask);

		// The filter's inline style comes first, followed by the container CSS; a null value from
		// either source counts as empty.
		cssStyle = (cssStyle == null ? "" : cssStyle)
				+ (cssFromProperties != null ? cssFromProperties : "");

		// A collapsible filter is shown or hidden from its active state, so an inactive one starts
		// hidden.
		if (filter.isCollapsible()) {
			cssStyle = cssStyle
					+ (filter.isActive() ? "display:block;" : "display:none;");
		}

		// Active hidden field
		writer.Write("<input type=\"hidden\"");
		// The posted "_Active" value carries the filter's open or closed state back to the server.
		RenderUtility.RenderAttribute(writer, "name", filter.getUniqueId()
				+ "_Active");
		RenderUtility.RenderAttribute(writer, "value", (filter.isActive()) ? "true"
				: "false");
		RenderUtility.RenderAttribute(writer, "id", filter.getClientId()
				+ "_Active");
		writer.Write("/>");
		writer.Write("<div");

		// Client handlers are written only when both the tree and the filter are enabled.
		if (tree.isEnabled() && filter.isEnabled()) {
			RenderUtility.RenderAttribute(writer, "onclick",
					filter.getOnClick());
			RenderUtility.RenderAttribute(writer, "ondblclick",
					filter.getOnDblClick());
			RenderUtility.RenderAttribute(writer, "oncontextmenu",
					filter.getOnContextMenu());

			RenderUtility.RenderAttribute(writer, "onmouseover",
					filter.getOnMouseOver());
			RenderUtility.RenderAttribute(writer, "onmouseout",
					filter.getOnMouseOut());

			RenderUtility.RenderAttribute(writer, "onmouseup",
					filter.getOnMouseUp());
			RenderUtility.RenderAttribute(writer, "onmousedown",
					filter.getOnMouseDown());
			RenderUtility.RenderAttribute(writer, "onmousemove",
					filter.getOnMouseMove());

		}

		RenderUtility.RenderAttribute(writer, "class", className);
		RenderUtility.RenderAttribute(writer, "style", cssStyle);
		RenderUtility.RenderAttribute(writer, "id", filter.getClientId());

		writer.Write(">\n");

		writer.Write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
		writer.Write("<tr><td width=\"100%\" valign=\"middle\">\n");
	}

	@Override
	public void RenderEnd(IXPPageContext pageContext, IXPControl control,
			IXPResponseWriter writer) throws XPIOException {
		Filter filter = (Filter) control;

		if (!filter.isRendered()) {
			return;
		}

		Tree tree = (Tree) RenderUtility.GetParentControlByType(filter,
				Tree.class);

		writer.Write("</td>");

		// close
		writer.Write("<td class=\"Tree-FilterClose\">");
		// The close link appears only for an enabled, collapsible filter; otherwise a non-breaking
		// space keeps the cell from collapsing.
		boolean enabled = tree.isEnabled() && filter.isEnabled();
		if (enabled && filter.isCollapsible()) {

			String stringPath = "/plumtree/common/private/opencontrols/strings/Tree.xml";

			XPStringBundle strings = XPStringBundle.GetBundle(stringPath,
					TreeFilterRenderer.class, pageContext.GetLocale());

			writer.Write("<a href=\"#\"");

			RenderUtility.RenderAttribute(writer, "id", tree.getClientId()
					+ "_ClearFilterButton");

			RenderUtility.RenderAttribute(writer, "title", strings
					.GetString("ClearFilter"));

			String js = "";
			ITreeModel model = (ITreeModel) tree.getModel();
			// A server clear request is scripted only when something can handle it: a ClearFilter
			// event method or a model that implements IFilterModel.
			if (filter.hasEventMethod("ClearFilter")
					|| model instanceof IFilterModel) {
				js += "oc.Page['" + tree.getClientId() + "'].doClearFilter('";
				js += filter.getUniqueId() + "');";
			}

			if (filter.isCollapsible()) {
				js += "oc.Page['" + tree.getClientId() + "'].closeFilter('";
				js += filter.getClientId() + "');";
			}

			// Returning false stops the browser from following href="#".
			js += "return false;";
			RenderUtility.RenderAttribute(writer, "onclick", js);

			writer.Write(">");
			writer.Write("X");
			writer.Write("</a>");

		} else
			writer.Write("&nbsp;");

		writer.Write("</td></tr>\n");
		writer.Write("</table>\n</div>\n");
	}

	@Override
	public void RenderContents(IXPPageContext pageContext, IXPControl control,
			IXPResponseWriter writer) throws XPIOException {

		Filter filter = (Filter) control;

		Tree tree = (Tree) RenderUtility.GetParentControlByType(filter,
				Tree.class);

		if (!filter.isRendered()) {
			return;
		}

		writer.Write("<div class=\"Tree-FilterBody\">");

		IXPControl[] children = filter.getChildControls();

		// Any child controls fully replace the default text box and search link.
		if (children != null && children.length != 0) {

			RenderUtility.RenderChildren(filter, writer);

		} else {

			this.RenderDefaultFilter(pageContext, tree, filter, writer);

		}

		writer.Write("</div>");
	}

	protected void RenderDefaultFilter(IXPPageContext pageContext, Tree tree,
			Filter filter, IXPResponseWriter writer) {

		String stringPath = "/plumtree/common/private/opencontrols/strings/Tree.xml";

		XPStringBundle strings = XPStringBundle.GetBundle(stringPath,
				TreeRenderer.class, pageContext.GetLocale());

		writer.Write("<input type=\"text\"");

		ITreeModel model = (ITreeModel) tree.getModel();

		boolean enabled = tree.isEnabled() && filter.isEnabled();
		if (enabled) {

			String onkeypress = filter.getOnKeyPress();
			onkeypress = (onkeypress != null) ? onkeypress : "";

			// The filter-on-Enter call is appended after the author's own onkeypress script, and
			// only when a FilterData method or an IFilterModel can act on it.
			if (filter.hasEventMethod("FilterData")
					|| model instanceof IFilterModel) {
				onkeypress += "oc.Page['" + tree.getClientId() + "']";
				onkeypress += ".doFilterOnEnter(event, '"
						+ filter.getUniqueId() + "');";
			}

			// Key handlers go through RenderBroadcastAttribute with the tree, unlike the focus and
			// blur handlers below.
			RenderUtility
					.RenderBroadcastAttribute(writer, tree, "onkeypress", onkeypress);
			RenderUtility.RenderBroadcastAttribute(writer, tree, "onkeyup",
					filter.getOnKeyUp());
			RenderUtility.RenderBroadcastAttribute(writer, tree, "onkeydown",
					filter.getOnKeyDown());

			RenderUtility.RenderAttribute(writer, "onfocus",
					filter.getOnFocus());
			RenderUtility.RenderAttribute(writer, "onblur", filter.getOnBlur());

		} else {
			RenderUtility.RenderAttribute(writer, "disabled", "true");
		}

		RenderUtility.RenderAttribute(writer, "class", "Tree-FilterText");

		// The name is the filter's unique id, which broadcastAjaxEvent uses to read the typed
		// query.
		RenderUtility.RenderAttribute(writer, "name", filter.getUniqueId());

		RenderUtility.RenderAttribute(writer, "id", tree.getClientId()
				+ "_QueryTerms");

		// Pre-filling the current query terms keeps the typed text visible after a page render.
		RenderUtility.RenderAttribute(writer, "value", filter.getQueryTerms());
		// end input
		writer.Write("/>");
		writer.Write("&nbsp;");

		if (enabled) {

			writer.Write("<a href=\"#\"");

			RenderUtility.RenderAttribute(writer, "id", tree.getClientId()
					+ "_SearchButton");

			// An empty or missing tooltip falls back to the localized "Search" string.
			String tooltip = filter.getToolTip();
			if (tooltip == null || "".equals(tooltip)) {
				tooltip = strings.GetString("Search");
			}

			RenderUtility.RenderAttribute(writer, "title", tooltip);

			String onclick = filter.getOnClick();
			onclick = (onclick != null) ? onclick : "";

			if (filter.hasEventMethod("FilterData")
					|| model instanceof IFilterModel) {
				onclick += "oc.Page['" + tree.getClientId() + "'].doFilter('";
				onclick += filter.getUniqueId() + "');";
			}
			onclick += "return false;";
			RenderUtility.RenderAttribute(writer, "onclick", onclick);

			writer.Write(">");
		}

		// The label is HTML-escaped. When the filter is disabled it is written as plain text with
		// no surrounding link.
		writer.Write(RenderUtility.EscapeHTML(strings.GetString("Search")));

		if (enabled) {
			writer.Write("</a>");
		}

	}
}
