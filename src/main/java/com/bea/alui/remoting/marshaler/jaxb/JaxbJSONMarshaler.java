package com.bea.alui.remoting.marshaler.jaxb;

import com.bea.alui.remoting.marshaler.IJSONMarshaler;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;
import org.json.XML;

/**
 * JaxbJSONMarshaler 
 
 JSON content for the row like below
<pre>
{
  "row" : [{
      "key" : "bb659678-efe6-4249-9f5c-07a5a479aa1c",
      "value" : [{
          "datatype" : "java.lang.String",
          "value" : "String Value",
          "visible" : true
        }, {
          "datatype" : "java.util.Date",
          "value" : 1228647394771,
          "visible" : true
        }, {
          "datatype" : "java.lang.Long",
          "value" : 1231208698632,
          "visible" : true
        }, {
          "datatype" : "java.lang.Integer",
          "value" : 1,
          "visible" : false
        }]
    }]
  </pre>
 */
public class JaxbJSONMarshaler implements IJSONMarshaler {
	
    private static Log _log = LogFactory.getLog(JaxbJSONMarshaler.class);
    
    public static String DEFAULT_CHARSET = "UTF-8"; 
    
    /**
     * Used to encode the XML bytes in fromJSON and as the declared encoding in toJSON. The default
     * is UTF-8.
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


	/**
	 * JAXB contexts cached by class name
	 */
	private static final Map<String, JAXBContext> contexts = new TreeMap<String, JAXBContext>();
	
    /**
     * One JAXBContext per class name, created on first use and never removed. The static lock
     * guards the TreeMap, which is not thread-safe on its own.
     */
    public synchronized static JAXBContext getContext(final Class cl) throws JAXBException {
 	    String classname = cl.getName();
 	    JAXBContext result = contexts.get(classname);

 	    if (result == null) {
 		    result = JAXBContext.newInstance(cl);
 		   contexts.put(classname, result);
 		    _log.debug("Context Created");
 		} else {
 			_log.debug("Resuing Context Created");
 		}
 	    return result;
 	}
		
	/**
	 * UnMarshal JSON String Representation to corresponding object  
	 * using XMLJSON Library - Convention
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
        	// The JSON is turned into XML text with no wrapping tag, so each top-level key becomes
        	// an element. For example, {"row":[{...}]} gives one <row> element, and the "value"
        	// array inside becomes repeated <value> children.
        	JSONObject jsonObj = new JSONObject(jsonStr);
            String xmlContent = XML.toString(jsonObj,null);
            
            // The XML is encoded in the configured charset before JAXB parses it.
            ByteArrayInputStream xmlContentBytes = new ByteArrayInputStream(xmlContent.getBytes(charset));
            JAXBContext context  = getContext(cl);

        	//Create the Unmarshaller Object
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // No schema is set, so the XML is not validated before binding.
            unmarshaller.setSchema(null);    
            //Using Unmarshal to unmarshall the object 
            o = unmarshaller.unmarshal(xmlContentBytes);
           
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
		// Null here means any failure: unknown class, malformed JSON or a binding error.
		return o;
}		
	
    /**
     * Marshaller object to corresponding JSON String Representation
     * using XMLJSON Library - Convention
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
            JAXBContext context  = getContext(obj.getClass());

        	// Create the Marshaller
        	Marshaller marshaller = context.createMarshaller();
        	marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        	// For a Writer target this only sets the encoding named in the XML declaration. The
        	// text itself stays as characters.
        	marshaller.setProperty(Marshaller.JAXB_ENCODING, charset);
        	StringWriter sw = new StringWriter();
        	StringWriter output = new StringWriter();

        	// Do the marshalling
        	marshaller.marshal(obj, sw);
        	
        	String xmlStr = sw.toString();
        	
            // org.json maps elements to keys and repeated siblings to arrays. Numeric text becomes
            // numbers, so <value>1231208698632</value> comes out as 1231208698632, unquoted, as in
            // the class example.
            JSONObject jsonObj = XML.toJSONObject(xmlStr);
        	jsonStr = jsonObj.toString();
        	sw.close();
        	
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
		// Null on any failure, including a null obj.
		return jsonStr;
		
	}
}
