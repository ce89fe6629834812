/*
 * Wraps an XML payload that may start as a Java object, as XML text or as another Restlet
 * representation, and converts between these forms lazily through an IXMLMarshaler. toObject and
 * toXML fill the obj and xmlContent fields on first use and return the cached values after that.
 * getDocument parses the cached text into a DOM for evaluate. write sends either the object or the
 * text to a stream.
 */
package com.bea.alui.remoting.representation;

import com.bea.alui.remoting.marshaler.IXMLMarshaler;
import com.bea.alui.remoting.marshaler.jaxb.JaxbXMLMarshaler;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;
import org.restlet.resource.Representation;
import org.restlet.resource.XmlRepresentation;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML representation that marshals between an object and its XML content.
 */
public class AluiXmlRepresentation extends XmlRepresentation {

	private static Log _log = LogFactory.getLog(AluiXmlRepresentation.class);

	private IXMLMarshaler marshaler;

	private Object obj;

	private String xmlContent;

	private Document dom;
	
	protected String className;
	
	private Representation xmlRepresentation;
	
    /**
     * Instance field, so it is already assigned when each constructor body calls setCharacterSet.
     */
    private CharacterSet DEFAULT_CHARSET=CharacterSet.UTF_8;
	
	public AluiXmlRepresentation(IXMLMarshaler marshaler,Object obj) {
        super(MediaType.APPLICATION_XML);
        this.setCharacterSet(DEFAULT_CHARSET);
		this.marshaler=marshaler;
		this.obj=obj;
	}
	
	public AluiXmlRepresentation(IXMLMarshaler marshaler,String xmlContent){
        super(MediaType.APPLICATION_XML);
        this.setCharacterSet(DEFAULT_CHARSET);
		this.marshaler=marshaler;
		this.xmlContent=xmlContent;
	}
	
	public AluiXmlRepresentation(String xmlContent){
        super(MediaType.APPLICATION_XML);
        this.setCharacterSet(DEFAULT_CHARSET);
		this.marshaler=new JaxbXMLMarshaler();
		this.xmlContent=xmlContent;
	}
	
	/**
	 * Only this constructor records the runtime class name and turns on namespace awareness; the
	 * other public constructors leave className null unless a class name is passed in.
	 */
	public AluiXmlRepresentation(Object obj){
        super(MediaType.APPLICATION_XML);
        this.setCharacterSet(DEFAULT_CHARSET);
		this.marshaler=new JaxbXMLMarshaler();
		this.setNamespaceAware(true);
		this.obj=obj;
		if(obj!=null){
			className=obj.getClass().getName();
		}
	}
	
	/**
	 * Requires the marshaler to be a JaxbXMLMarshaler; with any other IXMLMarshaler the cast
	 * throws ClassCastException. The same holds for setNamespacePrefixMapper.
	 */
	public void setCharSet(String charset){
		((JaxbXMLMarshaler)marshaler).setCharSet(charset);
	}
	
	public void setNamespacePrefixMapper(NamespacePrefixMapper namespaceObj){
		this.setNamespaceAware(true);
		((JaxbXMLMarshaler)marshaler).setNamespacePrefixMapper(namespaceObj);
	}
	
	/**
	 * For subclasses that supply the media type and marshaler, then provide the object and class
	 * name through setObject and setClassName.
	 */
	protected AluiXmlRepresentation(MediaType mtType, IXMLMarshaler marshaler){
		super(mtType);
        this.setCharacterSet(DEFAULT_CHARSET);
		this.marshaler=marshaler;
		if(obj!=null){
			className=obj.getClass().getName();
		}
	}
	
	protected void setClassName(String className){
		this.className=className;
	}
	public AluiXmlRepresentation(Representation xmlRepresentation,String className){
		super(xmlRepresentation.getMediaType());
        this.setCharacterSet(DEFAULT_CHARSET);
		this.marshaler=new JaxbXMLMarshaler();
		this.xmlRepresentation=xmlRepresentation;
		this.className=className;
	}
	
	public AluiXmlRepresentation(Representation xmlRepresentation,IXMLMarshaler marshaler,String className){
		super(xmlRepresentation.getMediaType());
		this.setCharacterSet(DEFAULT_CHARSET);
		this.marshaler=marshaler;
		this.xmlRepresentation=xmlRepresentation;
		this.className=className;
	}
	
	protected void setObject(Object obj){
		this.obj=obj;
	}
	
