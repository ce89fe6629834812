/*
 * A check box component whose checked state is its component value, so that state passes through
 * the usual JSF input handling. isSelected and setSelected convert between that value and a
 * boolean. All other settings live in the inherited property store under capitalised keys. The
 * "Activate" binding is stored as an event method. getBroadcastInfo builds its default the same
 * way ActiveButton does, with "ActiveCheckBox" as the header name.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IHTMLFormElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.layout.IToolbarItem;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

/**
 * A check box whose checked state is its Boolean value ("selected" binds to "Value"). A click can
 * make an AJAX callback that runs the "Activate" binding (ActiveCheckBox, Boolean).
 */
public class ActiveCheckBox extends XPInput implements IHTMLFormElement, IXPBroadcaster, IToolbarItem
{
	public ActiveCheckBox()
	{
		// The renderer type and the family use the same string, so both must change together.
		setRendererType("com.bea.opencontrols.form.ActiveCheckBox");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.form.ActiveCheckBox";
	}

	/**
	 * @param binding method binding taking (ActiveCheckBox, Boolean checked), run by the AJAX click
	 */
	public void setActivate(MethodBinding binding)
	{
		// Stored under the event name "Activate", which hasEventMethod and invokeEventMethod look
		// up.
		setEventMethod("Activate", binding);
	}

	/**
	 * @return the checked state: the value as a Boolean, or a "true" string value
	 */
	public boolean isSelected()
	{
		Object value = getValue();
		// A Boolean value is read directly.
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		// Any other value counts as checked only when its text equals "true" ignoring case. For
		// example, "TRUE" is checked, while "yes", the number 1 and null are not.
		return value != null && "true".equalsIgnoreCase(value.toString());
	}

	public void setSelected(boolean selected)
	{
		// Stores a Boolean object, so a later isSelected takes the direct Boolean branch.
		setValue(Boolean.valueOf(selected));
	}

	public String getAlign()
	{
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
	 * The side (left or right) of a toolbar the check box sits on.
	 */
	public String getPosition()
	{
		// The string is stored as given; nothing here limits it to left or right.
		return (String) getPropertyValue("Position");
	}

	public void setPosition(String position)
	{
		setPropertyValue("Position", position);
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

	public String getBroadcastInfo()
	{
		// An explicitly set, non-empty BroadcastInfo always wins over the default.
		String info = (String) getPropertyValue("BroadcastInfo");
		// Published by default; only the init parameter set to "false" turns the default off.
		String publish = getPageContext().GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		// Only the text "false", in any case, turns the default off; a missing parameter keeps it
		// on.
		boolean alwaysPublish = publish == null || !XPStringUtility.EqualsIgnoreCase("false", publish);
		// With publishing off and nothing set, the stored null or "" is returned unchanged.
		if ((info == null || "".equals(info)) && alwaysPublish)
			info = RenderUtility.GetBroadcastInfoHeader("ActiveCheckBox", this) + "oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmousedown, onmouseup, onfocus, onblur, onkeypress, onkeyup, onkeydown";
		return info;
	}

	public void setBroadcastInfo(String broadcastInfo)
	{
		// A non-empty string replaces the default list, while null or "" brings it back.
		setPropertyValue("BroadcastInfo", broadcastInfo);
	}

}
