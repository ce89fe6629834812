// Stand-in for the proxy runtime's management API: an experience rule.
package com.plumtree.runner.experience;

import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.rules.IExpression;

/** Picks an experience definition (the action value, a definition id) when its condition holds. */
public interface IExperienceRule extends IPersistentObject
{
    void setName(String name);

    String getDescription();

    void setDescription(String description);

    IExpression getCondition();

    void setCondition(IExpression condition);

    int getActionValue();

    void setActionValue(int experienceDefinitionId);

    int getPriority();

    void setPriority(int priority);

    /** The default rule comes last and cannot be deleted. */
    boolean getIsDefault();
}
