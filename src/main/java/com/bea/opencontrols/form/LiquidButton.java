/*
 * Holds the settings of a stretchable command button in the control's property store: the posted
 * value, the label, a separate CSS class for the disabled state, an inline style and client script
 * handlers. All other behaviour comes from XPCommand. This class adds only the renderer type and
 * family and these stored properties, each read back with a cast to String.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IHTMLFormElement;
import com.bea.opencontrols.XPCommand;

/**
 * A button drawn from left, centre and right background images so that it stretches to its label
 * (CSS classes LiquidButton-*). The dialogs and pickers render it in their button facets.
 */
public class LiquidButton extends XPCommand implements IHTMLFormElement
{
	public LiquidButton()
	{
		// The renderer type and the family are the same string, as in the other controls of this
		// package.
		setRendererType("com.bea.opencontrols.form.LiquidButton");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.form.LiquidButton";
	}

	/**
	 * The value posted by a click; the label when not set.
	 */
	public String getValue()
	{
		// Reads only the stored Value property and returns null when it was never set.
		return (String) getPropertyValue("Value");
	}

	public void setValue(String value)
	{
		setPropertyValue("Value", value);
	}

	/**
	 * The text on the button.
	 */
	public String getLabel()
	{
		// Null when unset; this getter does not derive a label from Value.
		return (String) getPropertyValue("Label");
	}

	public void setLabel(String label)
	{
		setPropertyValue("Label", label);
	}

	public String getDisabledCssClass()
	{
		// A class name for the disabled state, stored on its own alongside the inherited settings;
		// null when unset.
		return (String) getPropertyValue("DisabledCssClass");
	}

	public void setDisabledCssClass(String disabledCssClass)
	{
		setPropertyValue("DisabledCssClass", disabledCssClass);
	}

	public String getCssStyle()
	{
		// The inline style string, stored as given; null when unset.
		return (String) getPropertyValue("CssStyle");
	}

	public void setCssStyle(String cssStyle)
	{
		setPropertyValue("CssStyle", cssStyle);
	}

	public String getOnBlur()
	{
		// Each On* getter and setter pair stores a client script string under the matching key.
		// The strings are neither checked nor changed here, and null means no handler.
		return (String) getPropertyValue("OnBlur");
	}

	public void setOnBlur(String onBlur)
	{
		setPropertyValue("OnBlur", onBlur);
	}

	public String getOnClick()
	{
		return (String) getPropertyValue("OnClick");
	}

	public void setOnClick(String onClick)
	{
		setPropertyValue("OnClick", onClick);
	}

	public String getOnContextMenu()
	{
		return (String) getPropertyValue("OnContextMenu");
	}

	public void setOnContextMenu(String onContextMenu)
	{
		setPropertyValue("OnContextMenu", onContextMenu);
	}

	public String getOnDblClick()
	{
		return (String) getPropertyValue("OnDblClick");
	}

	public void setOnDblClick(String onDblClick)
	{
		setPropertyValue("OnDblClick", onDblClick);
	}

	public String getOnFocus()
	{
		return (String) getPropertyValue("OnFocus");
	}

	public void setOnFocus(String onFocus)
	{
		setPropertyValue("OnFocus", onFocus);
	}

	public String getOnKeyDown()
	{
		return (String) getPropertyValue("OnKeyDown");
	}

	public void setOnKeyDown(String onKeyDown)
	{
		setPropertyValue("OnKeyDown", onKeyDown);
	}

	public String getOnKeyPress()
	{
		return (String) getPropertyValue("OnKeyPress");
	}

	public void setOnKeyPress(String onKeyPress)
	{
		setPropertyValue("OnKeyPress", onKeyPress);
	}

	public String getOnKeyUp()
	{
		return (String) getPropertyValue("OnKeyUp");
	}

	public void setOnKeyUp(String onKeyUp)
	{
		setPropertyValue("OnKeyUp", onKeyUp);
	}

	public String getOnMouseDown()
	{
		return (String) getPropertyValue("OnMouseDown");
	}

	public void setOnMouseDown(String onMouseDown)
	{
		setPropertyValue("OnMouseDown", onMouseDown);
	}

	public String getOnMouseMove()
	{
		return (String) getPropertyValue("OnMouseMove");
	}

	public void setOnMouseMove(String onMouseMove)
	{
		setPropertyValue("OnMouseMove", onMouseMove);
	}

	public String getOnMouseOut()
	{
		return (String) getPropertyValue("OnMouseOut");
	}

	public void setOnMouseOut(String onMouseOut)
	{
		setPropertyValue("OnMouseOut", onMouseOut);
	}

	public String getOnMouseOver()
	{
		return (String) getPropertyValue("OnMouseOver");
	}

	public void setOnMouseOver(String onMouseOver)
	{
		setPropertyValue("OnMouseOver", onMouseOver);
	}

	public String getOnMouseUp()
	{
		return (String) getPropertyValue("OnMouseUp");
	}

	public void setOnMouseUp(String onMouseUp)
	{
		setPropertyValue("OnMouseUp", onMouseUp);
	}

}
