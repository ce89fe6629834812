/*
 * Builds Lingo multiplexing requestors from a JmsProducerConfig and manages their shutdown. The
 * newInstance factories create a connection, session and producer in that order and hand them,
 * with a request destination and a given or temporary response destination, to the superclass
 * constructor. If any step fails, they close whatever was already opened and rethrow.
 * populateHeaders addresses replies to the inbound destination. close stops the superclass and
 * then the executor behind the request map.
 */
package com.bea.alui.remoting.lingo;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.logicblaze.lingo.jms.JmsProducerConfig;
import org.logicblaze.lingo.jms.impl.MultiplexingRequestor;
import org.logicblaze.lingo.util.DefaultTimeoutMap;
import org.logicblaze.lingo.util.TimeoutMap;

/**
 * Requestor 
 * 
 */
public class AluiMultiplexingRequestor extends MultiplexingRequestor implements MultiplexingRequestorIfc {

	 private static Log _log = LogFactory.getLog(AluiMultiplexingRequestor.class);
	 
	 /**
     * Constructor with JmsProducerConfig
     */
    public AluiMultiplexingRequestor(JmsProducerConfig config, Destination serverDestination, Destination clientDestination)
        throws JMSException {
    	super(config, serverDestination, clientDestination);
    }

    /**
     * Constructor with Connection Factory & JmsProducerConfig
     */
    public AluiMultiplexingRequestor(ConnectionFactory connectionFactory, JmsProducerConfig config,
                                Destination serverDestination,
                                Destination clientDestination) throws JMSException {
    	super(config, serverDestination, clientDestination);
    }

    /**
     * Created overloaded Constructor with Connection, Session, MessageProducer
     */
    public AluiMultiplexingRequestor(Connection connection,
                                    Session session,
                                    MessageProducer producer,
                                    Destination serverDestination,
                                    Destination clientDestination) throws JMSException {
  	  	// all the processig done in super class
    	super(connection, session, producer, serverDestination, clientDestination, true);

    }
    
    /**
     * Uses the caller's response destination for replies. For example, if createSession throws,
     * only the connection is non-null, so only the connection is closed before the exception is
     * rethrown.
     */
    public static MultiplexingRequestorIfc newInstance(final ConnectionFactory connectionFactory,
                                     final JmsProducerConfig config,
                                     final Destination destination,
                                     final Destination responseDestination) throws JMSException {
        Connection connection = null;
        Session session = null;
        MessageProducer producer = null;

        try {
            // Each object is built from the one before it, so a later step's failure leaves only
            // the earlier ones to close.
            connection = config.createConnection(connectionFactory);
            session = config.createSession(connection);
            producer = config.createMessageProducer(session);
            // The final true argument is passed to the superclass unchanged.
            return new AluiMultiplexingRequestor(connection, session, producer, destination, responseDestination);
        }
        catch (JMSException jmsExc) {

            // lets clean up
            if (producer != null) {
                producer.close();
            }
            if (session != null) {
                session.close();
            }
            if (connection != null) {
                connection.close();
            }
            // The original JMSException is rethrown, so the caller sees the real cause rather than
            // a cleanup error.
            throw jmsExc;
        }
    }
    
    /**
     * Creates a requestor that receives its replies on a temporary destination
     */
    public static MultiplexingRequestorIfc newInstance(final ConnectionFactory connectionFactory,
			                         final JmsProducerConfig config,
			                         final Destination destination) throws JMSException {
    	// Replies arrive on a temporary destination created from the new session. Under JMS rules,
    	// that destination exists only as long as its connection.
    	Connection connection = null;
    	Session session = null;
    	MessageProducer producer = null;
    
        try {
            connection = config.createConnection(connectionFactory);
            session = config.createSession(connection);
            producer = config.createMessageProducer(session);
            // The temporary destination is created after the producer, so a failure here triggers
            // cleanup of all three earlier objects.
            Destination responseDestination = config.createTemporaryDestination(session);
            return new AluiMultiplexingRequestor(connection, session, producer, destination, responseDestination);
        }
        catch (JMSException jmsExc) {
            // lets clean up
            if (producer != null) {
                producer.close();
            }
            if (session != null) {
                session.close();
            }
            if (connection != null) {
                connection.close();
            }
        	throw jmsExc;
        }       
    }

    /**
     * Widens the superclass session accessor to public.
     */
    @Override
	public Session getSession() {
    	return super.getSession();
    }
    
    
    /**
     * Sets reply-to to the inbound destination, the same place the interceptor directs replies.
     */
    protected void populateHeaders(Message message) throws JMSException {
        Destination responseQueue = getInboundDestination();
        message.setJMSReplyTo(responseQueue);
    }
    
    /**
     * Synchronized so that concurrent callers generate correlation IDs one at a time on this
     * instance.
     */
    public  synchronized String createCorrelationID() {
        return super.createCorrelationID();
    }

    @Override
	public void close() throws JMSException {
        // lets kill the timeout thread and discard any oustanding requests
		_log.debug("Shutdown threadpool executor(START)");  
		// The superclass is closed first. The request map must then be a DefaultTimeoutMap, or the
		// cast throws ClassCastException.
		super.close();
    	TimeoutMap requestMap = this.getRequestMap();
    	DefaultTimeoutMap executor = (DefaultTimeoutMap) requestMap;
    	// Only a map that has an executor has one to shut down. shutdown() stops it from accepting
    	// new timeout tasks.
    	if (executor.getExecutor() != null) {
    		_log.debug("Shutdown threadpool executor(START)"); 
    		executor.getExecutor().shutdown();
    		_log.debug("Shutdown threadpool executor(END)"); 	    			
    	}
    }    
    

}
