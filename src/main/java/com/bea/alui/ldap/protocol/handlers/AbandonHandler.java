/*
 * Handles an LDAP abandon request by reading the message id it names and returning early when that
 * id is negative; no response message is written here.
 */
package com.bea.alui.ldap.protocol.handlers;

import java.util.logging.Logger;

import org.apache.directory.shared.ldap.message.AbandonRequest;
import org.apache.mina.common.IoSession;

public class AbandonHandler extends AbstractRequestHandler {
	private static final Logger logger = Logger.getLogger(AbandonHandler.class.getName());
	
	
	public void messageReceived(IoSession session, Object request) {
		AbandonRequest abandonRequest = (AbandonRequest)request;
		
		int _idOfRequestToAbandon = abandonRequest.getAbandoned();
		
		if(_idOfRequestToAbandon < 0) {
			return;
		}
		
		
	}

}
