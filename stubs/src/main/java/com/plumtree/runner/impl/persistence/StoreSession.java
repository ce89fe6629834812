// Stand-in for the proxy runtime's management API: a persistence session (the stand-in's own persistence layer).
package com.plumtree.runner.impl.persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.StaleStateException;

import com.plumtree.runner.exceptions.RunnerErrorCode;
import com.plumtree.runner.exceptions.RunnerException;

/**
 * One persistence session: copies of the roots it loaded (one instance per id), the roots saved or
 * deleted in it. Nothing reaches the store before commit.
 */
public final class StoreSession
{
    private final RunnerStore store;

    /** Root id to the session's instance. */
    private final Map<Integer, PersistentObject> roots = new HashMap<Integer, PersistentObject>();

    /** Id of every object of the loaded roots to its instance. */
    private final Map<Integer, PersistentObject> index = new HashMap<Integer, PersistentObject>();

    private final LinkedHashMap<Integer, PersistentObject> saved = new LinkedHashMap<Integer, PersistentObject>();

    private final Set<Integer> deleted = new HashSet<Integer>();

    StoreSession(RunnerStore store)
    {
        this.store = store;
    }

    /** The object with that id (a root or a part), loading its root; null when there is none. */
    public PersistentObject find(int id)
    {
        PersistentObject o = index.get(id);
        if (o != null)
        {
            return deleted.contains(o.getRoot() == null ? -1 : o.getRoot().id) ? null : o;
        }
        Integer rootId = store.rootIdOf(id);
        if (rootId == null || deleted.contains(rootId))
        {
            return null;
        }
        PersistentObject root = store.load(rootId);
        if (root == null)
        {
            return null;
        }
        attach(root);
        return index.get(id);
    }

    /** The session's instances of every root of that type: the stored ones and the ones saved here. */
    public <T> List<T> all(Class<T> type)
    {
        List<T> result = new ArrayList<T>();
        Set<Integer> done = new HashSet<Integer>();
        for (Integer id : store.rootIds(type))
        {
            PersistentObject o = find(id);
            if (type.isInstance(o) && o.isRoot())
            {
                result.add(type.cast(o));
                done.add(id);
            }
        }
        for (PersistentObject o : saved.values())
        {
            if (type.isInstance(o) && !done.contains(o.id))
            {
                result.add(type.cast(o));
            }
        }
        return result;
    }

    /** Takes a root into the session as its instance for that id; its parts are indexed. */
    private void attach(PersistentObject root)
    {
        roots.put(root.id, root);
        for (PersistentObject p : ObjectGraph.parts(root))
        {
            if (p != root)
            {
                p.owner = root;
            }
            index.put(p.id, p);
        }
    }

    /** Assigns ids to new objects of the root's graph, places its parts and stages it. */
    public void save(PersistentObject o)
    {
        PersistentObject root = o.getRoot();
        if (root == null)
        {
            o.makeRoot();
            root = o;
        }
        for (PersistentObject p : ObjectGraph.parts(root))
        {
            if (p.id == -1)
            {
                p.id = store.nextId();
            }
        }
        attach(root);
        deleted.remove(root.id);
        saved.put(root.id, root);
    }

    /** A root is dropped when the session commits; a part is taken out of its root, which is saved. */
    public void delete(PersistentObject o)
    {
        PersistentObject root = o.getRoot();
        if (root == null || o.id == -1 && o == root)
        {
            return;
        }
        if (o == root)
        {
            saved.remove(root.id);
            deleted.add(root.id);
            for (PersistentObject p : ObjectGraph.parts(root))
            {
                index.remove(p.id);
            }
            roots.remove(root.id);
            return;
        }
        for (PersistentObject p : ObjectGraph.parts(root))
        {
            if (p != o)
            {
                p.removePart(o);
            }
        }
        save(root);
    }

    /**
     * The session's instance of a detached object. A detached root's state is copied into the
     * session (onto the instance already loaded, if any); a part comes from its root. A root that
     * was changed by another session since it was loaded gives a RunnerException whose cause is a
     * StaleStateException.
     */
    public PersistentObject merge(PersistentObject o)
    {
        if (o.id == -1)
        {
            return o;
        }
        PersistentObject known = index.get(o.id);
        if (known == o)
        {
            return o;
        }
        PersistentObject root = o.getRoot();
        if (known != null && (root != o || root == null))
        {
            return known;
        }
        if (root == null)
        {
            return find(o.id);
        }
        Integer stored = store.storedVersion(root.id);
        if (stored == null ? !saved.containsKey(root.id) : stored.intValue() != root.version)
        {
            throw new RunnerException(RunnerErrorCode.UNEXPECTED_DB_OPERATION, "The object " + root.getName()
                    + " was changed or deleted by someone else", new StaleStateException("Stale version of object " + root.id));
        }
        PersistentObject copy = ObjectGraph.copy(root);
        PersistentObject current = roots.get(root.id);
        if (current != null)
        {
            ObjectGraph.copyState(copy, current);
            attach(current);
        }
        else
        {
            attach(copy);
        }
        return index.get(o.id);
    }

    void commit()
    {
        store.commit(saved, deleted);
    }
}
