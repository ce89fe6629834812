package com.bea.opencontrols.menu;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.XPCommand;

/**
 * <b>AbstractMenuItem</b> - <em>extends</em> {@link XPCommand} <em>implements</em>
 * {@link IHTMLElement}
 * 
 * Base control for the display of menu items on the screen. This is an abstract class that other
 * controls can make use of.
 * 
 */
public abstract class AbstractMenuItem extends XPCommand implements IHTMLElement {

    /**
     * Retrieves the CSSStyle property of the MenuItem.
     * 
     * Valid values: A String Default value: null
     * 
     * @return CSS string.
     */
    public String getCssStyle() {
        // Each property lives in the property store under a fixed key that the getter and setter
        // must spell identically. A non-String value stored under "CssStyle" makes this cast throw
        // ClassCastException.
        return (String) getPropertyValue("CssStyle");
    }

    /**
     * Sets the CSSStyle property of the MenuItem.
     * 
     * Valid values: A String Default value: null
     * 
     * @param cssStyle
     *            A string value for the CSS style to be set.
     */
    public void setCssStyle(String cssStyle) {
        // The value is stored as given; no validation or escaping happens here.
        setPropertyValue("CssStyle", cssStyle);
    }

    /**
     * Retrieves the OnClick property (for client-side scripting) of the MenuItem. Fires when the
     * user clicks on the MenuItem.
     * 
     * Valid values: A String value for the OnClick property for the control. Default value: null
     * 
     * @return String with the OnClick value.
     */
    public String getOnClick() {
        // The script text is returned exactly as set; nothing here checks or escapes it.
        return (String) getPropertyValue("OnClick");
    }

    /**
     * Sets the OnClick property (for client-side scripting) of the MenuItem. Fires when the user
     * clicks on the MenuItem.
     * 
     * Valid values: A String value for the OnClick property for the control. Default value: null
     * 
     * @param onclick
     *            The OnClick value to be set for this property.
     */
    public void setOnClick(String onclick) {
        setPropertyValue("OnClick", onclick);
    }

    /**
     * Retrieves the OnDblClick property (for client-side scripting) of the MenuItem. Fires when the
     * user double clicks on the MenuItem.
     * 
     * Valid values: A String value for the OnDblClick property for the control. Default value: null
     * 
     * @return String with the OnDblClick value.
     */
    public String getOnDblClick() {
        return (String) getPropertyValue("OnDblClick");
    }

    /**
     * Sets the OnDblClick property (for client-side scripting) of the MenuItem. Fires when the user
     * double clicks on the MenuItem.
     * 
     * Valid values: A String value for the OnDblClick property for the control. Default value: null
     * 
     * @param ondblclick
     *            The OnDblClick value to be set for this property.
     */
    public void setOnDblClick(String ondblclick) {
        setPropertyValue("OnDblClick", ondblclick);
    }

    /**
     * Retrieves the OnContextMenu property (for client-side scripting) of the MenuItem. Fires when
     * the user right clicks on the MenuItem.
     * 
     * Valid values: A String value for the OnContextMenu property for the control. Default value:
     * null
     * 
     * @return String with the OnContextMenu value.
     */
    public String getOnContextMenu() {
        return (String) getPropertyValue("OnContextMenu");
    }

    /**
     * Sets the OnContextMenu property (for client-side scripting) of the MenuItem. Fires when the
     * user right clicks on the MenuItem.
     * 
     * Valid values: A String value for the OnContextMenu property for the control. Default value:
     * null
     * 
     * @param oncontextmenu
     *            The OnContextMenu value to be set for this property.
     */
    public void setOnContextMenu(String oncontextmenu) {
        setPropertyValue("OnContextMenu", oncontextmenu);
    }

    /**
     * Retrieves the OnMouseOver property (for client-side scripting) of the MenuItem. Fires when
     * the mouse is moved over the MenuItem.
     * 
     * Valid values: A String value for the OnMouseOver property for the control. Default value:
     * null
     * 
     * @return String with the OnMouseOver value.
     */
    public String getOnMouseOver() {
        return (String) getPropertyValue("OnMouseOver");
    }

    /**
     * Sets the OnMouseOver property (for client-side scripting) of the MenuItem. Fires when the
     * mouse is moved over the MenuItem.
     * 
     * Valid values: A String value for the OnMouseOver property for the control. Default value:
     * null
     * 
     * @param onmouseover
     *            The OnMouseOver value to be set for this property.
     */
    public void setOnMouseOver(String onmouseover) {
        setPropertyValue("OnMouseOver", onmouseover);
    }

    /**
     * Retrieves the OnMouseOut property (for client-side scripting) of the MenuItem. Fires when the
     * mouse is moved away from the MenuItem.
     * 
     * Valid values: A String value for the OnMouseOut property for the control. Default value: null
     * 
     * @return String with the OnMouseOut value.
     */
    public String getOnMouseOut() {
        return (String) getPropertyValue("OnMouseOut");
    }

    /**
     * Sets the OnMouseOut property (for client-side scripting) of the MenuItem. Fires when the
     * mouse is moved away from the MenuItem.
     * 
     * Valid values: A String value for the OnMouseOut property for the control. Default value: null
     * 
     * @param onmouseout
     *            The OnMouseOut value to be set for this property.
     */
    public void setOnMouseOut(String onmouseout) {
        setPropertyValue("OnMouseOut", onmouseout);
    }

