/*
 * Wraps a policy context expression for display and keeps copies of its ID and name. Sorting goes
 * by name and equality goes by ID, so lists of these beans can be ordered alphabetically and
 * searched by expression.
 */
package com.bea.runneradmin.beans.editorsections.policies;

import com.plumtree.runner.policy.IPolicyExpression;

/**
 * Historically, the Context of the Policy has often been referred to as the Resource in code.
 */
public class PolicyContextExpressionInfoBean implements Comparable<PolicyContextExpressionInfoBean>
{
    private IPolicyExpression expression;
    private int id;
    private String name;

    public PolicyContextExpressionInfoBean(IPolicyExpression expression)
    {
        this.expression = expression;
        // ID and name are copied once, so setExpression later does not update them.
        this.id = expression.getId();
        this.name = expression.getName();
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public IPolicyExpression getExpression()
    {
        return expression;
    }

    public void setExpression(IPolicyExpression expression)
    {
        this.expression = expression;
    }

    public int compareTo(PolicyContextExpressionInfoBean policyExpressionInfoBean)
    {
        // Sorting uses the name while equals uses the ID, so two beans with the same name but IDs
        // 3 and 7 compare as 0 yet are not equal.
        return this.name.compareTo(policyExpressionInfoBean.getName());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof PolicyContextExpressionInfoBean)
        {
            return (this.getId() == ((PolicyContextExpressionInfoBean) obj).getId());
        }
        return false;
    }
}
