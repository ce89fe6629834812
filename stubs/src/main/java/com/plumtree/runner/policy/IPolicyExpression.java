// Stand-in for the proxy runtime's management API: a policy rule expression.
package com.plumtree.runner.policy;

import com.plumtree.runner.rules.IExpression;

/** A rule of the policy flavour. */
public interface IPolicyExpression extends IExpression
{
}
