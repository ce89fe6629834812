// Stand-in for the proxy runtime's management API: the plain XML form of stored objects in migration packages.
package com.plumtree.runner.impl.persistence;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the graph of a stored object as plain XML and builds it back. Elements: o (an object:
 * class, xid, and for stored objects the old id; one f child per field), r (a link to an object
 * written before, by xid), s, i, l, b, d (string, int, long, boolean, date in ms), e (enum
 * constant), c (collection), m (map: key and value children in turns), null.
 */
public final class MigrationXml
{
    /** An object graph read back: its root and its stored objects by their old ids. */
    public static final class Read
    {
        public final PersistentObject root;
        public final Map<Integer, PersistentObject> byOldId;

        Read(PersistentObject root, Map<Integer, PersistentObject> byOldId)
        {
            this.root = root;
            this.byOldId = byOldId;
        }
    }

    private static final List<String> JAVA_CLASSES = java.util.Arrays.asList("java.util.ArrayList", "java.util.LinkedList",
            "java.util.HashMap", "java.util.LinkedHashMap", "java.util.TreeMap", "java.util.HashSet", "java.util.LinkedHashSet");

    private MigrationXml()
    {
    }

    public static Element write(Document doc, PersistentObject root)
    {
        return (Element) value(doc, root, new IdentityHashMap<Object, Integer>());
    }

