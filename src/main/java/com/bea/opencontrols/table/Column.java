/*
 * Defines a table column control whose settings are kept by name through XPControl's property
 * store. Boolean properties read as false when unset, and the string getters cast whatever is
 * stored. Ajax events aimed at a column are not handled here: they are forwarded to the renderer
 * of the nearest IRendererContainer ancestor. getBroadcastInfo supplies a default list of
 * published events when none is set, unless an init parameter turns that off.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IRendererContainer;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

public class Column extends XPControl implements IXPAjaxControl, IHTMLElement, IXPBroadcaster
{
	public String getFamily()
	{
		return "com.bea.opencontrols.table.Column";
	}

	public void broadcastAjaxEvent(XPAjaxResponse ajax, IXPDictionary parameters,
			IXPDictionary headers)
	{
		// The event is dropped without error when there is no container, when the container is not
		// an XPControl (instanceof is false for null), or when its renderer is not an
		// IXPAjaxRenderer.
		IRendererContainer container = (IRendererContainer) RenderUtility
				.GetParentControlByType(this, IRendererContainer.class);
		if (container instanceof XPControl)
		{
			IXPRenderer renderer = ((XPControl) container).getControlRenderer();
			if (renderer instanceof IXPAjaxRenderer)
			{
				((IXPAjaxRenderer) renderer).broadcastAjaxEvent(getPageContext(), this,
						ajax, parameters, headers);
			}
		}
	}

	public boolean isImmediate()
	{
		// Immediate is false until set.
		return getBooleanPropertyValue("Immediate", false);
	}

	public void setImmediate(boolean immediate)
	{
		setBooleanPropertyValue("Immediate", immediate);
	}

	/***** Handlers for cell editing *****/
	/**
	 * Method binding for the cell focus handler
	 */
	public MethodBinding getCellFocus()
	{
		// Returns the binding that setCellFocus stored under the key CellFocus, so both methods
		// must use the same key.
		return getEventMethod("CellFocus");
	}

	/**
	 * Set method binding for the cell focus handler
	 */
	public void setCellFocus(MethodBinding binding)
	{
		setEventMethod("CellFocus", binding);
	}

	public boolean isNoWrap()
	{
		// NoWrap is false until set.
		return getBooleanPropertyValue("NoWrap", false);
	}

	public void setNoWrap(boolean noWrap)
	{
		setBooleanPropertyValue("NoWrap", noWrap);
	}

	// CSS style
	public String getCssStyle()
	{
		// The stored value is cast to String, so anything put under CssStyle must be a String or
		// null. The same holds for the event-script getters below.
		return (String) getPropertyValue("CssStyle");
	}

	public void setCssStyle(String cssStyle)
	{
		setPropertyValue("CssStyle", cssStyle);
	}

	public String getOnClick()
	{
		return (String) getPropertyValue("OnClick");
	}

	public void setOnClick(String onclick)
	{
		setPropertyValue("OnClick", onclick);
	}

	public String getOnDblClick()
	{
		return (String) getPropertyValue("OnDblClick");
	}

	public void setOnDblClick(String ondblclick)
	{
		setPropertyValue("OnDblClick", ondblclick);
	}

	public String getOnContextMenu()
	{
		return (String) getPropertyValue("OnContextMenu");
	}

	public void setOnContextMenu(String oncontextmenu)
	{
		setPropertyValue("OnContextMenu", oncontextmenu);
	}

	public String getOnMouseOver()
	{
		return (String) getPropertyValue("OnMouseOver");
	}

	public void setOnMouseOver(String onmouseover)
	{
		setPropertyValue("OnMouseOver", onmouseover);
	}

	public String getOnMouseOut()
	{
		return (String) getPropertyValue("OnMouseOut");
	}

	public void setOnMouseOut(String onmouseout)
	{
		setPropertyValue("OnMouseOut", onmouseout);
	}

	public String getOnMouseDown()
	{
		return (String) getPropertyValue("OnMouseDown");
	}

	public void setOnMouseDown(String onmousedown)
	{
		setPropertyValue("OnMouseDown", onmousedown);
	}

	public String getOnMouseUp()
	{
		return (String) getPropertyValue("OnMouseUp");
	}

	public void setOnMouseUp(String onmouseup)
	{
		setPropertyValue("OnMouseUp", onmouseup);
	}

	public String getOnMouseMove()
	{
		return (String) getPropertyValue("OnMouseMove");
	}

	public void setOnMouseMove(String onmousemove)
	{
		setPropertyValue("OnMouseMove", onmousemove);
	}

	public String getOnKeyPress()
	{
		return (String) getPropertyValue("OnKeyPress");
	}

	public void setOnKeyPress(String onkeypress)
	{
		setPropertyValue("OnKeyPress", onkeypress);
	}

	public String getOnKeyDown()
	{
		return (String) getPropertyValue("OnKeyDown");
	}

	public void setOnKeyDown(String onkeydown)
	{
		setPropertyValue("OnKeyDown", onkeydown);
	}

	public String getOnKeyUp()
	{
		return (String) getPropertyValue("OnKeyUp");
	}

	public void setOnKeyUp(String onkeyup)
	{
		setPropertyValue("OnKeyUp", onkeyup);
	}

	public String getBroadcastName()
	{
		// Only delegates to XPControl's implementation.
		return super.getBroadcastName();
	}

	public void setBroadcastName(String broadcastName)
	{
		super.setBroadcastName(broadcastName);
	}

	public String getBroadcastInfo()
	{
		String info = (String) getPropertyValue("BroadcastInfo");
		IXPPageContext context = getPageContext();
		String publishParam = context
				.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		// Publishing stays on when the parameter is missing or holds anything other than "false"
		// in any case. For example, FALSE turns it off, while no leaves it on.
		boolean alwaysPublish = ((publishParam == null)
				|| !XPStringUtility.EqualsIgnoreCase("false", publishParam)) ? true
				: false;

		// An explicitly set, non-empty value is returned as stored. With publishing off, an unset
		// or empty value is returned unchanged.
		if ((info == null || "".equals(info)) && alwaysPublish)
		{
			info = RenderUtility.GetBroadcastInfoHeader("Column", this);
			// The default is the RenderUtility header for Column followed by a fixed list of
			// eleven event names.
			info += "oncellfocus, oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, onkeypress, onkeyup, onkeydown";
		}
		return info;
	}

	public void setBroadcastInfo(String info)
	{
		// A non-empty value stored here replaces the default list that getBroadcastInfo would
		// build.
		setPropertyValue("BroadcastInfo", info);
	}

}
