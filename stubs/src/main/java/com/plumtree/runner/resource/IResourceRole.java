// Stand-in for the proxy runtime's management API: a resource role.
package com.plumtree.runner.resource;

/** A role of a resource, given to users by the policy rules. */
public interface IResourceRole
{
    int getId();

    String getName();

    void setName(String name);

    void delete();
}
