/*
 * Builds a DOM Document from an XMLStreamReader. It keeps a current node and a stack of
 * prefix-to-URI maps, one per open element, each a copy of its parent's map plus that element's
 * own declarations. For each element, split recovers the prefix, resolve picks the URI from the
 * scope map, and qualify rebuilds "prefix:local" for the DOM. Instances are cached per separator
 * and hold only that separator; all parsing state stays in locals, so one instance can serve
 * callers in turn.
 */
package com.bea.alui.remoting.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Copies what an XMLStreamReader reports into a namespace-aware DOM Document. JSON readers name
 * elements "prefix" + separator + "local" (":" for BadgerFish, "$" for the namespace-keeping JSON),
 * and not all of them resolve the namespaces of nested elements, so names are split at the
 * separator and their prefixes are resolved here against the declarations seen so far.
 */
public class StaxUtils {

    private static Log _log = LogFactory.getLog(StaxUtils.class);

    /**
     * Guarded by the synchronized getInstance and grows by one entry per distinct separator
     * string.
     */
    private static final Map<String, StaxUtils> instances = new HashMap<String, StaxUtils>();

    private final String nsSeparator;

    private StaxUtils(String nsSeparator) {
        this.nsSeparator = nsSeparator;
    }

    /**
     * The instance splitting names at nsSeparator.
     */
    public static synchronized StaxUtils getInstance(String nsSeparator) {
        StaxUtils utils = instances.get(nsSeparator);
        if (utils == null) {
            utils = new StaxUtils(nsSeparator);
            instances.put(nsSeparator, utils);
        }
        return utils;
    }

    /**
     * Reads the rest of the stream into a new Document; null when the stream holds no element or
     * can not be read as XML.
     */
    public Document getXmlContent(XMLStreamReader reader) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().newDocument();
            LinkedList<Map<String, String>> scopes = new LinkedList<Map<String, String>>();
            // The base scope is empty, so a prefix that is never declared falls back to the
            // reader's own URI.
            scopes.addFirst(new HashMap<String, String>());
            Node current = doc;
            // Starts from the reader's current event, so if the reader is already on a
            // START_ELEMENT, that element is included.
            int event = reader.getEventType();
            while (true) {
                if (event == XMLStreamReader.START_ELEMENT) {
                    // Copied rather than shared, so declarations on an inner element vanish when
                    // its END_ELEMENT pops the map.
                    Map<String, String> scope = new HashMap<String, String>(scopes.getFirst());
                    for (int i = 0; i < reader.getNamespaceCount(); i++) {
                        String prefix = reader.getNamespacePrefix(i);
                        // A null prefix is the default namespace and is stored under "".
                        scope.put(prefix == null ? "" : prefix, reader.getNamespaceURI(i));
                    }
                    scopes.addFirst(scope);
                    String[] name = split(reader.getPrefix(), reader.getLocalName());
                    String uri = resolve(scope, name[0], reader.getNamespaceURI(), true);
                    Element element = doc.createElementNS(uri, qualify(name));
                    // Declarations are also set as xmlns attributes in the XMLNS namespace, so the
                    // Document carries them as well as the element URIs.
                    for (int i = 0; i < reader.getNamespaceCount(); i++) {
                        String prefix = reader.getNamespacePrefix(i);
                        String attr = (prefix == null || prefix.length() == 0) ? "xmlns" : "xmlns:" + prefix;
                        element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attr, reader.getNamespaceURI(i));
                    }
                    for (int i = 0; i < reader.getAttributeCount(); i++) {
                        String[] attrName = split(reader.getAttributePrefix(i), reader.getAttributeLocalName(i));
                        // With separator "$", a reader reporting local name "ns1$name" with no
                        // prefix is split into {"ns1","name"}. If ns1 is bound to "urn:demo", the
                        // node is created as "ns1:name" in "urn:demo".
                        String attrUri = resolve(scope, attrName[0], reader.getAttributeNamespace(i), false);
                        element.setAttributeNS(attrUri, qualify(attrName), reader.getAttributeValue(i));
                    }
                    current.appendChild(element);
                    current = element;
                } else if (event == XMLStreamReader.END_ELEMENT) {
                    scopes.removeFirst();
                    current = current.getParentNode();
                } else if (event == XMLStreamReader.CHARACTERS || event == XMLStreamReader.CDATA
                        || event == XMLStreamReader.SPACE) {
                    // Text before the root element has no parent and is dropped.
                    if (current != doc) {
                        current.appendChild(doc.createTextNode(reader.getText()));
                    }
                } else if (event == XMLStreamReader.END_DOCUMENT) {
                    break;
                }
                // Stops as soon as the root element closes, leaving the reader on that END_ELEMENT
                // without moving past it.
                if (!reader.hasNext() || (current == doc && doc.getDocumentElement() != null)) {
                    break;
                }
                event = reader.next();
            }
            // No START_ELEMENT was seen, so there is no document to return.
            return doc.getDocumentElement() == null ? null : doc;
        } catch (XMLStreamException e) {
            // Every failure is logged and turns into a null result. The reader is left wherever
            // the failure happened.
            _log.error("Unable to read the XML stream: " + e.getMessage());
        } catch (DOMException e) {
            _log.error("Unable to build the XML document: " + e.getMessage());
        } catch (ParserConfigurationException e) {
            _log.error("Unable to create a document builder: " + e.getMessage());
        }
        return null;
    }

    /**
     * {prefix, local}; a name the reader left whole is split at the separator.
     */
    private String[] split(String prefix, String localName) {
        // Splits only when the reader gave no prefix. idx > 0 keeps a name that starts with the
        // separator, such as the text key "$", whole. The separator's length is used, so
        // separators longer than one character also work.
        if ((prefix == null || prefix.length() == 0) && localName != null) {
            int idx = localName.indexOf(nsSeparator);
            if (idx > 0) {
                return new String[] {localName.substring(0, idx), localName.substring(idx + nsSeparator.length())};
            }
        }
        // A null prefix becomes "" so that qualify and resolve can call length() on it.
        return new String[] {prefix == null ? "" : prefix, localName};
    }

    private static String qualify(String[] name) {
        return name[0].length() == 0 ? name[1] : name[0] + ":" + name[1];
    }

    /**
     * The namespace bound to prefix; unprefixed elements take the default namespace, unprefixed
     * attributes none. The reader's own answer is used only for a prefix never declared.
     */
    private static String resolve(Map<String, String> scope, String prefix, String readerUri, boolean element)
            throws XMLStreamException {
        // An unprefixed element takes the default namespace; an unprefixed attribute gets none.
        if (prefix.length() == 0) {
            if (!element) {
                return null;
            }
            String uri = scope.get("");
            // An empty default URI means no namespace.
            return (uri == null || uri.length() == 0) ? null : uri;
        }
        String uri = scope.get(prefix);
        // A binding declared in the stream wins over the reader's answer.
        if (uri == null) {
            uri = readerUri;
        }
        if (uri == null || uri.length() == 0) {
            // Thrown as an XMLStreamException, which getXmlContent catches and turns into null.
            throw new XMLStreamException("Unbound prefix " + prefix);
        }
        return uri;
    }
}
