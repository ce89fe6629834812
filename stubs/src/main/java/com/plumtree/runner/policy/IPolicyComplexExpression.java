// Stand-in for the proxy runtime's management API: a complex policy expression.
package com.plumtree.runner.policy;

import java.util.Date;
import java.util.Set;

import com.plumtree.runner.rules.IComplexExpression;

/** A join of policy expressions. */
public interface IPolicyComplexExpression extends IPolicyExpression, IComplexExpression
{
    Set<IPolicyExpression> getSubExpressions();

    void setLastModified(Date date);
}
