// Stand-in for the proxy runtime's management API: the migration export and import services.
package com.plumtree.runner.impl.persistence;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.plumtree.runner.exceptions.RunnerErrorCode;
import com.plumtree.runner.exceptions.RunnerException;
import com.plumtree.runner.impl.validation.Validators;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.persistence.migration.MigrationConstants;
import com.plumtree.runner.persistence.migration.objects.IMigrationObject;
import com.plumtree.runner.persistence.migration.objects.IMigrationObjectGraph;
import com.plumtree.runner.persistence.migration.objects.IMigrationPayload;
import com.plumtree.runner.persistence.migration.services.IMigrationExportService;
import com.plumtree.runner.persistence.migration.services.IMigrationImportDeserializer;
import com.plumtree.runner.persistence.migration.services.IMigrationImportResolver;
import com.plumtree.runner.persistence.migration.services.IMigrationServicesFactory;
import com.plumtree.runner.persistence.migration.validation.IImportAutoRepairSolution;
import com.plumtree.runner.persistence.migration.validation.IMigrationImportValidator;
import com.plumtree.runner.persistence.migration.validation.IMigrationObjectMissingProperty;
import com.plumtree.runner.resource.IExternalUrlPrefix;
import com.plumtree.runner.validation.IntegrityValidationFailure;
import com.plumtree.runner.validation.IntegrityValidationLevel;
import com.plumtree.runner.validation.IntegrityValidationObjectProperty;

/**
 * Migration of resources, with the pagelets they hold, as a plain XML package:
 * <pre>
 * &lt;migration-package title=".." description=".."&gt;
 *   &lt;graph&gt;                               one per exported resource
 *     &lt;entry migrationId="resource-12"&gt;   then one per pagelet of the resource
 *       &lt;o class=..&gt;..&lt;/o&gt;                 the object (see MigrationXml)
 *       &lt;missing-property property="INTERNAL_URL_PREFIX" prompt=".." default=".."/&gt;
 *       &lt;reference id="5" class=".." name=".." policy="true"/&gt;   objects linked from outside the package
 * </pre>
 * An import binds references by class and name; links to objects missing here are dropped and
 * reported as repairs.
 */
public class MigrationServices implements IMigrationServicesFactory
{
    private static final String ROOT = "migration-package";

    public IMigrationExportService getMigrationExportService()
    {
        return new Exporter();
    }

    public IMigrationImportDeserializer createImportDeserializer()
    {
        return new IMigrationImportDeserializer()
        {
            public List<IMigrationObject> runDeserialization(InputStream in)
            {
                Document doc;
                try
                {
                    doc = builder().parse(in);
                }
                catch (SAXException e)
                {
                    throw new RunnerException(RunnerErrorCode.FILE_MALFORMED, "The migration package is not well-formed XML", e);
                }
                catch (IOException e)
                {
                    throw new RunnerException(RunnerErrorCode.FILE_NOT_FOUND, "The migration package cannot be read", e);
                }
                Element root = doc.getDocumentElement();
                if (!ROOT.equals(root.getTagName()))
                {
                    throw new RunnerException(RunnerErrorCode.FILE_MALFORMED, "Not a migration package: " + root.getTagName());
                }
                List<IMigrationObject> result = new ArrayList<IMigrationObject>();
                for (Element graph : children(root, "graph"))
                {
                    for (Element entry : children(graph, "entry"))
                    {
                        if (children(entry, "o").size() != 1)
                        {
                            throw new RunnerException(RunnerErrorCode.FILE_MALFORMED, "An entry holds no object");
                        }
                        result.add(new Entry(entry.getAttribute("migrationId"), entry));
                    }
                }
                return result;
            }
        };
    }

    public IMigrationImportResolver createImportResolver()
    {
        return new Resolver();
    }

