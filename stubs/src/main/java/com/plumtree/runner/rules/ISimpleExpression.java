// Stand-in for the proxy runtime's management API: a simple rule condition.
package com.plumtree.runner.rules;

/** One condition: a condition type, an operator and one or two values. */
public interface ISimpleExpression extends IExpression
{
    IConditionType getConditionType();

    void setConditionType(IConditionType type);

    ConditionOperator getConditionOperator();

    void setConditionOperator(ConditionOperator operator);

    String getConditionValueStr();

    void setConditionValueStr(String value);

    String getConditionValue2Str();

    void setConditionValue2Str(String value);
}
