/*
 * Authenticates callers against a security configuration that is loaded once and shared by all
 * calls, and wraps each valid session in an AluiUser. The synchronized factory method builds the
 * configuration from the settings path and context constants before it creates the single
 * instance, so both authenticate methods depend on that call having run first. A login token or a
 * user name and password is checked. A missing or invalid session, or an AuthenticationException,
 * is logged and the method returns null instead of throwing.
 */
package com.bea.alui.remoting.security.auth.impl;

import com.bea.alui.remoting.rest.impl.AluiUser;
import com.bea.alui.remoting.security.auth.IAluiSecurityConstant;
import com.bea.alui.remoting.security.auth.IRemotingSecurity;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.factory.OKConfigFactory;
import com.plumtree.security.AuthenticationException;
import com.plumtree.security.ISecurityConfig;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.SecurityFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AluiSecurityAuth implements IRemotingSecurity {

	private static Log _log = LogFactory.getLog(AluiSecurityAuth.class);
	private static AluiSecurityAuth authObj = null;
	protected static ISecurityConfig config = null;
	protected ISecuritySession serviceSession = null;

	private AluiSecurityAuth() {

	}

	/**
	 * Returns the shared instance and creates it on the first successful call. The instance is
	 * assigned only after loadSecurityObject succeeds, so a failed load returns null and the next
	 * call tries the load again. Synchronization stops two concurrent first calls from loading
	 * twice.
	 */
	public synchronized static AluiSecurityAuth crateAluiSecurityInstance() {
		if (authObj == null) {
			try {
				loadSecurityObject();
				authObj = new AluiSecurityAuth();
				_log.debug("Singleton Authentication Object is created");
			} catch (Exception ex) {
				_log
						.error("Unable to create Security Context Check your Security Config File ["
								+ IAluiSecurityConstant.SECURITY_SETTINGS_PATH
								+ ", "
								+ IAluiSecurityConstant.SECURITY_CONTEXT + "]");
				ex.printStackTrace();
			}

		}
		return authObj;
	}

	private static void loadSecurityObject() throws Exception {
		IOKContext securityContext = OKConfigFactory.createInstance(
				IAluiSecurityConstant.SECURITY_SETTINGS_PATH,
				IAluiSecurityConstant.SECURITY_CONTEXT);

		// Stored in the static field, so every authenticate call on the instance uses this same
		// configuration.
		config = SecurityFactory.createSecurity(securityContext);
	}

	public AluiUser authenticate(String loginToken) {
		boolean auth = false;
		AluiUser userObj = null;
		try {
			ISecuritySession serviceSession = config.authenticate(loginToken);
			// A session that is null or not valid produces no user, and the caller receives null.
			if (serviceSession != null && serviceSession.isValid()) {
				String userName = serviceSession.getSessionUser().getLoginName();
				userObj = new AluiUser(userName);
				userObj.setLoginName(serviceSession.getSessionUser()
						.getLoginName());
				// The token path keeps the token the caller passed in, whereas the password path
				// stores the token issued by the session.
				userObj.setLoginToken(loginToken);
				userObj.setTokenType(serviceSession.getTokenType());
				userObj.setSecuritySession(serviceSession);
				auth = true;
			} else {
				_log
						.error("Problem with the ALUI Security, SecuritySession is NULL"
								+ "for config located at ->"
								+ IAluiSecurityConstant.SECURITY_SETTINGS_PATH);
			}
		} catch (AuthenticationException authEx) {

			_log.error("Authentication Exception->" + authEx.getMessage());
			authEx.printStackTrace();
		}
		// Runtime exceptions other than AuthenticationException are not caught here and reach the
		// caller.
		return userObj;
	}

	public AluiUser authenticate(String userName, String password) {
		boolean auth = false;
		AluiUser userObj = null;
		try {
			ISecuritySession serviceSession = config.authenticate(userName, password);

			if (serviceSession != null && serviceSession.isValid()) {
				// The user name is kept exactly as given, while the login name comes from the
				// session, so the two can differ.
				userObj = new AluiUser(userName, password);
				userObj.setLoginName(serviceSession.getSessionUser()
						.getLoginName());
				userObj.setLoginToken(serviceSession.getLoginToken());
				userObj.setTokenType(serviceSession.getTokenType());
				userObj.setSecuritySession(serviceSession);
				auth = true;
			} else {
				_log
						.error("Problem with the ALUI Security, SecuritySession is NULL"
								+ "for config located at ->"
								+ IAluiSecurityConstant.SECURITY_SETTINGS_PATH);
			}
		} catch (AuthenticationException authEx) {

			_log.error("Authentication Exception->" + authEx.getMessage());
			authEx.printStackTrace();
		}
		return userObj;
	}

}
