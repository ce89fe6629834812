/*
 * Declares the suggesting text input on top of AbstractTextInput. It adds two AJAX bindings, a
 * toolbar position and a broadcast description. The bindings are stored under their event names
 * through setEventMethod. getBroadcastInfo builds a default list of client events whenever no
 * description is set.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.layout.IToolbarItem;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

/**
 * A text input that proposes completions while the user types: the "FetchSuggestions" binding
 * (String typed text, returning String[]) is called through AJAX and its answer is shown in a
 * list under the input. A change can also run the "Activate" binding (SuggestionInput, String).
 */
public class SuggestionInput extends AbstractTextInput implements IToolbarItem
{
	public SuggestionInput()
	{
		setRendererType("com.bea.opencontrols.form.SuggestionInput");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.form.SuggestionInput";
	}

	/**
	 * @param binding method binding taking the typed String and returning the String[] suggestions
	 */
	public void setFetchSuggestions(MethodBinding binding)
	{
		setEventMethod("FetchSuggestions", binding);
	}

	/**
	 * @param binding method binding taking (SuggestionInput, String text), run by the AJAX change
	 */
	public void setActivate(MethodBinding binding)
	{
		setEventMethod("Activate", binding);
	}

	/**
	 * The side (left or right) of a toolbar the input sits on.
	 */
	public String getPosition()
	{
		return (String) getPropertyValue("Position");
	}

	public void setPosition(String position)
	{
		setPropertyValue("Position", position);
	}

	public String getBroadcastInfo()
	{
		// A BroadcastInfo that is set and not empty is returned unchanged. Only null or "" falls
		// back to the default built below.
		String info = (String) getPropertyValue("BroadcastInfo");
		// Published by default; only the init parameter set to "false" turns the default off.
		String publish = getPageContext().GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		boolean alwaysPublish = publish == null || !XPStringUtility.EqualsIgnoreCase("false", publish);
		// With no BroadcastInfo and the parameter absent or "TRUE", the result is this control's
		// header followed by the fixed event list. With "false" or "False", the null or empty
		// value just read is returned.
		if ((info == null || "".equals(info)) && alwaysPublish)
			info = RenderUtility.GetBroadcastInfoHeader("SuggestionInput", this) + "onchange, oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmousedown, onmouseup, onfocus, onblur, onkeypress, onkeyup, onkeydown";
		return info;
	}

	public void setBroadcastInfo(String broadcastInfo)
	{
		setPropertyValue("BroadcastInfo", broadcastInfo);
	}

}
