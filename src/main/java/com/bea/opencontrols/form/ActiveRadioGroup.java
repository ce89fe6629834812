/*
 * Declares the radio group input. Its inherited input value is the checked button's value, which
 * getSelectedValue exposes as a String and setSelectedValue writes back. The Activate binding is
 * kept as a named event method, which the group's renderer runs on an AJAX click with the posted
 * value. getBroadcastInfo supplies the default list of published events when none was set.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

/**
 * Groups the ActiveRadioButtons inside it: they are named by the group's unique id, the checked
 * one is the one whose value is the group's selected value, and a click can make an AJAX callback
 * that runs the group's "Activate" binding (ActiveRadioGroup, String value).
 */
public class ActiveRadioGroup extends XPInput implements IXPBroadcaster
{
	public ActiveRadioGroup()
	{
		setRendererType("com.bea.opencontrols.form.ActiveRadioGroup");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.form.ActiveRadioGroup";
	}

	/**
	 * @param binding method binding taking (ActiveRadioGroup, String value), run by the AJAX click
	 */
	public void setActivate(MethodBinding binding)
	{
		setEventMethod("Activate", binding);
	}

	/**
	 * @return the value of the checked radio button ("selectedValue" binds to "Value")
	 */
	public String getSelectedValue()
	{
		Object value = getValue();
		// toString turns any bound type into text, so an Integer 2 gives "2". A null value stays
		// null.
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
		// Same default rule as the other Active controls. Like the link's list, this one has no
		// onchange, unlike the selects.
		if ((info == null || "".equals(info)) && alwaysPublish)
			info = RenderUtility.GetBroadcastInfoHeader("ActiveRadioGroup", this) + "oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmousedown, onmouseup, onfocus, onblur, onkeypress, onkeyup, onkeydown";
		return info;
	}

	public void setBroadcastInfo(String broadcastInfo)
	{
		setPropertyValue("BroadcastInfo", broadcastInfo);
	}

}
