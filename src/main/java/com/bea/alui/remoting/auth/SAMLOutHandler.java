/*
 * Writes the current thread's Acegi Authentication into an outgoing XFire SOAP header as a SAML
 * assertion, running in the user phase. SAMLUtils builds the assertion, and its DOM form is copied
 * into JDOM with DOMBuilder. That copy is appended to the message's existing or newly created
 * header, and the header is then set back on the message. The handler relies on an Authentication
 * already being in the SecurityContext.
 */
package com.bea.alui.remoting.auth;

import java.io.IOException;

import org.acegisecurity.Authentication;
import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.exchange.OutMessage;
import org.codehaus.xfire.handler.AbstractHandler;
import org.codehaus.xfire.handler.Handler;
import org.jdom.Document;
import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;
import org.opensaml.SAMLException;
import org.opensaml.SAMLObject;
import org.w3c.dom.Element;

/**
 * The intent of this class is to read the Authentication 
 * from the Acegi SecurityContext and then create a SAML element and
 * insert it into the Soap Header.
 */
public class SAMLOutHandler extends AbstractHandler implements Handler
{			
	public SAMLOutHandler()
	{
		setPhase("user");
	}
	
	public void invoke(MessageContext context) throws SAMLException, IOException
	{
		SecurityContext sc = SecurityContextHolder.getContext();
		Authentication auth = sc.getAuthentication();
				
		OutMessage message = (OutMessage) context.getCurrentMessage();
		
		// The assertion carries the principal name and the credential text, both taken through
		// toString.
		SAMLObject samlObject = SAMLUtils.convertToSAMLObject(auth);		
		Element samlElem = (Element) samlObject.toDOM();							

		XMLOutputter outputter = new XMLOutputter();
		
		org.jdom.Element header = message.getOrCreateHeader();
		outputter.output(header,System.out);
		
		org.jdom.Document jDoc = new org.jdom.Document(header); 
		outputter.output(jDoc,System.out);
				
		DOMBuilder builder = new DOMBuilder();
		org.w3c.dom.Document samlDoc = samlElem.getOwnerDocument();
		// toDOM leaves the assertion outside its document; make it the root so it can be detached below
		if (samlDoc.getDocumentElement() == null)
			samlDoc.appendChild(samlElem);
				
		// DOMBuilder copies the DOM tree into a new JDOM document, so the header receives a JDOM
		// copy of the assertion, not the opensaml DOM node.
		org.jdom.Document convDoc = builder.build(samlDoc);		
	
		// detachRootElement frees the copied assertion from its temporary document so it can
		// become a child of the header.
		header.addContent(convDoc.detachRootElement());		
		message.setHeader(header);	
	}
}