    private static Node value(Document doc, Object v, IdentityHashMap<Object, Integer> written)
    {
        if (v == null)
        {
            return doc.createElement("null");
        }
        if (v instanceof String)
        {
            return text(doc, "s", (String) v);
        }
        if (v instanceof Integer)
        {
            return text(doc, "i", v.toString());
        }
        if (v instanceof Long)
        {
            return text(doc, "l", v.toString());
        }
        if (v instanceof Boolean)
        {
            return text(doc, "b", v.toString());
        }
        if (v instanceof Date)
        {
            return text(doc, "d", String.valueOf(((Date) v).getTime()));
        }
        if (v instanceof Enum)
        {
            Element e = text(doc, "e", ((Enum<?>) v).name());
            e.setAttribute("class", ((Enum<?>) v).getDeclaringClass().getName());
            return e;
        }
        if (v instanceof Collection && !(v instanceof PersistentObject))
        {
            Element e = doc.createElement("c");
            e.setAttribute("class", collectionClass(v));
            for (Object item : (Collection<?>) v)
            {
                e.appendChild(value(doc, item, written));
            }
            return e;
        }
        if (v instanceof Map)
        {
            Element e = doc.createElement("m");
            e.setAttribute("class", collectionClass(v));
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) v).entrySet())
            {
                e.appendChild(value(doc, entry.getKey(), written));
                e.appendChild(value(doc, entry.getValue(), written));
            }
            return e;
        }
        Integer xid = written.get(v);
        if (xid != null)
        {
            Element e = doc.createElement("r");
            e.setAttribute("xid", xid.toString());
            return e;
        }
        xid = Integer.valueOf(written.size() + 1);
        written.put(v, xid);
        Element e = doc.createElement("o");
        e.setAttribute("class", v.getClass().getName());
        e.setAttribute("xid", xid.toString());
        if (v instanceof PersistentObject)
        {
            e.setAttribute("id", String.valueOf(((PersistentObject) v).id));
        }
        for (Field f : fields(v.getClass()))
        {
            Element field = doc.createElement("f");
            field.setAttribute("name", f.getName());
            try
            {
                field.appendChild(value(doc, f.get(v), written));
            }
            catch (IllegalAccessException ex)
            {
                throw new IllegalStateException(ex);
            }
            e.appendChild(field);
        }
        return e;
    }

    private static String collectionClass(Object v)
    {
        if (v instanceof ListSet)
        {
            return ListSet.class.getName();
        }
        String name = v.getClass().getName();
        if (JAVA_CLASSES.contains(name))
        {
            return name;
        }
        return v instanceof Map ? "java.util.LinkedHashMap" : v instanceof java.util.Set ? "java.util.LinkedHashSet" : "java.util.ArrayList";
    }

    private static Element text(Document doc, String tag, String value)
    {
        Element e = doc.createElement(tag);
        e.setTextContent(value);
        return e;
    }

    /** The fields written for a class: instance fields, not transient, without id, owner and version. */
    private static List<Field> fields(Class<?> c)
    {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
        {
            for (Field f : k.getDeclaredFields())
            {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || k == PersistentObject.class)
                {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** Builds the graph back; stored objects get id -1 (new), parts are placed under the root. */
    public static Read read(Element e)
    {
        Map<Integer, PersistentObject> byOldId = new HashMap<Integer, PersistentObject>();
        Object o = read(e, new HashMap<String, Object>(), byOldId);
        if (!(o instanceof PersistentObject))
        {
            throw new IllegalArgumentException("Not a stored object: " + e.getAttribute("class"));
        }
        PersistentObject root = (PersistentObject) o;
        root.owner = root;
        for (PersistentObject p : ObjectGraph.parts(root))
        {
            if (p != root)
            {
                p.owner = root;
            }
        }
        return new Read(root, byOldId);
    }

    @SuppressWarnings("unchecked")
    private static Object read(Element e, Map<String, Object> byXid, Map<Integer, PersistentObject> byOldId)
    {
        String tag = e.getTagName();
        String text = e.getTextContent();
        if ("null".equals(tag))
        {
            return null;
        }
        if ("s".equals(tag))
        {
            return text;
        }
        if ("i".equals(tag))
        {
            return Integer.valueOf(text.trim());
        }
        if ("l".equals(tag))
        {
            return Long.valueOf(text.trim());
        }
        if ("b".equals(tag))
        {
            return Boolean.valueOf(text.trim());
        }
        if ("d".equals(tag))
        {
            return new Date(Long.parseLong(text.trim()));
        }
        if ("e".equals(tag))
        {
            Class<?> c = allowed(e.getAttribute("class"));
            return Enum.valueOf(c.asSubclass(Enum.class), text.trim());
        }
        if ("r".equals(tag))
        {
            Object o = byXid.get(e.getAttribute("xid"));
            if (o == null)
            {
                throw new IllegalArgumentException("Link to an unknown object " + e.getAttribute("xid"));
            }
            return o;
        }
        if ("c".equals(tag))
        {
            Collection<Object> c = (Collection<Object>) create(allowed(e.getAttribute("class")));
            for (Element child : children(e))
            {
                c.add(read(child, byXid, byOldId));
            }
            return c;
        }
        if ("m".equals(tag))
        {
            Map<Object, Object> m = (Map<Object, Object>) create(allowed(e.getAttribute("class")));
            List<Element> kids = children(e);
            for (int i = 0; i + 1 < kids.size(); i += 2)
            {
                m.put(read(kids.get(i), byXid, byOldId), read(kids.get(i + 1), byXid, byOldId));
            }
            return m;
        }
        if ("o".equals(tag))
        {
            Class<?> c = allowed(e.getAttribute("class"));
            Object o = create(c);
            byXid.put(e.getAttribute("xid"), o);
            if (o instanceof PersistentObject)
            {
                PersistentObject p = (PersistentObject) o;
                p.id = -1;
                p.version = 0;
                p.owner = null;
                if (e.hasAttribute("id") && !"-1".equals(e.getAttribute("id")))
                {
                    byOldId.put(Integer.valueOf(e.getAttribute("id")), p);
                }
            }
            Map<String, Field> byName = new HashMap<String, Field>();
            for (Field f : fields(c))
            {
                byName.put(f.getName(), f);
            }
            for (Element f : children(e))
            {
                Field field = byName.get(f.getAttribute("name"));
                List<Element> value = children(f);
                if (field == null || value.size() != 1)
                {
                    throw new IllegalArgumentException("Unknown field " + f.getAttribute("name") + " of " + c.getName());
                }
                try
                {
                    field.set(o, read(value.get(0), byXid, byOldId));
                }
                catch (IllegalAccessException ex)
                {
                    throw new IllegalStateException(ex);
                }
            }
            return o;
        }
        throw new IllegalArgumentException("Unknown element " + tag);
    }

    private static List<Element> children(Element e)
    {
        List<Element> list = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element)
            {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** Only the stand-in's own classes and plain collections may be built from a package. */
    private static Class<?> allowed(String name)
    {
        if (!name.startsWith("com.plumtree.runner.") && !JAVA_CLASSES.contains(name))
        {
            throw new IllegalArgumentException("Class not allowed in a migration package: " + name);
        }
        try
        {
            return Class.forName(name, false, MigrationXml.class.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalArgumentException("Unknown class " + name, e);
        }
    }

    private static Object create(Class<?> c)
    {
        try
        {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Cannot build " + c.getName(), e);
        }
    }

    /** Gives the imported root the identity (id and version) of the stored object it replaces. */
    public static void takeIdentity(PersistentObject imported, PersistentObject existing)
    {
        imported.id = existing.id;
        imported.version = existing.version;
    }
}
