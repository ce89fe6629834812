/*
 * Defines the table component, a data list that adds layout, selection, scrolling, client-side
 * mirroring, event-handler and broadcast settings, plus feedback facets. Almost every setting
 * lives in the inherited property store, read through getPropertyValue and typed helpers that take
 * a fallback default; refreshed and showDetail are plain fields instead. Several getters work out
 * their answer from other settings instead of returning the stored value, so selection style,
 * multiple selection, select-all, scrolling and mirroring depend on each other. Refresh and AJAX
 * events are handed to the control renderer when it supports them, and child Filter and Toolbar
 * controls get table-specific renderer types.
 */
package com.bea.opencontrols.table;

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
import com.bea.opencontrols.data.IXPDataListModel;
import com.bea.opencontrols.data.XPDataList;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.layout.Toolbar;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.component.UIComponent;
import javax.faces.el.MethodBinding;

public class Table extends XPDataList implements IXPAjaxControl, IXPRefreshControl, IHTMLElement, IRendererContainer, 
						IXPBroadcaster, IFeedbackProvider{
	/**
	 * Set only through setRefreshed; within this class it is read only by isRefreshed.
	 */
	private boolean refreshed;
	private boolean showDetail;
	
	public Table(){
		super();
		refreshed = false;
		// These two are plain fields and are not stored through setPropertyValue.
		showDetail = false;
		// Family and renderer type share one string; JSF looks up renderers by that pair, so
		// changing one here means the renderer registration must change to match.
		this.setRendererType("com.bea.opencontrols.table.Table");
	}
	
	public String getFamily(){
		return "com.bea.opencontrols.table.Table";
	}
	
	/**
	 * Does nothing if the renderer does not implement IXPRefreshRenderer; a null renderer also
	 * fails the instanceof test.
	 */
	public void Refresh(IXPPageContext context) throws XPIOException {
		IXPRenderer renderer = getControlRenderer();
		if ((renderer instanceof IXPRefreshRenderer))
			((IXPRefreshRenderer) renderer).Refresh(context, this);
	}

	/**
	 * A client id of "t1" gives "t1_Container".
	 */
	public String getContainerId() {
		return getClientId() + "_Container";
	}

	public boolean isRefreshed() {
		return refreshed;
	}

	public void setRefreshed(boolean rfd) {
		refreshed = rfd;
	}
	
	public boolean isValidated() {
		return getBooleanPropertyValue("Validated", false);
	}

	public void setValidated(boolean validated) {
		setBooleanPropertyValue("Validated", validated);
	}

	/**
	 * Like Refresh, this drops the event without error when the renderer cannot handle AJAX; the
	 * page context is fetched at call time and passed along.
	 */
	public void broadcastAjaxEvent(XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers) {
		IXPRenderer renderer = getControlRenderer();
		if ((renderer instanceof IXPAjaxRenderer))
			((IXPAjaxRenderer) renderer).broadcastAjaxEvent(getPageContext(), this, ajax, parameters, headers);
	}

	/**
	 * Returns null for any other child, meaning no table-specific renderer type is supplied for
	 * it.
	 */
	public String GetChildRendererType(IXPControl child) {
		if ((child instanceof Filter))
			return "com.bea.opencontrols.table.TableFilter";
		if ((child instanceof Toolbar))
			return "com.bea.opencontrols.table.TableToolbar";
		return null;
	}
	
	/**
	 * -1 until a render has counted the columns; kept in the saved state, since an AJAX add row
	 * checks it before anything is rendered.
	 */
	public int GetColumnCount(){
		return getIntPropertyValue("ColumnCount", -1);
	}
	
	public void SetColumnCount(int columnCount){
		setIntPropertyValue("ColumnCount", columnCount);
	}

	/**
	 * Null when the model is absent or not an IEditableTableModel, so callers adding a row must
	 * handle a null item.
	 */
	protected Object GetAddItemData() {
		IXPDataListModel model = getModel();
		if ((model instanceof IEditableTableModel))
			return ((IEditableTableModel) model).getAddItemData();
		return null;
	}
	
	public boolean isImmediate(){
		return this.getBooleanPropertyValue("Immediate", false);
	}
	
	public void setImmediate(boolean immediate){
		this.setBooleanPropertyValue("Immediate", immediate);
	}
	
	public boolean IsShowDetail(){
		return showDetail;
	}
	
	public void SetShowDetail(boolean showDetail){
		this.showDetail = showDetail;
	}
	
	public String GetFeedbackContainerID()
	{
		return getClientId();
	}
	
	/**
	 * Feedback components are facets rather than children, kept under four separate names; each
	 * getter returns null while its facet is unset.
	 */
	public UIComponent getFeedback(){
		return this.getFacet("Feedback");
	}
	
	public void setFeedback(UIComponent feedback){
		this.setFacet("Feedback", feedback);
	}
	
	public UIComponent getFilterFeedback(){
		return this.getFacet("FilterFeedback");
	}
	
	public void setFilterFeedback(UIComponent filterFeedback){
		this.setFacet("FilterFeedback", filterFeedback);
	}
	
	public UIComponent getSortFeedback(){
		return this.getFacet("SortFeedback");
	}
	
	public void setSortFeedback(UIComponent sortFeedback){
		this.setFacet("SortFeedback", sortFeedback);
	}
	
	public UIComponent getPageFeedback(){
		return this.getFacet("PageFeedback");
	}
	
	public void setPageFeedback(UIComponent pageFeedback){
		this.setFacet("PageFeedback", pageFeedback);
	}
	
	/**
	 * Spacing and padding both fall back to a new 0px Unit whenever they are unset.
	 */
	public Unit getCellSpacing(){
		return (Unit)this.getPropertyValue("CellSpacing", new Unit("0px"));
	}
	
	public void setCellSpacing(Unit cellSpacing){
		this.setPropertyValue("CellSpacing", cellSpacing);
	}

	public Unit getCellPadding(){
		return (Unit)this.getPropertyValue("CellPadding", new Unit("0px"));
	}
	
	public void setCellPadding(Unit cellPadding){
		this.setPropertyValue("CellPadding", cellPadding);
	}
	
	/**
	 * No default here: summary, lang and dir are null until set.
	 */
	public String getSummary(){
		return (String)this.getPropertyValue("Summary");
	}
	
	public void setSummary(String summary){
		this.setPropertyValue("Summary", summary);
	}
	
	public String getLang(){
		return (String)this.getPropertyValue("Lang");
	}
	
	public void setLang(String lang){
		this.setPropertyValue("Lang", lang);
	}
	
	public String getDir(){
		return (String)this.getPropertyValue("Dir");
	}
	public void setDir(String dir){
		this.setPropertyValue("Dir", dir);
	}
	
	/**
	 * Turning on scrolling pagination makes the table scrollable even when Scrollable is false, so
	 * setScrollable(false) alone cannot turn scrolling off.
	 */
	public boolean isScrollable(){
		return this.getBooleanPropertyValue("Scrollable", false) ||
			this.isScrollingPagination();
	}
	
	public void setScrollable(boolean scrollable){
		this.setBooleanPropertyValue("Scrollable", scrollable);
	}
	
	public boolean isScrollingPagination(){
		return this.getBooleanPropertyValue("ScrollingPagination", false);
	}
	
	public void setScrollingPagination(boolean scrollingPagination){
		this.setBooleanPropertyValue("ScrollingPagination", scrollingPagination);
	}
	
	/**
	 * Matches case-insensitively and returns a lower-case canonical name, so "CheckBox" yields
	 * "checkbox"; null and any unknown value such as "single" yield "none". The selection getters
	 * below rely on this when they compare with equals.
	 */
	public String getSelectionStyle(){
		String mode = (String)getPropertyValue("SelectionStyle");
		if(mode == null)
			return "none";
		if(XPStringUtility.EqualsIgnoreCase("radio", mode))
			return "radio";
		if(XPStringUtility.EqualsIgnoreCase("checkbox", mode))
			return "checkbox";
		if(XPStringUtility.EqualsIgnoreCase("click", mode))
			return "click";
		if(XPStringUtility.EqualsIgnoreCase("doubleclick", mode))
			return "doubleclick";
		if(XPStringUtility.EqualsIgnoreCase("controlclick", mode))
			return "controlclick";
		
		return "none";
	}
	
	public void setSelectionStyle(String selectionStyle){
		this.setPropertyValue("SelectionStyle", selectionStyle);
	}
	
	/**
	 * The style overrides the stored flag: radio always means single selection and controlclick
	 * always means multiple, so radio with MultipleSelection true still returns false. Other
	 * styles use the stored flag, which defaults to true.
	 */
	public boolean isMultipleSelection(){
		String selectionStyle = getSelectionStyle();
		if("radio".equals(selectionStyle))
			return false;
		if("controlclick".equals(selectionStyle))
			return true;
		return this.getBooleanPropertyValue("MultipleSelection", true);
	}
	
	public void setMultipleSelection(boolean multipleSelection){
		this.setBooleanPropertyValue("MultipleSelection", multipleSelection);
	}
	
	/**
	 * Select-all applies only to multiple checkbox selection; with style checkbox and
	 * MultipleSelection false it returns false even if DisplaySelectAll is true. Within that case
	 * it defaults to true.
	 */
	public boolean isDisplaySelectAll(){
		String selectionStyle = getSelectionStyle();
		if("checkbox".equals(selectionStyle) && isMultipleSelection())
			return this.getBooleanPropertyValue("DisplaySelectAll", true);
		return false;
	}
	
	public void setDisplaySelectAll(boolean selectAll){
		this.setBooleanPropertyValue("DisplaySelectAll", selectAll);
	}
	
	/**
	 * The RowSelect handler is kept as an event method, not as a plain property value.
	 */
	public MethodBinding getRowSelect(){
		return getEventMethod("RowSelect");
	}
	
	public void setRowSelect(MethodBinding binding){
		this.setEventMethod("RowSelect", binding);
	}
	
	public String getCssStyle(){
		return (String)this.getPropertyValue("CssStyle");
	}
	
	public void setCssStyle(String cssStyle){
		this.setPropertyValue("CssStyle", cssStyle);
	}
	
	public String getNoRowsMessage(){
		return (String)this.getPropertyValue("NoRowsMessage");
	}
	
	public void setNoRowsMessage(String lang){
		this.setPropertyValue("NoRowsMessage", lang);
	}
	
	/**
	 * Scrolling pagination turns mirroring off whatever the stored flag says.
	 */
	public boolean isMirrorDataOnClient(){
		return this.getBooleanPropertyValue("MirrorDataOnClient", false)&& !isScrollingPagination();
	}
	
	public void setMirrorDataOnClient(boolean mirrorDataOnClient){
		this.setBooleanPropertyValue("MirrorDataOnClient", mirrorDataOnClient);
	}
	
	/**
	 * Defaults to 10 when unset; no range check is made here.
	 */
	public int getMirrorDataEncodingDepth(){
		return this.getIntPropertyValue("MirrorDataEncodingDepth", 10);
	}
	
	public void setMirrorDataEncodingDepth(int depth){
		this.setIntPropertyValue("MirrorDataEncodingDepth", depth);
	}
	
	public String getJsObjectName(){
		return (String)this.getPropertyValue("JsObjectName");
	}
	
	public void setJsObjectName(String javaScriptObjectName){
		this.setPropertyValue("JsObjectName", javaScriptObjectName);
	}
	
	/**
	 * The handler scripts below are stored and returned exactly as given, and are null when unset.
	 */
	public String getOnClick(){
		return (String)getPropertyValue("OnClick");
	}
	
	public void setOnClick(String onclick){
		this.setPropertyValue("OnClick", onclick);
	}
	
	public String getOnDblClick(){
		return (String)getPropertyValue("OnDblClick");
	}
	
	public void setOnDblClick(String ondblclick){
		this.setPropertyValue("OnDblClick", ondblclick);
	}
	
	public String getOnContextMenu(){
		return (String)getPropertyValue("OnContextMenu");
	}
	
	public void setOnContextMenu(String oncontextmenu){
		this.setPropertyValue("OnContextMenu", oncontextmenu);
	}
	
	public String getOnMouseOver(){
		return (String)getPropertyValue("OnMouseOver");
	}
	
	public void setOnMouseOver(String onmouseover){
		this.setPropertyValue("OnMouseOver", onmouseover);
	}
	
	public String getOnMouseOut(){
		return (String)getPropertyValue("OnMouseOut");
	}

	public void setOnMouseOut(String onmouseout){
		this.setPropertyValue("OnMouseOut", onmouseout);
	}
	public String getOnMouseDown(){
		return (String)getPropertyValue("OnMouseDown");
	}
	
	public void setOnMouseDown(String onmousedown){
		this.setPropertyValue("OnMouseDown", onmousedown);
	}

	public String getOnMouseUp(){
		return (String)getPropertyValue("OnMouseUp");
	}
	
	public void setOnMouseUp(String onmouseup){
		this.setPropertyValue("OnMouseUp", onmouseup);
	}
	
	public String getOnMouseMove(){
		return (String)getPropertyValue("OnMouseMove");
	}
	
	public void setOnMouseMove(String onmousemove){
		this.setPropertyValue("OnMouseMove", onmousemove);
	}
	
	public String getOnKeyPress(){
		return (String)getPropertyValue("OnKeyPress");
	}
	
	public void setOnKeyPress(String onkeypress){
		this.setPropertyValue("OnKeyPress", onkeypress);
	}
	
	public String getOnKeyDown(){
		return (String)getPropertyValue("OnKeyDown");
	}

	public void setOnKeyDown(String onkeydown){
		this.setPropertyValue("OnKeyDown", onkeydown);
	}
	
	public String getOnKeyUp(){
		return (String)getPropertyValue("OnKeyUp");
	}
	
	public void setOnKeyUp(String onkeyup){
		this.setPropertyValue("OnKeyUp", onkeyup);
	}
	
	/**
	 * Only delegates to the XPDataList implementation.
	 */
	public String getBroadcastName(){
		return super.getBroadcastName();
	}
	
	public void setBroadcastName(String broadcastName){
		super.setBroadcastName(broadcastName);
	}

	/**
	 * Uses the stored value when it is non-empty; otherwise, unless publishing is switched off,
	 * builds a header from RenderUtility followed by a fixed list of table events.
	 */
	public String getBroadcastInfo() {
		String info = (String)this.getPropertyValue("BroadcastInfo");
	    IXPPageContext context = this.getPageContext();
	    String pubParam = context.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
	    // Publishing is on when the init parameter is absent and for any value except "false" in
	    // any letter case: "FALSE" turns it off, "no" does not.
	    boolean _alwaysPublish = pubParam != null ? !XPStringUtility.EqualsIgnoreCase("false", pubParam) : true;
	    // With publishing off, an unset or empty stored value is returned as it is, null or empty.
	    if(((info == null) || ("".equals(info))) && _alwaysPublish){
	    	info = RenderUtility.GetBroadcastInfoHeader("Table", this);				    
		    info = info + "onrefresh, onpage, onrowselect, oncellfocus, onshowdetail, onsort, onfilter, " +
		    		"oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, " +
		    		"onkeypress, onkeyup, onkeydown, oncelledit, onrowadd";
	    }
	    return info;
	}
	
	/**
	 * Stored text takes precedence over the generated event list whenever it is non-empty.
	 */
	public void setBroadcastInfo(String info){
		this.setPropertyValue("BroadcastInfo", info);
	}
}
