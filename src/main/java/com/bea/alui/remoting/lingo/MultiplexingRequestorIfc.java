package com.bea.alui.remoting.lingo;

import javax.jms.Destination;
import javax.jms.JMSException;

import org.logicblaze.lingo.jms.ReplyHandler;
import org.logicblaze.lingo.jms.Requestor;
import org.logicblaze.lingo.util.TimeoutMap;

/**
 * MultiplexingRequestorIfc 
 * 
 */
public interface MultiplexingRequestorIfc extends Requestor {

    /**
     * Register a reply handler for when the given correlation ID is received and then do some housekeeping after the given timeout 
     *
     * @param correlationID is the correlation ID to wait for 
     * @param handler is the handler for the reply
     * @param timeout is the timeout in milliseconds
     */
	public void registerHandler(String correlationID, ReplyHandler handler, long timeout);

    /**
     * Returns the map of correlation IDs to reply handlers.
     */
	public TimeoutMap getRequestMap();

    /**
     * Sets the request map of correlation ID and handler pairs. This can be used by providers to inject their own ways to keep
     * track of a map which correlationIDs have listeners waiting for responses.
     */
	public void setRequestMap(TimeoutMap requestMap);

	/**
	 * Destination replies are expected on. Both the client interceptor and the requestor put it in
	 * JMSReplyTo on outgoing messages.
	 */
	public abstract Destination getInboundDestination() throws JMSException;

}
