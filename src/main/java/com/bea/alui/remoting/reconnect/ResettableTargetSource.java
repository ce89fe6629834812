/*
 * Holds a target looked up by bean name in the Spring application context, loading it lazily on
 * the first getTarget and fetching it again on each resetTarget. isOK reports whether the held
 * target is usable, checking the ActiveMQ connection state when the target is a Lingo Requestor.
 * setApplicationContext supplies the context that resetTarget queries, and afterPropertiesSet
 * rejects a missing bean name.
 */
package com.bea.alui.remoting.reconnect;

import org.apache.activemq.ActiveMQConnection;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.logicblaze.lingo.jms.Requestor;
import org.springframework.aop.TargetSource;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 
 * Represents a target source that can reset itself by lazy-loading a bean from Spring and 
 * save the resulting bean when loaded. If the bean cannot be loaded, the target will
 * remain unloaded and the target source will report a failure. This can later cause
 * a re-try to be made.
 *
 */

public class ResettableTargetSource implements TargetSource, ApplicationContextAware,
      InitializingBean
{
   private static final Log _log = LogFactory.getLog(ResettableTargetSource.class);
   private String _targetBeanName;
   private ApplicationContext _context;
   private Object _targetObject;

   /**
    * Returning null tells Spring AOP that the target type is not known ahead of time.
    */
   public Class getTargetClass()
   {
      return null;
   }

   /**
    * Returning false makes the proxy ask getTarget on every invocation, so a target replaced by
    * resetTarget is picked up.
    */
   public boolean isStatic()
   {
      return false;
   }

   /**
    * Shares a lock with resetTarget, so two concurrent first calls do not both load the bean. If
    * the lazy load fails, resetTarget leaves the field null and null is returned.
    */
   public synchronized Object getTarget() throws Exception
   {
      if (_targetObject == null)
      {
         resetTarget();
      }
      return _targetObject;
   }

   /**
    * A null target is never OK. A Requestor is OK only while its connection is neither closed,
    * closing nor transport-failed, and any other non-null target is OK.
    */
   public boolean isOK()
   {
      if (_targetObject != null)
      {
         if (_targetObject instanceof org.logicblaze.lingo.jms.Requestor)
         {
            Requestor req = (Requestor) _targetObject;
            ActiveMQConnection conn = (ActiveMQConnection) req.getConnection();
            if (conn.isClosed() || conn.isClosing() || conn.isTransportFailed())
            {
               return false;
            }
         }

         return true;
      }
      else
         return false;
   }

   public String toString()
   {
      StringBuffer myString = new StringBuffer("ResettableTargetSource: ");
      myString.append(" isOK = " + isOK());
      myString.append(" targetObject = " + _targetObject);
      myString.append(" context = " + _context.getDisplayName());
      return myString.toString();
   }

   /**
    * Each call asks the context for the bean again, so a prototype bean yields a fresh instance.
    * Any failure clears the target, which turns isOK false and makes the next getTarget retry the
    * lookup.
    */
   public synchronized boolean resetTarget()
   {
      _log.debug("Resetting target " + _targetBeanName + " from application context");
      try
      {
         _targetObject = _context.getBean(_targetBeanName);
         return true;
      } catch (BeanCreationException exc)
      {
         _log.warn("Got Bean Construction Exception when trying to reset target " + exc, exc);
         Throwable cause = exc.getCause();
         _log.warn("Cause was " + cause);
         _targetObject = null;
         return false;
      } catch (Throwable unexpected)
      {
         _log.warn("Unexpected exception " + unexpected, unexpected);
         _targetObject = null;
         return false;
      }
   }

   /**
    * The same instance is kept until the next reset, so there is nothing to release here.
    */
   public void releaseTarget(Object target) throws Exception
   {
      // Doesn't do anything
   }

   public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
   {
      _context = applicationContext;
   }

   public String getTargetBeanName()
   {
      return _targetBeanName;
   }

   public void setTargetBeanName(String targetBeanName)
   {
      _targetBeanName = targetBeanName;
   }

   /*
    * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
    */
   public void afterPropertiesSet() throws Exception
   {
      // Failing here stops the context from starting without a bean name, instead of failing only
      // at the first reset.
      if (_targetBeanName == null)
      {
         throw new BeanCreationException("TargetBean name not set.");
      }
   }
}
