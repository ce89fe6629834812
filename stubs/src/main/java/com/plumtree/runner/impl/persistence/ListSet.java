// Stand-in for the proxy runtime's management API: an ordered set of stored objects (the stand-in's own persistence layer).
package com.plumtree.runner.impl.persistence;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered set kept in a list and compared with equals, so that objects whose ids (and so hash
 * codes) change on their first save stay findable.
 */
public class ListSet<E> extends AbstractSet<E> implements Serializable
{
    private final List<E> items = new ArrayList<E>();

    public ListSet()
    {
    }

    public boolean add(E e)
    {
        if (items.contains(e))
        {
            return false;
        }
        return items.add(e);
    }

    public boolean remove(Object o)
    {
        return items.remove(o);
    }

    public boolean contains(Object o)
    {
        return items.contains(o);
    }

    public Iterator<E> iterator()
    {
        return items.iterator();
    }

    public int size()
    {
        return items.size();
    }
}
