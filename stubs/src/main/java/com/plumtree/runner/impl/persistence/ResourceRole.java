// Stand-in for the proxy runtime's management API: a resource role (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import com.plumtree.runner.resource.IResourceRole;

/** A role of a resource (a part of the resource). */
public class ResourceRole extends PersistentObject implements IResourceRole
{
    private String name;

    public ResourceRole()
    {
        super(false);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
