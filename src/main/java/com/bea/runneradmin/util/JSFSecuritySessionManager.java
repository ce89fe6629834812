package com.bea.runneradmin.util;

import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.security.AuthenticationException;
import com.plumtree.security.ISecurityConfig;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.entity.ISessionUser;

import java.util.StringTokenizer;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Manages the ISecuritySession object in the HTTP Session.
 * 
 */
public class JSFSecuritySessionManager {
	
	/**
	 * Loading this class calls RunnerApplication.INSTANCE.getRunnerManager(), so
	 * RunnerApplication.init() must have succeeded first. Otherwise the static initializer throws
	 * and the class cannot be used.
	 */
	private static final IOKLogger logger = RunnerApplication.INSTANCE
			.getRunnerManager().getLoggingService("Runner Admin UI",
					JSFSecuritySessionManager.class);
	
	private static final String SECURITY_SESSION_KEY = "_secsess";

	public static JSFSecuritySessionManager INSTANCE = new JSFSecuritySessionManager();

	/**
	 * This one field is shared by every caller of the singleton. It holds the outcome of the
	 * latest getNewSecuritySession call: 6 when the service was reached or rejected the
	 * credentials, 217 otherwise.
	 */
	private int loginErrorCode = 6;

	/**
	 * Private default Constructor for Singleton class.
	 */
	private JSFSecuritySessionManager() {
	}

	/**
	 * Retrieves the ISecuritySession object from the HTTP Session. If no
	 * ISecuritySession is found in the HTTP Session, then check in the servlet
	 * context. If no Security Session is still found, then null is returned
	 */
	public ISecuritySession getSecuritySessionFromHttpSession() {
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)extContext.getRequest();
		
		//The remote user name may contain characters encoded as &#id;
		//which are decoded here.
		String remoteUsername = request.getRemoteUser();
		// A null remote user, meaning an unauthenticated request, throws NullPointerException
		// here.
		if( remoteUsername.contains("&#") )
		{
			// Each ';'-delimited "&#<decimal>" token becomes one char and the ';' separators are
			// dropped. For example "&#106;&#111;" becomes the tokens "&#106" and "&#111", giving
			// "jo".
			StringTokenizer st = new StringTokenizer( remoteUsername, ";" );
			StringBuffer sb = new StringBuffer();
			while( st.hasMoreTokens() )
			{
				String currChar = st.nextToken();
				if( currChar.startsWith("&#") )
				{
					// Only decimal codes parse; anything else throws NumberFormatException. The
					// cast keeps the low 16 bits.
					char convertedChar = (char)Integer.parseInt(currChar.substring(2));
					sb.append( convertedChar );
				}
				else
				{
					sb.append(currChar);
				}
			}
			remoteUsername = sb.toString();
		}
		
		// The per-user key "<user>_secsess" must match the key built in
		// setSecuritySessionOnServlet from the same username.
		String userSessionKey = remoteUsername + SECURITY_SESSION_KEY;
		
		// Passing false never creates a session, so a request without one fails instead of
		// starting empty.
		HttpSession session = (HttpSession)extContext.getSession(false);
		
		if(null == session)
		{
			throw new IllegalStateException("Request Session Map could not be found!");
		}
		
		ISecuritySession serviceSession = (ISecuritySession)session
				.getAttribute(userSessionKey);
		
		if (serviceSession == null) {
			
			// The servlet context is the hand-off area used by setSecuritySessionOnServlet. The
			// entry is moved into this HTTP session so later lookups hit the session and the
			// shared context no longer holds it.
			serviceSession = (ISecuritySession) session.getServletContext().getAttribute(userSessionKey);
			
			if(null == serviceSession)
			{
				return null;
			}
			else
			{
				session.getServletContext().removeAttribute(userSessionKey);
				session.setAttribute(userSessionKey, serviceSession);
			}
		}

		return serviceSession;
	}

	/**
	 * Authenticates the user with the Security Service and returns the new
	 * ISecuritySession, or null if authentication failed.
	 */
	public ISecuritySession getNewSecuritySession(String username,
			String password) {
		ISecuritySession session = null;
		ISecurityConfig service = null;
		try {
			service = RunnerApplication.INSTANCE.getRunnerManager()
					.getSecurityService();
			if( null == service)
			{
				loginErrorCode = 217;
				logger.Error( "JSFSecuritySessionManager:getNewSecuritySession Could not connect to Security Service. Please check that the Security Service is working properly.");
			
			}
			else
			{
				loginErrorCode = 6;
				session = service.authenticate(username, password);
			}
		} catch (Exception e) {
			logger.Error(e,
					"JSFSecuritySessionManager:getNewSecuritySession An error occured while trying to authenticate user: {0}, because of the following error:",
					username);
			// Rejected credentials give 6; any other failure gives 217.
			if(e instanceof AuthenticationException)
			{
				loginErrorCode = 6;
			}
			else
			{
				loginErrorCode = 217;
			}
		}

		return session;
	}
	
	/**
	 * Stores the session in the servlet context, which all HTTP sessions share. The next
	 * getSecuritySessionFromHttpSession for this user moves it into that user's HTTP session.
	 */
	public void setSecuritySessionOnServlet( HttpServletRequest request, String username, ISecuritySession secsess )
	{		
		HttpSession session = request.getSession(true);
		if (null == session) {
			throw new IllegalStateException(
					"J2EE Request Session Map could not be found!");
		}
			
		session.getServletContext().setAttribute(username + SECURITY_SESSION_KEY,
				secsess);
	}

	/**
	 * Get the Session User
	 */
	public ISessionUser getCurrentUser() {
		// Throws NullPointerException when no security session is found.
		return getSecuritySessionFromHttpSession().getSessionUser();
	}

	public int getLoginErrorCode() {
		return loginErrorCode;
	}
}
