/*
 * Replies to unsupported operations. A request that carries a result response gets it back with
 * UNWILLING_TO_PERFORM and _ERROR as the message. Anything else is answered with the response a
 * ResponseCarryingMessageException builds from _ERROR.
 */
package com.bea.alui.ldap.protocol.handlers;

import org.apache.directory.shared.ldap.message.LdapResult;
import org.apache.directory.shared.ldap.message.ResponseCarryingMessageException;
import org.apache.directory.shared.ldap.message.ResultCodeEnum;
import org.apache.directory.shared.ldap.message.ResultResponse;
import org.apache.directory.shared.ldap.message.ResultResponseRequest;
import org.apache.mina.common.IoSession;

public class UnimplementedMethodsHandler extends AbstractRequestHandler {
	private final String _ERROR = "ALUI Directory 1.0 does not support this operation";
	
	public void messageReceived(IoSession session, Object request) {
		if(request instanceof ResultResponseRequest) {
			ResultResponseRequest req = (ResultResponseRequest)request;
			ResultResponse response = req.getResultResponse();
			//build the result and send it to the client
			LdapResult result = response.getLdapResult();
			result.setResultCode(ResultCodeEnum.UNWILLING_TO_PERFORM);
			result.setErrorMessage(_ERROR);
			session.write(response);
			return ;
		}
		
		// Requests without their own result response still get a reply.
		ResponseCarryingMessageException rcme = new ResponseCarryingMessageException(_ERROR);
		
		session.write(rcme.getResponse());
	}

}
