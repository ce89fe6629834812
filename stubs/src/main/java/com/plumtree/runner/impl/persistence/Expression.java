// Stand-in for the proxy runtime's management API: a rule expression (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import java.util.Date;

import com.plumtree.runner.experience.IExperienceExpression;
import com.plumtree.runner.policy.IPolicyExpression;

/**
 * A rule expression of either flavour (policy or experience). Rule-library entries are roots;
 * conditions inside them, and the expressions of policy rules, are parts.
 */
public abstract class Expression extends PersistentObject implements IExperienceExpression, IPolicyExpression
{
    private final boolean policyFlavour;
    private String name;
    private String description;
    private boolean published;
    private boolean shownInLibrary;
    private Date created = new Date();
    private Date lastModified;

    protected Expression(boolean policyFlavour, boolean root)
    {
        super(root);
        this.policyFlavour = policyFlavour;
    }

    public boolean isPolicyFlavour()
    {
        return policyFlavour;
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

    public boolean getIsPublished()
    {
        return published;
    }

    public void setIsPublished(boolean published)
    {
        this.published = published;
    }

    public boolean getShownInLibrary()
    {
        return shownInLibrary;
    }

    public void setShownInLibrary(boolean shown)
    {
        shownInLibrary = shown;
    }

    public void setCreated(Date date)
    {
        created = date;
    }

    public void setLastModified(Date date)
    {
        lastModified = date;
    }
}
