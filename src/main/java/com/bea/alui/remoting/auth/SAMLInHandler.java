/*
 * Rebuilds the caller's Acegi Authentication from a SAML assertion in the SOAP header of an
 * incoming XFire request. It takes the DOM copy of the request stored under the dom.message
 * property and finds the first Assertion inside the SOAP 1.1 Header. SAMLUtils parses that element
 * and turns its subject name and UserPwd attribute into a username/password token. The token is
 * placed in the current thread's SecurityContext for later authentication.
 */
package com.bea.alui.remoting.auth;

import org.acegisecurity.Authentication;
import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.exchange.InMessage;
import org.codehaus.xfire.fault.XFireFault;
import org.codehaus.xfire.handler.AbstractHandler;
import org.codehaus.xfire.handler.Handler;
import org.codehaus.xfire.soap.handler.ReadHeadersHandler;
import org.codehaus.xfire.util.dom.DOMInHandler;
import org.opensaml.SAMLException;
import org.opensaml.SAMLObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is used to parse the SAML elements
 * from the Sender Message in XFire, and then
 * creates the Acegi UsernamePasswordAuthentication Token.
 */
public class SAMLInHandler extends AbstractHandler implements Handler
{
	
	final static String SAML_ELEM = "Security";

	public SAMLInHandler()
	{
		// The handler runs in the parse phase, ordered against ReadHeadersHandler and
		// DOMInHandler; the dom.message property read in invoke must already be set by then.
		setPhase("parse");
		getBefore().add(ReadHeadersHandler.class.getName());
		getAfter().add(DOMInHandler.class.getName());
	}

	/**
	 * Reads the first SAML Assertion from the SOAP Header of the DOM message,
	 * converts it with opensaml and stores the resulting Authentication
	 * in the Acegi SecurityContext.
	 */
	public void invoke(MessageContext context) throws XFireFault, SAMLException
	{
		InMessage message = (InMessage) context.getCurrentMessage();
				
		Document domMessage = (Document) message.getProperty("dom.message");
		
		// Without a DOM copy there is nothing to search, so the request is rejected with a plain
		// SAMLException rather than an XFireFault.
		if(domMessage == null)
		{
		    throw new SAMLException("SAML token missing from header.");
		}
		
		// Only Header elements in the SOAP 1.1 envelope namespace are matched, and only the first
		// one is used.
		Element header = (Element) domMessage.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Header" ).item(0);		
		System.out.println("HEADER is " + header);
		
		// Searches every descendant of the header by tag name; only the first match is converted
		// below.
		NodeList samlList = header.getElementsByTagName("Assertion");
		if(samlList.getLength() == 0)
		{
			// A header with no assertion is reported to the client as an XFire fault that wraps a
			// SAMLException.
			SAMLException samlException = new SAMLException("No SAML info in header");
			XFireFault fault = XFireFault.createFault(samlException);
		    throw fault;
		}

		Element samlElem = (Element) samlList.item(0);		
		SAMLObject samlObject = SAMLUtils.convertFromElement(samlElem);
		Authentication auth = SAMLUtils.convertFromSAMLObject(samlObject);
		
		// The context is bound to the thread, so the Authentication is visible to later handlers
		// and service code on the same request thread.
		SecurityContext sc = SecurityContextHolder.getContext();
		sc.setAuthentication(auth);		
	}
}
