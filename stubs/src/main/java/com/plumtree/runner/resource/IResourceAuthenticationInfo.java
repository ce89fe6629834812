// Stand-in for the proxy runtime's management API: a resource's sign-in settings.
package com.plumtree.runner.resource;

import java.util.List;

/** The sign-in settings of a resource. */
public interface IResourceAuthenticationInfo
{
    boolean isLoginResource();

    void setIsLoginResource(boolean loginResource);

    boolean getIsAutoLoginDisabled();

    void setIsAutoLoginDisabled(boolean disabled);

    /** 0 (anonymous) to 10. */
    int getRequiredAuthenticationLevel();

    void setRequiredAuthenticationLevel(int level);

    List<String> getInternalLogoutURLPatterns();

    void setInternalLogoutURLPatterns(List<String> patterns);
}
