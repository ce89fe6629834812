/*
 * Keeps a table header's settings in the inherited property store, keyed by capitalised names:
 * labels, the sortable flag, the sort handler, the style and client-side event handlers. The tag
 * handler uses the same names for value bindings. The class also builds a broadcast description
 * listing the events the header publishes.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

public class Header extends XPControl implements IHTMLElement, IXPBroadcaster {
	
	public String getFamily() {
		return "com.bea.opencontrols.table.Header";
	}
	
	public IXPList getLabels() {
		return (IXPList) this.getPropertyValue("Labels");

	}
	
	public void setLabels(IXPList labels) {
		this.setPropertyValue("Labels",labels);
	}
	
	/**
	 * Returns false when no Sortable value has been set.
	 */
	public boolean isSortable () {
		return getBooleanPropertyValue("Sortable", false);
	}
	
	public void setSortable (boolean sortable) {
		setBooleanPropertyValue("Sortable",sortable);
	}
	
	/**
	 * The sort handler is stored as an event method rather than a plain property; the handler
	 * binds it with an Integer and a Table parameter.
	 */
	public MethodBinding getSort() {
		return getEventMethod("Sort");
	}
	
	public void setSort(MethodBinding sort) {
		setEventMethod("Sort",sort);
	}
	
	/**
	 * Each String getter casts the stored value, so only Strings may be stored under these keys.
	 */
	public String getCssStyle() {
		return (String) this.getPropertyValue("CssStyle");
	}

	public void setCssStyle(String cssStyle) {
		this.setPropertyValue("CssStyle",cssStyle);
	}

	public String getOnClick() {
		return (String) this.getPropertyValue("OnClick");
	}

	public void setOnClick(String onclick) {
		this.setPropertyValue("OnClick",onclick);
	}

	public String getOnDblClick() {
		return (String) this.getPropertyValue("OnDblClick");
	}

	public void setOnDblClick(String ondblclick) {
		this.setPropertyValue("OnDblClick",ondblclick);
	}

	public String getOnContextMenu() {
		return (String) this.getPropertyValue("OnContextMenu");
	}

	public void setOnContextMenu(String oncontextmenu) {
		this.setPropertyValue("OnContextMenu",oncontextmenu);
	}

	public String getOnMouseOver() {
		return (String) this.getPropertyValue("OnMouseOver");
	}

	public void setOnMouseOver(String onmouseover) {
		this.setPropertyValue("OnMouseOver",onmouseover);
	}

	public String getOnMouseOut() {
		return (String) this.getPropertyValue("OnMouseOut");
	}

	public void setOnMouseOut(String onmouseout) {
		this.setPropertyValue("OnMouseOut",onmouseout);
	}

	public String getOnMouseDown() {
		return (String) this.getPropertyValue("OnMouseDown");
	}

	public void setOnMouseDown(String onmousedown) {
		this.setPropertyValue("OnMouseDown",onmousedown);
	}

	public String getOnMouseUp() {
		return (String) this.getPropertyValue("OnMouseUp");
	}

	public void setOnMouseUp(String onmouseup) {
		this.setPropertyValue("OnMouseUp",onmouseup);
	}

	public String getOnMouseMove() {
		return (String) this.getPropertyValue("OnMouseMove");
	}

	public void setOnMouseMove(String onmousemove) {
		this.setPropertyValue("OnMouseMove",onmousemove);
	}

	public String getOnKeyPress() {
		return (String) this.getPropertyValue("OnKeyPress");
	}

	public void setOnKeyPress(String onkeypress) {
		this.setPropertyValue("OnKeyPress",onkeypress);
	}

	public String getOnKeyDown() {
		return (String) this.getPropertyValue("OnKeyDown");
	}

	public void setOnKeyDown(String onkeydown) {
		this.setPropertyValue("OnKeyDown",onkeydown);
	}

	public String getOnKeyUp() {
		return (String) this.getPropertyValue("OnKeyUp");
	}

	public void setOnKeyUp(String onkeyup) {
		this.setPropertyValue("OnKeyUp",onkeyup);
	}
	
	public String getBroadcastName() {
		return super.getBroadcastName();
	}
	
	public void setBroadcastName(String broadcastName) {
		super.setBroadcastName(broadcastName);
	}
	
	/**
	 * A stored non-empty BroadcastInfo is returned unchanged. When it is null or empty, a default
	 * is built only if the ALWAYS_PUBLISH_EVENTS init parameter is absent or is anything other
	 * than false, ignoring case. So "FALSE" turns the default off, while "no" keeps it on.
	 */
	public String getBroadcastInfo() {
		String info = (String)getPropertyValue("BroadcastInfo");
		IXPPageContext context = getPageContext();
        String paramValue = context.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
        boolean alwaysPublish = (paramValue == null) || !XPStringUtility.EqualsIgnoreCase("false", paramValue);
		// The default is the RenderUtility header followed by a fixed list of ten event names. It
		// is rebuilt on every call and never stored, and with publishing off, a null or empty
		// stored value is returned as is.
		if ((info == null || "".equals(info)) && alwaysPublish) {
			info = RenderUtility.GetBroadcastInfoHeader("Header", this);
			StringBuffer infoB = new StringBuffer();
			infoB.append(info);

			infoB.append("oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, onkeypress, onkeyup, onkeydown");

			info=infoB.toString();
		}

		return info;
	}
	
	public void setBroadcastInfo(String broadcastInfo) {
		this.setPropertyValue("BroadcastInfo",broadcastInfo);
	}
}
