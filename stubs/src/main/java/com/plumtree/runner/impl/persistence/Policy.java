// Stand-in for the proxy runtime's management API: a resource's policy (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import java.util.Set;

import com.plumtree.runner.impl.core.AuditLog;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.policy.IPolicyRule;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.security.ISecuritySession;

/** The authorization policy of a resource (a part of the resource). */
public class Policy extends PersistentObject implements IPolicy
{
    private String name;
    private String description;
    private final ListSet<IPolicyRule> rules = new ListSet<IPolicyRule>();

    public Policy()
    {
        super(false);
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

    public IRunnerResource getOwningResource()
    {
        return (IRunnerResource) getRoot();
    }

    public Set<IPolicyRule> getRules()
    {
        return rules;
    }

    /** A new rule, added to this policy. */
    public PolicyRule addNewRule()
    {
        PolicyRule rule = new PolicyRule();
        rules.add(rule);
        rule.placeUnder(this);
        return rule;
    }

    public void generateAuditRecord(int action, ISecuritySession session)
    {
        AuditLog.record(action, "Policy", id, name, session);
    }
}
