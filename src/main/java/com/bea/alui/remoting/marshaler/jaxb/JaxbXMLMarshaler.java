/*
 * Converts between XML text and JAXB-bound objects, in both directions. fromXML loads a class by
 * name and parses a string into an instance of it. toXML and toStream write an object out as
 * formatted XML in the configured charset, with an optional namespace prefix mapper. Bound
 * contexts are cached once per class name in a static map shared by every instance. Every failure
 * is logged and swallowed, so callers see null or an unwritten stream rather than an exception.
 */
package com.bea.alui.remoting.marshaler.jaxb;

import com.bea.alui.remoting.marshaler.IXMLMarshaler;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * This class is a helper for creating of JAXB classes from a class and the class
 * from XML.  It also does the work of removing the extra namespace prefixes that are
 * added.
 *
 */
public class JaxbXMLMarshaler implements IXMLMarshaler {


    /**
     * Shared by all instances and used by the static getContext, so it must be static too.
     */
    private static Log _log = LogFactory.getLog(JaxbXMLMarshaler.class);

    public static  String DEFAULT_CHARSET = "UTF-8";


    /**
     * Used both to encode the input string to bytes in fromXML and as the marshaller's output
     * encoding.
     */
    private String charset = DEFAULT_CHARSET;
    /**
     * Keyed by fully qualified class name and only touched inside the synchronized getContext,
     * which serializes all readers and writers of this non-thread-safe map.
     */
    private static final Map<String,JAXBContext> contexts = new TreeMap<String,JAXBContext>();


    /**
     * Stays null unless set; the marshal methods skip the prefix property while it is null.
     */
    private NamespacePrefixMapper namespaceObj;

    /**
     * Default ctor
     *
     */
    public JaxbXMLMarshaler()
    {
        charset = DEFAULT_CHARSET;
        namespaceObj = null;
    }



    /**
     * Jaxb Context
     *
     * @param cl
     * @return
     * @throws JAXBException
     */
    public static synchronized JAXBContext getContext( Class cl )
        throws JAXBException {

        // The first call for a class builds its context; later calls, from any instance, get the
        // same object back.
        String classname = cl.getName();

        JAXBContext result = contexts.get( classname );

        if( result == null ) {
            result = JAXBContext.newInstance( cl );
            contexts.put( classname, result );
            _log.debug("Context Created");
        } else {
            _log.debug("Resuing Context Created");
        }
        return result;
    }

    /**
     * Charset method.
     *
     * @return
     */
    public String getCharSet() {
        return charset;
    }

    /**
     * setter
     *
     * @param charset
     */
    public void setCharSet( String charset ) {
        this.charset = charset;
    }

    /**
     * method to return the name space.
     *
     * @return
     */
    public NamespacePrefixMapper getNamespacePrefixMapper(){
        return this.namespaceObj;
    }

    /**
     * setter
     *
     * @param namespaceObj
     */
    public void setNamespacePrefixMapper( NamespacePrefixMapper namespaceObj ) {
        this.namespaceObj = namespaceObj;
    }


