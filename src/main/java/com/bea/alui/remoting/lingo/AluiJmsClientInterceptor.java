/*
 * Lets an object passed as a remote reference receive its replies asynchronously, and points every
 * outgoing message's reply-to at the requestor's inbound destination. remoteReference registers
 * the object as a reply handler under a fresh correlation ID and returns that ID as the reference.
 * Both methods require the requestor to be a MultiplexingRequestorIfc.
 */
package com.bea.alui.remoting.lingo;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

import org.logicblaze.lingo.jms.JmsProxyFactoryBean;
import org.logicblaze.lingo.jms.Requestor;

/**
 * LingoClientInterceptor 
 * 
 */
public class AluiJmsClientInterceptor extends JmsProxyFactoryBean {

	 /**
     * Registers an asynchronous handler for the value and returns its correlation ID as the remote reference
     */
    @Override
	protected synchronized Object remoteReference(Class type, Object value) {
        // A null value yields a null reference, and no correlation ID or handler is created.
        if (value == null) {
            return null;
        }
        Requestor requestor = getRequestor();
        // The correlation ID is the reference the remote side holds; replies tagged with it reach
        // the handler registered below, which is kept for getRemoteReferenceTimeout()
        // milliseconds.
        String correlationID = requestor.createCorrelationID();
        if (requestor instanceof MultiplexingRequestorIfc) {
            MultiplexingRequestorIfc multiplexingRequestor = (MultiplexingRequestorIfc) requestor;
            multiplexingRequestor.registerHandler(correlationID, createAsyncHandler(value), getRemoteReferenceTimeout());

            return correlationID;
        }
        else {
            throw new IllegalArgumentException("You can only pass remote references with a MultiplexingRequestorIfc");
        }
    }
    
    @Override
	protected void populateHeaders(Message message) throws JMSException {
        // The server answers on the destination this requestor listens on, which is where
        // registered handlers are matched.
        Destination responseQueue =  ((MultiplexingRequestorIfc) getRequestor()).getInboundDestination();
        message.setJMSReplyTo(responseQueue);
    }
    
}
