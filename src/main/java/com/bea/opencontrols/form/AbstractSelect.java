/*
 * Stores each select setting in the component's property map under a fixed name, through the
 * XPInput property accessors, and picks its renderer type by asking an enclosing
 * IRendererContainer. The options list, size, alignment, style, toolbar position and script
 * handlers are plain properties that renderers read back.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IHTMLFormElement;
import com.bea.opencontrols.IRendererContainer;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.layout.IToolbarItem;
import com.plumtree.openfoundation.util.IXPList;

import javax.faces.component.UIComponent;

/**
 * Base of the drop-down and list selects. The options are the ActiveSelectOption children
 * followed by the ISelectOptionModel elements of the Options list.
 */
public abstract class AbstractSelect extends XPInput implements IHTMLFormElement, IXPBroadcaster, IToolbarItem
{
	/**
	 * Set while the container is being asked; if the container calls back into getRendererType,
	 * the inner call answers this select's own type instead of asking again and recursing. Being
	 * transient, Java serialization skips it.
	 */
	private transient boolean askingParent = false;

	/**
	 * A select inside an IRendererContainer (a table's cell editor) takes the renderer type the
	 * container gives it.
	 */
	public String getRendererType()
	{
		// The select's own type, kept when there is no renderer container or the container answers
		// null.
		String type = super.getRendererType();
		UIComponent parent = getParent();
		if (!askingParent && parent instanceof IRendererContainer)
		{
			askingParent = true;
			try
			{
				String childType = ((IRendererContainer) parent).GetChildRendererType(this);
				if (childType != null)
					type = childType;
			}
			finally
			{
				// Reset in finally, so an exception from the container still leaves later calls
				// free to ask again.
				askingParent = false;
			}
		}
		return type;
	}

	/**
	 * Options (ISelectOptionModel) listed after the ActiveSelectOption children.
	 */
	public IXPList getOptions()
	{
		// Cast from the stored property, so a value put under "Options" must be an IXPList.
		return (IXPList) getPropertyValue("Options");
	}

	public void setOptions(IXPList options)
	{
		setPropertyValue("Options", options);
	}

	/**
	 * The number of visible rows; 0 (the default) writes no size.
	 */
	public int getSize()
	{
		// Answers 0 when no Size is stored.
		return getIntPropertyValue("Size", 0);
	}

	public void setSize(int size)
	{
		setIntPropertyValue("Size", size);
	}

	public String getAlign()
	{
		// Align, like CssStyle below, is cast to String from whatever the property holds.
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
	 * The side (left or right) of a toolbar the select sits on.
	 */
	public String getPosition()
	{
		// Stored as free text; this class does not check for left or right.
		return (String) getPropertyValue("Position");
	}

	public void setPosition(String position)
	{
		setPropertyValue("Position", position);
	}

	public String getOnChange()
	{
		// Each On* pair from here on stores script text under its own property name, for renderers
		// to write out.
		return (String) getPropertyValue("OnChange");
	}

	public void setOnChange(String onChange)
	{
		setPropertyValue("OnChange", onChange);
	}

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

	/**
	 * The mouse handlers follow the same pattern, one property per event name.
	 */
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
