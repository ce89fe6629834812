package com.bea.alui.remoting.marshaler;

import java.io.OutputStream;

/**
 * Converts objects to XML text and back. fromXML takes the fully qualified name of the target
 * class, and toStream writes to the given stream.
 */
public interface IXMLMarshaler {
	
    /**
     * Marshaller object to XML String Representation 
     * 
     * @param Object
     * @return xmlString
     * 
     */
	public String toXML(Object obj);

    /**
     * UnMarshal XML String Representation to corresponding object 
     * 
     * @param XMLString
     * @param objectClassName
     * @return unmarshalledObject
     * 
     */	
	public Object fromXML(String xmlStr, String objectClassName);
	
    /**
     * Marshal object to XML stream 
     * 
     * @param Object
     * @param OutputStream
     * 
     */
	public void toStream(Object obj, OutputStream os);
}
