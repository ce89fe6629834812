// Stand-in for the proxy runtime's management API: a resource's sign-in settings (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import java.util.ArrayList;
import java.util.List;

import com.plumtree.runner.resource.IResourceAuthenticationInfo;

/** The sign-in settings of a resource (a part of the resource). */
public class ResourceAuthenticationInfo extends PersistentObject implements IResourceAuthenticationInfo
{
    private boolean loginResource;
    private boolean autoLoginDisabled;
    private int requiredAuthenticationLevel = 1;
    private final List<String> logoutPatterns = new ArrayList<String>();

    public ResourceAuthenticationInfo()
    {
        super(false);
    }

    public String getName()
    {
        return null;
    }

    public boolean isLoginResource()
    {
        return loginResource;
    }

    public void setIsLoginResource(boolean loginResource)
    {
        this.loginResource = loginResource;
    }

    public boolean getIsAutoLoginDisabled()
    {
        return autoLoginDisabled;
    }

    public void setIsAutoLoginDisabled(boolean disabled)
    {
        autoLoginDisabled = disabled;
    }

    public int getRequiredAuthenticationLevel()
    {
        return requiredAuthenticationLevel;
    }

    public void setRequiredAuthenticationLevel(int level)
    {
        requiredAuthenticationLevel = level;
    }

    public List<String> getInternalLogoutURLPatterns()
    {
        return new ArrayList<String>(logoutPatterns);
    }

    public void setInternalLogoutURLPatterns(List<String> patterns)
    {
        logoutPatterns.clear();
        if (patterns != null)
        {
            logoutPatterns.addAll(patterns);
        }
    }
}
