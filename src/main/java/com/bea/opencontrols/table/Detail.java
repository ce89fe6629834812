package com.bea.opencontrols.table;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

/**
 * Represents the Detail control.
 */
public class Detail extends XPControl implements IHTMLElement, IXPBroadcaster {

    /**
     * Get the family of the component.
     *
     * @return the Detail component family
     */
    public String getFamily() {
        return "com.bea.opencontrols.table.Detail";
    }

	/**
	 * Overridden isRendered to determine if this detail
	 *  should display based on the current row selection in the table.
	 *
	 * @return true if this detail should render, false if it should not.
	 */
	public boolean isRendered() {
		// Looks up the enclosing Table. A Detail outside any table, or in a table whose model is
		// null, falls through to the base visibility.
		Table table = (Table) RenderUtility.GetParentControlByType(this, Table.class);
		if (table != null) {
			ITableModel model = (ITableModel) table.getModel();
			if (model != null) {
				// The result depends on the model state at the moment of the call, so the same
				// Detail can be rendered for one row and hidden for another.
				int rowIndex = model.getItemIndex();
				int detailIndex = model.getDetailIndex();
				// Renders only for the row whose item index equals the detail index. Example: item
				// 3 with detail 3 shows; item 3 with detail 5 hides; item -1 hides even when the
				// detail index is also -1.
				if ((rowIndex != detailIndex) || (rowIndex == -1)) {
					return false;
				}
			}
		}
		// Even for the matching row, the base rendered flag can still hide the Detail.
		return super.isRendered();
	}

    /**
     * Get the ShowDetail event handler.
     *
     * @return a method binding to the method to use when the event occurs
     */
    public MethodBinding getShowDetail() {
        // The handler is kept under the key ShowDetail. The getter and setter must use the same
        // key or a set binding is never found.
        return getEventMethod("ShowDetail");
    }

    /**
     * Set the ShowDetail event handler.
     *
     * @param binding a method binding to the method to be used when the event occurs
     */
    public void setShowDetail(MethodBinding binding) {
        setEventMethod("ShowDetail", binding);
    }

    /**
     * Get the DetailIcon property.
     *
     * @return the image path for the DetailIcon
     */
    public String getDetailIcon() {
        return (String)getPropertyValue("DetailIcon");
    }

    /**
     * Set the DetailIcon property.
     *
     * @param iconURL the image path for the DetailIcon
     */
    public void setDetailIcon(String iconURL) {
        setPropertyValue("DetailIcon", iconURL);
    }

    /**
     * Get the ActiveDetailIcon property.
     *
     * @return the image path for the ActiveDetailIcon
     */
    public String getActiveDetailIcon() {
        return (String)getPropertyValue("ActiveDetailIcon");
    }

    /**
     * Set the ActiveDetailIcon property.
     *
     * @param iconURL the image path for the ActiveDetailIcon
     */
    public void setActiveDetailIcon(String iconURL) {
        setPropertyValue("ActiveDetailIcon", iconURL);
    }

    /**
     * Get the HeaderClass property.
     *
     * @return the class name of the HeaderClass
     */
    public String getHeaderClass() {
        return (String)getPropertyValue("HeaderClass");
    }

    /**
     * Set the HeaderClass property.
     *
     * @param cssClass the class name of the HeaderClass
     */
    public void setHeaderClass(String cssClass) {
        setPropertyValue("HeaderClass", cssClass);
    }

    /**
     * Get the HeaderStyle property.
     *
     * @return the CSS style of the HeaderStyle
     */
    public String getHeaderStyle() {
        return (String)getPropertyValue("HeaderStyle");
    }

    /**
     * Set the HeaderStyle property.
     *
     * @param cssStyle the CSS style of the HeaderStyle
     */
    public void setHeaderStyle(String cssStyle) {
        setPropertyValue("HeaderStyle", cssStyle);
    }

    /**
     * Get the FooterClass property.
     *
     * @return the class name of the FooterClass
     */
    public String getFooterClass() {
        return (String)getPropertyValue("FooterClass");
    }

