/*
 * Static date helpers over the XPCalendar and XPDateFormat wrappers: a Gregorian leap-year test,
 * two checks that compare year, month and day-of-month fields, and a test for whether a locale's
 * short time format shows an AM/PM marker. The methods keep no state and do not call one another.
 */
package com.bea.opencontrols.util;

import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.internationalization.XPTimeZone;
import com.plumtree.openfoundation.util.XPCalendar;
import com.plumtree.openfoundation.util.XPDateFormat;
import com.plumtree.openfoundation.util.XPStringUtility;

public class DateUtility
{
    public static boolean IsLeapYear(int year)
    {
        // Divisible by 4 but not by 100, or divisible by 400: 1900 gives false, 2000 gives true,
        // 2024 gives true.
        return ((((year % 4) == 0) && ((year % 100) != 0)) || ((year % 400) == 0));
    }

    public static boolean IsSameDay(XPCalendar cal1, XPCalendar cal2)
    {
        // If either calendar is null the result is false, even when both are null.
        if ((cal1 != null) && (cal2 != null))
        {
            //fields: 1 = year, 2 = month, 5 = day of month
            if ((cal1.Get(1) == cal2.Get(1)) && (cal1.Get(2) == cal2.Get(2)) && (cal1.Get(5) == cal2.Get(5)))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    public static boolean IsDayToday(int year, int month, int date)
    {
        // The arguments are compared directly with the current calendar's fields, so month must
        // use the same numbering that field 2 returns.
        XPCalendar cal = XPCalendar.GetInstance();
        //fields: 1 = year, 2 = month, 5 = day of month
        if(date == cal.Get(5) && (month == cal.Get(2)) && (year == cal.Get(1)))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean IsAMPMTimeFormat(XPLocale locale)
    {
        //3 = short time style
        XPDateFormat df = XPDateFormat.GetTimeInstance(3, locale, new XPTimeZone());
        // The letter "a" is the AM/PM marker in date-format patterns, and its presence anywhere in
        // the short pattern decides the result.
        return (XPStringUtility.IndexOf(df.ToPattern(), "a") != -1);
    }
}
