/*
 * Exercises the Restlet representations built on the JAXB marshalers for XML, JSON and Atom. A
 * representation is built either from an object, which is marshaled when written, or by wrapping
 * an incoming StringRepresentation together with a class name, which toObject unmarshals. The
 * helper written serializes any representation to memory and decodes it with a chosen charset, so
 * the tests can compare text.
 */
package com.bea.alui.remoting.representation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.alui.remoting.format.atom.FeedType;
import com.bea.alui.remoting.marshaler.Pojo;
import com.bea.alui.remoting.marshaler.jaxb.JaxbXMLMarshaler;

import java.io.ByteArrayOutputStream;

import javax.xml.xpath.XPathConstants;

import org.junit.Test;
import org.restlet.data.MediaType;
import org.restlet.resource.StringRepresentation;

/** The Restlet representations over the JAXB marshalers. */
public class RepresentationTest {

    /**
     * Decodes with the charset the caller names, so a mismatch between the representation's own
     * charset and this one shows up as wrong text.
     */
    private static String written(org.restlet.resource.Representation rep, String charset) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rep.write(out);
        return out.toString(charset);
    }

    @Test
    public void xmlRepresentationFromObjectAndFromText() throws Exception {
        AluiXmlRepresentation fromObject = new AluiXmlRepresentation(new Pojo("x", 3));
        assertTrue(written(fromObject, "UTF-8").contains("<name>x</name>"));
        // evaluate runs an XPath over the marshaled document; with XPathConstants.STRING the int
        // field 3 comes back as the string "3".
        assertEquals("3", fromObject.evaluate("/pojo/n", XPathConstants.STRING));

        String xml = "<pojo><name>y</name><n>4</n></pojo>";
        // built from XML text: written as given, and read into the class a subclass names
        assertEquals(xml, written(new AluiXmlRepresentation(xml), "UTF-8"));
        // The instance initializer runs after the String constructor, so the class name is in
        // place before toObject is called and the result can be cast to Pojo.
        AluiXmlRepresentation typed = new AluiXmlRepresentation(xml) {
            {
                setClassName(Pojo.class.getName());
            }
        };
        assertEquals("y", ((Pojo) typed.toObject()).name);

        AluiXmlRepresentation incoming = new AluiXmlRepresentation(
                new StringRepresentation(xml, MediaType.APPLICATION_XML), Pojo.class.getName());
        assertEquals(4, ((Pojo) incoming.toObject()).n);
        // toString on a wrapped incoming representation gives back the received text unchanged.
        assertEquals(xml, new AluiXmlRepresentation(
                new StringRepresentation(xml, MediaType.APPLICATION_XML), Pojo.class.getName()).toString());
    }

    @Test
    public void xmlRepresentationWritesInTheCharsetSet() throws Exception {
        // é is one byte in ISO-8859-1 but two in UTF-8. If write produced UTF-8, decoding below as
        // ISO-8859-1 would turn é into two wrong characters and the contains check would fail.
        AluiXmlRepresentation rep = new AluiXmlRepresentation(new Pojo("caf\u00e9", 1));
        rep.setCharSet("ISO-8859-1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rep.write(out);
        assertTrue(out.toString("ISO-8859-1").contains("<name>caf\u00e9</name>"));
    }

    @Test
    public void jsonRepresentationBothWays() throws Exception {
        AluiJsonRepresentation outgoing = new AluiJsonRepresentation(new Pojo("x", 3));
        assertEquals(MediaType.APPLICATION_JSON, outgoing.getMediaType());
        // Fields are nested under the root element name pojo, and n is written as a JSON number 3,
        // not as a string.
        assertEquals("{\"pojo\":{\"name\":\"x\",\"n\":3}}", outgoing.getText());
        assertEquals(3, outgoing.toJsonObject().getJSONObject("pojo").getInt("n"));

        AluiJsonRepresentation incoming = new AluiJsonRepresentation(
                new StringRepresentation("{\"pojo\":{\"name\":\"z\",\"n\":5}}", MediaType.APPLICATION_JSON),
                Pojo.class.getName());
        assertEquals("z", ((Pojo) incoming.toObject()).name);
        assertEquals(5, incoming.toJsonObject().getJSONObject("pojo").getInt("n"));
        // A top-level array is read raw through toJsonArray without any class name; [1,2] has
        // length 2.
        assertEquals(2, new AluiJsonRepresentation(new StringRepresentation("[1,2]", MediaType.APPLICATION_JSON))
                .toJsonArray().length());
    }

    @Test
    public void atomRepresentationWritesItsFeed() throws Exception {
        // The no-argument constructor builds a fixed sample feed, so the checks cover its title,
        // links and first entry rather than caller data.
        AluiAtomRepresentation atom = new AluiAtomRepresentation();
        assertEquals(MediaType.APPLICATION_ATOM_XML, atom.getMediaType());
        String xml = written(atom, "UTF-8");
        assertTrue(xml, xml.contains("<Feed>") && xml.contains("<title>ExampleCorp</title>"));
        assertTrue(xml, xml.contains("rel=\"alternate\"") && xml.contains("rel=\"self\""));
        // Reading the written text back through the generic XML representation as FeedType shows
        // it fits the JAXB feed binding. get(1) is the entry's second link, which must carry rel
        // self.
        FeedType feed = (FeedType) new AluiXmlRepresentation(
                new StringRepresentation(xml, MediaType.APPLICATION_ATOM_XML), FeedType.class.getName()).toObject();
        assertEquals("My cool car is for sale", feed.getEntry().get(0).getTitle());
        assertEquals("self", feed.getEntry().get(0).getLink().get(1).getRel().name().toLowerCase());

        // Incoming Atom text can also be wrapped with an explicit marshaler. getFeed unmarshals
        // it, and toString returns the original text.
        AluiAtomRepresentation incoming = new AluiAtomRepresentation(
                new StringRepresentation(xml, MediaType.APPLICATION_ATOM_XML), new JaxbXMLMarshaler());
        assertEquals("ExampleCorp", incoming.getFeed().getTitle());
        assertEquals(xml, incoming.toString());
    }
}
