package com.bea.alui.remoting.representation;

import com.bea.alui.remoting.marshaler.IJSONMarshaler;
import com.bea.alui.remoting.marshaler.jaxb.JaxbJSONMarshaler;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;
import org.restlet.resource.Representation;
import org.restlet.resource.StringRepresentation;

/**
 * AluiJsonRepresenattion is a String Representaiton for JSON which extends
 * Restlet StringRepresentation.
 * 
 * 
 * This class typically takes Java Object or incoming JSON String to Java
 * Representaion of POJO.
 * 
 */

public class AluiJsonRepresentation extends StringRepresentation 
{
	private final static Log _log = LogFactory.getLog(AluiJsonRepresentation.class);
	private IJSONMarshaler marshaler;
	private Object obj;
	private Representation jsonRepresentation;
	protected String className;
	/**
	 * Every constructor applies this UTF-8 charset.
	 */
	private CharacterSet DEFAULT_CHARSET = CharacterSet.UTF_8;
	
	public void setMarshaler(IJSONMarshaler marshaler) {
		this.marshaler = marshaler;
	}

	public AluiJsonRepresentation(IJSONMarshaler marshaler, Object obj) {
		// The initial text is obj.toString(), and setText below replaces it with the marshaled
		// JSON. A null obj throws NullPointerException here.
		super(obj.toString(), MediaType.APPLICATION_JSON);
		setCharacterSet(DEFAULT_CHARSET);
		this.marshaler = marshaler;
		this.obj = obj;
		// toString() marshals obj, so the marshaler and obj must be assigned before this call.
		setText(this.toString());
		className = obj.getClass().getName();
	}
	
	public AluiJsonRepresentation(Object obj) {
		super(obj.toString(), MediaType.APPLICATION_JSON);
		setCharacterSet(DEFAULT_CHARSET);
		//Default uses the JaxbJsonMarshaler
		marshaler = new JaxbJSONMarshaler();
		this.obj = obj;
		setText(this.toString());
		className = obj.getClass().getName();
	}

	/**
	 * Create with a POJO object and a IJSONMarshaler instance to
	 * convert object to JSON String and create a Json Representation
	 * of POJO
	 * 
	 * @param obj
	 * @param marshaler
	 */
	public AluiJsonRepresentation(Object obj, IJSONMarshaler marshaler) {
		super(obj.toString(), MediaType.APPLICATION_JSON);
		setCharacterSet(DEFAULT_CHARSET);
		this.marshaler = marshaler;
		this.obj = obj;
		setText(this.toString());
		className = obj.getClass().getName();
	}

	public AluiJsonRepresentation(Representation jsonRepresentation) {
		// The text starts null and is filled in only when toString() copies it from the incoming
		// representation.
		super(null, jsonRepresentation.getMediaType());
		setCharacterSet(DEFAULT_CHARSET);
		//Default uses the JaxbJsonMarshaler
		marshaler = new JaxbJSONMarshaler();
		this.jsonRepresentation = jsonRepresentation;
		// With no class name, toObject() never converts and returns null.
		className = null;
		obj = null;
	}

	public AluiJsonRepresentation(Representation jsonRepresentation,
			String className) {
		super(null, jsonRepresentation.getMediaType());
		setCharacterSet(DEFAULT_CHARSET);
		//Default uses the JaxbJsonMarshaler
		marshaler = new JaxbJSONMarshaler();		
		this.jsonRepresentation = jsonRepresentation;
		this.className = className;
	}
	
	/**
	 * Wraps incoming JSON that the given marshaler turns into an
	 * instance of className
	 * @param jsonRepresentation
	 * @param marshaler
	 * @param className
	 */
	public AluiJsonRepresentation(Representation jsonRepresentation,
			IJSONMarshaler marshaler, String className) {
		super(null, jsonRepresentation.getMediaType());			
		setCharacterSet(DEFAULT_CHARSET); 
		this.marshaler = marshaler;
		this.jsonRepresentation = jsonRepresentation;
		this.className = className;
	}
	
	/**
	 * Every call marshals obj again or rereads the incoming representation, and stores the result
	 * with setText. Returns null after an IO error or when neither source is set.
	 */
	public String toString() 
	{
		String jsonStr = null;
		try
		{
			if(obj != null)
			{
				jsonStr=marshaler.toJSON(obj);
				_log.debug("Object converted to Json STring");
				setText(jsonStr);
			}
			else if(jsonRepresentation != null)
			{
				jsonStr = jsonRepresentation.getText();
				setText(jsonStr);
			}
			else
			{
				_log.error("Json Object and JSOnRepersentation both are NULL");
			}
		}
		catch (IOException ioe)
		{
			_log.error("IO Excpetion" + ioe.getMessage());
		}
		return jsonStr;
	}
    
	/**
	 * To Java POJO
	 */
	public Object toObject() 
	{		
		String jsonContent = null;
		try
		{
			// Converts at most once: after obj is set, later calls return it. A className is
			// required.
			if (obj == null && className != null) 
			{
				if(jsonRepresentation != null)				
				{
					jsonContent = jsonRepresentation.getText();
					_log.debug("getting Content from jsonRepresentation");
				}
				if(jsonContent != null)
				{
					obj = marshaler.fromJSON(jsonContent, className);
					_log.debug("XML Content has been marshalled to Object");					
				}
				else
				{
					_log.debug("Nither Object is set nor XMlContent is SET");
				}
			}
		}
		catch (IOException ioex)
		{
			_log.error("IO Error:" + ioex.getMessage());
		}
		catch(java.lang.Exception e)
		{
			_log.error("Generic exception" + e.getMessage(), e.fillInStackTrace());
		}
		return obj;
	}
	
	/**
	 * Shortcut for converting the representation to JSONObject
	 */
	public JSONObject toJsonObject() throws JSONException
	{
		return new JSONObject(jsonText());		
	}
    /**
     * Shortcut to convert the Represenation to JSONArray
     */
	public JSONArray toJsonArray() throws JSONException 
	{
		return new JSONArray(jsonText());	
	}

	/**
	 * getText returns the last text set; incoming JSON not read yet is read by toString().
	 */
	private String jsonText()
	{
		String text = this.getText();
		return (text != null) ? text : this.toString();
	}
}
