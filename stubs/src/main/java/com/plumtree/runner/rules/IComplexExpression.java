// Stand-in for the proxy runtime's management API: a complex rule expression.
package com.plumtree.runner.rules;

import java.util.Set;

/** A join of sub-expressions, in order. */
public interface IComplexExpression extends IExpression
{
    /** A copy of the sub-expressions, in order; change them with add/removeSubExpression. */
    Set<? extends IExpression> getSubExpressions();

    void addSubExpression(IExpression expression);

    void removeSubExpression(IExpression expression);

    OperatorLogical getOperator();

    void setOperator(OperatorLogical operator);
}
