// Stand-in for the proxy runtime's management API: an external URL prefix.
package com.plumtree.runner.resource;

/** A URL prefix under which the proxy publishes a resource. */
public interface IExternalUrlPrefix
{
    String getRawExternalUrlPrefix();

    boolean getIgnorePort();
}
