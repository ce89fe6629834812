// Stand-in for the outside openfoundation library: XPCalendar, a java.util.Calendar wrapper with .NET-style
// numbering. Fields use the java.util.Calendar numbers (1 YEAR, 2 MONTH, 5 DAY_OF_MONTH, 7 DAY_OF_WEEK,
// 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND, 14 MILLISECOND), but MONTH is 1-based (1 = January) and DAY_OF_WEEK is
// 0-based (0 = Sunday).
package com.plumtree.openfoundation.util;

import java.util.Calendar;

public class XPCalendar
{
	private final Calendar cal;

	private XPCalendar(Calendar cal)
	{
		this.cal = cal;
	}

	/** The current date and time in the default time zone. */
	public static XPCalendar GetInstance()
	{
		return new XPCalendar(Calendar.getInstance());
	}

	/** Midnight of the given day; month is 1-based. */
	public static XPCalendar GetInstance(int year, int month, int day)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return new XPCalendar(c);
	}

	public int Get(int field)
	{
		int v = cal.get(field);
		if (field == Calendar.MONTH)
		{
			return v + 1;
		}
		if (field == Calendar.DAY_OF_WEEK)
		{
			return v - Calendar.SUNDAY;
		}
		return v;
	}

	public void Set(int field, int value)
	{
		if (field == Calendar.MONTH)
		{
			value -= 1;
		}
		else if (field == Calendar.DAY_OF_WEEK)
		{
			value += Calendar.SUNDAY;
		}
		cal.set(field, value);
	}

	public void SetTime(XPDateTime time)
	{
		cal.setTimeInMillis(time.GetTimeInMilliSeconds());
	}

	public XPDateTime GetTime()
	{
		return new XPDateTime(cal.getTimeInMillis());
	}
}
