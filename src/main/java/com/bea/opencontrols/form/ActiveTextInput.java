/*
 * Holds the settings of a single-line text input: password masking, browser auto-completion,
 * toolbar position and the Activate binding. Each setting is kept in the control's property store
 * under its own key. The renderer type can come from an enclosing IRendererContainer, and
 * getBroadcastInfo builds a default list of published events when none is set.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IRendererContainer;
import com.bea.opencontrols.layout.IToolbarItem;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.component.UIComponent;
import javax.faces.el.MethodBinding;

/**
 * A single-line text (or password) input. A change can make an AJAX callback that runs the
 * "Activate" binding (ActiveTextInput, String text).
 */
public class ActiveTextInput extends AbstractTextInput implements IToolbarItem
{
	/**
	 * Set while the parent is being asked for a renderer type. If GetChildRendererType calls back
	 * into getRendererType, it then gets the plain type instead of recursing. The finally block
	 * returns the flag to false between calls.
	 */
	private transient boolean askingParent = false;

	public ActiveTextInput()
	{
		setRendererType("com.bea.opencontrols.form.ActiveTextInput");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.form.ActiveTextInput";
	}

	/**
	 * An input inside an IRendererContainer (a table's cell editor) takes the renderer type the
	 * container gives it.
	 */
	public String getRendererType()
	{
		String type = super.getRendererType();
		UIComponent parent = getParent();
		if (!askingParent && parent instanceof IRendererContainer)
		{
			askingParent = true;
			try
			{
				String childType = ((IRendererContainer) parent).GetChildRendererType(this);
				// A null answer keeps the control's own renderer type.
				if (childType != null)
					type = childType;
			}
			finally
			{
				// Reset in finally, so an exception from the container cannot leave the flag set
				// and block later lookups.
				askingParent = false;
			}
		}
		return type;
	}

	/**
	 * @param binding method binding taking (ActiveTextInput, String text), run by the AJAX change
	 */
	public void setActivate(MethodBinding binding)
	{
		setEventMethod("Activate", binding);
	}

	/**
	 * True to mask the text (an input of type password).
	 */
	public boolean isPassword()
	{
		return getBooleanPropertyValue("Password", false);
	}

	public void setPassword(boolean password)
	{
		setBooleanPropertyValue("Password", password);
	}

	/**
	 * False to turn the browser's auto-completion off.
	 */
	public boolean isAutoComplete()
	{
		// Defaults to true, so auto-completion stays on unless it is turned off.
		return getBooleanPropertyValue("AutoComplete", true);
	}

	public void setAutoComplete(boolean autoComplete)
	{
		setBooleanPropertyValue("AutoComplete", autoComplete);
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
		String info = (String) getPropertyValue("BroadcastInfo");
		// Published by default; only the init parameter set to "false" turns the default off.
		String publish = getPageContext().GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		boolean alwaysPublish = publish == null || !XPStringUtility.EqualsIgnoreCase("false", publish);
		// A missing or empty BroadcastInfo gets the generated list; an explicit value is returned
		// as it is. Example: with the init parameter set to "FALSE" and no BroadcastInfo, the
		// result is null.
		if ((info == null || "".equals(info)) && alwaysPublish)
			info = RenderUtility.GetBroadcastInfoHeader("ActiveTextInput", this) + "onchange, oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmousedown, onmouseup, onfocus, onblur, onkeypress, onkeyup, onkeydown";
		return info;
	}

	public void setBroadcastInfo(String broadcastInfo)
	{
		setPropertyValue("BroadcastInfo", broadcastInfo);
	}

}
