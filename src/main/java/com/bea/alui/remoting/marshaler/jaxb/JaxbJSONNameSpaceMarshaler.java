/*
 * Converts between JAXB-bound objects and JSON using the project's own StAX reader and writer, and
 * "$" as the namespace separator. JAXBContexts are cached per class name in a static map shared by
 * all instances. A configurable charset is used both to encode incoming JSON and as the marshaller
 * encoding. An optional NamespacePrefixMapper controls the prefixes written by toJSON. Both
 * methods log failures and return null instead of throwing.
 */
package com.bea.alui.remoting.marshaler.jaxb;

import com.bea.alui.remoting.format.json.AluiXMLInputFactory;
import com.bea.alui.remoting.format.json.AluiXMLStreamWriter;
import com.bea.alui.remoting.marshaler.IJSONMarshaler;
import com.bea.alui.remoting.util.StaxUtils;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

/**
 * JaxbJSONNameSpaceMarshaler 
 * 
 */
public class JaxbJSONNameSpaceMarshaler implements IJSONMarshaler {

    private static Log _log = LogFactory.getLog(JaxbJSONNameSpaceMarshaler.class);
    
    public static String DEFAULT_CHARSET = "UTF-8"; 
    
    /**
     * Passed to StaxUtils when the reader's events are turned into a DOM.
     */
    public static String NAMESPACE_SEPRATOR = "$";

    /**
     * JAXB contexts cached by class name
     */
    private static final Map<String, JAXBContext> contexts = new TreeMap<String, JAXBContext>();

	/**
	 * 
	 * @param namespaceObj
	 */
	public JaxbJSONNameSpaceMarshaler(final NamespacePrefixMapper namespaceObj) {
		charset = DEFAULT_CHARSET;
		this.namespaceObj = namespaceObj;
	}
    
	
	/**
	 * Encodes JSON input bytes in fromJSON and sets JAXB_ENCODING in toJSON. An unsupported name
	 * makes both methods return null.
	 */
	private String charset = DEFAULT_CHARSET;
    
	
	/**
	 * @return the charset
	 */
	public String getCharSet() {
		return charset;
	}

	/**
	 * @param encoding the charset to set
	 */
	public void setCharSet(final String encoding) {
		charset = encoding;
	}

	public NamespacePrefixMapper getNamespacePrefixMapper() {
		return namespaceObj;
	}

	public void setNamespacePrefixMapper(final NamespacePrefixMapper namespaceObj) {
		this.namespaceObj = namespaceObj;
	}


	/**
	 * Optional mapper. When it is null, toJSON leaves prefix choice to JAXB.
	 */
	private NamespacePrefixMapper namespaceObj;
    
    
    /**
     * Static and synchronized because the cache is shared by every instance. For example, the
     * first call for a class creates its context and stores it under the class name, and later
     * calls return that same context.
     */
    public synchronized static JAXBContext getContext(final Class cl) throws JAXBException {
 	    String classname = cl.getName();
 	    JAXBContext result = contexts.get(classname);

 	    if (result == null) {
 		    result = JAXBContext.newInstance(cl);
 		   contexts.put(classname, result);
 		   _log.debug("Context Created");
 		} else {
 			_log.debug("Resuing Context");
 		}
 	    return result;
 	}

	/**
	 * UnMarshal JSON String Representation to corresponding object  
	 * 
	 * @param JsonString
	 * @param objectClassName
	 * @return unmarshalledObject
	 * 
	 */	
	public Object fromJSON(String jsonStr, String className) {
		
        Object o = null;
		InputStream input = null;
		JAXBContext context = null;
		XMLStreamWriter w = null;
		Document xmlContent = null;
	    XMLStreamReader reader = null;
		Unmarshaller unmarshaller = null;

		try {
			// Get the Class Object for the Class Name
			Class cl = Class.forName(className);

			// Create the JAXBContext
			context = getContext(cl);

			unmarshaller = context.createUnmarshaller();
			// A null schema disables validation during unmarshalling.
			unmarshaller.setSchema(null);
			input = new ByteArrayInputStream(jsonStr.getBytes(charset));
			// Get an AluiXMLStreamReader
			reader = new AluiXMLInputFactory().createXMLStreamReader(input);
			// The DOM is built from the reader's events, with "$" as the separator.
			xmlContent = StaxUtils.getInstance(NAMESPACE_SEPRATOR) //
					.getXmlContent(reader);
			
			// A null document from StaxUtils means the JSON could not be read. The exception below
			// is caught, so the caller gets null.
			if (xmlContent == null) {
				throw new Exception("Nota valid Json Format" + jsonStr);
			}

			// Using Unmarshal to unmarshall the object
			o = unmarshaller.unmarshal(xmlContent);
			reader.close();

		} catch (XMLStreamException xmlStreamException) {
			_log.error("XMLStreamException caught: "
					+ xmlStreamException.getMessage());
			xmlStreamException.printStackTrace();
		} catch (Exception ex) {
			_log.error("Generic Exception caugh: " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			// Cleanup errors are only logged, so they never replace the result or hide the
			// original failure.
			try {
				if (w != null) {
					w.close();
				}
				if (input != null) {
					input.close();
				}
                
				xmlContent = null;
				unmarshaller = null;

			} catch (Exception e) {
				_log.error("Generic Exception caugh: " + e.getMessage());
			}
		}
		// Null when the class is unknown, the JSON is invalid or unmarshalling fails.
		return o;
	}		
	
	
    /**
     * Marshaller object to corresponding JSON String Representation
     * 
     * @param Object
     * @return jsonString
     * 
     */	
	public String toJSON(Object obj) {

		String jsonStr = null;
		XMLStreamWriter w = null;
		JAXBContext context = null;
		Marshaller marshaller = null;
		StringWriter output = null;
		

       	try 
       	{
       		
       		// Create the JAXBContext
            context  = getContext(obj.getClass());
            marshaller  =  context.createMarshaller();
        	// Formatted output and the configured charset are passed to JAXB before marshalling.
        	marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        	marshaller.setProperty(Marshaller.JAXB_ENCODING, charset);
        	
               		
        	// The property name belongs to the JAXB reference implementation. A provider that
        	// rejects it throws PropertyException, which is caught below, and the result is null.
        	if (getNamespacePrefixMapper() != null) {
        		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper",getNamespacePrefixMapper());
        	}
    			
        	output = new StringWriter();
        	
            //Creates an AluiXMLStreamWriter
            w = new AluiXMLStreamWriter(output);
           	// Do the marshalling
        	marshaller.marshal(obj,w);
        	// Closing before output is read makes the writer emit any remaining JSON text.
        	w.close();
        	
        	jsonStr = output.toString();
        	output.close();
        	
       	} catch (PropertyException propEx){
    		_log.error("javax.xml.bind.PropertyException caught: "+propEx.getMessage());
    		propEx.printStackTrace();
    	} catch (JAXBException jaxbEx){
    		_log.error("javax.xml.bind.JAXBException caught: "+jaxbEx.getMessage());
    		jaxbEx.printStackTrace();
    	} catch (Exception ex){
    		_log.error("Generic Exception caugh: "+ex.getMessage());
    		ex.printStackTrace();
		}
		finally
		{
			// Runs on both success and failure. Errors here are only logged, so jsonStr is still
			// returned.
			try {
				if (w != null) {
					w.close();
				}
				if (output != null) {
					output.close();
				}
				context = null;
				marshaller = null;
			}catch (Exception e){
				_log.error("Generic Exception caugh: "+e.getMessage());
			}
		}
		// Null when obj is null, a property is refused or marshalling fails.
		return jsonStr;
	}
}
