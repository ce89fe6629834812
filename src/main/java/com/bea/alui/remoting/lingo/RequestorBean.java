/*
 * Spring FactoryBean that hands out one lazily created multiplexing requestor, built from an
 * injected connection factory, producer config and request and optional response destinations.
 * getObject builds the requestor on the first call and caches it. getRequestor chooses the factory
 * overload by whether a response destination is set. A failed build is logged, the cache is
 * cleared and the JMSException is rethrown. Setters must be called before the first getObject,
 * because later changes do not affect a requestor that is already cached.
 */
package com.bea.alui.remoting.lingo;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.logicblaze.lingo.jms.JmsProducerConfig;
import org.logicblaze.lingo.jms.Requestor;
import org.springframework.beans.factory.FactoryBean;

/**
 * RequestorBean 
 * 
 */
public class RequestorBean implements FactoryBean  {

	 private static Log _log = LogFactory.getLog(RequestorBean.class);

	    private Requestor _requestor;
	    private ConnectionFactory _connectionFactory;
	    private JmsProducerConfig _producerConfig;
	    private Destination _requestDestination;
	    private Destination _responseDestination;

		public Object getObject() throws Exception {
	       try {
	    	   // After one successful build, the same instance is returned on every call.
	    	   if (_requestor == null) {
	    		   _requestor = getRequestor();
	    	   }
	    	   return _requestor;
	        }
	        catch (JMSException jmsExc) {
	           //log the exception and rethrow it
	           _log.warn("Cannot connect " + jmsExc);
	           // Clearing the cache lets the next getObject call try to connect again.
	           _requestor = null;
	           throw jmsExc;
	        }  

		}

		public Class getObjectType() {
			// Spring sees the interface type, which every requestor built by getRequestor
			// implements.
			return MultiplexingRequestorIfc.class;
		}

		public boolean isSingleton() {
			// Matches the caching in getObject, so Spring may share a single instance.
			return true;
		}
		
        /**
         * Builds a new requestor, with new JMS resources, on every call; only getObject caches.
         */
        public Requestor getRequestor() throws JMSException {
        	        	
            // Without a response destination, the requestor receives replies on a temporary
            // destination.
            if (_responseDestination != null) {
                _log.debug("Creating Multiplexing Requestor :: Request Queue = "+_requestDestination+ ":: Response Queue = "+_responseDestination);
                  return AluiMultiplexingRequestor.newInstance(_connectionFactory, _producerConfig, _requestDestination,_responseDestination);
            } else {
            	_log.debug("Creating Multiplexing Requestor :: Request Queue = "+_requestDestination);
            	return AluiMultiplexingRequestor.newInstance(_connectionFactory, _producerConfig, _requestDestination);
            }

        }
	    
        public ConnectionFactory getConnectionFactory() {
			return _connectionFactory;
		}

		public void setConnectionFactory(ConnectionFactory connectionFactory) {
			_connectionFactory = connectionFactory;
		}

		public JmsProducerConfig getProducerConfig() {
			return _producerConfig;
		}

		public void setProducerConfig(JmsProducerConfig producerConfig) {
			_producerConfig = producerConfig;
		}

	    public Destination getRequestDestination() {
	    	return _requestDestination;
	    }
	    
	    public void setRequestDestination(Destination destination) {
	    	_requestDestination = destination;
	    }
		
	    public Destination getResponseDestination() {
	    	return _responseDestination;
	    }
	    
	    public void setResponseDestination(Destination destination) {
	    	_responseDestination = destination;
	    }
}
