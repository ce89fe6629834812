// Stand-in for the proxy runtime's management API: a web injector set (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import java.util.ArrayList;
import java.util.List;

import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.webinjector.IInjectorContainer;
import com.plumtree.runner.webinjector.IInjectorResourceFilter;
import com.plumtree.runner.webinjector.IInjectorSet;

/** A set of injectors (parts) and other sets (roots, kept by id). */
public class InjectorSet extends PersistentObject implements IInjectorSet
{
    private String name;
    private String description;
    private boolean isPublic = true;

    /** Each entry an Injector part, or an Integer: the id of another set. */
    private final List<Object> children = new ArrayList<Object>();

    public InjectorSet()
    {
        super(true);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /** Sets are public: they can be picked for attachment (the pickers' "published" filter). */
    public boolean getIsPublished()
    {
        return isPublic;
    }

    /** The resource whose injector filter attaches this set (the first found), or null. */
    public IRunnerResource getOwningResource()
    {
        for (RunnerResource r : RunnerStore.session().all(RunnerResource.class))
        {
            for (IInjectorResourceFilter f : r.getInjectorFilters())
            {
                if (id != -1 && f.getInjector() != null && f.getInjector().getId() == id)
                {
                    return r;
                }
            }
        }
        return null;
    }

    public List<IInjectorContainer> getChildren()
    {
        List<IInjectorContainer> result = new ArrayList<IInjectorContainer>();
        for (Object o : children)
        {
            IInjectorContainer c = o instanceof Integer ? lookup(((Integer) o).intValue(), IInjectorContainer.class)
                    : (IInjectorContainer) o;
            if (c != null)
            {
                result.add(c);
            }
        }
        return result;
    }

    public List<Integer> getChildSetIds()
    {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object o : children)
        {
            if (o instanceof Integer)
            {
                ids.add((Integer) o);
            }
        }
        return ids;
    }

    public void setChildren(List<IInjectorContainer> list)
    {
        children.clear();
        for (IInjectorContainer c : list)
        {
            PersistentObject p = (PersistentObject) c;
            if (p instanceof InjectorSet && p.getId() != -1)
            {
                children.add(Integer.valueOf(p.getId()));
            }
            else
            {
                if (p.isRoot())
                {
                    p.owner = null;
                }
                adopt(p);
                children.add(p);
            }
        }
    }
}
