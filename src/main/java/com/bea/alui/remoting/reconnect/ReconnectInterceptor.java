package com.bea.alui.remoting.reconnect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.ConnectException;

import javax.jms.JMSException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.remoting.RemoteAccessException;

/**
 * 
 * The ReconnectInterceptor attempts to automatically recreate a broken JMS
 * connection through a ResettableTargetSource and retries the invocation when
 * it failed with a reconnectable exception.
 * <p>
 * 
 */

public class ReconnectInterceptor implements MethodInterceptor
{
   private final static Log _log = LogFactory.getLog(ReconnectInterceptor.class);
   private static final String SESSION_CLOSED = "The Session is closed";
   private ResettableTargetSource _resettableTarget;
   /**
    * Bounds both the check-before-call loop and the retry loop after a failure. With 0, nothing is
    * reset: the call fails if the target is not OK, and a reconnectable failure is rethrown
    * wrapped in a JMSException.
    */
   private int _maxRetries = 4;
   /**
    * 5 * 1000 = 5000 ms between failed reset attempts.
    */
   private long _reconnectSleepTime = 5 * 1000;

   public ReconnectInterceptor()
   {
      
   }
   
   public ResettableTargetSource getResettableTargetSource()
   {
      return _resettableTarget;
   }

   public void setResettableTargetSource(ResettableTargetSource targetSource)
   {
      _resettableTarget = targetSource;
   }

   public int getMaxRetries()
   {
      return _maxRetries;
   }

   public void setMaxRetries(int max)
   {
      _maxRetries = max;
   }

   public synchronized boolean resetTarget()
   {
      _log.info("ReconnectInterceptor attempting to resetTarget");
      return _resettableTarget.resetTarget();
   }

   /**
    * Rules: an IllegalStateException counts only with exactly the closed-session message, and a
    * ConnectException always counts. Any other JMSException counts only if its cause chain reaches
    * one of these. The recursion ends at a null cause, which returns false.
    */
   static boolean isReconnectableException(Throwable cause)
   {
      if (cause instanceof javax.jms.IllegalStateException)
      {
         javax.jms.IllegalStateException illExc = (javax.jms.IllegalStateException) cause;
         if (SESSION_CLOSED.equals(illExc.getMessage()))
         {
            return true;
         }
         else
            return false;
      }
      if (cause instanceof ConnectException)
         return true;
      if (cause instanceof JMSException)
      {
         // We're only concerned if there was a JMS Exception and that JMS exception
         // is caused by an exception accessing the server. Otherwise we're letting
         // the user send us application stuff so the failure is true.
         JMSException jmsExc = (JMSException) cause;
         Throwable jmsCause = jmsExc.getCause();
         if (isReconnectableException(jmsCause))
         {
            return true;
         }
      }
      return false;
   }

   public String toString()
   {
      StringBuffer myString = new StringBuffer("ReconnectInterceptor:: " + "ResettableTarget = ( "
            + _resettableTarget.toString() + ")");
      myString.append(", maxRetries = " + _maxRetries);
      myString.append(", reconnectSleepTime = " + _reconnectSleepTime);
      return myString.toString();
   }

   /**
    * toString is answered locally, so logging the proxy never triggers a reconnect or a remote
    * call.
    */
   public Object invoke(MethodInvocation methInv) throws Throwable
   {
      if (methInv.getMethod().getName().equals("toString"))
         return toString();

      try
      {
         int checkBeforeCount = 0;

         // Makes sure the target is usable before the call. Every failed reset sleeps, including
         // the last one. With the defaults that is 4 resets and 4 sleeps, about 20 s of blocking
         // before the JMSException.
         while ((_resettableTarget.isOK() == false) && (checkBeforeCount < _maxRetries))
         {
            _resettableTarget.resetTarget();
            checkBeforeCount++;
            if (!_resettableTarget.isOK())
            {
               Thread.sleep(_reconnectSleepTime);
            }
         }
         if (_resettableTarget.isOK() == false)
         {
            JMSException jmsExc = new JMSException("Unable to reconnect to JMS server after " + checkBeforeCount
                  + " attempts.");
            throw jmsExc;
         }
         Method meth = methInv.getMethod();
         // The method is invoked reflectively rather than through proceed(), so failures arrive
         // wrapped in InvocationTargetException and are handled below. The call goes to the target
         // source's current target, which a reset above may have replaced.
         return meth.invoke(_resettableTarget.getTarget(), methInv.getArguments());
      }
      catch (UndeclaredThrowableException undeclared)
      {
         _log.warn("Undeclared Throwable exception " + undeclared);
         Throwable cause = undeclared.getCause();
         _log.info(" Cause is " + cause);
         Throwable undec1 = undeclared.getUndeclaredThrowable();
         _log.info("UNDECLARED CAUSE is " + undec1);
         throw undec1;
      }
      catch (InvocationTargetException invTargExc)
      {
         // If it is a reconnectable exception then we want to reestablish the connection
         // and retry the send
         Throwable cause = invTargExc.getCause();
         // Spring remoting wraps the JMS failure, so one level is unwrapped before classifying it.
         if (cause instanceof RemoteAccessException)
            cause = cause.getCause();
         if (isReconnectableException(cause))
         {
            int retryCount = 0;
            _log.warn("Lost JMS Connection; Attempting to reconnect.");
            while (retryCount < _maxRetries)
            {
               // A successful reset is followed at once by a retry. Only a failed reset sleeps
               // before the next attempt.
               boolean checkTarget = _resettableTarget.resetTarget();
               _log.info("After try " + retryCount + " result is " + checkTarget);
               if (checkTarget)
               {
                  try
                  {
                     // Give it one more try 
                     Method meth = methInv.getMethod();
                     Object result = meth.invoke(_resettableTarget.getTarget(), methInv.getArguments());
                     _log.info("JMS Connection re-establised after " + (retryCount + 1) + " attempts");
                     return result;
                  } catch (InvocationTargetException invTarg2)
                  {
                     Throwable cause2 = invTarg2.getCause();
                     _log.warn("Error caught after " + retryCount + " attempts", cause2);
                     if (cause2 instanceof RemoteAccessException)
                        cause2 = cause2.getCause();
                     if (isReconnectableException(cause2))
                     {
                        // Another reconnectable failure uses up one attempt, and the loop resets
                        // again without sleeping.
                        retryCount++;
                     }
                     else
                     {
                        throw cause2;
                     }

                  }
               }
               else
               {
                  retryCount++;
                  _log.info("Sleeping for " + _reconnectSleepTime + " before attempting reconnects");
                  Thread.sleep(_reconnectSleepTime);
               }
            }
            // Fall through, if we got to this point there was a problem
            _log.error(cause);
            JMSException jmsExc = new JMSException("Unable to reconnect to JMS server after " + retryCount
                  + " attempts.");
            // setLinkedException takes only Exception, so an Error cause is not linked. The linked
            // exception is always the first failure, not later ones.
            if (cause instanceof Exception)
               jmsExc.setLinkedException((Exception) cause);
            throw jmsExc;
         }
         else
         {
            throw cause;
         }
      }
   }
}
