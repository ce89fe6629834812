/*
 * Holds a date picker's settings as entries in the control's property store, and each getter
 * supplies its own default when its key is unset. The date itself is the XPInput value, so getDate
 * and setDate only cast and forward. Layout flags decide which parts show (input, button,
 * calendar, time) and where the popup opens. Restriction flags and the MinDate/MaxDate bounds
 * limit which dates can be picked. getBroadcastInfo builds the default list of published client
 * events when none is set.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IHTMLFormElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.layout.IToolbarItem;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.util.XPDateTime;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

/**
 * A date (and time) input with a calendar, shown inline or in a popup opened by a button. The
 * date is the control's value ("date" binds to "Value"). Dates outside MinDate/MaxDate, in the
 * past, future or today can be disabled; a pick runs the "Select" binding (XPDateTime,
 * DatePicker), which may veto it by returning false.
 */
public class DatePicker extends XPInput implements IHTMLFormElement, IXPBroadcaster, IToolbarItem
{
	public DatePicker()
	{
		setRendererType("com.bea.opencontrols.form.DatePicker");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.form.DatePicker";
	}

	/**
	 * @param binding method binding taking (XPDateTime, DatePicker); a false result vetoes the pick
	 */
	public void setSelect(MethodBinding binding)
	{
		setEventMethod("Select", binding);
	}

	/**
	 * @return the picked date
	 */
	public XPDateTime getDate()
	{
		// This is a cast, not a conversion. A value of another type set through setValue throws
		// ClassCastException here, and an unset value gives null.
		return (XPDateTime) getValue();
	}

	public void setDate(XPDateTime date)
	{
		setValue(date);
	}

	/**
	 * @return the locale of the month and day names and of the formats; the page's by default
	 */
	public XPLocale getLocale()
	{
		XPLocale locale = (XPLocale) getPropertyValue("Locale");
		// The fallback is read on every call rather than stored, so a picker without its own
		// Locale always follows the page's current locale.
		return (locale != null) ? locale : getPageContext().GetLocale();
	}

	public void setLocale(XPLocale locale)
	{
		setPropertyValue("Locale", locale);
	}

	/**
	 * The earliest date that can be picked, or null.
	 */
	public XPDateTime getMinDate()
	{
		return (XPDateTime) getPropertyValue("MinDate");
	}

	public void setMinDate(XPDateTime minDate)
	{
		setPropertyValue("MinDate", minDate);
	}

	/**
	 * The latest date that can be picked, or null.
	 */
	public XPDateTime getMaxDate()
	{
		// The two bounds are independent; either one can be null alone, which leaves that side
		// open.
		return (XPDateTime) getPropertyValue("MaxDate");
	}

	public void setMaxDate(XPDateTime maxDate)
	{
		setPropertyValue("MaxDate", maxDate);
	}

	/**
	 * The date style of the text: short, medium (the default), long or full.
	 */
	public String getDateFormat()
	{
		return (String) getPropertyValue("DateFormat", "medium");
	}

	public void setDateFormat(String dateFormat)
	{
		setPropertyValue("DateFormat", dateFormat);
	}

	/**
	 * The time style of the text: short, medium (the default), long or full.
	 */
	public String getTimeFormat()
	{
		return (String) getPropertyValue("TimeFormat", "medium");
	}

	public void setTimeFormat(String timeFormat)
	{
		setPropertyValue("TimeFormat", timeFormat);
	}

	/**
	 * A date pattern that replaces the date and time styles, or null.
	 */
	public String getCustomFormat()
	{
		return (String) getPropertyValue("CustomFormat");
	}

	public void setCustomFormat(String customFormat)
	{
		setPropertyValue("CustomFormat", customFormat);
	}

	/**
	 * The image set of the popup button (img/form/btn_<style>_<state>.gif).
	 */
	public String getButtonStyle()
	{
		return (String) getPropertyValue("ButtonStyle", "calendar");
	}

	public void setButtonStyle(String buttonStyle)
	{
		setPropertyValue("ButtonStyle", buttonStyle);
	}

	/**
	 * The minutes between the choices of the time selects (30 by default).
	 */
	public int getTimeInterval()
	{
		// Example: the default of 30 gives two time choices per hour, and 15 gives four.
		return getIntPropertyValue("TimeInterval", 30);
	}

