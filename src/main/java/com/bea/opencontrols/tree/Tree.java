package com.bea.opencontrols.tree;

import com.bea.opencontrols.IFeedbackProvider;
import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IRendererContainer;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.IXPRefreshRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.data.XPDataHierarchy;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.layout.Toolbar;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.component.UIComponent;
import javax.faces.el.MethodBinding;

/**
 * A hierarchical data control rendered as a tree. Apart from the refreshed flag, its settings live
 * in the inherited property, facet and event-method stores, so the default passed in each getter
 * applies until a value is set.
 */
public class Tree extends XPDataHierarchy implements IXPAjaxControl, IXPRefreshControl, IHTMLElement,
		IRendererContainer, IXPBroadcaster, IFeedbackProvider {

	/**
	 * Instantiates a new empty {@link Tree} instance with a renderer of type
	 * {@link TreeRenderer}
	 */
	public Tree() {
		// Kept identical to the string returned by getFamily.
		this.setRendererType("com.bea.opencontrols.tree.Tree");
	}

	/**
	 * Returns the renderer family that this {@link Tree} belongs to
	 */
	@Override
	public String getFamily() {
		return "com.bea.opencontrols.tree.Tree";
	}

	/**
	 * Asks the tree's renderer to rerender the tree (as part of the AJAX
	 * response), if it supports refreshing
	 */
	public void Refresh(IXPPageContext pageContext) throws XPIOException {
		// A renderer that does not implement IXPRefreshRenderer is skipped, so nothing is written
		// for the refresh.
		IXPRenderer renderer = this.getControlRenderer();
		if (renderer instanceof IXPRefreshRenderer) {
			((IXPRefreshRenderer) renderer).Refresh(pageContext, this);
		}

	}

	/**
	 * gets the client ID of the tree's outer container (the DIV with the scroll
	 * bar, as opposed to id of the tree itself)
	 */
	public String getContainerId() {
		// For example, a client ID of "form1:tree" gives "form1:tree_Container".
		return getClientId() + "_Container";
	}

	/**
	 * Checks to see whether a full refresh is required (ie because the tree's
	 * data has been rebuilt). This indicates that a whole new browser tree must
	 * be built
	 */
	public boolean isRefreshed() {
		return refreshed;
	}

	/**
	 * Held in a plain field rather than the property store used by the other settings, and false
	 * until set.
	 */
	private boolean refreshed = false;

	public void setRefreshed(boolean rfd) {
		refreshed = rfd;
	}

	/**
	 * Checks to see whether this tree has already been validated (ie. events
	 * fired off) this page load
	 */
	public boolean isValidated() {
		// Defaults to false, so a tree that has not been marked is treated as not yet validated.
		return getBooleanPropertyValue("Validated", false);
	}

	/**
	 * Makes a note of whether this tree has already been validated (ie. events
	 * fired off) this page load
	 */
	public void setValidated(boolean validated) {
		setBooleanPropertyValue("Validated", validated);
	}

	/**
	 * broadcast any AJAX event on this tree ie. selection change etc
	 */
	public void broadcastAjaxEvent(XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers) {
		// Ajax events reach the renderer only when it implements IXPAjaxRenderer; otherwise they
		// are dropped.
		IXPRenderer renderer = this.getControlRenderer();
		if (renderer instanceof IXPAjaxRenderer) {
			((IXPAjaxRenderer) renderer).broadcastAjaxEvent(this.getPageContext(), this, ajax, parameters, headers);
		}
	}

	/**
	 * Returns the renderer type used for a child control (filters and
	 * toolbars), or null for any other child
	 */
	public String GetChildRendererType(IXPControl child) {
		// Any child that is neither a Filter nor a Toolbar gets null, so the tree assigns no
		// renderer type to it.
		if (child instanceof Filter) {
			return "com.bea.opencontrols.tree.TreeFilter";
		} else if (child instanceof Toolbar) {
			return "com.bea.opencontrols.tree.TreeToolbar";
		}

		return null;
	}

	/**
	 * Whether the AJAX events that would be automatically triggered on this
	 * tree should be triggered immediately
	 */
	public boolean isImmediate() {
		return getBooleanPropertyValue("Immediate", false);
	}

	/**
	 * Sets whether the AJAX events that would be automatically triggered on
	 * this tree should be triggered immediately
	 */
	public void setImmediate(boolean immediate) {
		setBooleanPropertyValue("Immediate", immediate);
	}

	/**
	 * Returns the ID of the HTML element into which feedback is rendered
	 */
	public String GetFeedbackContainerID() {
		// TreeFilterRenderer builds its refresh target the same way (client ID + "_Tree"), so
		// filter results and feedback go into the same element.
		return getClientId() + "_Tree";
	}

	/**
	 * a UIComponent which is rendered in response to randomly timed Ajax
	 * refreshes (ie. ones that are not triggered by Filter, LazyLoad etc)
	 */
	public UIComponent getFeedback() {
		return getFacet("Feedback");
	}

	/**
	 * Sets the UIComponent which is rendered in response to randomly timed Ajax
	 * refreshes (ie. ones that are not triggered by {@link Filter}s etc)
	 */
	public void setFeedback(UIComponent feedback) {
		setFacet("Feedback", feedback);
	}

	/**
	 * a UIComponent which is rendered in response to clicking / typing into a
	 * tree filter ({@link Filter} ie the search footer below a tree
	 */
	public UIComponent getFilterFeedback() {
		// TreeFilterRenderer looks up this facet first and falls back to the Feedback facet when
		// it is absent or is not a Feedback control.
		return getFacet("FilterFeedback");
	}

	/**
	 * Sets the UIComponent which is rendered in response to clicking / typing
	 * into a tree filter ({@link Filter} ie the search footer below a tree
	 */
	public void setFilterFeedback(UIComponent feedback) {
		setFacet("FilterFeedback", feedback);
	}

	/**
	 * a UIComponent which is rendered in response to lazy loading nodes into a
	 * tree
	 */
	public UIComponent getLazyLoadFeedback() {
		return getFacet("LazyLoadFeedback");
	}

	/**
	 * Sets the UIComponent which is rendered in response to lazy loading nodes
	 * into a tree
	 */
	public void setLazyLoadFeedback(UIComponent feedback) {
		setFacet("LazyLoadFeedback", feedback);
	}

	/**
	 * Gets the MethodBinding registered for the Toggle event
	 */
	public MethodBinding getToggle() {
		return getEventMethod("Toggle");
	}

	/**
	 * Sets the MethodBinding registered for the Toggle event
	 */
	public void setToggle(MethodBinding binding) {
		setEventMethod("Toggle", binding);
	}

	/**
	 * Gets the MethodBinding used to signal events when a node's selected state
	 * is changed (made selected or deselected)
	 */
	public MethodBinding getNodeSelect() {
		return getEventMethod("NodeSelect");
	}

	/**
	 * Sets the MethodBinding used to signal events when a node's selected state
	 * is changed (made selected or deselected)
	 */
	public void setNodeSelect(MethodBinding binding) {
		setEventMethod("NodeSelect", binding);
	}

	/**
	 * Checks whether the tree is scrollable
	 */
	public boolean isScrollable() {
		return getBooleanPropertyValue("Scrollable", false);
	}

	/**
	 * Sets whether the tree is scrollable
	 */
	public void setScrollable(boolean scrollable) {
		setBooleanPropertyValue("Scrollable", scrollable);
	}

	/**
	 * Gets whether branch nodes (ie not leaves) can be selected by the user
	 */
	public boolean isBranchNodesSelectable() {
		// Defaults to true, unlike most boolean settings here, which default to false.
		return getBooleanPropertyValue("BranchNodesSelectable", true);
	}

	/**
	 * Sets whether branch nodes (ie not leaves) can be selected by the user
	 */
	public void setBranchNodesSelectable(boolean selectable) {
		setBooleanPropertyValue("BranchNodesSelectable", selectable);
	}

	/**
	 * Gets the width of the icon column
	 */
	public int getIconWidth() {
		// Returns -1 when no width has been set.
		return getIntPropertyValue("IconWidth", -1);
	}

	/**
	 * Sets the width of the icon column
	 */
	public void setIconWidth(int width) {
		setIntPropertyValue("IconWidth", width);
	}

	/**
	 * Gets whether the root node should be displayed
	 */
	public boolean isDisplayRootNode() {
		// Defaults to true, so the root node is shown unless this is turned off.
		return getBooleanPropertyValue("DisplayRootNode", true);
	}

	/**
	 * Sets whether the root node should be displayed
	 */
	public void setDisplayRootNode(boolean displayRoot) {
		setBooleanPropertyValue("DisplayRootNode", displayRoot);
	}

	/**
	 * Gets the image URL to use for clicking to collapse the node's expansion
	 */
	public String getExpandedToggleIcon() {
		// Returns null when no icon has been set.
		return (String) getPropertyValue("ExpandedToggleIcon");
	}

	/**
	 * Sets the image URL to use for clicking to collapse the node's expansion
	 */
	public void setExpandedToggleIcon(String iconURL) {
		setPropertyValue("ExpandedToggleIcon", iconURL);
	}

	/**
	 * gets the image URL to use for clicking to expand the node
	 */
	public String getCollapsedToggleIcon() {
		return (String) getPropertyValue("CollapsedToggleIcon");
	}

	/**
	 * Sets the image URL to use for clicking to expand the node
	 */
	public void setCollapsedToggleIcon(String iconURL) {
		setPropertyValue("CollapsedToggleIcon", iconURL);
	}

	/**
	 * Whether selecting a node selects all of its child nodes too
	 */
	public boolean isSelectChildNodes() {
		return getBooleanPropertyValue("SelectChildNodes", false);
	}

	/**
	 * Sets whether selecting a node selects all of its child nodes too
	 */
	public void setSelectChildNodes(boolean selectChildNodes) {
		setBooleanPropertyValue("SelectChildNodes", selectChildNodes);
	}

	/**
	 * Gets when to select or deselect nodes: radio, checkbox, click,
	 * doubleclick or controlclick; anything else is treated as none
	 */
	public String getSelectionStyle() {
		// Matching ignores case and the result is always one of six lowercase constants, so
		// callers can compare with equals. For example, "CheckBox" gives "checkbox"; null or an
		// unrecognised value gives "none".
		String mode = (String) getPropertyValue("SelectionStyle");
		if (mode == null)
			return "none";

		if (XPStringUtility.EqualsIgnoreCase("radio", mode))
			return "radio";

		if (XPStringUtility.EqualsIgnoreCase("checkbox", mode))
			return "checkbox";

		if (XPStringUtility.EqualsIgnoreCase("click", mode))
			return "click";

		if (XPStringUtility.EqualsIgnoreCase("doubleclick", mode))
			return "doubleclick";

		if (XPStringUtility.EqualsIgnoreCase("controlclick", mode))
			return "controlclick";

		return "none";
	}

	/**
	 * Sets when to select or deselect nodes. (Changing this could obviously
	 * cause repercussions in the generation of any event method strings)
	 */
	public void setSelectionStyle(String selectionStyle) {
		// Stored as given without checking; getSelectionStyle normalises the value when it is
		// read.
		setPropertyValue("SelectionStyle", selectionStyle);
	}

	/**
	 * Gets whether the user can select multiple nodes in the Tree
	 */
	public boolean isMultipleSelection() {
		// The selection style overrides the stored flag: radio is always single selection and
		// controlclick is always multiple. Only the other styles use the MultipleSelection
		// property, which defaults to true.
		String selectionStyle = getSelectionStyle();
		if ("radio".equals(selectionStyle))
			return false;

		if ("controlclick".equals(selectionStyle))
			return true;

		return getBooleanPropertyValue("MultipleSelection", true);
	}

	/**
	 * Sets whether the user can select multiple nodes in the Tree
	 */
	public void setMultipleSelection(boolean multipleSelection) {
		setBooleanPropertyValue("MultipleSelection", multipleSelection);
	}

	/**
	 * Gets the text to display when the Tree has no nodes in it
	 */
	public String getNoNodesMessage() {
		return (String) getPropertyValue("NoNodesMessage");
	}

	/**
	 * Sets the text to display when the Tree has no nodes in it
	 */
	public void setNoNodesMessage(String lang) {
		setPropertyValue("NoNodesMessage", lang);
	}

	/**
	 * Gets the inline CSS style for the Tree
	 */
	public String getCssStyle() {
		return (String) getPropertyValue("CssStyle");
	}

	/**
	 * Sets the inline CSS style for the Tree
	 */
	public void setCssStyle(String cssStyle) {
		setPropertyValue("CssStyle", cssStyle);
	}

	/**
	 * Gets the on click client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public String getOnClick() {
		return (String) getPropertyValue("OnClick");
	}

	/**
	 * Sets the on click client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public void setOnClick(String onclick) {
		setPropertyValue("OnClick", onclick);
	}

	/**
	 * Gets the on double-click client-side JavaScript handler (don't use this
	 * for server-side events broadcast via the control's BroadcastInfo)
	 */
	public String getOnDblClick() {
		return (String) getPropertyValue("OnDblClick");
	}

	/**
	 * Sets the on double-click client-side JavaScript handler (don't use this
	 * for server-side events broadcast via the control's BroadcastInfo)
	 */
	public void setOnDblClick(String ondblclick) {
		setPropertyValue("OnDblClick", ondblclick);
	}

	/**
	 * Gets the oncontextmenu client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public String getOnContextMenu() {
		return (String) getPropertyValue("OnContextMenu");
	}

	/**
	 * Sets the oncontextmenu client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public void setOnContextMenu(String oncontextmenu) {
		setPropertyValue("OnContextMenu", oncontextmenu);
	}

	/**
	 * Gets the on mouse over client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public String getOnMouseOver() {
		return (String) getPropertyValue("OnMouseOver");
	}

	/**
	 * Sets the on mouse over client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public void setOnMouseOver(String onmouseover) {
		setPropertyValue("OnMouseOver", onmouseover);
	}

	/**
	 * Gets the on mouse out client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public String getOnMouseOut() {
		return (String) getPropertyValue("OnMouseOut");
	}

	/**
	 * Sets the on mouse out client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public void setOnMouseOut(String onmouseout) {
		setPropertyValue("OnMouseOut", onmouseout);
	}

	/**
	 * Gets the on mouse down client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public String getOnMouseDown() {
		return (String) getPropertyValue("OnMouseDown");
	}

	/**
	 * Sets the on mouse down client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public void setOnMouseDown(String onmousedown) {
		setPropertyValue("OnMouseDown", onmousedown);
	}

	/**
	 * Gets the on mouse up client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public String getOnMouseUp() {
		return (String) getPropertyValue("OnMouseUp");
	}

	/**
	 * Sets the on mouse up client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public void setOnMouseUp(String onmouseup) {
		setPropertyValue("OnMouseUp", onmouseup);
	}

	/**
	 * Gets the on mouse move client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public String getOnMouseMove() {
		return (String) getPropertyValue("OnMouseMove");
	}

	/**
	 * Sets the on mouse move client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public void setOnMouseMove(String onmousemove) {
		setPropertyValue("OnMouseMove", onmousemove);
	}

	/**
	 * Gets the on key press client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public String getOnKeyPress() {
		return (String) getPropertyValue("OnKeyPress");
	}

	/**
	 * Sets the on key press client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public void setOnKeyPress(String onkeypress) {
		setPropertyValue("OnKeyPress", onkeypress);
	}

	/**
	 * Gets the on key down client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public String getOnKeyDown() {
		return (String) getPropertyValue("OnKeyDown");
	}

	/**
	 * Sets the on key down client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public void setOnKeyDown(String onkeydown) {
		setPropertyValue("OnKeyDown", onkeydown);
	}

	/**
	 * Gets the on key up client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public String getOnKeyUp() {
		return (String) getPropertyValue("OnKeyUp");
	}

	/**
	 * Sets the on key up client-side JavaScript handler (don't use this for
	 * server-side events broadcast via the control's BroadcastInfo)
	 */
	public void setOnKeyUp(String onkeyup) {
		setPropertyValue("OnKeyUp", onkeyup);
	}

	/**
	 * Gets the name of the broadcast channel that this Tree broadcasts on
	 */
	@Override
	public String getBroadcastName() {
		return super.getBroadcastName();
	}

	/**
	 * Sets the name of the broadcast channel that this Tree broadcasts on
	 */
	@Override
	public void setBroadcastName(String broadcastName) {
		super.setBroadcastName(broadcastName);
	}

	/**
	 * gets the string defining the events that can be broadcast from this
	 * Tree control; when none is set and event publishing is not switched
	 * off, a default built from the broadcast header and the event names is
	 * returned
	 */
	public String getBroadcastInfo() {
		// A non-empty stored value is returned unchanged. A default is built only when the value
		// is null or empty and generation is not switched off.
		String info = (String) getPropertyValue("BroadcastInfo");

		IXPPageContext pageContext = this.getPageContext();
		// Read on every call, so the page context must already be available.
		String alwaysPublishEvents = pageContext
				.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		// Only the value "false", in any case, switches generation off; a missing or any other
		// value keeps it on. For example, "FALSE" turns it off but "no" does not.
		boolean generateBroadcastInfo = alwaysPublishEvents == null
				|| !XPStringUtility.EqualsIgnoreCase("false",
						alwaysPublishEvents);

		if ((info == null || "".equals(info)) && generateBroadcastInfo) {

			info = RenderUtility.GetBroadcastInfoHeader("Tree", this);

			// The list includes onfilter, which TreeFilterRenderer broadcasts after a filter or
			// clear refresh.
			info += "onrefresh, onnodeselect, ontoggle, onloadnode, onnodefocus, onfilter, oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, onkeypress, onkeyup, onkeydown";

		}

		// May still be null or empty when nothing is stored and generation is switched off.
		return info;
	}

	/**
	 * Sets the string defining the events that can be broadcast from this
	 * Tree control
	 */
	public void setBroadcastInfo(String info) {
		setPropertyValue("BroadcastInfo", info);
	}

}
