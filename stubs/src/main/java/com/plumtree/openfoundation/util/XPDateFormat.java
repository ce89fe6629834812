// Stand-in for the outside openfoundation library: XPDateFormat, a java.text.DateFormat wrapper.
// Styles: 0 FULL, 1 LONG, 2 MEDIUM, 3 SHORT (as java.text.DateFormat). Parse throws XPFormatException on bad text.
package com.plumtree.openfoundation.util;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.internationalization.XPTimeZone;

public class XPDateFormat
{
	private final DateFormat format;
	private final Locale locale;

	private XPDateFormat(DateFormat format, Locale locale, XPTimeZone zone)
	{
		this.format = format;
		format.setLenient(false);
		this.locale = locale;
		if (zone != null)
		{
			format.setTimeZone(zone.GetUnderlyingObject());
		}
	}

	private static Locale locale(XPLocale l)
	{
		return l == null ? Locale.getDefault() : l.GetUnderlyingObject();
	}

	public static XPDateFormat GetDateInstance(int style, XPLocale l, XPTimeZone zone)
	{
		Locale loc = locale(l);
		return new XPDateFormat(DateFormat.getDateInstance(style, loc), loc, zone);
	}

	public static XPDateFormat GetTimeInstance(int style, XPLocale l, XPTimeZone zone)
	{
		Locale loc = locale(l);
		return new XPDateFormat(DateFormat.getTimeInstance(style, loc), loc, zone);
	}

	public static XPDateFormat GetDateTimeInstance(int dateStyle, int timeStyle)
	{
		return GetDateTimeInstance(dateStyle, timeStyle, null, null);
	}

	public static XPDateFormat GetDateTimeInstance(int dateStyle, int timeStyle, XPLocale l, XPTimeZone zone)
	{
		Locale loc = locale(l);
		return new XPDateFormat(DateFormat.getDateTimeInstance(dateStyle, timeStyle, loc), loc, zone);
	}

	public String Format(XPDateTime time)
	{
		return format.format(time.GetUnderlyingObject());
	}

	public XPDateTime Parse(String text)
	{
		try
		{
			return new XPDateTime(format.parse(text));
		}
		catch (ParseException e)
		{
			throw new XPFormatException("Unparsable date: " + text, e);
		}
	}

	/** The SimpleDateFormat pattern of this format. */
	public String ToPattern()
	{
		return format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : "";
	}

	public String[] GetAmPmStrings()
	{
		return DateFormatSymbols.getInstance(locale).getAmPmStrings();
	}
}
