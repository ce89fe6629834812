// Stand-in for the proxy runtime's management API: the condition operators of rules.
package com.plumtree.runner.rules;

/** How a simple condition compares its value. */
public enum ConditionOperator
{
    EQUAL(1), NOT_EQUAL(2), GREATER_THAN(3), GREATER_THAN_OR_EQUAL(4), LESS_THAN(5), LESS_THAN_OR_EQUAL(6), BETWEEN(7);

    private final int id;

    private ConditionOperator(int id)
    {
        this.id = id;
    }

    public int getOperatorTypeID()
    {
        return id;
    }
}
