/*
 * Converts between JAXB-bound objects and JSON in the BadgerFish convention. It uses Jettison's
 * StAX reader and writer so that JAXB works on JSON as if it were XML. fromJSON loads the target
 * class by name, reads the UTF-8 bytes through a BadgerFish reader, builds a DOM with StaxUtils
 * and unmarshals that DOM. toJSON marshals straight into a BadgerFish stream writer over a string
 * buffer. Each method builds a new JAXBContext per call, and both log any failure and return null
 * instead of throwing.
 */
package com.bea.alui.remoting.marshaler.jaxb;

import com.bea.alui.remoting.marshaler.IJSONMarshaler;
import com.bea.alui.remoting.util.StaxUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;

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
import org.codehaus.jettison.badgerfish.BadgerFishXMLInputFactory;
import org.codehaus.jettison.badgerfish.BadgerFishXMLStreamWriter;
import org.w3c.dom.Document;

/**
 * JaxbJSONBadgerFishMarshaler 
 * 
 */
public class JaxbJSONBadgerFishMarshaler implements IJSONMarshaler {

    private static Log _log = LogFactory.getLog(JaxbJSONBadgerFishMarshaler.class);
    
    /**
     * The charset used to turn the incoming JSON string into bytes for the BadgerFish reader.
     */
    public static String DEFAULT_CHARSET = "UTF-8";

    /**
     * The separator handed to StaxUtils when it converts the reader's events into a DOM.
     */
    public static String NAMESPACE_SEPRATOR = ":";

	/**
	 * UnMarshal JSON String Representation to corresponding object  
	 * using BadgerFish Convention
	 * 
	 * @param JsonString
	 * @param objectClassName
	 * @return unmarshalledObject
	 * 
	 */	
	public Object fromJSON(String jsonStr, String className) {
		
        Object	o = null;
        
        try {
        	
           //Get the Class Object for the Class Name
        	Class cl = Class.forName(className);

        	// A context is built for the named class on every call; nothing is cached.
        	JAXBContext context  =  JAXBContext.newInstance(cl);

        	//Create the Unmarshaller Object
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // A null schema turns off JAXB validation of the input.
            unmarshaller.setSchema(null);    
            
            // Encoded with DEFAULT_CHARSET.
            InputStream input =  new ByteArrayInputStream(jsonStr.getBytes(DEFAULT_CHARSET));
            
            XMLStreamReader reader = new BadgerFishXMLInputFactory().createXMLStreamReader(input);
            // StaxUtils returns null when it cannot build a document, and that case is rejected as
            // invalid JSON just below.
            Document xmlContent = StaxUtils.getInstance(NAMESPACE_SEPRATOR).getXmlContent(reader);
        	if (xmlContent == null) {
        		// This exception is caught by the generic handler below, so the caller receives
        		// null.
        		throw new Exception("Nota valid Json Format"+jsonStr);
        	}
            
            //Using Unmarshal to unmarshall the object 
            o = unmarshaller.unmarshal(xmlContent);
            reader.close();
           
		}
		catch (XMLStreamException xmlStreamException){
    		_log.error("XMLStreamException caught: "+xmlStreamException.getMessage());
    		xmlStreamException.printStackTrace();
    	} catch (Exception ex){
    		_log.error("Generic Exception caugh: "+ex.getMessage());
    		ex.printStackTrace();
		}
		// Null when the class name is unknown, the JSON is invalid or unmarshalling fails.
		return o;
}		
	
    /**
     * Marshaller object to corresponding JSON String Representation
     * using BadgerFish Convention
     * 
     * @param Object
     * @return jsonString
     * 
     */	
	public String toJSON(Object obj) {

		String jsonStr = null;

		try 
       	{
       		// Create the JAXBContext
    		JAXBContext context  =  JAXBContext.newInstance(obj.getClass());
			 

        	// Create the Marshaller
        	Marshaller marshaller = context.createMarshaller();
        	
        	
         	StringWriter output = new StringWriter();
            // As JAXB emits StAX events, the writer renders them as BadgerFish JSON into output.
            XMLStreamWriter w = new BadgerFishXMLStreamWriter(output);
        	// Do the marshalling
        	marshaller.marshal(obj,w);
        	// Closing before output is read makes the writer emit any buffered JSON.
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
		// Null on failure, including a null obj, whose getClass() throws into the generic handler.
		return jsonStr;
	}
}
