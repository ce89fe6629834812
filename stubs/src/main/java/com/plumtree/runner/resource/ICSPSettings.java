// Stand-in for the proxy runtime's management API: a resource's preference settings.
package com.plumtree.runner.resource;

import java.util.List;

/** What the proxy passes to the back end: the login token and preference names. */
public interface ICSPSettings
{
    boolean isSendLoginToken();

    void setSendLoginToken(boolean send);

    List<String> getSessionPrefNames();

    void setSessionPrefNames(List<String> names);

    List<String> getUserInfoPrefNames();

    void setUserInfoPrefNames(List<String> names);
}
