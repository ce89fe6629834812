package com.bea.alui.remoting.security.auth;

import com.bea.alui.remoting.rest.impl.AluiUser;
import com.bea.alui.remoting.security.auth.impl.AluiSecurityAuth;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.restlet.Context;
import org.restlet.Guard;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.Request;
import org.restlet.util.Series;

/**
 * Guard that authenticates requests with a portal login token or with
 * HTTP basic credentials.
 * 
 *  */
public class AluiHttpBasicAuth extends Guard {

	private static Log _log = LogFactory.getLog(AluiHttpBasicAuth.class);

	private IRemotingSecurity securityObj;

	private ChallengeScheme scheme;

	private String realm;

	public AluiHttpBasicAuth(Context context, ChallengeScheme scheme,
			String realm) {
		super(context, scheme, realm);
		this.scheme = scheme;
		this.realm = realm;
		this.securityObj = AluiSecurityAuth.crateAluiSecurityInstance();
	}

	private void setUserIdenity(Request request, AluiUser userObj) {
		// Set user attributes in the Request, not the Context the application's requests share;
		request.getAttributes().put(IAluiSecurityConstant.USER_IDENTITY,userObj);

	}

	/**
	 * Authenticates the request, first by the login token header, then by the
	 * challenge response credentials. On success the user identity is stored
	 * in the request's attributes.
	 * 
	 * @return 1 if authenticated, 0 otherwise
	 */
	public int authenticate(Request request) {
		int authenticated = 0;
		AluiUser userObj = null;
		String userName = null;
		if (this.securityObj != null) {
			// First the credentials entered by regular html login screen

			Series headers = (Series) request.getAttributes().get(
					"org.restlet.http.headers");

			String logintoken = headers
					.getFirstValue(IAluiSecurityConstant.PT_LOGIN_TOKEN);
			_log.debug("login token present ->" + (logintoken != null && logintoken.length() > 0));
			if (logintoken != null && logintoken.length() > 0) {
				userObj = securityObj.authenticate(logintoken);
			} else if (this.scheme != null) {
				ChallengeResponse cr = request.getChallengeResponse();
				if (cr != null) {
					if (this.scheme.equals(cr.getScheme())) {
						userName = request.getChallengeResponse()
								.getIdentifier();
						char[] passwd = request.getChallengeResponse()
								.getSecret();
						if (userName != null && passwd != null) {
							userObj = securityObj.authenticate(userName,
									new String(passwd));
						}
					}
				} else {
					_log.error("Challenge Schemes are incompatible");
				}
			} else {
				_log.error("No Challenge Schemes found Challenge the client");
			}
			if (userObj != null) {
				setUserIdenity(request, userObj);
				authenticated = 1;
				_log.debug(userName
						+ "is Authenticated and userIdentity is set to the"
						+ "Request");
			} else {
				_log.error(userName + "is Not authenticated");
			}
		} else {
			_log.error("Security Context is not intialized properly."
					+ "Please check to your security configuration file.");
		}

		return authenticated;
	}

	/**
	 * Every request is authorized.
	 * 
	 */
	public boolean authorize(Request request) {
		return true;

	}

}