    /**
     * Retrieves the OnMouseDown property (for client-side scripting) of the MenuItem. Fires when
     * the mouse is downed-on the MenuItem
     * 
     * Valid values: A String value for the OnMouseDown property for the control. Default value:
     * null
     * 
     * @return String with the OnMouseDown value.
     */
    public String getOnMouseDown() {
        return (String) getPropertyValue("OnMouseDown");
    }

    /**
     * Sets the OnMouseDown property (for client-side scripting) of the MenuItem. Fires when the
     * mouse is downed-on the MenuItem
     * 
     * Valid values: A String value for the OnMouseDown property for the control. Default value:
     * null
     * 
     * @param onmousedown
     *            The OnMousedown value to be set for this property.
     */
    public void setOnMouseDown(String onmousedown) {
        setPropertyValue("OnMouseDown", onmousedown);
    }

    /**
     * Retrieves the OnMouseUp property (for client-side scripting) of the MenuItem. Fires when the
     * mouse is released over the MenuItem.
     * 
     * Valid values: A String value for the OnMouseUp property for the control. Default value: null
     * 
     * @return String with the OnMouseUp value.
     */
    public String getOnMouseUp() {
        // The matching OnMouseUp setter appears further down, after the OnMouseMove pair, but uses
        // the same "OnMouseUp" key.
        return (String) getPropertyValue("OnMouseUp");
    }

    /**
     * Retrieves the OnMouseMove property (for client-side scripting) of the MenuItem. Fires when
     * the mouse is moved over the MenuItem.
     * 
     * Valid values: A String value for the OnMouseMove property for the control. Default value:
     * null
     * 
     * @return String with the OnMouseMove value.
     */
    public String getOnMouseMove() {
        return (String) getPropertyValue("OnMouseMove");
    }

    /**
     * Sets the OnMouseMove property (for client-side scripting) of the MenuItem. Fires when the
     * mouse is moved over the MenuItem.
     * 
     * Valid values: A String value for the OnMouseMove property for the control. Default value:
     * null
     * 
     * @param onmousemove
     *            The OnMousemove value to be set for this property.
     */
    public void setOnMouseMove(String onmousemove) {
        setPropertyValue("OnMouseMove", onmousemove);
    }

    /**
     * Sets the OnMouseUp property (for client-side scripting) of the MenuItem. Fires when the mouse
     * is released over the MenuItem.
     * 
     * Valid values: A String value for the OnMouseUp property for the control. Default value: null
     * 
     * @param onmouseup
     *            The OnMouseup value to be set for this property.
     */
    public void setOnMouseUp(String onmouseup) {
        // This shares the "OnMouseUp" key with getOnMouseUp above.
        setPropertyValue("OnMouseUp", onmouseup);
    }

    /**
     * Retrieves the OnKeyPress property (for client-side scripting) of the MenuItem. Fires when a
     * key is pressed-and-released over the MenuItem.
     * 
     * Valid values: A String value for the OnKeyPress property for the control. Default value: null
     * 
     * @return String with the OnKeyPress value.
     */
    public String getOnKeyPress() {
        return (String) getPropertyValue("OnKeyPress");
    }

    /**
     * Sets the OnKeyPress property (for client-side scripting) of the MenuItem. Fires when a key is
     * pressed-and-released over the MenuItem.
     * 
     * Valid values: A String value for the OnKeyPress property for the control. Default value: null
     * 
     * @param onkeypress
     *            The OnKeyPress value to be set for this property.
     */
    public void setOnKeyPress(String onkeypress) {
        setPropertyValue("OnKeyPress", onkeypress);
    }

    /**
     * Retrieves the OnKeyDown property (for client-side scripting) of the MenuItem. Fires when a
     * key is pressed over the MenuItem.
     * 
     * Valid values: A String value for the OnKeyDown property for the control. Default value: null
     * 
     * @return String with the OnKeyDown value.
     */
    public String getOnKeyDown() {
        return (String) getPropertyValue("OnKeyDown");
    }

    /**
     * Sets the OnKeyDown property (for client-side scripting) of the MenuItem. Fires when a key is
     * pressed over the MenuItem.
     * 
     * Valid values: A String value for the OnKeyDown property for the control. Default value: null
     * 
     * @param onkeydown
     *            The OnKeyDown value to be set for this property.
     */
    public void setOnKeyDown(String onkeydown) {
        setPropertyValue("OnKeyDown", onkeydown);
    }

    /**
     * Retrieves the OnKeyUp property (for client-side scripting) of the MenuItem. Fires when a key
     * is released over the MenuItem.
     * 
     * Valid values: A String value for the OnKeyUp property for the control. Default value: null
     * 
     * @return String with the OnKeyUp value.
     */
    public String getOnKeyUp() {
        return (String) getPropertyValue("OnKeyUp");
    }

    /**
     * Sets the OnKeyUp property (for client-side scripting) of the MenuItem. Fires when a key is
     * released over the MenuItem.
     * 
     * Valid values: A String value for the OnKeyUp property for the control. Default value: null
     * 
     * @param onkeyup
     *            The OnKeyUp value to be set for this property.
     */
    public void setOnKeyUp(String onkeyup) {
        setPropertyValue("OnKeyUp", onkeyup);
    }
}