    /**
     * Set the FooterClass property.
     *
     * @param cssClass the class name of the FooterClass
     */
    public void setFooterClass(String cssClass) {
        setPropertyValue("FooterClass", cssClass);
    }

    /**
     * Get the FooterStyle property.
     *
     * @return the CSS style of the FooterStyle
     */
    public String getFooterStyle() {
        return (String)getPropertyValue("FooterStyle");
    }

    /**
     * Set the FooterStyle property.
     *
     * @param cssStyle the CSS style of the FooterStyle
     */
    public void setFooterStyle(String cssStyle) {
        setPropertyValue("FooterStyle", cssStyle);
    }

    /**
     * Get the Animated property.
     *
     * @return true if the Detail animates when expanded/collapsed
     */
    public boolean isAnimated() {
        // The second argument, true, is the value returned when Animated has never been set.
        return getBooleanPropertyValue("Animated", true);
    }

    /**
     * Set the Animated property.
     *
     * @param animated a boolean indicating if the Detail should be animated
     */
    public void setAnimated(boolean animated) {
        setBooleanPropertyValue("Animated", animated);
    }

    /**
     * Get the CssStyle property.
     *
     * @return the CSS style of the CssStyle
     */
    public String getCssStyle() {
        return (String)getPropertyValue("CssStyle");
    }

    /**
     * Set the CssStyle property.
     *
     * @param cssStyle the CSS style of the CssStyle
     */
    public void setCssStyle(String cssStyle) {
        setPropertyValue("CssStyle", cssStyle);
    }

    /**
     * Get the OnClick property.
     *
     * @return the OnClick event handler
     */
    public String getOnClick() {
        return (String)getPropertyValue("OnClick");
    }

    /**
     * Set the OnClick property.
     *
     * @param onclick the OnClick event handler
     */
    public void setOnClick(String onclick) {
        setPropertyValue("OnClick", onclick);
    }

    /**
     * Get the OnDblClick property.
     *
     * @return the OnDblClick event handler
     */
    public String getOnDblClick() {
        return (String)getPropertyValue("OnDblClick");
    }

    /**
     * Set the OnDblClick property.
     *
     * @param ondblclick the OnDblClick event handler
     */
    public void setOnDblClick(String ondblclick) {
        setPropertyValue("OnDblClick", ondblclick);
    }

    /**
     * Get the OnContextMenu property.
     *
     * @return the OnContextMenu event handler
     */
    public String getOnContextMenu() {
        return (String)getPropertyValue("OnContextMenu");
    }

    /**
     * Set the OnContextMenu property.
     *
     * @param oncontextmenu the OnContextMenu event handler
     */
    public void setOnContextMenu(String oncontextmenu) {
        setPropertyValue("OnContextMenu", oncontextmenu);
    }

    /**
     * Get the OnMouseOver property.
     *
     * @return the OnMouseOver event handler
     */
    public String getOnMouseOver() {
        return (String)getPropertyValue("OnMouseOver");
    }

    /**
     * Set the OnMouseOver property.
     *
     * @param onmouseover the OnMouseOver event handler
     */
    public void setOnMouseOver(String onmouseover) {
        setPropertyValue("OnMouseOver", onmouseover);
    }

    /**
     * Get the OnMouseOut property.
     *
     * @return the OnMouseOut event handler
     */
    public String getOnMouseOut() {
        return (String)getPropertyValue("OnMouseOut");
    }

    /**
     * Set the OnMouseOut property.
     *
     * @param onmouseout the OnMouseOut event handler
     */
    public void setOnMouseOut(String onmouseout) {
        setPropertyValue("OnMouseOut", onmouseout);
    }

    /**
     * Get the OnMouseDown property.
     *
     * @return the OnMouseDown event handler
     */
    public String getOnMouseDown() {
        return (String)getPropertyValue("OnMouseDown");
    }

    /**
     * Set the OnMouseDown property.
     *
     * @param onmousedown the OnMouseDown event handler
     */
    public void setOnMouseDown(String onmousedown) {
        setPropertyValue("OnMouseDown", onmousedown);
    }

