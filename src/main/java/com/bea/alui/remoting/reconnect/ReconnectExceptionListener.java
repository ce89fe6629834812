package com.bea.alui.remoting.reconnect;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reconnect Exception Listener
 * 
 * JMS exception listener that resets the ResettableTargetSource when a
 * connection reports an exception that the ReconnectInterceptor considers
 * reconnectable. It can be registered on connections through the
 * ReconnectProducerConfig.
 *
 */

public class ReconnectExceptionListener implements ExceptionListener
{
   private final static Log _log = LogFactory.getLog(ReconnectExceptionListener.class);
   private ResettableTargetSource _resettableTarget;
   /**
    * Pause before resetting, in milliseconds. It defaults to 0, so the reset happens at once
    * unless a wait is configured.
    */
   private long _waitTime;

   public ReconnectExceptionListener()
   {
   }

   public ReconnectExceptionListener(ResettableTargetSource target)
   {
      _resettableTarget = target;
   }

   public ResettableTargetSource getResettableTarget()
   {
      return _resettableTarget;
   }

   public void setResettableTarget(ResettableTargetSource target)
   {
      _resettableTarget = target;
   }

   public long getWaitTime()
   {
      return _waitTime;
   }

   public void setWaitTime(long waitTime)
   {
      _waitTime = waitTime;
   }

   /**
    * The JMS provider calls this when the connection fails. It does nothing if the exception is
    * not reconnectable or no target is set. Otherwise it blocks for the wait time and then tries
    * one reset.
    */
   public void onException(JMSException exc)
   {
      //Only react to exceptions the ReconnectInterceptor treats as reconnectable
      if (ReconnectInterceptor.isReconnectableException(exc)) 
      {
         if (_resettableTarget != null)
         {
            _log.warn(" JMS Exception received on connection; " + exc +  " Attempting to resetTarget  " + _resettableTarget);
            _log.debug(" JMS Exception received on connection; " + exc +  " Attempting to resetTarget  " + _resettableTarget);
            _log.debug("Waiting for " + _waitTime + " milliseconds for server to be available again");
            try
            {
            	//Give the server a chance to be available again
               Thread.sleep(_waitTime);
            }
            catch (InterruptedException intExc)
            {
            	//An interrupt only shortens the wait
            }
            try
            {
               // The boolean result is ignored, so a reset that returns false is not logged here.
               _resettableTarget.resetTarget();
            } catch (Exception exc2)
            {
               _log.warn("Unable to reconect after JMS Exception; Giving up: " + exc2);
            }
         }
      }
   }
}
