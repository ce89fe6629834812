/*
 * Declares the ActiveLink command control. Its settings are the Value, CssStyle, toolbar Position,
 * Lightweight flag and the on* script attributes. Each one is kept as a named property through the
 * inherited accessors, so a getter returns what was last set under its key, or null for an unset
 * string. The Activate binding is stored as a named event method for the AJAX path to run.
 * getBroadcastInfo supplies a default list of published DOM events when none was set. The class
 * declares no fields, so all its state lives in the inherited property store.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IHTMLFormElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.XPCommand;
import com.bea.opencontrols.layout.IToolbarItem;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

/**
 * A hyperlink around its children that posts the page back to run the Action/ActionListener
 * bindings, or makes an AJAX callback (a GET request when lightweight) that runs the "Activate"
 * binding (ActiveLink). Its Value is sent in the hidden field named by its unique id.
 */
public class ActiveLink extends XPCommand implements IHTMLFormElement, IXPBroadcaster, IToolbarItem
{
	/**
	 * JSF finds a renderer by the pair of family and renderer type. Both are the same string here,
	 * so a renderer must be registered under that pair for the link to draw.
	 */
	public ActiveLink()
	{
		setRendererType("com.bea.opencontrols.form.ActiveLink");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.form.ActiveLink";
	}

	/**
	 * @param binding method binding taking the ActiveLink, run by the AJAX click
	 */
	public void setActivate(MethodBinding binding)
	{
		// Stored under the event key "Activate", where a renderer can test for it with
		// hasEventMethod("Activate"), as the radio group's renderer does before adding the AJAX
		// script.
		setEventMethod("Activate", binding);
	}

	/**
	 * @return true to make the Activate callback a GET request that posts no form data
	 */
	public boolean isLightweight()
	{
		// Defaults to false when the property was never set, so a link without the setting is not
		// lightweight.
		return getBooleanPropertyValue("Lightweight", false);
	}

	public void setLightweight(boolean lightweight)
	{
		setBooleanPropertyValue("Lightweight", lightweight);
	}

	/**
	 * The value posted by a click.
	 */
	public String getValue()
	{
		// The cast expects a String under the "Value" key, which is what setValue stores; it
		// returns null when unset.
		return (String) getPropertyValue("Value");
	}

	public void setValue(String value)
	{
		setPropertyValue("Value", value);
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
	 * The side (left or right) of a toolbar the link sits on.
	 */
	public String getPosition()
	{
		// Kept as a free string; nothing here checks that it is left or right.
		return (String) getPropertyValue("Position");
	}

	public void setPosition(String position)
	{
		setPropertyValue("Position", position);
	}

	/**
	 * Each on* getter and setter pair keeps one script snippet under its capitalised key, for
	 * example setOnBlur("x()") stores under "OnBlur". These are the same kind of keys the tag
	 * handlers in this package bind expressions under.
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

	public String getBroadcastInfo()
	{
		// An explicitly set BroadcastInfo wins, whatever its content. Only null or an empty string
		// falls through to the default.
		String info = (String) getPropertyValue("BroadcastInfo");
		// Published by default; only the init parameter set to "false" turns the default off.
		String publish = getPageContext().GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		// If the parameter is absent, publish is null and the result is true. "FALSE" matches
		// ignoring case, so the result is false. "no" gives true. Any value other than a
		// case-insensitive "false" keeps publishing.
		boolean alwaysPublish = publish == null || !XPStringUtility.EqualsIgnoreCase("false", publish);
		// When publishing is off and nothing was set, the stored null or empty string is returned
		// as it is, so callers must handle both. The default is this control's header followed by
		// a comma list of twelve DOM events, which leaves out onchange and onmousemove.
		if ((info == null || "".equals(info)) && alwaysPublish)
			info = RenderUtility.GetBroadcastInfoHeader("ActiveLink", this) + "oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmousedown, onmouseup, onfocus, onblur, onkeypress, onkeyup, onkeydown";
		return info;
	}

	public void setBroadcastInfo(String broadcastInfo)
	{
		// A value set here replaces the computed default on every later read, while the init
		// parameter is then ignored.
		setPropertyValue("BroadcastInfo", broadcastInfo);
	}

}
