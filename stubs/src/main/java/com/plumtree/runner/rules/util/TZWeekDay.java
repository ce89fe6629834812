// Stand-in for the proxy runtime's management API: a weekday condition value.
package com.plumtree.runner.rules.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

/** A day of the week in a time zone; day values are Calendar.SUNDAY..SATURDAY. */
public class TZWeekDay implements Serializable
{
    private int dayOfWeek = Calendar.MONDAY;
    private TimeZone timeZone = TimeZone.getDefault();

    public int getDayOfWeek()
    {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek)
    {
        if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY)
        {
            throw new IllegalArgumentException("Not a day of the week: " + dayOfWeek);
        }
        this.dayOfWeek = dayOfWeek;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }
}
