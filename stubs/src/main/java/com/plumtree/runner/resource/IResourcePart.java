// Stand-in for the proxy runtime's management API: a resource part.
package com.plumtree.runner.resource;

/** A named part of a resource, given by a URL pattern. */
public interface IResourcePart
{
    int getId();

    String getName();

    void setName(String name);

    String getUrlPattern();

    void setUrlPattern(String pattern);
}
