// Stand-in for the proxy runtime's management API: a condition type.
package com.plumtree.runner.rules;

import java.util.EnumSet;

/** A kind of condition (client IP, time, weekday, user, ...). */
public interface IConditionType
{
    int getConditionTypeID();

    /** The operators the type accepts; null when it takes no operator and no value. */
    EnumSet<ConditionOperator> getSupportedConditionOperators();

    /** The stored string as a value object: a Calendar for times and dates, a TZWeekDay for weekdays, else the string. */
    Object convertFromString(String value);

    String convertToString(Object value);
}
