// Stand-in for the proxy runtime's management API: base of the stored objects (the stand-in's own persistence layer).
package com.plumtree.runner.impl.persistence;

import java.io.Serializable;

import com.plumtree.runner.persistence.IPersistentObject;

/**
 * Base of every stored object. A root (a resource, a pagelet, an expression of the rule library,
 * ...) is stored on its own; its parts (roles, rules, login forms, ...) are stored inside it and
 * point to it through owner. Links to other roots are kept as ids and looked up in the persistence
 * session of the calling thread. Ids are -1 until the first save, then unique over all objects.
 */
public abstract class PersistentObject implements IPersistentObject, Serializable
{
    int id = -1;

    /** Itself for a root, the root for a part, null for a part not yet placed anywhere. */
    PersistentObject owner;

    /** The stored version of a root, checked when it is stored again. */
    int version;

    protected PersistentObject(boolean root)
    {
        if (root)
        {
            owner = this;
        }
    }

    public int getId()
    {
        return id;
    }

    /** The root this object is stored in (itself for a root), or null. */
    public PersistentObject getRoot()
    {
        return owner;
    }

    public boolean isRoot()
    {
        return owner == this;
    }

    /** Makes this (unplaced) object a root of its own. */
    protected void makeRoot()
    {
        owner = this;
    }

    /** Places a part under the root of this object. */
    protected void adopt(PersistentObject part)
    {
        if (part != null && !part.isRoot())
        {
            part.owner = owner;
        }
    }

    public IPersistentObject merge()
    {
        return RunnerStore.session().merge(this);
    }

    public void save()
    {
        RunnerStore.session().save(this);
    }

    public void delete()
    {
        RunnerStore.session().delete(this);
    }

    /** Saved objects are equal when their ids are; unsaved objects only to themselves. */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof PersistentObject))
        {
            return false;
        }
        PersistentObject other = (PersistentObject) o;
        return id != -1 && id == other.id;
    }

    public int hashCode()
    {
        return id != -1 ? id : System.identityHashCode(this);
    }

    public String toString()
    {
        return getClass().getSimpleName() + "[" + id + ", " + getName() + "]";
    }

    /** Takes the part out of every collection and map of this object (a part being deleted). */
    void removePart(PersistentObject part)
    {
        for (java.lang.reflect.Field f : ObjectGraph.fields(getClass()))
        {
            try
            {
                Object v = f.get(this);
                if (v instanceof java.util.Collection)
                {
                    for (java.util.Iterator<?> it = ((java.util.Collection<?>) v).iterator(); it.hasNext();)
                    {
                        if (it.next() == part)
                        {
                            it.remove();
                        }
                    }
                }
                else if (v instanceof java.util.Map)
                {
                    ((java.util.Map<?, ?>) v).values().remove(part);
                }
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Null-safe helper for subclasses: the root object with that id in the current session, if of that type. */
    protected static <T> T lookup(int id, Class<T> type)
    {
        if (id < 0)
        {
            return null;
        }
        Object o = RunnerStore.session().find(id);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    /** The id of a linked object, -1 for null. */
    protected static int idOf(Object o)
    {
        return o instanceof PersistentObject ? ((PersistentObject) o).id : -1;
    }
}
