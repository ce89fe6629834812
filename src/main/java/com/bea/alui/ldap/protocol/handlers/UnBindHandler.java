/*
 * Closes the connection on an unbind request without sending any response.
 */
package com.bea.alui.ldap.protocol.handlers;

import org.apache.mina.common.IoSession;

public class UnBindHandler extends AbstractRequestHandler {

	@Override
	public void messageReceived(IoSession session, Object request) {
		session.close();
	}
}
