/*
 * Writes the current thread's Acegi Authentication into an outgoing XFire SOAP header as a
 * WS-Security UsernameToken with a plain-text password, running in the user phase. The message's
 * JDOM header is converted to a W3C document so the WSS4J UsernameToken can create its element
 * there. That element is appended to the document's first child, and the whole document is copied
 * back to JDOM with DOMBuilder; its root becomes the new header. Any exception is rethrown as an
 * XFireFault, and the converter also prints the header to standard output.
 */
package com.bea.alui.remoting.auth;

import java.io.IOException;

import org.acegisecurity.Authentication;
import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.apache.ws.security.message.token.UsernameToken;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.exchange.OutMessage;
import org.codehaus.xfire.fault.XFireFault;
import org.codehaus.xfire.handler.AbstractHandler;
import org.codehaus.xfire.handler.Handler;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The intent of this class is to read the Authentication 
 * from the Acegi SecurityContext and then create a WS-Security
 * UsernameToken and insert it into the Soap Header.
 */
public class UsernameTokenOutHandler extends AbstractHandler implements Handler
{	
    /**
     * These JDOM/DOM converters are created once and reused for every message this handler
     * processes.
     */
    private DOMBuilder _builder = new DOMBuilder();
    private DOMOutputter _outputter = new DOMOutputter();	
    private XMLOutputter _xmlOutputter = new XMLOutputter();
    
	public UsernameTokenOutHandler()
	{
		setPhase("user");
	}

	public void invoke(MessageContext context) throws JDOMException, IOException, XFireFault
	{
	    try
	    {
			SecurityContext sc = SecurityContextHolder.getContext();
			Authentication auth = sc.getAuthentication();
			
			OutMessage message = (OutMessage) context.getCurrentMessage();
			
			Element headerElem = message.getOrCreateHeader();			
			Document headerDoc = convertToW3CDoc(headerElem);
			
			// The PasswordText type writes the password as-is rather than as a digest, and the
			// token element is created in headerDoc.
			UsernameToken userNameToken = new UsernameToken(true, headerDoc, "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText");
			// principal and credentials are read through toString, so auth must have both.
			userNameToken.setName(auth.getPrincipal().toString());
			userNameToken.setPassword(auth.getCredentials().toString());

			org.w3c.dom.Element tokenElement = userNameToken.getElement();	
			
			Document tokenDoc = tokenElement.getOwnerDocument();
			
			NodeList tokeChildren = tokenDoc.getChildNodes();
			// The token goes under the document's first child node, which is the header itself
			// when the header had no owning document and so became the root.
			tokeChildren.item(0).appendChild(tokenElement);			
			
			// The whole document, holding the header and the token, is copied back into JDOM, and
			// its root replaces the message header.
			org.jdom.Document convDoc = _builder.build(tokenDoc);		
						
			message.setHeader(convDoc.getRootElement());	

	    }
	    catch(Exception exc)
	    {
	        throw new XFireFault(exc);
	    }	    		
	}
	
	/**
	 * Returns a DOM copy of the document that owns jdomElem, or of a new document with jdomElem as
	 * its root when it has no owning document.
	 */
	protected Document convertToW3CDoc(Element jdomElem) throws JDOMException, IOException
	{
	    Document w3cDoc;
System.out.println("HEADER = " + jdomElem);
	    _xmlOutputter.output(jdomElem, System.out);
	    
	    if(jdomElem.getDocument() != null)
	    {
	        w3cDoc = _outputter.output(jdomElem.getDocument());
	    }
	    else
	    {
	        w3cDoc = _outputter.output(new org.jdom.Document(jdomElem));
	    }
System.out.println("HEADER DOC = " + w3cDoc);	    
SAMLUtils.printDomTree(w3cDoc);	    
	    return w3cDoc;
	}
	
	/**
	 * Appends elem under its owner document's first child node and returns a JDOM copy of that
	 * document; the owner document must already have a child node.
	 */
	protected org.jdom.Document convertToJDomDoc(org.w3c.dom.Element elem) throws IOException, JDOMException
	{
		Document doc = elem.getOwnerDocument();
		
		NodeList tokeChildren = doc.getChildNodes();
		tokeChildren.item(0).appendChild(elem);
		org.jdom.Document convDoc = _builder.build(doc);		
		
		System.out.println("Converted doc = " + convDoc);
		
		return convDoc;		
	}
	
}
