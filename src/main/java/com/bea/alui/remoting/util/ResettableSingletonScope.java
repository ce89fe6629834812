package com.bea.alui.remoting.util;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;

/**
 * This scope allows an object that lives <b>for the lifetime of an instance of application context</b> to be
 * reset <b>after a finite time</b>.  For example, a process might be need to be restarted, the system time could be
 * changed backwards or forwards, or we need to refresh a massive amounts of data on time basis.
 * 
 * <p> The operation of the scope can be modified by modifying <i>maxAge</i>.
 * 
 * <p> Use the scope as follows:
 * 
 * <pre>
 * &lt;bean class="org.springframework.beans.factory.config.CustomScopeConfigurer"; &gt;
 *   &lt;property name="scopes"&gt;
 *      &lt;map&gt;
 *         &lt;entry key="resettableSingleton" value="com.bea.alui.remoting.util.ResettableSingletonScope"/&gt;
 *      &lt;/map&gt;
 *    &lt;/property&gt;
 * &lt;/bean&gt;
 * 
 * &lt;bean id="myBean" scope="resettableSingleton" ... /&gt;
 * </pre>
 * 
 *
 */
public class ResettableSingletonScope implements Scope {
	
    private static Log _log = LogFactory.getLog(ResettableSingletonScope.class);
	
    /**
     * This map belongs to each scope instance, but get locks on the class, so all instances share
     * one lock.
     */
    private HashMap<String, TimedObject> _objectMap = new HashMap<String, TimedObject>();
    
	// 30 secs
    private long _maxAge = 30 * 1000;

	
	class TimedObject {
		
		private Object _obj;
		private long _timestamp;
		
        public TimedObject(Object obj) {
    		_obj  = obj;
    		// The stamp is taken after the factory has built the object, so creation time does not
    		// count toward its age.
    		_timestamp = System.currentTimeMillis();
    	}
    	        
        public Object getObject() { return _obj; }
        
        public long getTimestamp() { return _timestamp;}    	
	}
	

    public long getMaxAge() { return _maxAge; }
    
    /**
     * The value is in milliseconds. A value of zero or less makes get create a new object on
     * nearly every call.
     */
    public void setMaxAge(long maxAge) { _maxAge = maxAge; }

    /**
     * Return null
     * 
     * @see org.springframework.beans.factory.config.Scope#getConversationId()
     */
    public String getConversationId() {
        // This scope has no conversations, so it returns null.
        return null;
    }

    /**
     * If the time has elapsed for this object, get an new object otherwise return the older object
     * 
     * @see org.springframework.beans.factory.config.Scope#get(java.lang.String, org.springframework.beans.factory.ObjectFactory)
     */
	public Object get(String name, ObjectFactory objectFactory) {
		synchronized (ResettableSingletonScope.class) {
           _log.debug("ResettableSingletonScope :: Getting Object "+name);
			
	       long now = System.currentTimeMillis();
	       
           TimedObject timedObj = _objectMap.get(name);
		
           // An object is replaced only when strictly older than maxAge. With maxAge 30000, an
           // object created at 1000 is cached through 31000 and replaced from 31001.
           if (timedObj != null) {
			
        	   // check and see if it is time to do a refresh!!!!
        	   if ((now - timedObj.getTimestamp()) > _maxAge) {
                   // The previous object is only dropped from the map. Callers still holding it
                   // keep the old instance.
                   Object newObj = objectFactory.getObject();
                   TimedObject newTimed = new TimedObject(newObj);
                   _objectMap.put(name,newTimed);
                   _log.debug("Time has elapsed; getting a new object for "+name);
                   return newObj;  // dont return the older version
        	   }
        	   else {
                  _log.debug("Returning cached object for "+name);
                  return timedObj.getObject();
        	   }
           }
           else {
                Object newObj = objectFactory.getObject();
                TimedObject newTimed = new TimedObject(newObj);
                _objectMap.put(name,newTimed);
                _log.debug("Creating original object for "+name);
                return newObj;
            }
		}
	}

    /**
     * Remove the object stored under name and return it, or null
     * 
     * @see org.springframework.beans.factory.config.Scope#remove(java.lang.String)
     */
	public Object remove(String name) {
        _log.debug("ResettableSingletonScope :: Removing object "+name);
        
        TimedObject timedObj =  _objectMap.remove(name);
        if (timedObj != null) {
            return timedObj.getObject();
        }
        else {
        	return null;
        }
	}

    /**
     * Destruction callbacks are not supported; only log a warning
     * 
     * @see org.springframework.beans.factory.config.Scope#registerDestructionCallback(java.lang.String, java.lang.Runnable)
     */
	public void registerDestructionCallback(String name, Runnable callback) {
		// Callbacks are only logged and never run, so scoped beans are not destroyed when they are
		// replaced or removed.
		_log.warn("Attempting to registerDestructionCallback for ResettableSingletonScope: name="+name+" callback="+callback);
		
	}

}
