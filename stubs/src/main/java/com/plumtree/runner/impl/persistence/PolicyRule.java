// Stand-in for the proxy runtime's management API: a policy rule (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import java.util.Date;

import com.plumtree.runner.policy.IPolicyComplexExpression;
import com.plumtree.runner.policy.IPolicyRule;
import com.plumtree.runner.resource.IResourceRole;

/** A rule of a policy: a role of the owning resource (kept by id), identities and context conditions. */
public class PolicyRule extends PersistentObject implements IPolicyRule
{
    private String name;
    private int roleId = -1;
    private final ComplexExpression userGroup = new ComplexExpression(true, false);
    private final ComplexExpression environment = new ComplexExpression(true, false);
    private Date created;
    private Date lastModified;

    public PolicyRule()
    {
        super(false);
        userGroup.setName("Users and groups");
        environment.setName("Context");
    }

    /** Places the rule and its expressions under the policy's root. */
    void placeUnder(PersistentObject parent)
    {
        parent.adopt(this);
        adopt(userGroup);
        adopt(environment);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public IResourceRole getRole()
    {
        PersistentObject root = getRoot();
        return root instanceof RunnerResource ? ((RunnerResource) root).findRole(roleId) : null;
    }

    public void setRole(IResourceRole role)
    {
        roleId = role == null ? -1 : role.getId();
    }

    public IPolicyComplexExpression getUserGroupSubExpression()
    {
        return userGroup;
    }

    public IPolicyComplexExpression getEnvironmentSubExpression()
    {
        return environment;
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
