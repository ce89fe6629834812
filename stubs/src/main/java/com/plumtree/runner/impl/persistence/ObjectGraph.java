// Stand-in for the proxy runtime's management API: walking and copying stored objects (the stand-in's own persistence layer).
package com.plumtree.runner.impl.persistence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Walking and copying the object graph of one root (its parts); links to other roots are ids. */
public final class ObjectGraph
{
    /** Visits one object of a graph. */
    public interface Visitor
    {
        void visit(PersistentObject o);
    }

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();

    private ObjectGraph()
    {
    }

    /** The object and every part reachable from it through fields, collections and maps (not through owner). */
    public static List<PersistentObject> parts(PersistentObject start)
    {
        final List<PersistentObject> result = new ArrayList<PersistentObject>();
        walk(start, new Visitor()
        {
            public void visit(PersistentObject o)
            {
                result.add(o);
            }
        });
        return result;
    }

    public static void walk(PersistentObject start, Visitor visitor)
    {
        IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<Object, Boolean>();
        List<Object> todo = new ArrayList<Object>();
        todo.add(start);
        while (!todo.isEmpty())
        {
            Object o = todo.remove(todo.size() - 1);
            if (o == null || seen.put(o, Boolean.TRUE) != null)
            {
                continue;
            }
            if (o instanceof PersistentObject)
            {
                visitor.visit((PersistentObject) o);
                for (Field f : fields(o.getClass()))
                {
                    todo.add(get(f, o));
                }
            }
            else if (o instanceof Collection)
            {
                todo.addAll((Collection<?>) o);
            }
            else if (o instanceof Map)
            {
                todo.addAll(((Map<?, ?>) o).keySet());
                todo.addAll(((Map<?, ?>) o).values());
            }
        }
    }

    /** The instance fields that can hold parts: not static, not transient, not owner, not primitive or String. */
    static List<Field> fields(Class<?> c)
    {
        List<Field> list = FIELDS.get(c);
        if (list == null)
        {
            list = new ArrayList<Field>();
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
            {
                for (Field f : k.getDeclaredFields())
                {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.getType().isPrimitive() || f.getType() == String.class
                            || f.getType().isEnum() || "owner".equals(f.getName()) && k == PersistentObject.class)
                    {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            FIELDS.put(c, list);
        }
        return list;
    }

    /** Every instance field of the class and its superclasses except id and owner. */
    static List<Field> stateFields(Class<?> c)
    {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
        {
            for (Field f : k.getDeclaredFields())
            {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || k == PersistentObject.class && ("id".equals(f.getName()) || "owner".equals(f.getName())))
                {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Object get(Field f, Object o)
    {
        try
        {
            return f.get(o);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Copies the state (all fields but id and owner) of from onto to, which must be of the same class. */
    static void copyState(PersistentObject from, PersistentObject to)
    {
        try
        {
            for (Field f : stateFields(from.getClass()))
            {
                f.set(to, f.get(from));
            }
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] serialize(Object o)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(o);
            out.close();
            return bytes.toByteArray();
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot copy " + o, e);
        }
    }

    public static Object deserialize(byte[] data)
    {
        try
        {
            ObjectInputStream in = new LocalObjectInputStream(new ByteArrayInputStream(data));
            return in.readObject();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A deep copy of the graph reachable from o. */
    @SuppressWarnings("unchecked")
    public static <T> T copy(T o)
    {
        return (T) deserialize(serialize(o));
    }

    /** Resolves classes through the loader of the stand-in (a web app's loader, not the JDK's). */
    private static final class LocalObjectInputStream extends ObjectInputStream
    {
        LocalObjectInputStream(InputStream in) throws IOException
        {
            super(in);
        }

        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
            try
            {
                return Class.forName(desc.getName(), false, ObjectGraph.class.getClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                return super.resolveClass(desc);
            }
        }
    }
}
