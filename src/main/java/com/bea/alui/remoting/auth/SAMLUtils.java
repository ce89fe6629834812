/*
 * Static helpers that map between Acegi username/password Authentications and SAML 1.x assertions
 * built with opensaml, plus DOM/JDOM conversions. convertToSAMLObject writes the principal name
 * and credential into an assertion that holds an authentication statement and a UserPwd attribute
 * statement. convertFromElement parses an incoming assertion element, and convertFromSAMLObject
 * reads the name and the UserPwd value back into a UsernamePasswordAuthenticationToken, so both
 * directions must agree on the UserPwd attribute name. printDomTree and addHeader move between DOM
 * and JDOM documents and print or return the result.
 */
package com.bea.alui.remoting.auth;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.acegisecurity.Authentication;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.apache.ws.security.message.token.UsernameToken;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.output.XMLOutputter;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAttribute;
import org.opensaml.SAMLAttributeStatement;
import org.opensaml.SAMLAuthenticationStatement;
import org.opensaml.SAMLException;
import org.opensaml.SAMLNameIdentifier;
import org.opensaml.SAMLObject;
import org.opensaml.SAMLSubject;
import org.opensaml.XML;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class SAMLUtils
{
	
	/**
	 * Builds an assertion whose subject names auth's principal and whose confirmation data embeds
	 * the credential inside a UserPwd element; auth must have a non-null principal and non-null
	 * credentials, because both are read through toString.
	 */
	public static SAMLObject convertToSAMLObject(Authentication auth) throws SAMLException
	{
		try
		{
			SAMLAssertion assertion = new SAMLAssertion();		
			assertion.setId("1233445");
			assertion.setIssuer("Big Guy");		
			assertion.setIssueInstant(new Date());
			assertion.setNotBefore(new Date());
			
			SAMLNameIdentifier nameIdent = new SAMLNameIdentifier();
			nameIdent.setName(auth.getPrincipal().toString());
			
			// The confirmation method list is left empty.
			ArrayList confirmMethods = new ArrayList();
			
			Document document = XML.parserPool.newDocument();
			Element passwordElement = document.createElement("UserPwd");
			
			Text passwordText = document.createTextNode(auth.getCredentials().toString());
			passwordElement.appendChild(passwordText);
			
			// confirmData is created in the SAML 1.0 assertion namespace so it can act as the
			// subject's SubjectConfirmationData element.
			Element confirmData = document.createElementNS("urn:oasis:names:tc:SAML:1.0:assertion", "SubjectConfirmationData");
			confirmData.appendChild(passwordElement);
			
			SAMLSubject subject = new SAMLSubject(nameIdent, confirmMethods, confirmData, null);
			subject.setConfirmationData(confirmData);
			
			// The statement declares password as the authentication method and uses the current
			// time as its instant; the remaining arguments are left null.
			SAMLAuthenticationStatement authStatement = new SAMLAuthenticationStatement(
			subject, "urn:oasis:names:tc:SAML:1.0:am:password", new Date(), null, null, null);					
			
			assertion.addStatement(authStatement);			
			
			// the password travels in the "UserPwd" attribute that convertFromSAMLObject reads
			SAMLNameIdentifier attrIdent = new SAMLNameIdentifier();
			attrIdent.setName(auth.getPrincipal().toString());
			ArrayList pwdValues = new ArrayList();
			pwdValues.add(auth.getCredentials().toString());
			ArrayList attributes = new ArrayList();
			attributes.add(new SAMLAttribute("UserPwd", "urn:oasis:names:tc:SAML:1.0:am:password", null, 0, pwdValues));
			// A second SAMLSubject with the same name is built for the attribute statement instead
			// of reusing subject.
			assertion.addStatement(new SAMLAttributeStatement(new SAMLSubject(attrIdent, new ArrayList(), null, null), attributes));
			subject.setConfirmationData(confirmData);					
			
			return assertion; 
		}
		catch(SAMLException samExc)
		{
			// The exception is printed and then rethrown unchanged, so callers still receive the
			// failure.
			samExc.printStackTrace(System.out);
			throw samExc;
		}
	}
 
	
	/**
	 * Parses samlElem through opensaml's element constructor for SAMLAssertion; parse problems
	 * surface as the declared SAMLException.
	 */
	public static SAMLObject convertFromElement(Element samlElem) throws SAMLException
	{
		 return new SAMLAssertion(samlElem);
	}
	
	/* Utility Method to interpret a SAML Assertion as an Acegi username/password
	 * token. The user name comes from the subject of the authentication statement,
	 * the password from the "UserPwd" attribute of the attribute statement, if any.
	 */
	public static Authentication convertFromSAMLObject(SAMLObject samlObject) throws SAMLException
	{		
		// The cast accepts only SAMLAssertion inputs; any other SAMLObject type fails with a
		// ClassCastException.
		SAMLAssertion assertion = (SAMLAssertion) samlObject;						
		SAMLAuthenticationStatement authStatement = null;
		SAMLAttributeStatement attrStatement = null;
		
		Iterator it = assertion.getStatements();
		
		// When an assertion holds several statements of the same kind, the last one seen is kept;
		// for example, two attribute statements leave only the second in attrStatement.
		while(it.hasNext())
		{
			SAMLObject samlObj = (SAMLObject) it.next(); 
			if(samlObj instanceof SAMLAuthenticationStatement)
			{
				authStatement = (SAMLAuthenticationStatement) samlObj;
			}
			if(samlObj instanceof SAMLAttributeStatement)
			{
				attrStatement = (SAMLAttributeStatement) samlObj;
			}		
		}
		
		// The user name always comes from the authentication statement's subject, so the assertion
		// must contain such a statement.
		SAMLSubject subject = authStatement.getSubject();
		SAMLNameIdentifier nameIdent = subject.getNameIdentifier();
		String userName = nameIdent.getName();
		
		
		// passWord keeps this initial value when there is no attribute statement or no attribute
		// named UserPwd.
		String passWord = "";
		if(attrStatement != null)
		{
			it = attrStatement.getAttributes();
			while(it.hasNext())
			{
				SAMLAttribute attr = (SAMLAttribute) it.next();
				if(attr.getName().equals("UserPwd"))
				{
					Iterator attrList = attr.getValues();				
					// Only the first value of the first UserPwd attribute is used.
					passWord = (String) attrList.next();
					break;
				}								
			}				
		}
		return new UsernamePasswordAuthenticationToken(userName, passWord);		
	}
	
	/**
	 * Copies the WS-Security token's name and password directly into an Acegi token without
	 * checking either value.
	 */
	public static Authentication convertFromUsernameToken(UsernameToken token)
	{
		return new UsernamePasswordAuthenticationToken(token.getName(), token.getPassword());
	}
	
	/**
	 * Prints doc as XML to standard output through a JDOM copy; IO errors are printed, not thrown.
	 */
	public static void printDomTree(Document doc)
	{
	    try
	    {
			DOMBuilder builder = new DOMBuilder();				
			org.jdom.Document convDoc = builder.build(doc);
						
			XMLOutputter outputter = new XMLOutputter();
			PrintWriter writer = new PrintWriter(System.out);
			outputter.output(convDoc, writer);
			writer.flush();
	    }
	    catch(IOException ioExc)
	    {
	        ioExc.printStackTrace(System.out);
	    }
	}
	

	/**
	 * Returns a DOM copy of doc with header inserted as the first child of its root element.
	 * header must be the root of a JDOM document, because it is detached from that document. Any
	 * failure is printed and the method returns null.
	 */
	public static Document addHeader(Document doc, org.jdom.Element header)
	{
	    try
	    {
			DOMBuilder builder = new DOMBuilder();	
			org.jdom.Document convDoc = builder.build(doc);
			
			org.jdom.Element rootElement = convDoc.getRootElement();
			
			// Detaching is needed because a JDOM element may have only one parent before it can be
			// added elsewhere.
			header = header.getDocument().detachRootElement();
			rootElement.addContent(0, header);						

			
			DOMOutputter outputter = new DOMOutputter();
			return outputter.output(convDoc);
			
	    }
	    catch(JDOMException jdomExc)
	    {
	        jdomExc.printStackTrace(System.out);
	    }
	    catch(Exception anyExc)
	    {
	        System.out.println(" ANY EXC = " + anyExc);
	        anyExc.printStackTrace(System.out);
	    }
	    
	    return null;
	}
}
