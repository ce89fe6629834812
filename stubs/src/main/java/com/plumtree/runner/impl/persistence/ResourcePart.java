// Stand-in for the proxy runtime's management API: a resource part (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import com.plumtree.runner.resource.IResourcePart;

/** A named URL pattern of a resource (a part of the resource). */
public class ResourcePart extends PersistentObject implements IResourcePart
{
    private String name;
    private String urlPattern;

    public ResourcePart()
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

    public String getUrlPattern()
    {
        return urlPattern;
    }

    public void setUrlPattern(String pattern)
    {
        urlPattern = pattern;
    }
}
