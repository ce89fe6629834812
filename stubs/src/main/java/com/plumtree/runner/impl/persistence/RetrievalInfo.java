// Stand-in for the proxy runtime's management API: a resource's header filters (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import com.plumtree.runner.resource.IRetrievalInfo;

/** The header names the proxy drops in each direction (a part of the resource). */
public class RetrievalInfo extends PersistentObject implements IRetrievalInfo
{
    private final LinkedHashMap<String, String> proxyToRemote = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, String> remoteToProxy = new LinkedHashMap<String, String>();

    public RetrievalInfo()
    {
        super(false);
    }

    public String getName()
    {
        return null;
    }

    public Map<String, String> getProxyToRemoteHeadersFilter()
    {
        return new LinkedHashMap<String, String>(proxyToRemote);
    }

    public Map<String, String> getRemoteToProxyHeadersFilter()
    {
        return new LinkedHashMap<String, String>(remoteToProxy);
    }

    public void addProxyToRemoteFilteredHeader(String header)
    {
        proxyToRemote.put(header, header);
    }

    public void removeProxyToRemoteFilteredHeader(String header)
    {
        proxyToRemote.remove(header);
    }

    public void addRemoteToProxyFilteredHeader(String header)
    {
        remoteToProxy.put(header, header);
    }

    public void removeRemoteToProxyFilteredHeader(String header)
    {
        remoteToProxy.remove(header);
    }
}
