/*
 * Declares the slider component. Every setting is kept by name in the inherited property store and
 * read back through typed getters with defaults, so an unset slider reads Min 0, Max 100 and 10
 * tick marks. The position is not a separate property but the component's own value, so getAmount
 * must accept both the Double that setAmount stores and the text a post brings back, falling back
 * to Min. The two groove colours share one reader that accepts a Color object, an empty entry or
 * colour text, and parses the text on each read.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IHTMLFormElement;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.layout.IToolbarItem;
import com.plumtree.openfoundation.util.XPConvert;

import javax.faces.el.MethodBinding;

/**
 * A horizontal or vertical slider between Min and Max (styles basic, volume, scrollbar and
 * thermometer). The amount is the control's value ("amount" binds to "Value"); a move runs the
 * "Select" binding (Slider, Double) through AJAX.
 */
public class Slider extends XPInput implements IHTMLFormElement, IToolbarItem
{
	public Slider()
	{
		// The renderer type is the same string that getFamily returns, so the component and its
		// renderer are both identified by this one name.
		setRendererType("com.bea.opencontrols.form.Slider");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.form.Slider";
	}

	/**
	 * @param binding method binding taking (Slider, Double amount), run by the AJAX move
	 */
	public void setSelect(MethodBinding binding)
	{
		setEventMethod("Select", binding);
	}

	/**
	 * @return the amount: the value as a number (a posted value is text); Min when not set
	 */
	public double getAmount()
	{
		// The value can be a Number (from setAmount or a converter), text (from a post) or null;
		// the branches below take each case in turn.
		Object value = getValue();
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		// Blank or whitespace-only text counts as unset and never reaches the conversion, so "  "
		// gives Min, while "42.5" gives 42.5.
		if (value != null && !"".equals(value.toString().trim()))
			return XPConvert.ToDouble(value.toString());
		// With no usable value, Min stands in (0 unless set), so a fresh slider reads its lowest
		// end. Nothing here clamps a stored amount into Min..Max.
		return getMin();
	}

	public void setAmount(double amount)
	{
		// The amount is boxed and stored as the value, so the next getAmount takes the Number
		// branch and needs no parsing.
		setValue(new Double(amount));
	}

	/**
	 * @return the colour of the groove above the amount; Color.Empty for the back colour
	 */
	public Color getGreaterThanColor()
	{
		return GetColor("GreaterThanColor");
	}

	public void setGreaterThanColor(Color color)
	{
		setPropertyValue("GreaterThanColor", color);
	}

	/**
	 * @return the colour of the groove below the amount; Color.Empty for the back colour
	 */
	public Color getLessThanColor()
	{
		return GetColor("LessThanColor");
	}

	public void setLessThanColor(Color color)
	{
		setPropertyValue("LessThanColor", color);
	}

	/**
	 * Shared reader for both groove colours. A Color set through a setter is returned as is, and a
	 * missing or blank entry becomes Color.Empty. Any other object is turned to text and handed to
	 * ColorTranslator.FromHtml, so text such as "#FF0000" becomes a Color.
	 */
	private Color GetColor(String name)
	{
		Object obj = getPropertyValue(name);
		if (obj instanceof Color)
			return (Color) obj;
		if (obj == null || "".equals(obj.toString().trim()))
			return Color.Empty;
		// The parsed Color is not written back to the store, so text is parsed again on every
		// call.
		return ColorTranslator.FromHtml(obj.toString());
	}

	/**
	 * The lowest amount (0 by default).
	 */
	public double getMin()
	{
		return getDoublePropertyValue("Min", 0);
	}

	/**
	 * Min and Max are stored independently, and nothing here requires Min to stay below Max.
	 */
	public void setMin(double min)
	{
		setDoublePropertyValue("Min", min);
	}

	/**
	 * The highest amount (100 by default).
	 */
	public double getMax()
	{
		return getDoublePropertyValue("Max", 100);
	}

	public void setMax(double max)
	{
		setDoublePropertyValue("Max", max);
	}

	/**
	 * The number of tick marks (10 by default).
	 */
	public int getTickmarkCount()
	{
		return getIntPropertyValue("TickmarkCount", 10);
	}

	public void setTickmarkCount(int tickmarkCount)
	{
		setIntPropertyValue("TickmarkCount", tickmarkCount);
	}

	public boolean isVertical()
	{
		return getBooleanPropertyValue("Vertical", false);
	}

	public void setVertical(boolean vertical)
	{
		setBooleanPropertyValue("Vertical", vertical);
	}

	/**
	 * True to show the amount in a text box.
	 */
	public boolean isDisplayInput()
	{
		return getBooleanPropertyValue("DisplayInput", false);
	}

	public void setDisplayInput(boolean displayInput)
	{
		setBooleanPropertyValue("DisplayInput", displayInput);
	}

	public boolean isDisplayTickmarks()
	{
		return getBooleanPropertyValue("DisplayTickmarks", false);
	}

	public void setDisplayTickmarks(boolean displayTickmarks)
	{
		setBooleanPropertyValue("DisplayTickmarks", displayTickmarks);
	}

	/**
	 * integer, percent, or null for two decimals.
	 */
	public String getFormat()
	{
		return (String) getPropertyValue("Format");
	}

	public void setFormat(String format)
	{
		setPropertyValue("Format", format);
	}

	/**
	 * The URL of the handle image; the style's image when not set.
	 */
	public String getHandleImage()
	{
		return (String) getPropertyValue("HandleImage");
	}

	public void setHandleImage(String handleImage)
	{
		setPropertyValue("HandleImage", handleImage);
	}

	/**
	 * basic (the default), volume, scrollbar or thermometer.
	 */
	public String getSliderStyle()
	{
		// The two-argument lookup supplies "basic" only when no style is stored; a stored value is
		// returned as it is.
		return (String) getPropertyValue("SliderStyle", "basic");
	}

	public void setSliderStyle(String sliderStyle)
	{
		setPropertyValue("SliderStyle", sliderStyle);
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
	 * The side (left or right) of a toolbar the slider sits on.
	 */
	public String getPosition()
	{
		return (String) getPropertyValue("Position");
	}

	public void setPosition(String position)
	{
		setPropertyValue("Position", position);
	}

	/**
	 * Each On* pair below only stores and returns a String under the property name with a capital
	 * first letter. Nothing in this class checks or parses it.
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

}
