/*
 * Extends the Lingo JMS producer configuration so that both createConnection overloads attach the
 * configured JMS exception listener to each new connection before returning it. With no listener
 * set, connections come back as the superclass built them.
 */
package com.bea.alui.remoting.reconnect;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;

import org.logicblaze.lingo.jms.JmsProducerConfig;

public class ReconnectProducerConfig extends JmsProducerConfig
{
   /**
    * The same listener instance is registered on every connection this config creates, so it
    * receives exceptions from all of them.
    */
   private ExceptionListener _exceptionListener;

   
   public ExceptionListener getExceptionListener()
   {
      return _exceptionListener;
   }


   public void setExceptionListener(ExceptionListener listener)
   {
      this._exceptionListener = listener;
   }


   public Connection createConnection() throws JMSException
   {
      Connection conn = super.createConnection();
      if (_exceptionListener != null)
      {
         conn.setExceptionListener(_exceptionListener);
      }
      return conn;
   }


   public Connection createConnection(ConnectionFactory factory) throws JMSException
   {
   
      Connection conn = super.createConnection(factory);
      if (_exceptionListener != null)
      {
         conn.setExceptionListener(_exceptionListener);
      }
      return conn;
   }
}
