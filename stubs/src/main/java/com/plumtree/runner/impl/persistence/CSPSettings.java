// Stand-in for the proxy runtime's management API: a resource's preference settings (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import java.util.ArrayList;
import java.util.List;

import com.plumtree.runner.resource.ICSPSettings;

/** Login token and preference names passed to the back end (a part of the resource). */
public class CSPSettings extends PersistentObject implements ICSPSettings
{
    private boolean sendLoginToken;
    private final List<String> sessionPrefNames = new ArrayList<String>();
    private final List<String> userInfoPrefNames = new ArrayList<String>();

    public CSPSettings()
    {
        super(false);
    }

    public String getName()
    {
        return null;
    }

    public boolean isSendLoginToken()
    {
        return sendLoginToken;
    }

    public void setSendLoginToken(boolean send)
    {
        sendLoginToken = send;
    }

    public List<String> getSessionPrefNames()
    {
        return new ArrayList<String>(sessionPrefNames);
    }

    public void setSessionPrefNames(List<String> names)
    {
        sessionPrefNames.clear();
        if (names != null)
        {
            sessionPrefNames.addAll(names);
        }
    }

    public List<String> getUserInfoPrefNames()
    {
        return new ArrayList<String>(userInfoPrefNames);
    }

    public void setUserInfoPrefNames(List<String> names)
    {
        userInfoPrefNames.clear();
        if (names != null)
        {
            userInfoPrefNames.addAll(names);
        }
    }
}
