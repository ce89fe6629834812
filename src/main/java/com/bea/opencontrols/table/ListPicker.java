/*
 * Extends Table with a picker control configured entirely through named entries. Plain settings
 * live in the inherited property store. Each getter supplies a default when its entry is unset,
 * and several getters fold free text onto a fixed set of lowercase values. Event handlers are kept
 * as named method bindings and child controls as named facets. getBroadcastInfo builds a default
 * list of published events when none is stored, unless an init parameter turns that off.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.IBroadcastListener;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.layout.IToolbarItem;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.component.UIComponent;
import javax.faces.el.MethodBinding;

/**
 * getBroadcastInfo and setBroadcastInfo fulfil IBroadcastListener.
 */
public class ListPicker extends Table implements IBroadcastListener,
		IToolbarItem {
	/**
	 * Used both as the renderer type and as the component family.
	 */
	protected static final String DEFAULT_RENDERER_TYPE = "com.bea.opencontrols.table.ListPicker";

	public ListPicker() {
		super();
		// Set after super() so this renderer type replaces any one chosen by Table's constructor.
		setRendererType(DEFAULT_RENDERER_TYPE);
	}

	public String getFamily() {
		return DEFAULT_RENDERER_TYPE;
	}

	/**
	 * Each child is rendered with its own renderer type instead of one chosen by the picker.
	 */
	public String GetChildRendererType(IXPControl child) {
		return child.getRendererType();
	}

	/**
	 * Runs the inherited update first, then applies updatePropertyValue to QueryTerms as well.
	 */
	public void updateModel() {
		super.updateModel();

		updatePropertyValue("QueryTerms");
	}

	/**
	 * For example, a client id of "form:picker" gives "form:picker_ScrollContent".
	 */
	public String GetFeedbackContainerID() {
		return getClientId() + "_ScrollContent";
	}

	/**
	 * Select, Sort and ChangePage handlers are stored by name through getEventMethod and
	 * setEventMethod.
	 */
	public MethodBinding getSelect() {
		return getEventMethod("Select");
	}

	public void setSelect(MethodBinding onSelect) {
		setEventMethod("Select", onSelect);
	}

	public MethodBinding getSort() {
		return getEventMethod("Sort");
	}

	public void setSort(MethodBinding onSort) {
		setEventMethod("Sort", onSort);
	}

	public MethodBinding getChangePage() {
		return getEventMethod("ChangePage");
	}

	public void setChangePage(MethodBinding onChangePage) {
		setEventMethod("ChangePage", onChangePage);
	}

	public String getListenTo() {
		return (String) getPropertyValue("ListenTo");
	}

	public void setListenTo(String broadcastName) {
		setPropertyValue("ListenTo", broadcastName);
	}

	/**
	 * Comma-separated list; when unset it falls back to "onclick,ondblclick".
	 */
	public String getEventNames() {
		return (String) getPropertyValue("EventNames", "onclick,ondblclick");
	}

	public void setEventNames(String eventNames) {
		setPropertyValue("EventNames", eventNames);
	}

	/**
	 * Each child control is a facet under a fixed name; the getter returns whatever facet is
	 * registered under it.
	 */
	public UIComponent getCloseButton() {
		return getFacet("CloseButton");
	}

	public void setCloseButton(UIComponent closeButton) {
		setFacet("CloseButton", closeButton);
	}

	public UIComponent getSearchButton() {
		return getFacet("SearchButton");
	}

	public void setSearchButton(UIComponent searchButton) {
		setFacet("SearchButton", searchButton);
	}

	public UIComponent getViewAllButton() {
		return getFacet("ViewAllButton");
	}

	public void setViewAllButton(UIComponent viewallButton) {
		setFacet("ViewAllButton", viewallButton);
	}

	public UIComponent getCancelButton() {
		return getFacet("CancelButton");
	}

	public void setCancelButton(UIComponent cancelButton) {
		setFacet("CancelButton", cancelButton);
	}

	public UIComponent getSubmitButton() {
		return getFacet("SubmitButton");
	}

	public void setSubmitButton(UIComponent submitButton) {
		setFacet("SubmitButton", submitButton);
	}

	public UIComponent getSearchInput() {
		return getFacet("SearchInput");
	}

	public void setSearchInput(UIComponent searchInput) {
		setFacet("SearchInput", searchInput);
	}

	public UIComponent getDescriptionPanel() {
		return getFacet("DescriptionPanel");
	}

	public void setDescriptionPanel(UIComponent descriptionPanel) {
		setFacet("DescriptionPanel", descriptionPanel);
	}

	public UIComponent getSearchPanel() {
		return getFacet("SearchPanel");
	}

	public void setSearchPanel(UIComponent searchPanel) {
		setFacet("SearchPanel", searchPanel);
	}

	public UIComponent getContentPanel() {
		return getFacet("ContentPanel");
	}

	public void setContentPanel(UIComponent contentPanel) {
		setFacet("ContentPanel", contentPanel);
	}

	/**
	 * Boolean defaults differ by property: DropShadow, Temporary, Modal and Opened default to
	 * false, most others to true.
	 */
	public boolean isDropShadow() {
		return getBooleanPropertyValue("DropShadow", false);
	}

	public void setDropShadow(boolean displayDropShadow) {
		setBooleanPropertyValue("DropShadow", displayDropShadow);
	}

	public boolean isResize() {
		return getBooleanPropertyValue("Resize", true);
	}

	public void setResize(boolean resizable) {
		setBooleanPropertyValue("Resize", resizable);
	}

	public boolean isDragAndDrop() {
		return getBooleanPropertyValue("DragAndDrop", true);
	}

	public void setDragAndDrop(boolean dragNdrop) {
		setBooleanPropertyValue("DragAndDrop", dragNdrop);
	}

	/**
	 * An unset color comes back as Color.Empty rather than null, so callers can use the result
	 * without a null check.
	 */
	public Color getTitleColor() {
		Object color = getPropertyValue("TitleColor");
		if (color == null)
			return Color.Empty;
		return (Color) color;
	}

	public void setTitleColor(Color color) {
		setPropertyValue("TitleColor", color);
	}

	public Color getTitleBarColor() {
		Object color = getPropertyValue("TitleBarColor");
		if (color == null)
			return Color.Empty;
		return (Color) color;
	}

	public void setTitleBarColor(Color color) {
		setPropertyValue("TitleBarColor", color);
	}

	public boolean isTitleBar() {
		return getBooleanPropertyValue("TitleBar", true);
	}

	public void setTitleBar(boolean displayTitleBar) {
		setBooleanPropertyValue("TitleBar", displayTitleBar);
	}

	/**
	 * Matching ignores case and the canonical lowercase form is returned; null or any unknown
	 * value gives "short", so "Pages" gives "pages" and "grid" gives "short".
	 */
	public String getPaginationStyle() {
		String mode = (String) getPropertyValue("PaginationStyle");
		if (mode == null)
			return "short";
		else if (XPStringUtility.EqualsIgnoreCase("basic", mode))
			return "basic";
		else if (XPStringUtility.EqualsIgnoreCase("pages", mode))
			return "pages";
		else if (XPStringUtility.EqualsIgnoreCase("records", mode))
			return "records";
		else if (XPStringUtility.EqualsIgnoreCase("short", mode))
			return "short";
		else if (XPStringUtility.EqualsIgnoreCase("long", mode))
			return "long";
		else
			return "short";
	}

	public void setPaginationStyle(String pagination) {
		setPropertyValue("PaginationStyle", pagination);
	}

	/**
	 * Same normalization as pagination, with "checkbox" as the fallback; "RADIO" gives "radio" and
	 * "multi" gives "checkbox".
	 */
	public String getSelectionStyle() {
		String mode = (String) getPropertyValue("SelectionStyle");
		if (mode == null)
			return "checkbox";
		else if (XPStringUtility.EqualsIgnoreCase("radio", mode))
			return "radio";
		else if (XPStringUtility.EqualsIgnoreCase("checkbox", mode))
			return "checkbox";
		else if (XPStringUtility.EqualsIgnoreCase("click", mode))
			return "click";
		else if (XPStringUtility.EqualsIgnoreCase("doubleclick", mode))
			return "doubleclick";
		else if (XPStringUtility.EqualsIgnoreCase("controlclick", mode))
			return "controlclick";
		else
			return "checkbox";
	}

	public void setSelectionStyle(String selectionStyle) {
		setPropertyValue("SelectionStyle", selectionStyle);
	}

	/**
	 * There is no default here, so this returns null when unset.
	 */
	public String getDisplayColumns() {
		return (String) getPropertyValue("DisplayColumns");
	}

	public void setDisplayColumns(String columns) {
		setPropertyValue("DisplayColumns", columns);
	}

	public boolean isSortable() {
		return getBooleanPropertyValue("Sortable", true);
	}

	public void setSortable(boolean sortable) {
		setBooleanPropertyValue("Sortable", sortable);
	}

	public boolean isPopup() {
		return getBooleanPropertyValue("Popup", true);
	}

	public void setPopup(boolean popup) {
		setBooleanPropertyValue("Popup", popup);
	}

	public boolean isDisplayHeaders() {
		return getBooleanPropertyValue("DisplayHeaders", true);
	}

	public void setDisplayHeaders(boolean displayHeaders) {
		setBooleanPropertyValue("DisplayHeaders", displayHeaders);
	}

	public boolean isDisplayFilter() {
		return getBooleanPropertyValue("DisplayFilter", true);
	}

	public void setDisplayFilter(boolean displayFilter) {
		setBooleanPropertyValue("DisplayFilter", displayFilter);
	}

	public boolean isDisplaySelection() {
		return getBooleanPropertyValue("DisplaySelection", true);
	}

	public void setDisplaySelection(boolean displaySelection) {
		setBooleanPropertyValue("DisplaySelection", displaySelection);
	}

	public boolean isDisplaySelectionInfo() {
		return getBooleanPropertyValue("DisplaySelectionInfo", true);
	}

	public void setDisplaySelectionInfo(boolean displaySelectionInfo) {
		setBooleanPropertyValue("DisplaySelectionInfo", displaySelectionInfo);
	}

	/**
	 * updateModel pushes this property back as well.
	 */
	public String getQueryTerms() {
		return (String) getPropertyValue("QueryTerms");
	}

	public void setQueryTerms(String queryTerms) {
		setPropertyValue("QueryTerms", queryTerms);
	}

	public String getTitle() {
		return (String) getPropertyValue("Title");
	}

	public void setTitle(String title) {
		setPropertyValue("Title", title);
	}

	public boolean isTemporary() {
		return getBooleanPropertyValue("Temporary", false);
	}

	public void setTemporary(boolean temporary) {
		setBooleanPropertyValue("Temporary", temporary);
	}

	public boolean isModal() {
		return getBooleanPropertyValue("Modal", false);
	}

	public void setModal(boolean modal) {
		setBooleanPropertyValue("Modal", modal);
	}

	public boolean isOpened() {
		return getBooleanPropertyValue("Opened", false);
	}

	public void setOpened(boolean opened) {
		setBooleanPropertyValue("Opened", opened);
	}

	/**
	 * The null default is substituted before lower-casing, so ToLowerCase never sees null; "Right"
	 * gives "right" and "top" gives "center".
	 */
	public String getAlign() {
		String align = (String) getPropertyValue("Align");
		if (align == null)
			align = "center";
		align=XPStringUtility.ToLowerCase(align);
		if (!"left".equals(align) && !"right".equals(align)
				&& !"center".equals(align))
			return "center";
		return align;
	}

	public void setAlign(String align) {
		setPropertyValue("Align", align);
	}

	/**
	 * Same scheme as getAlign, with "middle" as the default; "TOP" gives "top" and "left" gives
	 * "middle".
	 */
	public String getVerticalAlign() {
		String valign = (String) getPropertyValue("VerticalAlign");
		if (valign == null)
			valign = "middle";
		valign=XPStringUtility.ToLowerCase(valign);
		if (!"top".equals(valign) && !"bottom".equals(valign)
				&& !"middle".equals(valign))
			return "middle";
		return valign;
	}

	public void setVerticalAlign(String vAlign) {
		setPropertyValue("VerticalAlign", vAlign);
	}

	/**
	 * Both offsets default to 0 when unset.
	 */
	public int getOffsetX() {
		return getIntPropertyValue("OffsetX", 0);
	}

	public void setOffsetX(int x) {
		setIntPropertyValue("OffsetX", x);
	}

	public int getOffsetY() {
		return getIntPropertyValue("OffsetY", 0);
	}

	public void setOffsetY(int y) {
		setIntPropertyValue("OffsetY", y);
	}

	/**
	 * Unlike the other enumerated getters, this has no default: it returns null when unset and for
	 * any value other than left or right, so "LEFT" gives "left" and "top" gives null.
	 */
	public String getPosition() {
		String align = (String) getPropertyValue("Position");
		if (align == null)
			return null;
		else if (XPStringUtility.EqualsIgnoreCase(align, "left"))
			return "left";
		else if (XPStringUtility.EqualsIgnoreCase(align, "right"))
			return "right";
		else
			return null;
	}

	public void setPosition(String position) {
		setPropertyValue("Position", position);
	}

	/*
	 * IBroadcastListener interface
	 */
	public String getBroadcastInfo() {
		String info = (String) getPropertyValue("BroadcastInfo");
		/**
		 * If the BroadcastInfo attribute is empty, the broadcast info is set to
		 * the server side events, unless the ALWAYS_PUBLISH_EVENTS init
		 * parameter is "false".
		 */

		IXPPageContext context = this.getPageContext();
		// The init parameter is read on each call, so it is not cached.
		String publishParam = context
				.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");

		// Publishing stays on when the parameter is missing or holds anything other than "false"
		// in any case; "FALSE" turns it off.
		boolean alwaysPublish = (publishParam == null || !XPStringUtility
				.EqualsIgnoreCase("false", publishParam));
		// A non-empty stored value is returned unchanged. With publishing off, an empty or missing
		// value is returned as it is.
		if (((info == null) || ("".equals(info))) && alwaysPublish) {
			// The header built by RenderUtility for this control is followed by the fixed list of
			// events the picker can publish.
			info = RenderUtility.GetBroadcastInfoHeader("ListPicker", this);
			info = info
					+ "onrefresh, onpage, onsubmit, oncancel, onrowselect, onshowdetail, onsort, onfilter, oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, onkeypress, onkeyup, onkeydown";
		}
		return info;
	}

	public void setBroadcastInfo(String info) {
		setPropertyValue("BroadcastInfo", info);
	}
}
