/*
 * Presents a JSON object as a StAX event stream. The constructor walks the whole object once,
 * recursively turning keys into start element, text and end element events stored in a list. Each
 * event keeps its own snapshot of the prefix-to-URI map in force at that point; a stack of these
 * maps is used only during the walk. Afterwards the reader just moves an index through the list,
 * and every getter answers from the event at that index.
 */
package com.bea.alui.remoting.format.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * XMLStreamReader over the namespace-keeping JSON that {@link AluiXMLStreamWriter} writes: keys
 * <code>prefix$local</code> are elements, "@" keys attributes, "@xmlns" the namespace declarations
 * ("$" the default namespace) and "$" the text. A plain JSON value stands for an element holding
 * that text. The whole object is turned into events when the reader is made, so a prefix nobody
 * declared fails here.
 */
public class AluiXMLStreamReader implements XMLStreamReader {

    /**
     * One prepared event. Which fields are set depends on the type: name is set only on element
     * events and text only on character events.
     */
    private static class Event {
        int type;
        QName name;
        List<QName> attributeNames = new ArrayList<QName>();
        List<String> attributeValues = new ArrayList<String>();
        List<String> namespacePrefixes = new ArrayList<String>();
        List<String> namespaceURIs = new ArrayList<String>();
        /**
         * Prefix-to-URI map in force at this event, with "" standing for the default namespace.
         */
        Map<String, String> scope;
        String text;
    }

    private List<Event> events = new ArrayList<Event>();

    /**
     * Starts on START_DOCUMENT, as a StAX reader does before the first call to next.
     */
    private int index = 0;

    /**
     * Stack of scopes, innermost first, used only while the events are being built.
     */
    private LinkedList<Map<String, String>> scopes = new LinkedList<Map<String, String>>();

    public AluiXMLStreamReader(JSONObject root) throws JSONException, XMLStreamException {
        Map<String, String> top = new HashMap<String, String>();
        // The default namespace starts empty, so an unprefixed element outside any declaration has
        // no namespace.
        top.put("", "");
        scopes.addFirst(top);
        Event start = new Event();
        start.type = START_DOCUMENT;
        start.scope = top;
        events.add(start);
        // Every top-level key becomes an element, or several for an array. There is a single root
        // only when the JSON has just one key.
        for (Iterator it = root.keys(); it.hasNext();) {
            String key = (String) it.next();
            addValue(key, root.get(key));
        }
        Event end = new Event();
        end.type = END_DOCUMENT;
        end.scope = top;
        events.add(end);
    }

