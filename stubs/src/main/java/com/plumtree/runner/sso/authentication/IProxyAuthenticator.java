// Stand-in for the proxy runtime's management API: a proxy authenticator.
package com.plumtree.runner.sso.authentication;

import com.plumtree.runner.persistence.IPersistentObject;

/** A way users authenticate to the proxy, with its level (1..10). */
public interface IProxyAuthenticator extends IPersistentObject
{
    void setName(String name);

    String getDescription();

    void setDescription(String description);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    int getAuthenticationLevel();

    void setAuthenticationLevel(int level);

    boolean isInteractiveAuthenticator();

    /** Marks the authenticator interactive (it shows a login page). */
    void setInteractiveAuthenticator();
}
