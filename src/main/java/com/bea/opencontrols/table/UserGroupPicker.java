package com.bea.opencontrols.table;

import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

/**
 * 
 * This control provides a browse interface for users and groups.
 * <p>
 * The title bar generally displays the picker name and optionally a filter
 * field through which records may be selected. Other optional control elements
 * include row, column, and page totals as well as a window pager to enable the
 * selection of subsets of records.
 * <p>
 * The picker may also act as a launch point for JavaScript functions performed
 * on the client. Events such as <code>onpage</code>,<code>onrowselect</code>,
 * <code>ondblclick</code>, <code>onsubmit</code>, and
 * <code>oncancel</code> may be published when users select rows, double-click
 * rows, view other pages of the result set, or click the submit or cancel
 * buttons.
 * 
 * @jsfcomponenttype com.bea.opencontrols.table.UserGroupPicker
 */

public class UserGroupPicker extends ListPicker {

	/**
	 * The renderer type and getFamily use the same string.
	 */
	public UserGroupPicker() {
		setRendererType("com.bea.opencontrols.table.UserGroupPicker");
	}

	public String getFamily() {
		return "com.bea.opencontrols.table.UserGroupPicker";
	}

	/**
	 * Event method invoked before names are resolved.
	 * 
	 */
	public MethodBinding getBeforeResolveNames() {
		return getEventMethod("BeforeResolveNames");
	}

	public void setBeforeResolveNames(MethodBinding eventMethod) {
		setEventMethod("BeforeResolveNames", eventMethod);
	}

	/**
	 * Event method invoked after names are resolved.
	 * 
	 */
	public MethodBinding getAfterResolveNames() {
		return getEventMethod("AfterResolveNames");
	}

	public void setAfterResolveNames(MethodBinding eventMethod) {
		setEventMethod("AfterResolveNames", eventMethod);
	}

	/**
	 * When true, a large result set can be viewed one screen at a time using
	 * the scroll bar. By default, this option is enabled.
	 * 
	 */
	public boolean isScrollingPagination() {
		return getBooleanPropertyValue("ScrollingPagination", true);
	}

	public void setScrollingPagination(boolean scrollingPagination) {
		setBooleanPropertyValue("ScrollingPagination", scrollingPagination);
	}

	/**
	 * Controls whether a <i>select/deselect</i> checkbox appears in the
	 * selection column. The checkbox will only be visible when
	 * SelectionStyle is checkbox and MultipleSelection is true.
	 * 
	 */
	public boolean isDisplaySelectAll() {
		String selectionStyle = getSelectionStyle();
		// DisplaySelectAll counts only when SelectionStyle is "checkbox" and MultipleSelection is
		// true. In every other case this returns false whatever was stored, and the stored value
		// is kept, so switching back to checkbox with multiple selection brings it back.
		if ("checkbox".equals(selectionStyle)
				&& isMultipleSelection())
			return getBooleanPropertyValue("DisplaySelectAll", false);

		return false;
	}

	/**
	 * Renders a text input for filter expressions
	 * 
	 */
	public boolean isTextField() {
		return getBooleanPropertyValue("TextField", true);
	}

	public void setTextField(boolean displayTextField) {
		setBooleanPropertyValue("TextField", displayTextField);
	}

	/**
	 * Displays a text input for filter expressions of InputWidth
	 * 
	 */
	public Unit getInputWidth() {
		return (Unit) getPropertyValue("InputWidth", new Unit("300px"));
	}

	public void setInputWidth(Unit inputWidth) {
		setPropertyValue("InputWidth", inputWidth);
	}

	/**
	 * InputHeight of the text box
	 * 
	 */
	public Unit getInputHeight() {

		// The default height depends on the control and the browser: 13px on MSIE and 18px
		// elsewhere for a text field, 150px otherwise. An explicit InputHeight overrides all
		// three. Reading this needs a page context with browser info.
		XPBrowserInfo bi = this.getPageContext().GetBrowserInfo();
		Unit defaultValue = isTextField() ? (bi.IsMSIE ? new Unit("13px")
				: new Unit("18px")) : new Unit("150px");
		return (Unit) getPropertyValue("InputHeight", defaultValue);
	}

	public void setInputHeight(Unit inputHeight) {
		setPropertyValue("InputHeight", inputHeight);
	}

	/**
	 * 
	 * List of events to broadcast when the event occurs
	 * 
	 */
	public String getBroadcastInfo() {
		String value = (String) getPropertyValue("BroadcastInfo");
		IXPPageContext pc = getPageContext();
		String alwaysPublishEvents = pc
				.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		// Publishing is on unless the init parameter is "false" in any case. A missing parameter
		// counts as on.
		boolean alwaysPublish = ((alwaysPublishEvents == null) || !XPStringUtility
				.EqualsIgnoreCase("false", alwaysPublishEvents));
		// The default event list is built only when no BroadcastInfo is set. An explicit value is
		// returned as is. If publishing is off and nothing is set, the stored null or "" comes
		// back.
		if ((value == null || "".equals(value)) && alwaysPublish) {
			value = RenderUtility.GetBroadcastInfoHeader("UserGroupPicker",
					this);
			value += "onrefresh, onpage, onsubmit, oncancel, onrowselect, onshowdetail, onsort, onfilter, oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, onkeypress, onkeyup, onkeydown";
		}

		return value;
	}

	public void setBroadcastInfo(String broadcastInfo) {
		setPropertyValue("BroadcastInfo", broadcastInfo);
	}

}