    /**
     * For example, {"a":[1,{"b":"x"}]} yields <a>1</a><a><b>x</b></a>, since each array item
     * repeats the key.
     */
    private void addValue(String key, Object value) throws JSONException, XMLStreamException {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                addValue(key, array.get(i));
            }
        } else if (value instanceof JSONObject) {
            addElement(key, (JSONObject) value);
        } else if (value != null && value != JSONObject.NULL) {
            // A scalar is wrapped as an object holding only text, so it goes through the same
            // element path as an object.
            JSONObject textOnly = new JSONObject();
            textOnly.put(AluiXMLStreamWriter.TEXT_KEY, value.toString());
            addElement(key, textOnly);
        }
    }

    private void addElement(String key, JSONObject object) throws JSONException, XMLStreamException {
        // Copies the parent scope, so declarations made here reach this element and its children
        // but not its siblings.
        Map<String, String> scope = new HashMap<String, String>(scopes.getFirst());
        Event start = new Event();
        start.type = START_ELEMENT;
        start.scope = scope;

        JSONObject xmlns = object.optJSONObject(AluiXMLStreamWriter.XMLNS_KEY);
        // Declarations are read before the name is resolved, so an element may declare the very
        // prefix it uses.
        if (xmlns != null) {
            for (Iterator it = xmlns.keys(); it.hasNext();) {
                String prefix = (String) it.next();
                String uri = xmlns.getString(prefix);
                if (AluiXMLStreamWriter.TEXT_KEY.equals(prefix)) {
                    prefix = "";
                }
                start.namespacePrefixes.add(prefix);
                start.namespaceURIs.add(uri);
                scope.put(prefix, uri);
            }
        }
        start.name = createQName(key, scope, true);
        // Pushed before the children are walked, so their prefixes resolve against this element's
        // scope.
        scopes.addFirst(scope);
        events.add(start);

        for (Iterator it = object.keys(); it.hasNext();) {
            String childKey = (String) it.next();
            Object value = object.get(childKey);
            // The declarations were handled above. Skipping them here keeps them from turning into
            // a child element.
            if (AluiXMLStreamWriter.XMLNS_KEY.equals(childKey)) {
                continue;
            } else if (childKey.startsWith(AluiXMLStreamWriter.ATTRIBUTE_PREFIX)) {
                // Drops the one-character attribute marker. The attribute's prefix resolves
                // against the same scope as its element.
                start.attributeNames.add(createQName(childKey.substring(1), scope, false));
                start.attributeValues.add(value.toString());
            } else if (AluiXMLStreamWriter.TEXT_KEY.equals(childKey)) {
                // Text becomes its own event at the point where the text key turns up among the
                // other keys.
                Event text = new Event();
                text.type = CHARACTERS;
                text.scope = scope;
                text.text = value.toString();
                events.add(text);
            } else {
                addValue(childKey, value);
            }
        }

        // Popped before the end event is added. The end event keeps its own reference to this
        // scope.
        scopes.removeFirst();
        Event end = new Event();
        end.type = END_ELEMENT;
        end.name = start.name;
        end.scope = scope;
        // The end event shares the start event's declarations, so the namespace getters report the
        // same ones on END_ELEMENT.
        end.namespacePrefixes = start.namespacePrefixes;
        end.namespaceURIs = start.namespaceURIs;
        events.add(end);
    }

    /**
     * Splits a key at the separator and looks its prefix up; an unprefixed attribute has no
     * namespace, an unprefixed element the default one.
     */
    private static QName createQName(String key, Map<String, String> scope, boolean element)
            throws XMLStreamException {
        // For example, with atom bound in scope, "atom$feed" gives that URI, local part feed and
        // prefix atom, while an undeclared prefix throws. A key with no separator, or one that
        // starts with it, is taken whole as the local name.
        int idx = key.indexOf(AluiXMLStreamWriter.SEPARATOR);
        if (idx <= 0) {
            String uri = element ? scope.get("") : "";
            return new QName(uri == null ? "" : uri, key);
        }
        String prefix = key.substring(0, idx);
        String uri = scope.get(prefix);
        if (uri == null) {
            throw new XMLStreamException("Invalid prefix " + prefix + " on " + key);
        }
        return new QName(uri, key.substring(idx + 1), prefix);
    }

    private Event current() {
        return events.get(index);
    }

    /**
     * Calling next on END_DOCUMENT throws rather than moving past the end of the list.
     */
    public int next() throws XMLStreamException {
        if (!hasNext()) {
            throw new IllegalStateException("No more events");
        }
        index++;
        return current().type;
    }

    public boolean hasNext() throws XMLStreamException {
        // Returns false once the index reaches the last event, END_DOCUMENT. With 4 events, it is
        // true at indexes 0 to 2.
        return index < events.size() - 1;
    }

    public int nextTag() throws XMLStreamException {
        int type = next();
        // Only whitespace-only text is actually skipped, since this reader never produces comment
        // or SPACE events.
        while ((type == CHARACTERS && isWhiteSpace()) || type == COMMENT || type == SPACE) {
            type = next();
        }
        if (type != START_ELEMENT && type != END_ELEMENT) {
            throw new XMLStreamException("Expected a start or end tag");
        }
        return type;
    }

    /**
     * Gathers the text up to the matching end tag and leaves the reader on END_ELEMENT. A child
     * element inside throws.
     */
    public String getElementText() throws XMLStreamException {
        if (getEventType() != START_ELEMENT) {
            throw new XMLStreamException("Not at a start element");
        }
        StringBuilder text = new StringBuilder();
        int type = next();
        while (type != END_ELEMENT) {
            if (type == CHARACTERS) {
                text.append(getText());
            } else {
                throw new XMLStreamException("Element holds more than text");
            }
            type = next();
        }
        return text.toString();
    }

    public void require(int type, String namespaceURI, String localName) throws XMLStreamException {
        // A null namespace or local name matches anything.
        if (type != getEventType()
                || (namespaceURI != null && !namespaceURI.equals(getNamespaceURI()))
                || (localName != null && !localName.equals(getLocalName()))) {
            throw new XMLStreamException("Event " + getEventType() + " does not match " + type);
        }
    }

    public void close() throws XMLStreamException {
    }

    public int getEventType() {
        return current().type;
    }

    public boolean isStartElement() {
        return getEventType() == START_ELEMENT;
    }

    public boolean isEndElement() {
        return getEventType() == END_ELEMENT;
    }

    public boolean isCharacters() {
        return getEventType() == CHARACTERS;
    }

    /**
     * Counts as whitespace when the text event's text is empty after trimming.
     */
    public boolean isWhiteSpace() {
        return isCharacters() && getText().trim().length() == 0;
    }

    public boolean hasName() {
        return current().name != null;
    }

    public QName getName() {
        return current().name;
    }

    public String getLocalName() {
        return current().name == null ? null : current().name.getLocalPart();
    }

    public String getNamespaceURI() {
        // An empty URI is reported as null, meaning no namespace.
        if (current().name == null || current().name.getNamespaceURI().length() == 0) {
            return null;
        }
        return current().name.getNamespaceURI();
    }

    public String getPrefix() {
        return current().name == null ? null : current().name.getPrefix();
    }

    public int getAttributeCount() {
        return current().attributeNames.size();
    }

    public QName getAttributeName(int i) {
        return current().attributeNames.get(i);
    }

    public String getAttributeLocalName(int i) {
        return getAttributeName(i).getLocalPart();
    }

    public String getAttributeNamespace(int i) {
        String uri = getAttributeName(i).getNamespaceURI();
        // As for elements, an unnamespaced attribute reports null.
        return uri.length() == 0 ? null : uri;
    }

    public String getAttributePrefix(int i) {
        return getAttributeName(i).getPrefix();
    }

    public String getAttributeValue(int i) {
        return current().attributeValues.get(i);
    }

    public String getAttributeValue(String namespaceURI, String localName) {
        for (int i = 0; i < getAttributeCount(); i++) {
            QName name = getAttributeName(i);
            // A null namespaceURI matches an attribute in any namespace, and the first match wins.
            if (name.getLocalPart().equals(localName)
                    && (namespaceURI == null || namespaceURI.equals(name.getNamespaceURI()))) {
                return getAttributeValue(i);
            }
        }
        return null;
    }

    public String getAttributeType(int i) {
        // Every attribute is reported as CDATA and as specified, since the JSON carries no type or
        // default information.
        return "CDATA";
    }

    public boolean isAttributeSpecified(int i) {
        return true;
    }

    public int getNamespaceCount() {
        return current().namespacePrefixes.size();
    }

    public String getNamespacePrefix(int i) {
        String prefix = current().namespacePrefixes.get(i);
        // The default namespace, stored under "", is reported with a null prefix.
        return prefix.length() == 0 ? null : prefix;
    }

    public String getNamespaceURI(int i) {
        return current().namespaceURIs.get(i);
    }

    public String getNamespaceURI(String prefix) {
        // Looks the prefix up in the current event's scope, with null standing for the default
        // namespace. An unbound prefix gives null.
        return current().scope.get(prefix == null ? "" : prefix);
    }

    public NamespaceContext getNamespaceContext() {
        // The context holds the scope of the event that was current when it was made, so it does
        // not follow later calls to next.
        final Map<String, String> scope = current().scope;
        return new NamespaceContext() {
            public String getNamespaceURI(String prefix) {
                String uri = scope.get(prefix);
                // Here an unbound prefix gives the empty URI, unlike getNamespaceURI(String),
                // which gives null.
                return uri == null ? XMLConstants.NULL_NS_URI : uri;
            }

            public String getPrefix(String namespaceURI) {
                // Returns the first prefix found for the URI in map order. When several prefixes
                // share a URI, which one comes back is not fixed.
                for (Map.Entry<String, String> entry : scope.entrySet()) {
                    if (entry.getValue().equals(namespaceURI)) {
                        return entry.getKey();
                    }
                }
                return null;
            }

            public Iterator getPrefixes(String namespaceURI) {
                String prefix = getPrefix(namespaceURI);
                // Because of this, at most one prefix is ever listed.
                return prefix == null ? Collections.emptyList().iterator()
                        : Collections.singletonList(prefix).iterator();
            }
        };
    }

    public boolean hasText() {
        return current().text != null;
    }

    public String getText() {
        return current().text;
    }

    public char[] getTextCharacters() {
        // Returns a fresh copy on every call, which is why getTextStart is always 0.
        return current().text == null ? null : current().text.toCharArray();
    }

    public int getTextCharacters(int sourceStart, char[] target, int targetStart, int length)
            throws XMLStreamException {
        String text = current().text;
        // Copies at most length characters, starting at sourceStart. For text "hello" with
        // sourceStart 3 and length 10, it copies "lo" and returns 2; a start at or past the end
        // returns 0.
        int count = Math.min(length, text.length() - sourceStart);
        if (count <= 0) {
            return 0;
        }
        text.getChars(sourceStart, sourceStart + count, target, targetStart);
        return count;
    }

    public int getTextStart() {
        return 0;
    }

    public int getTextLength() {
        return current().text == null ? 0 : current().text.length();
    }

    public String getEncoding() {
        return null;
    }

    public String getCharacterEncodingScheme() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public boolean isStandalone() {
        return false;
    }

    public boolean standaloneSet() {
        return false;
    }

    public Location getLocation() {
        // Line and column are -1 because the events come from a JSON object, not from text.
        return new Location() {
            public int getLineNumber() {
                return -1;
            }

            public int getColumnNumber() {
                return -1;
            }

            public int getCharacterOffset() {
                // The offset reported is the index of the current event in the list, not a
                // character position.
                return index;
            }

            public String getPublicId() {
                return null;
            }

            public String getSystemId() {
                return null;
            }
        };
    }

    /**
     * No processing instructions are ever produced, so their target and data are null.
     */
    public String getPITarget() {
        return null;
    }

    public String getPIData() {
        return null;
    }

    public Object getProperty(String name) throws IllegalArgumentException {
        return null;
    }
}
