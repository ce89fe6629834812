/*
 * Holds a broadcaster's settings in the control's property store: event name and object, timing,
 * encoding depth, style and the On* handlers. getEventObject hands back the raw stored object,
 * while its setter takes only a String, so a richer object can only come from a value binding.
 * getBroadcastInfo returns the set description, or builds a default list of the DOM events this
 * control publishes unless the init parameter turns publishing off.
 */
package com.bea.opencontrols.general;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

/**
 * Broadcasts a named client event with an event object: once when the page loads, after a
 * timeout or at an interval, and on the DOM events of the span around its children.
 */
public class Broadcaster extends XPControl implements IXPBroadcaster, IHTMLElement
{
	public Broadcaster()
	{
		setRendererType("com.bea.opencontrols.general.Broadcaster");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.general.Broadcaster";
	}

	/**
	 * @return the event object: a literal is a string, a binding may give any object
	 */
	public Object getEventObject()
	{
		// Unlike the other getters this one does not cast, so whatever the property resolves to is
		// passed on without conversion to String.
		return getPropertyValue("EventObject");
	}

	public void setEventObject(String eventObject)
	{
		setPropertyValue("EventObject", eventObject);
	}

	/**
	 * The name of the event broadcast; no script is written without one.
	 */
	public String getEventName()
	{
		return (String) getPropertyValue("EventName");
	}

	public void setEventName(String eventName)
	{
		setPropertyValue("EventName", eventName);
	}

	/**
	 * Milliseconds between repeated broadcasts; 0 for none.
	 */
	public int getInterval()
	{
		return getIntPropertyValue("Interval", 0);
	}

	/**
	 * Any int is stored as given; nothing here rejects a negative interval.
	 */
	public void setInterval(int interval)
	{
		setIntPropertyValue("Interval", interval);
	}

	/**
	 * Milliseconds before one delayed broadcast; 0 for none.
	 */
	public int getTimeout()
	{
		return getIntPropertyValue("Timeout", 0);
	}

	public void setTimeout(int timeout)
	{
		setIntPropertyValue("Timeout", timeout);
	}

	/**
	 * How deep the event object is encoded (10 by default).
	 */
	public int getEncodingDepth()
	{
		return getIntPropertyValue("EncodingDepth", 10);
	}

	public void setEncodingDepth(int encodingDepth)
	{
		setIntPropertyValue("EncodingDepth", encodingDepth);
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
	 * Each On* pair only stores and returns a String under its own key; there is no OnFocus or
	 * OnBlur pair on this control.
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

	public String getBroadcastInfo()
	{
		// A BroadcastInfo that is set and not empty wins; only null or "" takes the default below.
		String info = (String) getPropertyValue("BroadcastInfo");
		// Published by default; only the init parameter set to "false" turns the default off.
		String publish = getPageContext().GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		boolean alwaysPublish = publish == null || !XPStringUtility.EqualsIgnoreCase("false", publish);
		// The default list leaves out onchange, onfocus and onblur, which are in SuggestionInput's
		// list. For example, with the parameter "FALSE" and no BroadcastInfo the method returns
		// null.
		if ((info == null || "".equals(info)) && alwaysPublish)
			info = RenderUtility.GetBroadcastInfoHeader("Broadcaster", this) + "oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmousedown, onmouseup, onkeypress, onkeyup, onkeydown";
		return info;
	}

	public void setBroadcastInfo(String broadcastInfo)
	{
		setPropertyValue("BroadcastInfo", broadcastInfo);
	}

}