    static DocumentBuilder builder()
    {
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()
            {
                public void fatalError(org.xml.sax.SAXParseException e) throws SAXException
                {
                    throw e;
                }

                public void error(org.xml.sax.SAXParseException e) throws SAXException
                {
                    throw e;
                }
            });
            return b;
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static List<Element> children(Element e, String tag)
    {
        List<Element> list = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag))
            {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** One entry of a package. */
    static final class Entry implements IMigrationObject
    {
        final String migrationId;
        final Element element;

        Entry(String migrationId, Element element)
        {
            this.migrationId = migrationId;
            this.element = element;
        }

        public String getMigrationId()
        {
            return migrationId;
        }
    }

    static final class Graph implements IMigrationObjectGraph
    {
        final List<IMigrationObject> objects = new ArrayList<IMigrationObject>();

        public List<IMigrationObject> getMarshaledObjects()
        {
            return objects;
        }
    }

    /** A prompt for a property of an object. */
    public static final class MissingProperty implements IMigrationObjectMissingProperty
    {
        private IPersistentObject object;
        private String prompt;
        private IntegrityValidationObjectProperty property;
        private String defaultValue;

        public IPersistentObject getObject()
        {
            return object;
        }

        public void setObject(IPersistentObject object)
        {
            this.object = object;
        }

        public String getPromptMessage()
        {
            return prompt;
        }

        public void setPromptMessage(String message)
        {
            prompt = message;
        }

        public IntegrityValidationObjectProperty getMissingProperty()
        {
            return property;
        }

        public void setMissingProperty(IntegrityValidationObjectProperty property)
        {
            this.property = property;
        }

        public String getDefaultValue()
        {
            return defaultValue;
        }

        public void setDefaultValue(String value)
        {
            defaultValue = value;
        }
    }

    static final class Repair implements IImportAutoRepairSolution
    {
        private final IntegrityValidationFailure failure;

        Repair(String message, IntegrityValidationObjectProperty property, String value)
        {
            failure = new IntegrityValidationFailure(message, property, value);
        }

        public IntegrityValidationFailure getFailure()
        {
            return failure;
        }
    }

    static String migrationId(PersistentObject o)
    {
        return (o instanceof Pagelet ? "pagelet-" : "resource-") + o.id;
    }

    /** The ids of roots linked from the object's graph. */
    static Set<Integer> links(PersistentObject root)
    {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (PersistentObject p : ObjectGraph.parts(root))
        {
            if (p instanceof InjectorResourceFilterByUrlPattern)
            {
                ids.add(Integer.valueOf(((InjectorResourceFilterByUrlPattern) p).getInjectorId()));
            }
            else if (p instanceof ComplexExpression)
            {
                ids.addAll(((ComplexExpression) p).getReferencedIds());
            }
            else if (p instanceof Pagelet)
            {
                ids.add(Integer.valueOf(((Pagelet) p).getResourceId()));
                ids.addAll(((Pagelet) p).getConsumerIds());
            }
        }
        ids.remove(Integer.valueOf(-1));
        return ids;
    }

    static final class Exporter implements IMigrationExportService
    {
        public IMigrationObjectMissingProperty createMissingPropertyContainer()
        {
            return new MissingProperty();
        }

        public IMigrationPayload exportToWriter(String title, String description, Writer writer, List<IPersistentObject> objects,
                List<IMigrationObjectMissingProperty> missingProperties)
        {
            Document doc = builder().newDocument();
            Element root = doc.createElement(ROOT);
            root.setAttribute("title", title == null ? "" : title);
            root.setAttribute("description", description == null ? "" : description);
            doc.appendChild(root);
            final List<IMigrationObjectGraph> graphs = new ArrayList<IMigrationObjectGraph>();
            for (IPersistentObject object : objects)
            {
                Element graphElement = doc.createElement("graph");
                root.appendChild(graphElement);
                Graph graph = new Graph();
                graphs.add(graph);
                List<PersistentObject> members = new ArrayList<PersistentObject>();
                members.add((PersistentObject) object);
                if (object instanceof RunnerResource)
                {
                    for (Pagelet p : RunnerStore.session().all(Pagelet.class))
                    {
                        if (p.getResourceId() == object.getId())
                        {
                            members.add(p);
                        }
                    }
                }
                for (PersistentObject member : members)
                {
                    Element entry = doc.createElement("entry");
                    entry.setAttribute("migrationId", migrationId(member));
                    entry.appendChild(MigrationXml.write(doc, member));
                    for (IMigrationObjectMissingProperty mp : missingProperties)
                    {
                        if (mp.getObject() != null && mp.getObject().getId() == member.id)
                        {
                            Element e = doc.createElement("missing-property");
                            e.setAttribute("property", mp.getMissingProperty().getKey());
                            e.setAttribute("prompt", mp.getPromptMessage() == null ? "" : mp.getPromptMessage());
                            e.setAttribute("default", mp.getDefaultValue() == null ? "" : mp.getDefaultValue());
                            entry.appendChild(e);
                        }
                    }
                    for (Integer id : links(member))
                    {
                        PersistentObject target = RunnerStore.session().find(id.intValue());
                        if (target != null)
                        {
                            Element e = doc.createElement("reference");
                            e.setAttribute("id", id.toString());
                            e.setAttribute("class", target.getClass().getName());
                            e.setAttribute("name", target.getName() == null ? "" : target.getName());
                            e.setAttribute("policy", String.valueOf(target instanceof Expression && ((Expression) target).isPolicyFlavour()));
                            entry.appendChild(e);
                        }
                    }
                    graphElement.appendChild(entry);
                    graph.objects.add(new Entry(migrationId(member), entry));
                }
            }
            try
            {
                Transformer t = TransformerFactory.newInstance().newTransformer();
                t.setOutputProperty(OutputKeys.INDENT, "yes");
                t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                t.transform(new DOMSource(doc), new StreamResult(writer));
                writer.flush();
            }
            catch (TransformerException e)
            {
                throw new RunnerException(RunnerErrorCode.UNEXPECTED_DB_OPERATION, "The migration package cannot be written", e);
            }
            catch (IOException e)
            {
                throw new RunnerException(RunnerErrorCode.UNEXPECTED_DB_OPERATION, "The migration package cannot be written", e);
            }
            return new IMigrationPayload()
            {
                public List<IMigrationObjectGraph> getPayload()
                {
                    return graphs;
                }
            };
        }
    }

    /** One import: from package entries to stored objects. */
    static final class Resolver implements IMigrationImportResolver
    {
        private List<IMigrationObject> entries = new ArrayList<IMigrationObject>();
        private MigrationConstants.OBJECT_COLLISION_MODE mode = MigrationConstants.OBJECT_COLLISION_MODE.RENAME;
        private final List<PersistentObject> objects = new ArrayList<PersistentObject>();
        private final Map<Integer, PersistentObject> byOldId = new HashMap<Integer, PersistentObject>();
        private final Map<Integer, String[]> references = new LinkedHashMap<Integer, String[]>();
        private final List<IMigrationObjectMissingProperty> missing = new ArrayList<IMigrationObjectMissingProperty>();
        private final List<IImportAutoRepairSolution> repairs = new ArrayList<IImportAutoRepairSolution>();

        public void init(List<IMigrationObject> list, MigrationConstants.OBJECT_COLLISION_MODE collisionMode)
        {
            entries = new ArrayList<IMigrationObject>(list);
            mode = collisionMode;
        }

        public void unmarshal()
        {
            objects.clear();
            byOldId.clear();
            references.clear();
            missing.clear();
            repairs.clear();
            for (IMigrationObject mo : entries)
            {
                Element entry = ((Entry) mo).element;
                MigrationXml.Read read;
                try
                {
                    read = MigrationXml.read(children(entry, "o").get(0));
                }
                catch (IllegalArgumentException e)
                {
                    throw new RunnerException(RunnerErrorCode.FILE_MALFORMED, "Entry " + mo.getMigrationId() + ": " + e.getMessage(), e);
                }
                objects.add(read.root);
                byOldId.putAll(read.byOldId);
                for (Element e : children(entry, "missing-property"))
                {
                    MissingProperty mp = new MissingProperty();
                    mp.setObject(read.root);
                    mp.setMissingProperty(IntegrityValidationObjectProperty.forKey(e.getAttribute("property")));
                    mp.setPromptMessage(e.getAttribute("prompt"));
                    mp.setDefaultValue(e.getAttribute("default"));
                    if (mp.getMissingProperty() != null)
                    {
                        missing.add(mp);
                    }
                }
                for (Element e : children(entry, "reference"))
                {
                    references.put(Integer.valueOf(e.getAttribute("id")),
                            new String[] {e.getAttribute("class"), e.getAttribute("name"), e.getAttribute("policy")});
                }
            }
        }

        public List<IMigrationObjectMissingProperty> getMissingProperties()
        {
            return missing;
        }

        /** Binds links to objects outside the package by class and name, and settles name collisions. */
        public void attachImportedObjects()
        {
            Map<Integer, Integer> outside = new HashMap<Integer, Integer>();
            for (Map.Entry<Integer, String[]> ref : references.entrySet())
            {
                if (byOldId.containsKey(ref.getKey()) && byOldId.get(ref.getKey()).isRoot())
                {
                    continue;
                }
                outside.put(ref.getKey(), Integer.valueOf(findByName(ref.getValue())));
            }
            for (PersistentObject root : objects)
            {
                for (PersistentObject p : ObjectGraph.parts(root))
                {
                    if (p instanceof InjectorResourceFilterByUrlPattern)
                    {
                        InjectorResourceFilterByUrlPattern f = (InjectorResourceFilterByUrlPattern) p;
                        Integer to = outside.get(Integer.valueOf(f.getInjectorId()));
                        if (to == null || to.intValue() == -1)
                        {
                            ((RunnerResource) root).getInjectorFilters().remove(f);
                            repair("The injector set " + name(f.getInjectorId()) + " does not exist here; its attachment to "
                                    + root.getName() + " was removed.", root.getName());
                        }
                        else
                        {
                            setInjector(f, to.intValue());
                        }
                    }
                    else if (p instanceof ComplexExpression)
                    {
                        for (Integer id : ((ComplexExpression) p).getReferencedIds())
                        {
                            Integer to = outside.get(id);
                            ((ComplexExpression) p).relink(id.intValue(), to == null ? -1 : to.intValue());
                            if (to == null || to.intValue() == -1)
                            {
                                repair("The rule " + name(id.intValue()) + " does not exist here; it was removed from " + root.getName()
                                        + ".", root.getName());
                            }
                        }
                    }
                }
                if (root instanceof Pagelet)
                {
                    Pagelet pagelet = (Pagelet) root;
                    List<Integer> kept = new ArrayList<Integer>();
                    for (Integer id : pagelet.getConsumerIds())
                    {
                        Integer to = byOldId.containsKey(id) ? id : outside.get(id);
                        if (to != null && to.intValue() != -1)
                        {
                            kept.add(to);
                        }
                    }
                    pagelet.getConsumerIds().clear();
                    pagelet.getConsumerIds().addAll(kept);
                    if (!byOldId.containsKey(Integer.valueOf(pagelet.getResourceId())))
                    {
                        Integer to = outside.get(Integer.valueOf(pagelet.getResourceId()));
                        pagelet.setResourceId(to == null ? -1 : to.intValue());
                    }
                }
                settleName(root);
            }
        }

        private static void setInjector(InjectorResourceFilterByUrlPattern f, int id)
        {
            f.setInjector((InjectorSet) RunnerStore.session().find(id));
        }

        private String name(int oldId)
        {
            String[] ref = references.get(Integer.valueOf(oldId));
            return ref == null ? String.valueOf(oldId) : ref[1];
        }

        private static int findByName(String[] ref)
        {
            Class<?> type;
            try
            {
                type = Class.forName(ref[0], false, MigrationServices.class.getClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                return -1;
            }
            for (Object o : RunnerStore.session().all(type))
            {
                PersistentObject p = (PersistentObject) o;
                boolean flavour = !(p instanceof Expression) || String.valueOf(((Expression) p).isPolicyFlavour()).equals(ref[2]);
                if (flavour && ref[1].equals(p.getName()))
                {
                    return p.id;
                }
            }
            return -1;
        }

        /** OVERWRITE: the object takes the place of the stored one of that name; RENAME: it takes a free name. */
        private void settleName(PersistentObject root)
        {
            PersistentObject existing = null;
            for (PersistentObject other : sameKind(root))
            {
                if (sameName(other, root, root.getName()))
                {
                    existing = other;
                }
            }
            if (existing == null)
            {
                return;
            }
            if (mode == MigrationConstants.OBJECT_COLLISION_MODE.OVERWRITE)
            {
                MigrationXml.takeIdentity(root, existing);
                return;
            }
            String base = root.getName();
            String name = base;
            for (int n = 2; taken(root, name); n++)
            {
                name = base + " (" + n + ")";
            }
            if (root instanceof RunnerResource)
            {
                ((RunnerResource) root).setName(name);
                ((RunnerResource) root).getAuthorizationPolicy().setName(name);
            }
            else
            {
                ((Pagelet) root).setName(name);
            }
            repair("The name " + base + " was taken; the imported object was named " + name + ".", name);
        }

        private boolean taken(PersistentObject root, String name)
        {
            for (PersistentObject other : sameKind(root))
            {
                if (sameName(other, root, name))
                {
                    return true;
                }
            }
            return false;
        }

        private static boolean sameName(PersistentObject other, PersistentObject root, String name)
        {
            if (other.getName() == null || !other.getName().equalsIgnoreCase(name))
            {
                return false;
            }
            if (root instanceof Pagelet)
            {
                String a = ((Pagelet) other).getLibraryName();
                String b = ((Pagelet) root).getLibraryName();
                return a == null ? b == null : a.equalsIgnoreCase(b);
            }
            return true;
        }

        private static List<? extends PersistentObject> sameKind(PersistentObject root)
        {
            Class<? extends PersistentObject> type = root instanceof Pagelet ? Pagelet.class : RunnerResource.class;
            return RunnerStore.session().all(type);
        }

        private void repair(String message, String value)
        {
            repairs.add(new Repair(message, IntegrityValidationObjectProperty.NAME, value));
        }

        /** Moves https internal prefixes to the secure field, drops external prefixes used elsewhere, disables what cannot be enabled. */
        public void repairObjectsWithValidationFailures()
        {
            for (PersistentObject root : objects)
            {
                if (!(root instanceof RunnerResource))
                {
                    continue;
                }
                RunnerResource r = (RunnerResource) root;
                String prefix = r.getInternalURLPrefixStr();
                if (prefix != null && prefix.trim().toLowerCase().startsWith("https://"))
                {
                    r.setInternalSecureURLPrefixStr(prefix.trim());
                    r.setInternalURLPrefixStr(null);
                }
                for (IExternalUrlPrefix p : r.getExternalUrlPrefixObjs())
                {
                    for (RunnerResource other : RunnerStore.session().all(RunnerResource.class))
                    {
                        if (other.id != r.id && other.getRawExternalURLPrefixStrings().contains(p.getRawExternalUrlPrefix()))
                        {
                            r.removeExternalURLPrefix(p.getRawExternalUrlPrefix());
                            repairs.add(new Repair("The external URL prefix " + p.getRawExternalUrlPrefix() + " is used by " + other.getName()
                                    + "; it was removed from " + r.getName() + ".", IntegrityValidationObjectProperty.EXTERNAL_URL_PREFIX,
                                    p.getRawExternalUrlPrefix()));
                            break;
                        }
                    }
                }
                if (r.isEnabled() && !Validators.resource(r).validate(IntegrityValidationLevel.MIDWAY_FOR_ENABLE, false))
                {
                    r.setEnabled(false);
                    repair("The resource " + r.getName() + " cannot be enabled as imported; it was disabled.", r.getName());
                }
            }
        }

        /** Saves resources first, then pagelets with their links to imported resources set. */
        public void executePersistenceOnImportedObjects()
        {
            List<IntegrityValidationFailure> failures = getValidator().validateImportedObjects();
            if (!failures.isEmpty())
            {
                throw new RunnerException(RunnerErrorCode.VALIDATION_FAILURE, "The import fails validation: " + failures.get(0));
            }
            for (PersistentObject root : objects)
            {
                if (root instanceof RunnerResource)
                {
                    RunnerStore.session().save(root);
                }
            }
            for (PersistentObject root : objects)
            {
                if (root instanceof Pagelet)
                {
                    Pagelet p = (Pagelet) root;
                    PersistentObject parent = byOldId.get(Integer.valueOf(p.getResourceId()));
                    if (parent != null && parent.isRoot())
                    {
                        p.setResourceId(parent.id);
                    }
                    List<Integer> consumers = new ArrayList<Integer>();
                    for (Integer id : p.getConsumerIds())
                    {
                        PersistentObject c = byOldId.get(id);
                        consumers.add(c != null && c.isRoot() ? Integer.valueOf(c.id) : id);
                    }
                    p.getConsumerIds().clear();
                    p.getConsumerIds().addAll(consumers);
                    RunnerStore.session().save(p);
                }
            }
        }

        public List<IPersistentObject> getUnmarshalledObjects()
        {
            return new ArrayList<IPersistentObject>(objects);
        }

        public List<IImportAutoRepairSolution> getAllAutoRepairsPerformed()
        {
            return repairs;
        }

        public IMigrationImportValidator getValidator()
        {
            return new IMigrationImportValidator()
            {
                public List<IntegrityValidationFailure> validateImportedObjects()
                {
                    List<IntegrityValidationFailure> failures = new ArrayList<IntegrityValidationFailure>();
                    for (PersistentObject root : objects)
                    {
                        com.plumtree.runner.integrity.IObjectIntegrityValidator v = root instanceof Pagelet ? pageletValidator((Pagelet) root)
                                : Validators.resource(root);
                        if (!v.validate(IntegrityValidationLevel.MINIMAL_FOR_STORE, false))
                        {
                            failures.addAll(v.getValidationFailures());
                        }
                    }
                    return failures;
                }
            };
        }

        /** A pagelet whose parent is in the package is checked as if the parent were set. */
        private com.plumtree.runner.integrity.IObjectIntegrityValidator pageletValidator(final Pagelet p)
        {
            final PersistentObject parent = byOldId.get(Integer.valueOf(p.getResourceId()));
            if (parent == null || !parent.isRoot() || parent.id != -1)
            {
                return Validators.pagelet(p);
            }
            return new com.plumtree.runner.impl.validation.AbstractValidator()
            {
                protected void check(IntegrityValidationLevel level)
                {
                    if (p.getName() == null || p.getName().trim().length() == 0)
                    {
                        fail("A pagelet needs a name.", IntegrityValidationObjectProperty.NAME, p.getName());
                    }
                }
            };
        }
    }
}
