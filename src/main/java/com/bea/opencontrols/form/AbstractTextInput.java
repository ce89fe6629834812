/*
 * Keeps a text control's text as its component value, so the text travels through the usual JSF
 * input path of decode, submitted value and value. getText and setText are thin wrappers over
 * getValue and setValue, and decode fills in a submitted value from the request. Every other
 * setting is stored in the inherited property store under a capitalised key.
 * AbstractTextInputRenderer reads those keys back when it writes the HTML attributes.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IHTMLFormElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.XPInput;

import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * Base of the text controls (text input, text area, suggestion input, rich text). The text is the
 * control's value ("text" binds to "Value").
 */
public abstract class AbstractTextInput extends XPInput implements IHTMLFormElement, IXPBroadcaster
{
	/**
	 * @return the text: the value as a string
	 */
	public String getText()
	{
		// getValue can hold any object. toString gives its text, and a null value stays null
		// instead of becoming "null".
		Object value = getValue();
		return (value != null) ? value.toString() : null;
	}

	public void setText(String text)
	{
		// The string is stored unconverted, so a following getText returns the same text.
		setValue(text);
	}

	/**
	 * A text posted under the unique id is the submitted value, unless the renderer already set
	 * one. A disabled control posts nothing.
	 */
	public void decode(FacesContext context)
	{
		// super.decode has to run first, because the null check below reads whatever submitted
		// value it left behind.
		super.decode(context);
		if (getSubmittedValue() == null && isEnabled())
		{
			// In JSF the request parameter map holds the first String value of each parameter.
			Map params = context.getExternalContext().getRequestParameterMap();
			Object text = params.get(getUniqueId());
			// If nothing was posted under the id, the submitted value stays null and the control
			// keeps its current value.
			if (text != null)
				setSubmittedValue(text);
		}
	}

	/**
	 * The most characters a single-line input takes; 0 (the default) for no limit.
	 */
	public int getMaxLength()
	{
		// Returns 0 when the property was never set. The renderer writes maxlength only for values
		// above 0, so a negative number also means no limit.
		return getIntPropertyValue("MaxLength", 0);
	}

	public void setMaxLength(int maxLength)
	{
		setIntPropertyValue("MaxLength", maxLength);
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

	public String getOnChange()
	{
		// The renderer adds a trailing semicolon when this script lacks one, then appends the AJAX
		// callback when "Activate" is bound.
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
		// Each On* property holds script text, and the renderer copies it into the matching
		// lower-case HTML event attribute.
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
		// OnMouseUp ends the event properties. The renderer writes each one through
		// RenderBroadcastAttribute, except OnMouseMove.
		return (String) getPropertyValue("OnMouseUp");
	}

	public void setOnMouseUp(String onMouseUp)
	{
		setPropertyValue("OnMouseUp", onMouseUp);
	}

}
