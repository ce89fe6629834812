// Stand-in for the proxy runtime's management API: a condition type.
package com.plumtree.runner.impl.rules;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import com.plumtree.runner.rules.ConditionOperator;
import com.plumtree.runner.rules.IConditionType;
import com.plumtree.runner.rules.util.TZWeekDay;

/**
 * A condition type read from the seed file. Value kinds: text (kept as given), time ("HH:mm"),
 * date ("yyyy-MM-dd"), weekday ("MON" and a time zone offset, e.g. "MON-0800"), none.
 */
public class ConditionType implements IConditionType
{
    /** The kinds of values a condition type takes. */
    public enum ValueKind
    {
        TEXT, TIME, DATE, WEEKDAY, NONE
    }

    private static final String[] DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    private final int id;
    private final String name;
    private final ValueKind kind;
    private final EnumSet<ConditionOperator> operators;

    public ConditionType(int id, String name, ValueKind kind, EnumSet<ConditionOperator> operators)
    {
        this.id = id;
        this.name = name;
        this.kind = kind;
        this.operators = operators;
    }

    public int getConditionTypeID()
    {
        return id;
    }

    public EnumSet<ConditionOperator> getSupportedConditionOperators()
    {
        return operators == null ? null : EnumSet.copyOf(operators);
    }

    public Object convertFromString(String value)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            switch (kind)
            {
                case TIME:
                {
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(new SimpleDateFormat("HH:mm").parse(value));
                    Calendar today = new GregorianCalendar();
                    today.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
                    today.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
                    today.set(Calendar.SECOND, 0);
                    today.set(Calendar.MILLISECOND, 0);
                    return today;
                }
                case DATE:
                {
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(value));
                    return cal;
                }
                case WEEKDAY:
                {
                    String day = value.substring(0, 3).toUpperCase(Locale.ENGLISH);
                    int index = java.util.Arrays.asList(DAYS).indexOf(day);
                    if (index < 0)
                    {
                        throw new IllegalArgumentException("Not a weekday: " + value);
                    }
                    TZWeekDay weekDay = new TZWeekDay();
                    weekDay.setDayOfWeek(Calendar.SUNDAY + index);
                    String offset = value.substring(3);
                    if (offset.length() == 5)
                    {
                        weekDay.setTimeZone(TimeZone.getTimeZone("GMT" + offset.substring(0, 3) + ":" + offset.substring(3)));
                    }
                    return weekDay;
                }
                default:
                    return value;
            }
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException("Not a value of condition type " + name + ": " + value, e);
        }
        catch (StringIndexOutOfBoundsException e)
        {
            throw new IllegalArgumentException("Not a value of condition type " + name + ": " + value, e);
        }
    }

    public String convertToString(Object value)
    {
        if (value == null)
        {
            return null;
        }
        switch (kind)
        {
            case TIME:
                return new SimpleDateFormat("HH:mm").format(((Calendar) value).getTime());
            case DATE:
                return new SimpleDateFormat("yyyy-MM-dd").format(((Calendar) value).getTime());
            case WEEKDAY:
            {
                TZWeekDay day = (TZWeekDay) value;
                int minutes = day.getTimeZone().getRawOffset() / 60000;
                return DAYS[day.getDayOfWeek() - Calendar.SUNDAY] + (minutes < 0 ? "-" : "+")
                        + String.format("%02d%02d", Integer.valueOf(Math.abs(minutes) / 60), Integer.valueOf(Math.abs(minutes) % 60));
            }
            default:
                return String.valueOf(value);
        }
    }
}