    /**
     * Get the OnMouseUp property.
     *
     * @return the OnMouseUp event handler
     */
    public String getOnMouseUp() {
        return (String)getPropertyValue("OnMouseUp");
    }

    /**
     * Set the OnMouseUp property.
     *
     * @param onmouseup the OnMouseUp event handler
     */
    public void setOnMouseUp(String onmouseup) {
        setPropertyValue("OnMouseUp", onmouseup);
    }

    /**
     * Get the OnMouseMove property.
     *
     * @return the OnMouseMove event handler
     */
    public String getOnMouseMove() {
        return (String)getPropertyValue("OnMouseMove");
    }

    /**
     * Set the OnMouseMove property.
     *
     * @param onmousemove the OnMouseMove event handler
     */
    public void setOnMouseMove(String onmousemove) {
        setPropertyValue("OnMouseMove", onmousemove);
    }

    /**
     * Get the OnKeyPress property.
     *
     * @return the OnKeyPress event handler
     */
    public String getOnKeyPress() {
        return (String)getPropertyValue("OnKeyPress");
    }

    /**
     * Set the OnKeyPress property.
     *
     * @param onkeypress the OnKeyPress event handler
     */
    public void setOnKeyPress(String onkeypress) {
        setPropertyValue("OnKeyPress", onkeypress);
    }

    /**
     * Get the OnKeyDown property.
     *
     * @return the OnKeyDown event handler
     */
    public String getOnKeyDown() {
        return (String)getPropertyValue("OnKeyDown");
    }

    /**
     * Set the OnKeyDown property.
     *
     * @param onkeydown the OnKeyDown event handler
     */
    public void setOnKeyDown(String onkeydown) {
        setPropertyValue("OnKeyDown", onkeydown);
    }

    /**
     * Get the OnKeyUp property.
     *
     * @return the OnKeyUp event handler
     */
    public String getOnKeyUp() {
        return (String)getPropertyValue("OnKeyUp");
    }

    /**
     * Set the OnKeyUp property.
     *
     * @param onkeyup the OnKeyUp event handler
     */
    public void setOnKeyUp(String onkeyup) {
        setPropertyValue("OnKeyUp", onkeyup);
    }

    /**
     * Get the BroadcastName property.
     *
     * @return the broadcast name
     */
    public String getBroadcastName() {
        return super.getBroadcastName();
    }

    /**
     * Set the BroadcastName property.
     *
     * @param broadcastName the broadcast name
     */
    public void setBroadcastName(String broadcastName) {
        super.setBroadcastName(broadcastName);
    }

    /**
     * Get the BroadcastInfo property.
     *
     * @return the "whitespace" or comma separated list of broadcast events.  If no events are defined, and ALWAYS_PUBLISH_EVENTS !=false, the component's runtime event handler names are returned
     */
    public String getBroadcastInfo() {
        String info = (String)getPropertyValue("BroadcastInfo");
        // The page context is consulted on every call, even when info is already set, so it must
        // be available whenever this getter runs.
        IXPPageContext pc = this.getPageContext();
        // The init parameter controls the fallback. If it is absent, events are published, and
        // only a case-insensitive "false" turns publishing off. Any other value, such as "no" or
        // "0", still publishes.
        String importSettings = pc.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
        boolean alwaysPublish = importSettings == null ? true :
                !XPStringUtility.EqualsIgnoreCase("false", importSettings);
        // Null and empty stored info are treated alike. Example: with info unset and the parameter
        // absent, the result is the broadcast header followed by the fixed event list. When info
        // is set, it is returned as stored whatever the parameter says.
        if ((info == null || "".equals(info)) && alwaysPublish) {
            info = RenderUtility.GetBroadcastInfoHeader("Detail", this);
            // The appended names are lowercase DOM event names, comma separated, matching the list
            // format this property documents.
            info+= "oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, onkeypress, onkeyup, onkeydown";
        }
        return info;
    }

    /**
     * Set the BroadcastInfo property.
     *
     * @param info the "whitespace" or comma separated list of broadcast events.
     */
    public void setBroadcastInfo(String info) {
        setPropertyValue("BroadcastInfo", info);
    }

}
