// Stand-in for the proxy runtime's management API: an injector attachment (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.webinjector.IInjectorResourceFilterByUrlPattern;
import com.plumtree.runner.webinjector.IInjectorSet;

/** An injector set (kept by id) attached to a resource's pages matching a pattern (a part of the resource). */
public class InjectorResourceFilterByUrlPattern extends PersistentObject implements IInjectorResourceFilterByUrlPattern
{
    private int injectorId = -1;
    private String urlPattern;

    public InjectorResourceFilterByUrlPattern()
    {
        super(false);
    }

    public String getName()
    {
        IInjectorSet set = getInjector();
        return set == null ? null : set.getName();
    }

    public IInjectorSet getInjector()
    {
        return lookup(injectorId, IInjectorSet.class);
    }

    public void setInjector(IInjectorSet injector)
    {
        injectorId = idOf(injector);
    }

    public int getInjectorId()
    {
        return injectorId;
    }

    /** The resource is the one the filter is added to. */
    public void setResource(IRunnerResource resource)
    {
        if (resource instanceof PersistentObject && getRoot() == null)
        {
            ((PersistentObject) resource).adopt(this);
        }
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