	public void setTimeInterval(int timeInterval)
	{
		setIntPropertyValue("TimeInterval", timeInterval);
	}

	/**
	 * True (the default) to show the calendar in a popup.
	 */
	public boolean isPopup()
	{
		return getBooleanPropertyValue("Popup", true);
	}

	public void setPopup(boolean popup)
	{
		setBooleanPropertyValue("Popup", popup);
	}

	/**
	 * True (the default) to show the text input.
	 */
	public boolean isDisplayInput()
	{
		return getBooleanPropertyValue("DisplayInput", true);
	}

	public void setDisplayInput(boolean displayInput)
	{
		setBooleanPropertyValue("DisplayInput", displayInput);
	}

	/**
	 * True (the default) to open the popup from a button.
	 */
	public boolean isDisplayButton()
	{
		return getBooleanPropertyValue("DisplayButton", true);
	}

	public void setDisplayButton(boolean displayButton)
	{
		setBooleanPropertyValue("DisplayButton", displayButton);
	}

	/**
	 * True (the default) to pick a date.
	 */
	public boolean isDisplayCalendar()
	{
		return getBooleanPropertyValue("DisplayCalendar", true);
	}

	public void setDisplayCalendar(boolean displayCalendar)
	{
		setBooleanPropertyValue("DisplayCalendar", displayCalendar);
	}

	/**
	 * True to pick a time as well.
	 */
	public boolean isDisplayTime()
	{
		return getBooleanPropertyValue("DisplayTime", false);
	}

	public void setDisplayTime(boolean displayTime)
	{
		setBooleanPropertyValue("DisplayTime", displayTime);
	}

	/**
	 * True to open the popup above the input.
	 */
	public boolean isDisplayAbove()
	{
		return getBooleanPropertyValue("DisplayAbove", false);
	}

	public void setDisplayAbove(boolean displayAbove)
	{
		setBooleanPropertyValue("DisplayAbove", displayAbove);
	}

	/**
	 * True to open the popup to the left of the input.
	 */
	public boolean isDisplayLeft()
	{
		return getBooleanPropertyValue("DisplayLeft", false);
	}

	public void setDisplayLeft(boolean displayLeft)
	{
		setBooleanPropertyValue("DisplayLeft", displayLeft);
	}

	/**
	 * DisablePast, DisableFuture and DisableToday are separate flags, all false by default. Each
	 * one removes its own group of dates, on top of any MinDate/MaxDate bounds.
	 */
	public boolean isDisablePast()
	{
		return getBooleanPropertyValue("DisablePast", false);
	}

	public void setDisablePast(boolean disablePast)
	{
		setBooleanPropertyValue("DisablePast", disablePast);
	}

	public boolean isDisableFuture()
	{
		return getBooleanPropertyValue("DisableFuture", false);
	}

	public void setDisableFuture(boolean disableFuture)
	{
		setBooleanPropertyValue("DisableFuture", disableFuture);
	}

	public boolean isDisableToday()
	{
		return getBooleanPropertyValue("DisableToday", false);
	}

	public void setDisableToday(boolean disableToday)
	{
		setBooleanPropertyValue("DisableToday", disableToday);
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
	 * The side (left or right) of a toolbar the picker sits on.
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
	 * Each On* property holds a client script string stored exactly as given; null means no
	 * handler.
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
		// An explicit, non-empty BroadcastInfo always wins over the generated default.
		String info = (String) getPropertyValue("BroadcastInfo");
		// Published by default; only the init parameter set to "false" turns the default off.
		String publish = getPageContext().GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		// Example: with the parameter unset or "true", the default list is published; "False", in
		// any letter case, turns it off.
		boolean alwaysPublish = publish == null || !XPStringUtility.EqualsIgnoreCase("false", publish);
		// Unlike ActiveTextInput's list, this one has no onchange, so a picker publishes no change
		// event by default.
		if ((info == null || "".equals(info)) && alwaysPublish)
			info = RenderUtility.GetBroadcastInfoHeader("DatePicker", this) + "oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmousedown, onmouseup, onfocus, onblur, onkeypress, onkeyup, onkeydown";
		return info;
	}

	public void setBroadcastInfo(String broadcastInfo)
	{
		setPropertyValue("BroadcastInfo", broadcastInfo);
	}

}
