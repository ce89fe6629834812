// Stand-in for the proxy runtime's management API: a proxy authenticator (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import com.plumtree.runner.sso.authentication.IProxyAuthenticator;

/** A proxy authenticator. */
public class ProxyAuthenticator extends PersistentObject implements IProxyAuthenticator
{
    private String name;
    private String description;
    private boolean enabled;
    private int authenticationLevel = 1;
    private boolean interactive;

    public ProxyAuthenticator()
    {
        super(true);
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

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public int getAuthenticationLevel()
    {
        return authenticationLevel;
    }

    public void setAuthenticationLevel(int level)
    {
        authenticationLevel = level;
    }

    public boolean isInteractiveAuthenticator()
    {
        return interactive;
    }

    public void setInteractiveAuthenticator()
    {
        interactive = true;
    }
}
