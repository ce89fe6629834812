/*
 * Declares a single radio button. Its settings are Value, Selected, Align, CssStyle and the on*
 * script attributes, each kept as a named property through the inherited accessors. It holds no
 * selection logic of its own: the enclosing group gives the buttons their shared name and, through
 * its selected value, decides which button is checked. The group's renderer reads the posted value
 * under the group's unique id, not under this button's.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IHTMLFormElement;
import com.bea.opencontrols.XPControl;

/**
 * One radio button of the enclosing ActiveRadioGroup. It is checked when Selected is set or when
 * its value is the group's selected value.
 */
public class ActiveRadioButton extends XPControl implements IHTMLFormElement
{
	/**
	 * Renderer type and family share one string, so the renderer must be registered under that
	 * pair.
	 */
	public ActiveRadioButton()
	{
		setRendererType("com.bea.opencontrols.form.ActiveRadioButton");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.form.ActiveRadioButton";
	}

	/**
	 * The value the group takes when this button is checked.
	 */
	public String getValue()
	{
		// Only Strings are stored here. The group turns its own value into text with toString, so
		// a group value of 3 corresponds to a button value of "3".
		return (String) getPropertyValue("Value");
	}

	public void setValue(String value)
	{
		setPropertyValue("Value", value);
	}

	/**
	 * True to check the button whatever the group's value.
	 */
	public boolean isSelected()
	{
		// Defaults to false, so unless this is set, the group's value alone decides whether the
		// button is checked.
		return getBooleanPropertyValue("Selected", false);
	}

	public void setSelected(boolean selected)
	{
		setBooleanPropertyValue("Selected", selected);
	}

	public String getAlign()
	{
		// A free string; nothing here limits its values. It is null when unset.
		return (String) getPropertyValue("Align");
	}

	public void setAlign(String align)
	{
		setPropertyValue("Align", align);
	}

	public String getCssStyle()
	{
		return (String) getPropertyValue("CssStyle");
	}

	public void setCssStyle(String cssStyle)
	{
		setPropertyValue("CssStyle", cssStyle);
	}

	/**
	 * Each on* getter and setter pair keeps one script snippet under its capitalised key, for
	 * example setOnBlur("x()") stores under "OnBlur". An unset snippet reads as null.
	 */
	public String getOnBlur()
	{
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
