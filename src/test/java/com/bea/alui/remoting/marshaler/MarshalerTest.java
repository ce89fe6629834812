/*
 * Sends JAXB types through the XML marshaler and the three JSON marshalers and back. Pojo has no
 * namespace; Item lives in urn:remoting:item, with an id attribute and a repeated tag element.
 * After each round trip, Item.toString's compact id|name|count|tags form is compared. PREFIX_IT
 * maps the item namespace to the prefix it. The last test drives AluiXMLStreamReader directly to
 * check how prefixed JSON keys resolve.
 */
package com.bea.alui.remoting.marshaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.alui.remoting.format.json.AluiXMLStreamReader;
import com.bea.alui.remoting.marshaler.item.Item;
import com.bea.alui.remoting.marshaler.jaxb.JaxbJSONBadgerFishMarshaler;
import com.bea.alui.remoting.marshaler.jaxb.JaxbJSONMarshaler;
import com.bea.alui.remoting.marshaler.jaxb.JaxbJSONNameSpaceMarshaler;
import com.bea.alui.remoting.marshaler.jaxb.JaxbXMLMarshaler;
import com.bea.alui.remoting.util.StaxUtils;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.io.ByteArrayOutputStream;

import javax.xml.stream.XMLStreamException;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;
import org.w3c.dom.Document;

/** Objects to XML and JSON and back through the JAXB marshalers. */
public class MarshalerTest {

    private static final NamespacePrefixMapper PREFIX_IT = new NamespacePrefixMapper() {
        // Returns "it" for the item namespace and JAXB's own suggestion for every other URI.
        public String getPreferredPrefix(String uri, String suggestion, boolean requirePrefix) {
            return "urn:remoting:item".equals(uri) ? "it" : suggestion;
        }
    };

    @Test
    public void xmlRoundTrip() throws Exception {
        JaxbXMLMarshaler marshaler = new JaxbXMLMarshaler();
        marshaler.setNamespacePrefixMapper(PREFIX_IT);
        String xml = marshaler.toXML(new Item("7", "box", 3, "a", "b"));
        // With the mapper set, both the root element and its children carry the it prefix.
        assertTrue(xml, xml.contains("<it:item") && xml.contains("<it:name>box</it:name>"));
        assertEquals("7|box|3|[a, b]", marshaler.fromXML(xml, Item.class.getName()).toString());
        // A plain Object is not a JAXB type; the marshaler returns null rather than throwing.
        assertNull(marshaler.toXML(new Object()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        marshaler.toStream(new Pojo("s", 1), out);
        assertTrue(out.toString("UTF-8").contains("<name>s</name>"));
    }

    @Test
    public void xmlExternalEntitiesAreNotRead() {
        // The DOCTYPE declares an external entity and uses it as the text of name.
        String xml = "<?xml version='1.0'?><!DOCTYPE pojo [<!ENTITY x SYSTEM 'file:///etc/hostname'>]>"
                + "<pojo><name>&x;</name><n>1</n></pojo>";
        Pojo pojo = (Pojo) new JaxbXMLMarshaler().fromXML(xml, Pojo.class.getName());
        // Passes whether the marshaler returns null or a Pojo whose name is null or empty; only
        // the entity's content may not appear.
        assertTrue(pojo == null || pojo.name == null || pojo.name.length() == 0);
    }

    @Test
    public void jsonRoundTrip() {
        JaxbJSONMarshaler marshaler = new JaxbJSONMarshaler();
        String json = marshaler.toJSON(new Pojo("x", 3));
        // In this form the root element name is the outer key, and n is written as the number 3.
        assertEquals("{\"pojo\":{\"name\":\"x\",\"n\":3}}", json);
        Pojo back = (Pojo) marshaler.fromJSON(json, Pojo.class.getName());
        assertEquals("x", back.name);
        assertEquals(3, back.n);
    }

    @Test
    public void badgerFishRoundTripKeepsTheDefaultNamespace() {
        JaxbJSONBadgerFishMarshaler marshaler = new JaxbJSONBadgerFishMarshaler();
        String json = marshaler.toJSON(new Item("7", "box", 3, "a", "b"));
        // The BadgerFish form puts element text under "$" and the default namespace under "@xmlns"
        // with the key "$".
        assertTrue(json, json.contains("\"@xmlns\":{\"$\":\"urn:remoting:item\"}") && json.contains("\"name\":{\"$\":\"box\"}"));
        // the children of an element declaring a default namespace bind too
        assertEquals("7|box|3|[a, b]", marshaler.fromJSON(json, Item.class.getName()).toString());
        // Truncated JSON yields null, not an exception.
        assertNull(marshaler.fromJSON("{\"item\":", Item.class.getName()));
    }

    @Test
    public void namespaceJsonRoundTripWithPrefixes() {
        JaxbJSONNameSpaceMarshaler marshaler = new JaxbJSONNameSpaceMarshaler(PREFIX_IT);
        String json = marshaler.toJSON(new Item("7", "box", 3, "a"));
        // The namespace form joins prefix and local name with "$", e.g. it$name. Declarations sit
        // under "@xmlns", keyed by prefix. The unqualified id attribute appears as "@id" with no
        // prefix, and count is written as the string "3".
        assertEquals("{\"it$item\":{\"@xmlns\":{\"it\":\"urn:remoting:item\"},\"@id\":\"7\","
                + "\"it$name\":{\"$\":\"box\"},\"it$count\":{\"$\":\"3\"},\"it$tag\":{\"$\":\"a\"}}}", json);
        assertEquals("7|box|3|[a]", marshaler.fromJSON(json, Item.class.getName()).toString());
        // With a null mapper the prefixes are JAXB's own choice, and the round trip still keeps
        // both tags.
        assertEquals("7|box|3|[a, b]", new JaxbJSONNameSpaceMarshaler(null).fromJSON(
                new JaxbJSONNameSpaceMarshaler(null).toJSON(new Item("7", "box", 3, "a", "b")), Item.class.getName()).toString());
    }

    @Test
    public void namespaceJsonReaderResolvesPrefixesPerScope() throws Exception {
        // StaxUtils with "$" as its separator reads the reader's events into a DOM Document.
        Document doc = StaxUtils.getInstance("$").getXmlContent(new AluiXMLStreamReader(new JSONObject(
                "{\"a$root\":{\"@xmlns\":{\"a\":\"urn:a\",\"$\":\"urn:d\"},\"plain\":\"t\",\"a$x\":[\"1\",\"2\"],"
                + "\"@a$attr\":\"v\",\"@bare\":\"w\"}}")));
        // a$root takes urn:a from the prefix a; plain takes urn:d because "$" under @xmlns
        // declares the default namespace. The array under a$x gives two x elements, @a$attr is an
        // attribute in urn:a, and @bare has no namespace.
        assertEquals("urn:a", doc.getDocumentElement().getNamespaceURI());
        assertEquals("urn:d", doc.getElementsByTagNameNS("urn:d", "plain").item(0).getNamespaceURI());
        assertEquals(2, doc.getElementsByTagNameNS("urn:a", "x").getLength());
        assertEquals("v", doc.getDocumentElement().getAttributeNS("urn:a", "attr"));
        assertEquals("w", doc.getDocumentElement().getAttributeNS(null, "bare"));
        try {
            // The constructor already throws XMLStreamException, because no @xmlns declares the
            // prefix b used by the root key.
            new AluiXMLStreamReader(new JSONObject("{\"b$root\":{}}"));
            fail("undeclared prefix accepted");
        } catch (XMLStreamException e) {
            assertTrue(e.getMessage().contains("Invalid prefix b"));
        }
    }
}
