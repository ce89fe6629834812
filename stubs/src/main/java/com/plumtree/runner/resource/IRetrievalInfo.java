// Stand-in for the proxy runtime's management API: a resource's header filters.
package com.plumtree.runner.resource;

import java.util.Map;

/** The header names the proxy drops in each direction. */
public interface IRetrievalInfo
{
    /** A copy; header name to header name. */
    Map<String, String> getProxyToRemoteHeadersFilter();

    Map<String, String> getRemoteToProxyHeadersFilter();

    void addProxyToRemoteFilteredHeader(String header);

    void removeProxyToRemoteFilteredHeader(String header);

    void addRemoteToProxyFilteredHeader(String header);

    void removeRemoteToProxyFilteredHeader(String header);
}
