/*
 * Stands in for the kodo.* JDO metadata factory ("jdo" alias of the MetaDataFactory setting):
 * reads the classes, tables, columns, identities and relations of a JDO package.jdo resource
 * (Resources=path[,path]) into OpenJPA 1.2 class mappings. Fields come from the entities' own
 * PCRegistry registration. Handled: class name/table/identity-type/objectid-class,
 * datastore-identity column, inheritance strategy subclass-table, field
 * column/primary-key/mapped-by and collection element-type.
 */
package kodo.jdo;

import java.io.InputStream;
import java.lang.reflect.Member;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.openjpa.jdbc.meta.ClassMapping;
import org.apache.openjpa.jdbc.meta.FieldMapping;
import org.apache.openjpa.jdbc.meta.strats.FullClassStrategy;
import org.apache.openjpa.jdbc.meta.strats.NoneClassStrategy;
import org.apache.openjpa.jdbc.schema.Column;
import org.apache.openjpa.meta.AbstractMetaDataDefaults;
import org.apache.openjpa.meta.AbstractMetaDataFactory;
import org.apache.openjpa.meta.ClassMetaData;
import org.apache.openjpa.meta.FieldMetaData;
import org.apache.openjpa.meta.MetaDataDefaults;
import org.apache.openjpa.util.MetaDataException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JDOMetaDataFactory extends AbstractMetaDataFactory
{
    private String resources;
    private Map<String, Element> classes;
    private final MetaDataDefaults defaults = new AbstractMetaDataDefaults()
    {
        {
            setDefaultIdentityType(ClassMetaData.ID_DATASTORE);
        }

        // Every field counts as persistent here, and the field element's persistence-modifier
        // attribute is never read. In standard JDO metadata, persistence-modifier="none" leaves a
        // field out of persistence.
        protected boolean isDefaultPersistent(ClassMetaData meta, Member member, String name)
        {
            return true;
        }
    };

    public void setResources(String resources)
    {
        this.resources = resources;
        this.classes = null;
    }

    public MetaDataDefaults getDefaults()
    {
        return defaults;
    }

    public Set getPersistentTypeNames(boolean devpath, ClassLoader loader)
    {
        return Collections.unmodifiableSet(classes(loader).keySet());
    }

    public void loadXMLMetaData(FieldMetaData fmd)
    {
    }

    public void load(Class cls, int mode, ClassLoader loader)
    {
        if (cls == null)
            return;
        Element el = classes(loader).get(cls.getName());
        if (el == null || repos.getCachedMetaData(cls) != null)
            return;
        try
        {
            Class.forName(cls.getName(), true, cls.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            throw new MetaDataException(e.getMessage());
        }

        ClassMetaData meta = repos.addMetaData(cls, ClassMetaData.ACCESS_FIELD);
        meta.setSourceMode(MODE_META | MODE_MAPPING | MODE_QUERY, true);
        meta.setTypeAlias(simpleName(cls.getName()));
        ClassMapping mapping = (ClassMapping) meta;

        if ("subclass-table".equals(attr(child(el, "inheritance"), "strategy")))
        {
            meta.setAbstract(true);
            mapping.getMappingInfo().setStrategy(NoneClassStrategy.ALIAS);
        }
        else if (cls.getSuperclass() != null && classes(loader).containsKey(cls.getSuperclass().getName()))
        {
            // Any subclass whose superclass is also listed gets its own table here. An inheritance
            // strategy of superclass-table is not read, so it lands in this branch too, whereas
            // JDO maps such a subclass into its parent's table.
            mapping.getMappingInfo().setStrategy(FullClassStrategy.ALIAS);
        }
        if (attr(el, "table") != null)
            mapping.getMappingInfo().setTableName(attr(el, "table"));

        if ("application".equals(attr(el, "identity-type")))
        {
            meta.setIdentityType(ClassMetaData.ID_APPLICATION);
            meta.setObjectIdType(classForName(qualify(el, attr(el, "objectid-class")), loader), false);
        }
        else if ("datastore".equals(attr(el, "identity-type")) || child(el, "datastore-identity") != null)
        {
            meta.setIdentityType(ClassMetaData.ID_DATASTORE);
            String col = attr(child(el, "datastore-identity"), "column");
            if (col != null)
                mapping.getMappingInfo().setColumns(Collections.singletonList(column(col)));
        }

        NodeList fields = el.getElementsByTagName("field");
        for (int i = 0; i < fields.getLength(); i++)
        {
            Element f = (Element) fields.item(i);
            FieldMapping field = mapping.getDeclaredFieldMapping(attr(f, "name"));
            if (field == null)
                throw new MetaDataException("No persistent field " + attr(f, "name") + " in " + cls.getName());
            if (attr(f, "column") != null)
                field.getValueInfo().setColumns(Collections.singletonList(column(attr(f, "column"))));
            if ("true".equals(attr(f, "primary-key")))
                field.setPrimaryKey(true);
            if (attr(f, "mapped-by") != null)
                field.setMappedBy(attr(f, "mapped-by"));
            String elementType = attr(child(f, "collection"), "element-type");
            if (elementType != null)
                field.getElement().setDeclaredType(classForName(qualify(el, elementType), loader));
        }
    }

    public void clear()
    {
        super.clear();
        classes = null;
    }

    private synchronized Map<String, Element> classes(ClassLoader loader)
    {
        if (classes != null)
            return classes;
        Map<String, Element> found = new LinkedHashMap<String, Element>();
        if (resources != null)
        {
            if (loader == null)
                loader = Thread.currentThread().getContextClassLoader();
            if (loader == null)
                loader = JDOMetaDataFactory.class.getClassLoader();
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                for (String res : resources.split(","))
                {
                    Enumeration<URL> urls = loader.getResources(res.trim());
                    if (!urls.hasMoreElements())
                        throw new MetaDataException("JDO metadata resource not found: " + res.trim());
                    while (urls.hasMoreElements())
                    {
                        InputStream in = urls.nextElement().openStream();
                        try
                        {
                            NodeList list = db.parse(in).getElementsByTagName("class");
                            for (int i = 0; i < list.getLength(); i++)
                            {
                                Element c = (Element) list.item(i);
                                found.put(qualify(c, attr(c, "name")), c);
                            }
                        }
                        finally
                        {
                            in.close();
                        }
                    }
                }
            }
            catch (MetaDataException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                throw new MetaDataException("Cannot read JDO metadata " + resources + ": " + e);
            }
        }
        classes = found;
        return classes;
    }

    private static Column column(String name)
    {
        Column col = new Column();
        col.setName(name);
        return col;
    }

    private static Class classForName(String name, ClassLoader loader)
    {
        try
        {
            return Class.forName(name, true, loader != null ? loader : JDOMetaDataFactory.class.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            throw new MetaDataException("Class not found: " + name);
        }
    }

    /** A name without a dot is taken as a class of the enclosing package element. */
    private static String qualify(Element classElement, String name)
    {
        if (name == null || name.indexOf('.') >= 0)
            return name;
        Node pkg = classElement.getParentNode();
        String pkgName = pkg instanceof Element ? attr((Element) pkg, "name") : null;
        return pkgName == null || pkgName.length() == 0 ? name : pkgName + "." + name;
    }

    private static String simpleName(String name)
    {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static Element child(Element parent, String tag)
    {
        if (parent == null)
            return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && tag.equals(n.getNodeName()))
                return (Element) n;
        return null;
    }

    private static String attr(Element el, String name)
    {
        if (el == null || !el.hasAttribute(name))
            return null;
        return el.getAttribute(name);
    }
}
