package com.bea.alui.remoting.marshaler;

/**
 * Converts objects to JSON text and back. fromJSON takes the fully qualified name of the target
 * class.
 */
public interface IJSONMarshaler {
	
    /**
     * Marshaller object to  corresponding JSON String Representation
     * 
     * @param Object
     * @return jsonString
     * 
     */
	public String toJSON(Object obj);

    /**
     * UnMarshal JSON String Representation to corresponding object 
     * 
     * @param JsonString
     * @param objectClassName
     * @return unmarshalledObject
     * 
     */	
	public Object fromJSON(String jsonStr, String objectClassName);	
}
