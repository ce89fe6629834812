// Stand-in for the proxy runtime's management API: the in-memory object store (the stand-in's own persistence layer).
package com.plumtree.runner.impl.persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.hibernate.StaleStateException;

import com.plumtree.runner.exceptions.RunnerErrorCode;
import com.plumtree.runner.exceptions.RunnerException;

/**
 * The committed objects, in memory: each root as a serialized copy with its version, so that every
 * persistence session works on its own copies. Sessions belong to threads; a thread without an open
 * session gets one on first use.
 */
public final class RunnerStore
{
    private static final RunnerStore INSTANCE = new RunnerStore();

    private static final ThreadLocal<StoreSession> SESSION = new ThreadLocal<StoreSession>();

    private final AtomicInteger ids = new AtomicInteger(0);

    /** Root id to its stored copy, in id order. */
    private final Map<Integer, Entry> roots = new TreeMap<Integer, Entry>();

    /** Id of every stored object (roots and parts) to the id of its root. */
    private final Map<Integer, Integer> rootOf = new HashMap<Integer, Integer>();

    private static final class Entry
    {
        final Class<?> type;
        final byte[] data;
        final int version;
        final Set<Integer> partIds;

        Entry(Class<?> type, byte[] data, int version, Set<Integer> partIds)
        {
            this.type = type;
            this.data = data;
            this.version = version;
            this.partIds = partIds;
        }
    }

    private RunnerStore()
    {
    }

    /** The persistence session of the calling thread, opened when there is none. */
    public static StoreSession session()
    {
        StoreSession s = SESSION.get();
        if (s == null)
        {
            s = new StoreSession(INSTANCE);
            SESSION.set(s);
        }
        return s;
    }

    /** Opens a fresh session for the calling thread, dropping any session left open. */
    public static void open()
    {
        SESSION.set(new StoreSession(INSTANCE));
    }

    /** Stores the calling thread's session and ends it; the session stays open when storing fails. */
    public static void close()
    {
        StoreSession s = SESSION.get();
        if (s != null)
        {
            s.commit();
            SESSION.remove();
        }
    }

    /** Ends the calling thread's session without storing anything. */
    public static void abort()
    {
        SESSION.remove();
    }

    /** Takes the calling thread's session away (null if none); give it back with restoreSession. */
    public static StoreSession detachSession()
    {
        StoreSession s = SESSION.get();
        SESSION.remove();
        return s;
    }

    public static void restoreSession(StoreSession s)
    {
        if (s == null)
        {
            SESSION.remove();
        }
        else
        {
            SESSION.set(s);
        }
    }

    int nextId()
    {
        return ids.incrementAndGet();
    }

    synchronized Integer rootIdOf(int id)
    {
        return rootOf.get(id);
    }

    /** A fresh copy of the stored root, or null. */
    synchronized PersistentObject load(int rootId)
    {
        Entry e = roots.get(rootId);
        if (e == null)
        {
            return null;
        }
        PersistentObject o = (PersistentObject) ObjectGraph.deserialize(e.data);
        o.version = e.version;
        return o;
    }

    synchronized Integer storedVersion(int rootId)
    {
        Entry e = roots.get(rootId);
        return e == null ? null : Integer.valueOf(e.version);
    }

    /** Ids of the stored roots of that type (or a subtype), in id order. */
    public synchronized List<Integer> rootIds(Class<?> type)
    {
        List<Integer> result = new ArrayList<Integer>();
        for (Map.Entry<Integer, Entry> e : roots.entrySet())
        {
            if (type.isAssignableFrom(e.getValue().type))
            {
                result.add(e.getKey());
            }
        }
        return result;
    }

    /** Stores the saved roots and drops the deleted ones, all or nothing. */
    synchronized void commit(LinkedHashMap<Integer, PersistentObject> saved, Set<Integer> deleted)
    {
        for (PersistentObject root : saved.values())
        {
            Entry e = roots.get(root.id);
            boolean known = rootOf.containsKey(root.id) || e != null;
            if (e == null && root.version > 0 || e != null && e.version != root.version || e == null && known)
            {
                throw new RunnerException(RunnerErrorCode.UNEXPECTED_DB_OPERATION, "The object " + root.getName()
                        + " was changed or deleted by someone else", new StaleStateException("Stale version of object " + root.id));
            }
        }
        for (Integer id : deleted)
        {
            Entry e = roots.remove(id);
            if (e != null)
            {
                for (Integer part : e.partIds)
                {
                    rootOf.remove(part);
                }
            }
        }
        for (PersistentObject root : saved.values())
        {
            Entry old = roots.get(root.id);
            if (old != null)
            {
                for (Integer part : old.partIds)
                {
                    rootOf.remove(part);
                }
            }
            Set<Integer> partIds = new HashSet<Integer>();
            for (PersistentObject p : ObjectGraph.parts(root))
            {
                if (p != root)
                {
                    p.owner = root;
                }
                if (p.id == -1)
                {
                    p.id = nextId();
                }
                partIds.add(p.id);
                rootOf.put(p.id, root.id);
            }
            root.version++;
            roots.put(root.id, new Entry(root.getClass(), ObjectGraph.serialize(root), root.version, partIds));
        }
    }
}
