/*
 * Authenticates an LDAP bind against the primary backend and always answers with one bind
 * response. A successful backend bind stores the credentials on the session under the DN as the
 * client spelled it, and the backend user id under SESSION_USER_KEY. The compare and search
 * handlers pass that id on to the backend. Thrown errors become a result code and message instead
 * of propagating.
 */
package com.bea.alui.ldap.protocol.handlers;

import com.bea.alui.ldap.server.Config;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.HashMap;
import java.util.Map;

import org.apache.directory.shared.ldap.message.BindRequest;
import org.apache.directory.shared.ldap.message.BindResponse;
import org.apache.directory.shared.ldap.message.Control;
import org.apache.directory.shared.ldap.message.LdapResult;
import org.apache.directory.shared.ldap.message.ResultCodeEnum;
import org.apache.directory.shared.ldap.name.LdapDN;
import org.apache.mina.common.IoSession;

public class BindHandler extends AbstractRequestHandler {

	private static final IOKLogger logger = Config.getLogger(BindHandler.class);
	private static final Control[] CONTROL_EMPTY = new Control[0];

	public BindHandler() {
		super();
	}

	public void messageReceived(IoSession session, Object request) {
		
		BindRequest bindRequest = (BindRequest)request;
		BindResponse response = (BindResponse) bindRequest.getResultResponse();
		LdapResult result = response.getLdapResult();

		try {
			LdapDN principal = bindRequest.getName();
			byte[] credentials = bindRequest.getCredentials();
			
			// Credentials from an earlier successful bind on this connection for this DN; null if
			// that DN has not bound here.
			byte[] cachedValue = (byte[])session.getAttribute(principal.getUpName());

			boolean bResult = false;
			if((cachedValue != null) && cachedValue.equals(credentials) && 
				(session.getAttribute("SESSION_USER_KEY") != null)){
				bResult = true;
			}
			else{
				Control[] connCtls = bindRequest.getControls().values().toArray(CONTROL_EMPTY);

				@SuppressWarnings("unchecked")
				Map env = new HashMap(1);
				env.put("SASL_MECHANISM", bindRequest.getSaslMechanism());
				
				// The backend signals success with a non-negative user id, such as 0 or 42, and
				// failure with a negative one, such as -1.
				int userId = backend.bind(principal, credentials, connCtls, env);
				
				bResult = (userId >= 0);
				if(bResult) {
					session.setAttribute(principal.getUpName(), credentials);
					session.setAttribute("SESSION_USER_KEY", new Integer(userId));
				} 
				else {
					// A failed bind clears the bound user id, so later compare and search requests
					// carry no user.
					session.removeAttribute("SESSION_USER_KEY");
				}
			}
			logger.Action("Binding/Authenticating " + principal.toString() +
					 " from " + session.getRemoteAddress() + " ..." +
					 (bResult? "SUCCESS" : "FAILED"));
			
			ResultCodeEnum resultCode = 
				(bResult? ResultCodeEnum.SUCCESS : ResultCodeEnum.INVALID_CREDENTIALS);

			result.setMatchedDn(bindRequest.getName());
			result.setResultCode(resultCode);
		}
		catch(Throwable t) {
			logger.Warn(t, "Authentication failed for " + bindRequest.getName() +
					" due to remote service exception.\n");
			// Exceptions that map to an LDAP result code keep that code; anything else becomes
			// UNWILLING_TO_PERFORM.
			ResultCodeEnum rce = ResultCodeEnum.getResultCode(t);
			if(rce != null)
				result.setResultCode(rce);
			else
				result.setResultCode(ResultCodeEnum.UNWILLING_TO_PERFORM);
			result.setErrorMessage("Authentication failed: " + t.getMessage());
		}
		finally {
			// Runs on success, failure and exception alike.
			session.write(response);
		}
	}
}
