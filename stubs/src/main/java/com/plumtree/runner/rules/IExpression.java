// Stand-in for the proxy runtime's management API: a rule expression.
package com.plumtree.runner.rules;

import com.plumtree.runner.persistence.IPersistentObject;

/** A rule: a condition (simple) or a join of rules (complex). */
public interface IExpression extends IPersistentObject
{
    void setName(String name);

    String getDescription();

    void setDescription(String description);

    boolean isComplexExpression();
}
