package com.bea.alui.ldap.protocol.handlers;

import com.bea.alui.ldap.server.Config;
import com.bea.alui.ldap.server.Server;
import com.plumtree.openkernel.log.IOKLogger;

import java.net.InetSocketAddress;

import org.apache.directory.shared.ldap.message.ExtendedRequest;
import org.apache.directory.shared.ldap.message.LdapResult;
import org.apache.directory.shared.ldap.message.ResultCodeEnum;
import org.apache.directory.shared.ldap.message.ResultResponse;
import org.apache.mina.common.IoSession;

public class ExtendedHandler extends AbstractRequestHandler {

	private static final IOKLogger _logger = Config.getLogger(ExtendedHandler.class);
	private final String _ERROR = "ALUI Directory 1.0 does not support extended operation";

	private final String _SHUTDOWN_REQ_OID = "1.2.6.1.4.1.18060.1.1.1.100.3";

	@Override
	public void messageReceived(IoSession session, Object request) {
		ExtendedRequest extendedRequest = (ExtendedRequest)request;
		ResultResponse  response = extendedRequest.getResultResponse();

		String oid = extendedRequest.getOid();
		
		if(isShutdownRequest(oid)) {
			// Only a caller on the server's own machine, over the loopback address that Server stop
			// connects to (127.0.0.1), may stop it.
			if(!((InetSocketAddress)session.getRemoteAddress()).getAddress().isLoopbackAddress()) {
				response.getLdapResult().setResultCode(ResultCodeEnum.INSUFFICIENT_ACCESS_RIGHTS);
				response.getLdapResult().setErrorMessage("Shutdown is accepted only over the loopback address");
				session.write(response);
				return ;
			}
			_logger.Action("Server Shutdown command processed.");
			// The response goes ahead of the Notice of Disconnect that stopServer sends on this session.
			response.getLdapResult().setResultCode(ResultCodeEnum.SUCCESS);
			session.write(response);
			try {
				Server.getInstance(null).stopServer();
			}
			catch(Throwable t) {
				_logger.Error(t, "Shutdown command failed.");
			}
			return ;
		}
		
		//log the error now
		_logger.Warn("Ignoring Extended Operation Request [" + extendedRequest.getOid() + "]. Extended operations " +
		"are not supported.");

		//generate the response and send the error to the client
		LdapResult result = response.getLdapResult();
		result.setResultCode(ResultCodeEnum.UNWILLING_TO_PERFORM);
		result.setErrorMessage(_ERROR + "(" + extendedRequest.getOid() + ")");
		
		session.write(response);
		return ;
	}
	boolean isShutdownRequest(String oid) {
		return (oid != null) && oid.equalsIgnoreCase(_SHUTDOWN_REQ_OID);
	}
}
