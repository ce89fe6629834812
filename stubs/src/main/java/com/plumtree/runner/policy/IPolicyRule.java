// Stand-in for the proxy runtime's management API: an authorization policy rule.
package com.plumtree.runner.policy;

import java.util.Date;

import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IResourceRole;

/** A rule of a resource's authorization policy: who (users, groups) gets which role, and when. */
public interface IPolicyRule extends IPersistentObject
{
    void setName(String name);

    /** A role of the owning resource, or null. */
    IResourceRole getRole();

    void setRole(IResourceRole role);

    /** The users and groups (conditions of type 8 and 9), or the always-true condition. */
    IPolicyComplexExpression getUserGroupSubExpression();

    /** The context conditions: rule-library expressions joined by any or all. */
    IPolicyComplexExpression getEnvironmentSubExpression();

    void setCreated(Date date);

    void setLastModified(Date date);
}
