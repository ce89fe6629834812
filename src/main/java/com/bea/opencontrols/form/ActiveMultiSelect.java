/*
 * Declares the multi-selection list. Its single inherited value holds the chosen option values.
 * getSelectedValues normalises whatever shape a binding or setter left there into a String array,
 * and setSelectedValues writes an array back into that same value. The Activate binding and the
 * default broadcast list follow the same pattern as the other Active controls, with onchange added
 * to the list.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPStringUtility;

import java.util.Collection;

import javax.faces.el.MethodBinding;

/**
 * A list that allows several selected options. Its value holds the selected option values.
 */
public class ActiveMultiSelect extends AbstractSelect
{
	public ActiveMultiSelect()
	{
		setRendererType("com.bea.opencontrols.form.ActiveMultiSelect");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.form.ActiveMultiSelect";
	}

	/**
	 * @param binding method binding taking (ActiveMultiSelect, String[] values), run by the AJAX change
	 */
	public void setActivate(MethodBinding binding)
	{
		setEventMethod("Activate", binding);
	}

	/**
	 * @return the values of the selected options (from a String[], a collection, an IXPList or a
	 *         single value); never null
	 */
	public String[] getSelectedValues()
	{
		Object value = getValue();
		if (value == null)
			return new String[0];
		// A String[] needs no conversion. This test comes before the Object[] test, which a
		// String[] would also pass.
		if (value instanceof String[])
			return (String[]) value;
		Object[] items;
		// Other arrays, collections and IXPLists are flattened to Object[], and anything else
		// counts as a single selection. For example, an Integer 7 becomes {"7"}, and a list
		// holding "a" and null becomes {"a", ""}.
		if (value instanceof Object[])
			items = (Object[]) value;
		else if (value instanceof Collection)
			items = ((Collection) value).toArray();
		else if (value instanceof IXPList)
			items = ((IXPList) value).ToArray();
		else
			items = new Object[] {value};
		String[] values = new String[items.length];
		// A null element becomes an empty string rather than null, so callers can compare entries
		// without null checks.
		for (int i = 0; i < items.length; i++)
			values[i] = (items[i] != null) ? items[i].toString() : "";
		return values;
	}

	public void setSelectedValues(String[] selectedValues)
	{
		setValue(selectedValues);
	}

	public String getBroadcastInfo()
	{
		String info = (String) getPropertyValue("BroadcastInfo");
		// Published by default; only the init parameter set to "false" turns the default off.
		String publish = getPageContext().GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		boolean alwaysPublish = publish == null || !XPStringUtility.EqualsIgnoreCase("false", publish);
		// Same default rule as the other Active controls, but here onchange heads the list ahead
		// of the twelve pointer, focus and key events.
		if ((info == null || "".equals(info)) && alwaysPublish)
			info = RenderUtility.GetBroadcastInfoHeader("ActiveMultiSelect", this) + "onchange, oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmousedown, onmouseup, onfocus, onblur, onkeypress, onkeyup, onkeydown";
		return info;
	}

	public void setBroadcastInfo(String broadcastInfo)
	{
		setPropertyValue("BroadcastInfo", broadcastInfo);
	}

}
