/*
 * Describes the row template of a table component. It fixes the renderer type and family, and it
 * keeps an add-row switch, a CSS style and a set of On* event strings in the inherited property
 * store. Each getter and setter reads or writes that store under a capitalised key and computes
 * nothing.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.data.XPItemTemplate;

/**
 * The item template of a Table: its Column/Columns/Detail children are rendered once per row.
 * An add row (for an IEditableTableModel) can follow the rows.
 */
public class Row extends XPItemTemplate implements IHTMLElement
{
	public Row()
	{
		// JSF finds the renderer by this type together with the family below, which is the same
		// string, so both must match the render-kit registration.
		setRendererType("com.bea.opencontrols.table.Row");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.table.Row";
	}

	/**
	 * True to render an add row after the rows.
	 */
	public boolean isAddRowEnabled()
	{
		// An unset property reads as false, so the add row is off until it is switched on.
		return getBooleanPropertyValue("AddRowEnabled", false);
	}

	public void setAddRowEnabled(boolean addRowEnabled)
	{
		setBooleanPropertyValue("AddRowEnabled", addRowEnabled);
	}

	public String getCssStyle()
	{
		// There is no default: the getter returns whatever the store holds under the key, cast to
		// String, so a non-String value stored there throws a ClassCastException.
		return (String) getPropertyValue("CssStyle");
	}

	public void setCssStyle(String cssStyle)
	{
		setPropertyValue("CssStyle", cssStyle);
	}

	/**
	 * Each On* getter and setter pair below follows the same pattern: the value is stored
	 * unchanged under the matching capitalised key and read back with a String cast.
	 */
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
