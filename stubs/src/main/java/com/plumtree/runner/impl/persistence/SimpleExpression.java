// Stand-in for the proxy runtime's management API: a rule condition (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import com.plumtree.runner.impl.core.RunnerManager;
import com.plumtree.runner.policy.IPolicySimpleExpression;
import com.plumtree.runner.rules.ConditionOperator;
import com.plumtree.runner.rules.IConditionType;

/** One condition; the condition type is kept by its id. */
public class SimpleExpression extends Expression implements IPolicySimpleExpression
{
    private int conditionTypeId = -1;
    private ConditionOperator operator;
    private String value;
    private String value2;

    /** For the migration import, which sets every field. */
    SimpleExpression()
    {
        this(true, false);
    }

    public SimpleExpression(boolean policyFlavour, boolean root)
    {
        super(policyFlavour, root);
    }

    public boolean isComplexExpression()
    {
        return false;
    }

    public IConditionType getConditionType()
    {
        return RunnerManager.getInstance().getPolicyConditionTypeManager().getConditionType(conditionTypeId);
    }

    public void setConditionType(IConditionType type)
    {
        conditionTypeId = type == null ? -1 : type.getConditionTypeID();
    }

    public ConditionOperator getConditionOperator()
    {
        return operator;
    }

    public void setConditionOperator(ConditionOperator operator)
    {
        this.operator = operator;
    }

    public String getConditionValueStr()
    {
        return value;
    }

    public void setConditionValueStr(String value)
    {
        this.value = value;
    }

    public String getConditionValue2Str()
    {
        return value2;
    }

    public void setConditionValue2Str(String value)
    {
        value2 = value;
    }
}