    /**
     * This is the def to create the object based on the content (xml) and class name.
     *
     * @param xmlContent
     * @param className
     * @return
     */
    public Object fromXML(String xmlContent, String className ) {
        Object o = null;

            try {
                // An unknown name ends in ClassNotFoundException, and the method returns null.
                Class cl = Class.forName(className);

                // An unsupported charset name throws here; the generic catch below handles it and
                // null is returned.
                ByteArrayInputStream xmlContentBytes = new ByteArrayInputStream(xmlContent.getBytes(charset));

                // The cache is reused here, while toStream builds a new context on every call.
                JAXBContext context = getContext(cl);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                // A null schema turns off validation, so the input is bound as it is read.
                unmarshaller.setSchema(null);

                // parse without resolving external entities
                SAXParserFactory parserFactory = SAXParserFactory.newInstance();
                // Namespace awareness lets JAXB match namespaced elements to the bound class's
                // mappings.
                parserFactory.setNamespaceAware(true);
                // Together with the next line, this turns off both kinds of external entities, so
                // no outside content is fetched while parsing.
                parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();

                 // o stays null if any earlier step throws.
                 o = unmarshaller.unmarshal(new SAXSource(xmlReader, new InputSource(xmlContentBytes)));


            } catch (PropertyException propEx) {
                // PropertyException extends JAXBException, so its catch must come first or it
                // would never be reached.
                _log.error("javax.xml.bind.PropertyException caught: " + propEx.getMessage(), propEx.fillInStackTrace());
                propEx.printStackTrace();

            } catch (JAXBException jaxbEx) {
                _log.error("javax.xml.bind.JAXBException caught: " + jaxbEx.getMessage(), jaxbEx.fillInStackTrace());
                jaxbEx.printStackTrace();

            } catch (ClassNotFoundException ex) {
                _log.error("Class not found : " + ex.getMessage(), ex.fillInStackTrace());
                ex.printStackTrace();

            } catch (Exception ex) {
                _log.error("Generic Exception caugh: " + ex.getMessage(), ex.fillInStackTrace());
                ex.printStackTrace();

            }

        return o;
    }



    /**
     * Here we perform the marshalling into XML.
     *
     * @param obj
     * @return
     */
    public String toXML(Object obj) {
        StringWriter sw = null;
        try {

            JAXBContext context = JaxbXMLMarshaler.getContext(obj.getClass() );
            Marshaller marshaller = context.createMarshaller();

             //Marshall the output

            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, charset);

            if( getNamespacePrefixMapper() != null ) {

                // This property name is specific to the JAXB reference implementation, which is
                // the one that supplies NamespacePrefixMapper.
                marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper",getNamespacePrefixMapper());
            }


             StringWriter out = new StringWriter();
            marshaller.marshal( obj, out );
            // sw is assigned only after marshal returns, so a partly written result is never
            // returned.
            sw = out;

        } catch (PropertyException propEx) {
            _log.error("javax.xml.bind.PropertyException caught: " + propEx.getMessage(), propEx.fillInStackTrace());
            propEx.printStackTrace();

        } catch (JAXBException jaxbEx) {
            _log.error("javax.xml.bind.JAXBException caught: " + jaxbEx.getMessage(), jaxbEx.fillInStackTrace());
            jaxbEx.printStackTrace();

        } catch (Exception ex) {
            _log.error("Generic Exception caught: " + ex.getMessage(), ex.fillInStackTrace());
            ex.printStackTrace();

        }

        // null whenever marshalling does not complete.
        return  sw == null ? null : sw.toString();



    }


    /**
     * Transform the class to an output stream.  Marshall the object into an XML document;
     * Write into the stream.
     * @param obj
     * @param os
     */
    public void toStream(Object obj, OutputStream os) {
        try {

            // A fresh context on every call, unlike toXML, so nothing is cached for this path.
            JAXBContext context = JAXBContext.newInstance( obj.getClass() );

            Marshaller marshaller = context.createMarshaller();
            //Marshall the output

            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, charset);


            if( getNamespacePrefixMapper() != null ) {

                marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper",getNamespacePrefixMapper());
            }


            // The stream is neither flushed nor closed here; that stays the caller's job. If
            // marshal fails partway, some bytes may already be written.
            marshaller.marshal( obj, os );

        } catch (PropertyException propEx) {
            _log.error("javax.xml.bind.PropertyException caught: " + propEx.getMessage(), propEx.fillInStackTrace());
            propEx.printStackTrace();

        } catch (JAXBException jaxbEx) {
            _log.error("javax.xml.bind.JAXBException caught: " + jaxbEx.getMessage(), jaxbEx.fillInStackTrace());
            jaxbEx.printStackTrace();

        } catch (Exception ex) {
            _log.error("Generic Exception caught: " , ex.fillInStackTrace());
            ex.printStackTrace();

        }


    }

}