	/**
	 * Returns the cached object if there is one. Otherwise it reads the text of the wrapped
	 * representation, when there is one, into xmlContent and unmarshals it as className. Any
	 * failure is logged and not rethrown, so the result is null and the next call tries the whole
	 * conversion again.
	 */
	public Object toObject(){
		try{
			if(obj!=null){
				return obj;
			}
			// Runs on every call while obj is still null, overwriting any xmlContent already set.
			if(this.xmlRepresentation!=null){
				xmlContent = this.xmlRepresentation.getText();
				_log.debug("getting Content from xlRepresentation");
			}
			if(xmlContent!=null){
				obj=marshaler.fromXML(xmlContent,this.className);	
				_log.debug("XMl Content has been marshalled to Object");
			}else{
				_log.debug("Nither Object is set nor XMlContent is SET");
			}
		
		}catch (IOException ioex){
			_log.error("IO Error:"+ioex.getMessage());
		}catch(Exception e){
			_log.error("Generic exception"+e.getMessage(),e.fillInStackTrace());
		}
	   return obj;
	}
		
	 /**
     * @return The xml string.
     */
    public String toString(){
    	return this.toXML();
    }
    
	/**
	 * @return The xml string.
	 */
	public  String toXML(){
	   // With neither form present, toObject pulls the text out of the wrapped representation,
	   // which sets xmlContent before the next check reads it.
	   if(this.xmlContent==null && this.obj==null){
		this.toObject();
	   }
	   // Marshals only when no text exists, so text read from a source is returned as received
	   // rather than re-marshalled; if obj is also null, that null is handed to the marshaler.
	   if(this.xmlContent==null){
    	this.xmlContent=marshaler.toXML(this.obj);
    	_log.debug("Object marshalled to XML"+xmlContent);
       }
	   return this.xmlContent; 
    }
		
	   /**
     * Evaluates an XPath expression against the document.
     * 
     * @see XPath#evaluate(String, Object, QName)
     * @param expression
     *            The XPath expression to evaluate.
     * @param returnType
     *            The expected result type.
     * @return An {@link Object} or null if no result.
     * @throws Exception 
     */
    public Object evaluate(String expression, QName returnType)
            throws Exception {
        XPath xpath = XPathFactory.newInstance().newXPath();
        // The representation itself resolves the namespace prefixes used in the expression.
        xpath.setNamespaceContext(this);
        return xpath.evaluate(expression, getDocument(), returnType);
    }

    
    /**
     * Returns the document parsed from the XML content, or null if it could
     * not be built.
     * 
     * @throws IOException
     *             If the XML content cannot be read.
     */
    public Document getDocument() throws IOException{
        // Parses at most once: the DOM is cached, and toXML supplies the text, converting from obj
        // or from the wrapped representation first if needed. A SAX failure becomes an
        // IOException; any other failure is only logged and null is returned.
        if (this.dom == null && toXML()!=null) {
           try {
            	DocumentBuilder parser;
            		parser = getDocumentBuilder();
		        this.dom = parser.parse(new InputSource(new StringReader(this.xmlContent)));
            }
        	catch (SAXException se) {
	            throw new IOException(
	                                "Couldn't read the XML representation. "
	                                        + se.getMessage());
        	}catch (Exception e){
        		_log.error("Generic  Error"+e.getMessage());
        	}
		}
        return this.dom;
	}
    
    /**
     * Returns the document builder.
     * 
     * @return The document builder.
     */
    protected DocumentBuilder getDocumentBuilder() throws IOException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Follows the namespace flag, which the object constructor and
            // setNamespacePrefixMapper turn on.
            dbf.setNamespaceAware(isNamespaceAware());
            dbf.setValidating(false);
            // External entities are not resolved
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setExpandEntityReferences(false);
            return dbf.newDocumentBuilder();
        }
        catch (ParserConfigurationException pce) {
            IOException ioEx = new IOException("Couldn't create the empty document: " + pce.getMessage());
            _log.error("Parser Error"+ioEx);
            throw ioEx;
        }
    }
        
	/**
	 * Writes the XML representation to a stream.
	 * 
	 * @param outputStream
	 *            The output stream.
	 */
	public void write(OutputStream outputStream) throws IOException{
		// The string concatenation calls toXML whether or not debug logging is enabled, so
		// xmlContent is filled before toObject runs.
		_log.debug("Start Putting Content on the Wire"+this.toXML());
		Object value = this.toObject();
		// A non-null object is marshalled straight to the stream. Raw text is written only when no
		// object could be produced, encoded in the representation's character set, which is UTF-8
		// unless changed.
		if (value != null) {
			marshaler.toStream(value,outputStream);
		} else if (this.xmlContent != null) {
			outputStream.write(this.xmlContent.getBytes(getCharacterSet().getName()));
		}
		_log.debug("Finish Putting Content on the Wire");
	}
	


}
