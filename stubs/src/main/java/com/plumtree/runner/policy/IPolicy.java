// Stand-in for the proxy runtime's management API: a resource's authorization policy.
package com.plumtree.runner.policy;

import java.util.Set;

import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.security.ISecuritySession;

/** The authorization policy of one resource. */
public interface IPolicy extends IPersistentObject
{
    void setName(String name);

    String getDescription();

    void setDescription(String description);

    IRunnerResource getOwningResource();

    /** The rules; changes to this set change the policy. */
    Set<IPolicyRule> getRules();

    /** Writes an audit record: 0 create, 1 update, 2 delete. */
    void generateAuditRecord(int action, ISecuritySession session);
}
