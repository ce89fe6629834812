/*
 * Builds an in-memory JSON tree from StAX write calls and writes it only when the writer is
 * closed. writeStartElement hangs a new object under the current element, or under root when none
 * is open. It then pushes four parallel stacks: the open object, its text buffer, a flag for
 * whether it has child elements, and its namespace scope. writeEndElement pops all four together,
 * so each start needs exactly one end. Prefix lookups walk the scope stack from the innermost
 * element outward before asking any NamespaceContext that was set.
 */
package com.bea.alui.remoting.format.json;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;

import org.codehaus.jettison.AbstractXMLStreamWriter;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * XMLStreamWriter that writes the XML it is given as namespace-keeping JSON, in the BadgerFish
 * manner but with qualified names written as <code>prefix$local</code>:
 * <pre>
 * {"ns1$item":{"@xmlns":{"ns1":"urn:demo","$":"urn:default"},"@id":"7","ns1$name":{"$":"x"}}}
 * </pre>
 * An element is an object (repeated siblings an array of objects), its attributes are keys starting
 * with "@", its namespace declarations sit in "@xmlns" ("$" for the default namespace), and its
 * text is under "$". The JSON is written when the writer is closed; a second close does nothing.
 */
public class AluiXMLStreamWriter extends AbstractXMLStreamWriter {

    /**
     * Joins prefix and local name in a key, so prefix "ns1" and local name "item" give "ns1$item".
     */
    public static final String SEPARATOR = "$";

    static final String TEXT_KEY = "$";

    static final String ATTRIBUTE_PREFIX = "@";

    static final String XMLNS_KEY = "@xmlns";

    private Writer writer;

    /**
     * Holds the top-level element under its key. It is never pushed on nodes, which is why
     * writeStartElement falls back to it when nodes is empty.
     */
    private JSONObject root = new JSONObject();

    /**
     * Open elements, innermost first; addFirst pushes and getFirst reads the current one.
     */
    private LinkedList<JSONObject> nodes = new LinkedList<JSONObject>();

    /**
     * One text buffer per open element, kept in the same order as nodes.
     */
    private LinkedList<StringBuilder> texts = new LinkedList<StringBuilder>();

    /**
     * One flag per open element, set to TRUE once a child element starts. writeEndElement reads it
     * to drop whitespace-only text.
     */
    private LinkedList<Boolean> hasChildren = new LinkedList<Boolean>();

    /**
     * Namespace bindings per depth, innermost first. The constructor adds one extra document-level
     * map, so this list always holds one more entry than nodes and setPrefix has a map even before
     * any element is open.
     */
    private LinkedList<Map<String, String>> scopes = new LinkedList<Map<String, String>>();

    private NamespaceContext namespaceContext;

    /**
     * Set by the first close so that later calls write nothing.
     */
    private boolean closed = false;

    public AluiXMLStreamWriter(Writer writer) {
        this.writer = writer;
        scopes.addFirst(new HashMap<String, String>());
    }

    /**
     * The JSON key of a qualified name.
     */
    static String createKey(String prefix, String localName) {
        if (prefix == null || prefix.length() == 0) {
            return localName;
        }
        return prefix + SEPARATOR + localName;
    }

    public void writeStartElement(String prefix, String localName, String namespaceURI)
            throws XMLStreamException {
        try {
            // The parent is read before the new element is pushed, so it is the enclosing element.
            JSONObject parent = nodes.isEmpty() ? root : nodes.getFirst();
            // Marks the parent as having children. The list is empty only at top level, where root
            // carries no flag.
            if (!hasChildren.isEmpty()) {
                hasChildren.set(0, Boolean.TRUE);
            }
            String key = createKey(prefix, localName);
            JSONObject element = new JSONObject();
            // Repeated siblings: the first "b" is stored as an object, the second turns the value
            // into an array of [first, second], and a third is appended to that array. A single
            // child therefore stays a plain object, not a one-element array.
            Object existing = parent.opt(key);
            if (existing == null) {
                parent.put(key, element);
            } else if (existing instanceof JSONArray) {
                ((JSONArray) existing).put(element);
            } else {
                JSONArray array = new JSONArray();
                array.put(existing);
                array.put(element);
                parent.put(key, array);
            }
            // Pushes in the same order that writeEndElement pops. All four lists must stay the
            // same depth.
            nodes.addFirst(element);
            texts.addFirst(new StringBuilder());
            hasChildren.addFirst(Boolean.FALSE);
            scopes.addFirst(new HashMap<String, String>());
        } catch (JSONException e) {
            throw new XMLStreamException(e);
        }
    }

