/*
 * Takes the first UsernameToken element, in any namespace, from the DOM copy of an incoming XFire
 * request during the parse phase. It reads the element's name and password through the WSS4J
 * UsernameToken class. The values are stored as an Acegi username/password token in the current
 * thread's SecurityContext; checking them is left to whatever authenticates that context later.
 */
package com.bea.alui.remoting.auth;

import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.message.token.UsernameToken;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.exchange.InMessage;
import org.codehaus.xfire.fault.XFireFault;
import org.codehaus.xfire.handler.AbstractHandler;
import org.codehaus.xfire.handler.Handler;
import org.codehaus.xfire.soap.handler.ReadHeadersHandler;
import org.jdom.JDOMException;
import org.jdom.output.DOMOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UsernameTokenInHandler extends AbstractHandler implements Handler
{

	final static String SAML_ELEM = "Security";
	private DOMOutputter _outputter = new DOMOutputter();
			
	public UsernameTokenInHandler()
	{
		// The handler runs in the parse phase, ordered against ReadHeadersHandler; the dom.message
		// property it reads must already be set by then.
		setPhase("parse");
		getBefore().add(ReadHeadersHandler.class.getName());	    
	}

	public void invoke(MessageContext context) throws XFireFault, WSSecurityException, JDOMException
	{
		InMessage message = (InMessage) context.getCurrentMessage();
				
		Document domMessage = (Document) message.getProperty("dom.message");
		
		// A request without a DOM copy is rejected with a WSSecurityException before any token is
		// read.
		if(domMessage == null)
		{
		    throw new WSSecurityException(" No Security Header found");
		}
		
		// The "*" wildcard matches UsernameToken in any namespace, and the first one in document
		// order is used.
		Element userElem = (Element) domMessage.getElementsByTagNameNS("*", "UsernameToken" ).item(0);		
		UsernameToken userToken = new UsernameToken(userElem);
		UsernamePasswordAuthenticationToken auth = new UsernamePasswordAuthenticationToken(userToken.getName(), userToken.getPassword());
		// The token is placed in the thread-bound context, so later code on the same request
		// thread sees it.
		SecurityContext sc = SecurityContextHolder.getContext();
		sc.setAuthentication(auth);		
	}
}
