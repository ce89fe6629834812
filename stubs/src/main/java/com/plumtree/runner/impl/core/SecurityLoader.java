// Stand-in for the proxy runtime's management API: the capability lookup in the security service.
package com.plumtree.runner.impl.core;

import com.plumtree.runner.securityservice.ISecurityLoader;
import com.plumtree.runner.securityservice.SecurityCapability;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.entity.IApplication;
import com.plumtree.security.entity.ICapability;
import com.plumtree.security.entity.ISessionUser;

/** Capabilities of the admin application ("Runner Admin"), looked up in the security service. */
public class SecurityLoader implements ISecurityLoader
{
    public static final String APPLICATION_NAME = "Runner Admin";

    public ICapability getCapability(ISecuritySession session, SecurityCapability capability)
    {
        if (session == null || capability == null)
        {
            return null;
        }
        IApplication app = session.getApplicationManager().findApplicationByName(APPLICATION_NAME);
        return app == null ? null : session.getCapabilityManager().findCapabilityByName(capability.getName(), app);
    }

    public boolean doesSessionUserHaveCapability(ISessionUser user, ICapability capability)
    {
        return user != null && capability != null && user.hasCapability(capability);
    }
}
