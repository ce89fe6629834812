/*
 * Declares the single-selection drop-down. The inherited value is exposed as a String by
 * getSelectedValue and written by setSelectedValue. The Activate binding is stored as a named
 * event method, and getBroadcastInfo supplies a default published-event list when none was set.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

/**
 * A drop-down list. Its value is the selected option's value ("selectedValue" binds to "Value");
 * a change can make an AJAX callback that runs the "Activate" binding (ActiveSelect, String).
 */
public class ActiveSelect extends AbstractSelect
{
	public ActiveSelect()
	{
		setRendererType("com.bea.opencontrols.form.ActiveSelect");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.form.ActiveSelect";
	}

	/**
	 * @param binding method binding taking (ActiveSelect, String value), run by the AJAX change
	 */
	public void setActivate(MethodBinding binding)
	{
		setEventMethod("Activate", binding);
	}

	/**
	 * @return the value of the selected option
	 */
	public String getSelectedValue()
	{
		Object value = getValue();
		// Any stored type is turned into text with toString, so an Integer 4 gives "4". A null
		// value stays null.
		return (value != null) ? value.toString() : null;
	}

	public void setSelectedValue(String selectedValue)
	{
		setValue(selectedValue);
	}

	public String getBroadcastInfo()
	{
		String info = (String) getPropertyValue("BroadcastInfo");
		// Published by default; only the init parameter set to "false" turns the default off.
		String publish = getPageContext().GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		boolean alwaysPublish = publish == null || !XPStringUtility.EqualsIgnoreCase("false", publish);
		// Unlike the link's and the radio group's lists, this default starts with onchange, ahead
		// of the twelve pointer, focus and key events.
		if ((info == null || "".equals(info)) && alwaysPublish)
			info = RenderUtility.GetBroadcastInfoHeader("ActiveSelect", this) + "onchange, oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmousedown, onmouseup, onfocus, onblur, onkeypress, onkeyup, onkeydown";
		return info;
	}

	public void setBroadcastInfo(String broadcastInfo)
	{
		setPropertyValue("BroadcastInfo", broadcastInfo);
	}

}