    public void writeEndElement() throws XMLStreamException {
        // More end calls than start calls fail here instead of desynchronizing the stacks.
        if (nodes.isEmpty()) {
            throw new XMLStreamException("No element to end");
        }
        try {
            JSONObject element = nodes.removeFirst();
            String text = texts.removeFirst().toString();
            // The flag and the scope are popped even when no text is stored, which keeps the four
            // stacks aligned.
            boolean mixed = hasChildren.removeFirst().booleanValue();
            scopes.removeFirst();
            // whitespace between child elements is formatting, not content
            if (text.length() > 0 && !(mixed && text.trim().length() == 0)) {
                // Text is added to one buffer across child elements. For "<a>x<b/>y</a>", a gets
                // "xy" as one untrimmed string. For "<a>\n <b/>\n</a>" the buffer holds only
                // whitespace and a has children, so no "$" key is written.
                element.put(TEXT_KEY, text);
            }
        } catch (JSONException e) {
            throw new XMLStreamException(e);
        }
    }

    /**
     * Only closes open elements, innermost first; nothing is written to the writer here.
     */
    public void writeEndDocument() throws XMLStreamException {
        while (!nodes.isEmpty()) {
            writeEndElement();
        }
    }

    public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
        // A null prefix, an empty prefix and the literal "xmlns" all declare the default
        // namespace.
        if (prefix == null || prefix.length() == 0 || "xmlns".equals(prefix)) {
            writeDefaultNamespace(namespaceURI);
            return;
        }
        declare(prefix, namespaceURI);
    }

    public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
        declare("", namespaceURI);
    }

    private void declare(String prefix, String namespaceURI) throws XMLStreamException {
        if (nodes.isEmpty()) {
            throw new XMLStreamException("Namespace declared outside of an element");
        }
        try {
            JSONObject element = nodes.getFirst();
            JSONObject xmlns = element.optJSONObject(XMLNS_KEY);
            if (xmlns == null) {
                xmlns = new JSONObject();
                element.put(XMLNS_KEY, xmlns);
            }
            // An empty prefix is stored under "$" rather than an empty key.
            xmlns.put(prefix.length() == 0 ? TEXT_KEY : prefix, namespaceURI);
            scopes.getFirst().put(prefix, namespaceURI);
        } catch (JSONException e) {
            throw new XMLStreamException(e);
        }
    }

    public void writeAttribute(String prefix, String namespaceURI, String localName, String value)
            throws XMLStreamException {
        // Attributes always go to the innermost open element, even when they are written after one
        // of its children has ended.
        if (nodes.isEmpty()) {
            throw new XMLStreamException("Attribute written outside of an element");
        }
        try {
            // Prefix "x" and local name "id" give the key "@x$id". The namespaceURI is not stored,
            // so only the prefix keeps the namespace. Writing the same attribute again overwrites
            // the earlier value.
            nodes.getFirst().put(ATTRIBUTE_PREFIX + createKey(prefix, localName), value);
        } catch (JSONException e) {
            throw new XMLStreamException(e);
        }
    }

    public void writeAttribute(String namespaceURI, String localName, String value)
            throws XMLStreamException {
        String prefix = null;
        // An attribute without a namespace gets no prefix and stays unqualified.
        if (namespaceURI != null && namespaceURI.length() > 0) {
            prefix = getAttributePrefix(namespaceURI);
            if (prefix == null) {
                // A namespaced attribute with no usable prefix fails, so its namespace is never
                // dropped silently.
                throw new XMLStreamException("No prefix bound to " + namespaceURI);
            }
        }
        writeAttribute(prefix, namespaceURI, localName, value);
    }

    /**
     * A non-empty prefix bound to the namespace, as an attribute needs one to keep its namespace.
     */
    private String getAttributePrefix(String namespaceURI) {
        // Walks scopes from the innermost outward and skips the default binding "", because an
        // unprefixed attribute has no namespace. When several prefixes share one URI at the same
        // depth, HashMap order decides which one is returned.
        for (Map<String, String> scope : scopes) {
            for (Map.Entry<String, String> entry : scope.entrySet()) {
                if (entry.getKey().length() > 0 && entry.getValue().equals(namespaceURI)) {
                    return entry.getKey();
                }
            }
        }
        String prefix = namespaceContext == null ? null : namespaceContext.getPrefix(namespaceURI);
        // An empty prefix from the context counts as none.
        return prefix == null || prefix.length() == 0 ? null : prefix;
    }

    public void writeAttribute(String localName, String value) throws XMLStreamException {
        writeAttribute(null, null, localName, value);
    }

    public void writeCharacters(String text) throws XMLStreamException {
        // An empty list means no element is open.
        if (texts.isEmpty()) {
            // text outside the root element (formatting) is dropped
            return;
        }
        // Appends rather than replaces, so successive calls and text split by children merge.
        texts.getFirst().append(text);
    }

    /**
     * No-op, because nothing is written until close.
     */
    public void writeStartDocument() throws XMLStreamException {
    }

    public void writeEntityRef(String name) throws XMLStreamException {
        throw new UnsupportedOperationException("Entity references are not written to JSON");
    }

    /**
     * Processing instructions are dropped; JSON has no place for them.
     */
    public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
    }

    public void writeProcessingInstruction(String target) throws XMLStreamException {
    }

    public void setPrefix(String prefix, String namespaceURI) throws XMLStreamException {
        // Binds only in the current scope and writes no "@xmlns" entry, so it affects prefix
        // lookups but not the output. Before any element is open it binds at document level.
        scopes.getFirst().put(prefix, namespaceURI);
    }

    public void setDefaultNamespace(String namespaceURI) throws XMLStreamException {
        scopes.getFirst().put("", namespaceURI);
    }

    /**
     * Unlike getAttributePrefix, this can return "" when the default namespace is the first match.
     * The innermost match wins.
     */
    public String getPrefix(String namespaceURI) throws XMLStreamException {
        for (Map<String, String> scope : scopes) {
            for (Iterator<Map.Entry<String, String>> it = scope.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, String> entry = it.next();
                if (entry.getValue().equals(namespaceURI)) {
                    return entry.getKey();
                }
            }
        }
        return namespaceContext == null ? null : namespaceContext.getPrefix(namespaceURI);
    }

    public NamespaceContext getNamespaceContext() {
        return namespaceContext;
    }

    public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
        namespaceContext = context;
    }

    /**
     * No property is supported; every name throws.
     */
    public Object getProperty(String name) throws IllegalArgumentException {
        throw new IllegalArgumentException(name);
    }

    public void flush() throws XMLStreamException {
        try {
            // Only flushes the writer. The JSON itself is not written before close, so flushing
            // early outputs nothing from this writer.
            writer.flush();
        } catch (IOException e) {
            throw new XMLStreamException(e);
        }
    }

    /**
     * Writes the JSON made from the elements written so far, then flushes the writer. Only the
     * first call writes.
     */
    public void close() throws XMLStreamException {
        if (closed) {
            return;
        }
        // Set before writing, so a close whose write failed is not retried by a later close.
        closed = true;
        // Open elements are ended first so that their buffered text is attached before
        // serialization.
        writeEndDocument();
        try {
            // JSONObject.toString gives compact JSON with no added whitespace.
            writer.write(root.toString());
            writer.flush();
        } catch (IOException e) {
            throw new XMLStreamException(e);
        }
    }
}
