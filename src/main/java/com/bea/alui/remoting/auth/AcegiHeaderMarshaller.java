/*
 * Carries the caller's Acegi Authentication across Lingo JMS remoting as a string message
 * property. On the sending side, appendMessageHeaders reads the thread's SecurityContext and asks
 * the injected IAuthAdaptor to encode its Authentication. It stores the result under the
 * JMSSecurityContext property. On the receiving side, handleInvocationHeaders decodes that
 * property and installs the Authentication in the thread's SecurityContext, or clears the context
 * when the property is absent. setAuthAdaptor must be called before either direction runs, because
 * both directions dereference the adaptor; the other HeaderMarshaller callbacks do nothing.
 */
package com.bea.alui.remoting.auth;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.acegisecurity.Authentication;
import org.acegisecurity.AuthenticationException;
import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.logicblaze.lingo.LingoInvocation;
import org.logicblaze.lingo.jms.Requestor;
import org.logicblaze.lingo.jms.RuntimeJMSException;
import org.logicblaze.lingo.jms.marshall.HeaderMarshaller;
import org.springframework.remoting.support.RemoteInvocationResult;

public class AcegiHeaderMarshaller implements HeaderMarshaller
{
	final private static Log log = LogFactory.getLog(AcegiHeaderMarshaller.class);
	
	/**
	 * The property name links the two sides: a credential only round-trips if the sender and the
	 * receiver read and write this same name.
	 */
	private static String CUSTOM_HEADER = "JMSSecurityContext";
	
	private IAuthAdaptor _authAdaptor;
	
	public void appendMessageHeaders(Message message, Requestor requestor, LingoInvocation invocation) throws JMSException
	{
		try
		{
			SecurityContext sc = SecurityContextHolder.getContext();
			if(sc != null)
			{
			    System.out.println(" SC = " + sc);
				Authentication auth = sc.getAuthentication();
				
				// auth is null when nothing has logged in on this thread; the adaptor decides what
				// a null Authentication encodes to.
				String opaqueCred = _authAdaptor.encodeCredential(auth);
				message.setStringProperty(CUSTOM_HEADER, opaqueCred);
			}
			else
			{
			    System.out.println(" SecurityContext not Set !!!");
			}
			
		}
		catch(AuthenticationException authExc)
		{
			// Encoding failures are turned into the one checked type this callback declares; only
			// the exception's text is kept, not its cause.
			throw new JMSException(authExc.toString());
		}
	}

	public void appendMessageHeaders(Message message, Session session, Object requestOrResponse) 
	{
		
	}

	public void addResponseMessageHeaders(ObjectMessage answer, RemoteInvocationResult result, Message requestMessage) throws JMSException {		
		
	}
	
	public void handleInvocationHeaders(Message message) 
	{
		try
		{
			String opaqueCred = message.getStringProperty(CUSTOM_HEADER);
			if(opaqueCred != null)
			{
				Authentication auth = _authAdaptor.interpretCredential(opaqueCred);
				//force the receiving side to authenticate the credential again
				auth.setAuthenticated(false);
				// The thread's existing context object is updated and then set back, so code later
				// on this thread sees the decoded Authentication.
				SecurityContext sc = SecurityContextHolder.getContext();
				sc.setAuthentication(auth);
				SecurityContextHolder.setContext(sc);
			}
			else
			{
				// a caller without authentication must not inherit the previous caller's on this thread
				SecurityContextHolder.clearContext();
			}
		}
		catch(AuthenticationException authExc)
		{
			throw new RuntimeException(authExc);
		}
		catch(JMSException e)
		{
			// The JMS failure is wrapped unchecked because this callback declares no checked
			// exceptions.
			throw new RuntimeJMSException(e);
		}
	}

	public void handleInvocationResultHeaders(Message message) 
	{
		
	}

	public void handleMessageHeaders(Message message) 
	{
		
	}
	
	public IAuthAdaptor getAuthAdaptor()
	{
		return _authAdaptor;
	}
	
	public void setAuthAdaptor(IAuthAdaptor authAdaptor)
	{
		_authAdaptor = authAdaptor;
	}
}
