// Stand-in for the proxy runtime's management API: an experience rule (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import com.plumtree.runner.experience.IExperienceRule;
import com.plumtree.runner.rules.IExpression;

/** An experience rule; the condition (a rule-library expression) is kept by id. */
public class ExperienceRule extends PersistentObject implements IExperienceRule
{
    private String name;
    private String description;
    private int conditionId = -1;
    private int actionValue = -1;
    private int priority;
    private final boolean defaultRule;

    /** For the migration import, which sets every field. */
    ExperienceRule()
    {
        this(false);
    }

    public ExperienceRule(boolean defaultRule)
    {
        super(true);
        this.defaultRule = defaultRule;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public IExpression getCondition()
    {
        return lookup(conditionId, IExpression.class);
    }

    public void setCondition(IExpression condition)
    {
        conditionId = idOf(condition);
    }

    public int getConditionId()
    {
        return conditionId;
    }

    public int getActionValue()
    {
        return actionValue;
    }

    public void setActionValue(int experienceDefinitionId)
    {
        actionValue = experienceDefinitionId;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * On the first save a rule other than the default takes the default rule's priority and the
     * default rule moves one down, so that the default rule stays last.
     */
    public void save()
    {
        if (id == -1 && !defaultRule)
        {
            int max = 0;
            ExperienceRule defaultOne = null;
            for (ExperienceRule r : RunnerStore.session().all(ExperienceRule.class))
            {
                if (r.defaultRule)
                {
                    defaultOne = r;
                }
                else if (r != this)
                {
                    max = Math.max(max, r.priority);
                }
            }
            if (defaultOne != null)
            {
                priority = defaultOne.priority;
                defaultOne.priority = priority + 1;
                defaultOne.save();
            }
            else
            {
                priority = max + 1;
            }
        }
        super.save();
    }

    public boolean getIsDefault()
    {
        return defaultRule;
    }
}
