// Stand-in for the proxy runtime's management API: the capability lookup.
package com.plumtree.runner.securityservice;

import com.plumtree.security.ISecuritySession;
import com.plumtree.security.entity.ICapability;
import com.plumtree.security.entity.ISessionUser;

/** Looks capabilities up in the security service. */
public interface ISecurityLoader
{
    /** The capability of the admin application, or null when the service has none of that name. */
    ICapability getCapability(ISecuritySession session, SecurityCapability capability);

    boolean doesSessionUserHaveCapability(ISessionUser user, ICapability capability);
}
