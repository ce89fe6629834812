package com.bea.alui.remoting.util;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * An object that mimics the behavior of a singleton, <b>even when the Spring bean definition has scope="prototype"</b>
 * 
 * <p> The singleton can be started by invoking a method after instance creation and after properties have been
 * set.  This behavior is provided by the optional startMethod parameter; in the event of <i>multiple</i>
 * Spring beans trying to instantiate the singleton, only the <i>first</i> one will actually invoke the start method.
 * 
 * <p> The Spring singleton "bean" is kept in a static HashMap keyed by singletonType.  The bean is returned
 * when the getObject() method is called.
 * 
 * 
 * 
 */
public class RealSingletonBean implements FactoryBean, InitializingBean {
	
	// These properties are all settable by the user:
	
	// the <i>optional</i> method on instance of _singletonBean to be called in afterPropertiesSet
    private String _startMethod = null;
    
    /**
     * Optional name of a public no-argument method on the singleton bean that returns a Boolean.
     * If it returns true, the bean counts as started and the start method is skipped.
     */
    private String _isStartedMethod = null;
    
    // the user specified singleton bean 
    private Object _singletonBean;
    
    // the user specified string that is used as the key; it must be the *same* when 
    // calling getObject() by other RealSingletonBean-ish objects
    private String _singletonType;
    
    // the static map shared by all instances of RealSingletonBean
    private static  HashMap<String, Object> _singletonMap = new HashMap<String, Object>();
    
    /**
     * get the singleton bean registered under _singletonType
     * 
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    public Object getObject() throws Exception {
    	// Returns whatever was registered first under this type, which may be another
    	// RealSingletonBean's bean. It is null if afterPropertiesSet has not yet run for any of
    	// them.
    	return _singletonMap.get(_singletonType);
    }

	/**
	 * @see org.springframework.beans.factory.FactoryBean#getObjectType()
	 */
	public Class getObjectType() {
		return null;
	}

	/**
	 * true, we are the one and only ...
	 * 
	 * @see org.springframework.beans.factory.FactoryBean#isSingleton()
	 */
	public boolean isSingleton() {
		return true;
	}

	/**
	 * Register the singleton bean under its singleton type unless one is already registered,
	 * invoking the start method first if one is set and the bean is not already started.
	 * 
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {
		if (_singletonBean == null) {
			throw new BeanInitializationException("Singleton Bean not set.");
		}
		if (_singletonType == null) {
			throw new BeanInitializationException("You must specify the singleton type.");
		}

		// The first registration wins. A later bean with the same type is neither started nor
		// registered, and the earlier object stays in place.
		Object check = _singletonMap.get(_singletonType);
		if (check == null) {
            
			if (_startMethod != null) {
				boolean doStart = true;
				
				// check to see that it hasn't already started
				if (_isStartedMethod != null) {
					// getMethod finds only public methods, including inherited ones, and here
					// looks for one with no arguments.
					Method isStarted = _singletonBean.getClass().getMethod(_isStartedMethod); 
					if (isStarted != null) {
						// The method must return a boolean or Boolean. A null result fails when it
						// is unboxed.
						Boolean checkStart = (Boolean)isStarted.invoke(_singletonBean);
						if (checkStart)
							doStart = false;
					}
				}
				if (doStart) {
					Method startMethod = _singletonBean.getClass().getMethod(_startMethod);
			        startMethod.invoke(_singletonBean);
				}
			}
			// The bean is stored only after the start method returns. If the start method throws,
			// the type stays unregistered and a later bean may try again.
			_singletonMap.put(_singletonType,_singletonBean);
		}
	}
	
    /**
	 * @return Returns the isStartedMethod.
	 */
	public String getIsStartedMethod() {
		return _isStartedMethod;
	}

	/**
	 * @param isStartedMethod The isStartedMethod to set.
	 */
	public void setIsStartedMethod(String isStartedMethod) {
		this._isStartedMethod = isStartedMethod;
	}

	/**
	 * @return Returns the startMethod.
	 */
	public String getStartMethod() {
		return _startMethod;
	}

	/**
	 * @param startMethod The startMethod to set.
	 */
	public void setStartMethod(String startMethod) {
		this._startMethod = startMethod;
	}

	/**
	 * @return Returns the singletonBean.
	 */
	public Object getSingletonBean() {
		return _singletonBean;
	}

	/**
	 * @param singletonBean The singletonBean to set.
	 */
	public void setSingletonBean(Object singletonBean) {
		this._singletonBean = singletonBean;
	}
	
	

	/**
	 * Get the type of the singleton that is desired
	 * @return the singletonType
	 */
	public String getSingletonType() {
		return _singletonType;
	}

	/**
	 * Set the type of the singleton that is desired
	 * @param singletonType the singletonType to set
	 */
	public void setSingletonType(String singletonType) {
		_singletonType = singletonType;
	}

	/**
	 * This is the other interface besides getObject() that can be used to retrieve
	 * objects from the singleton map.
	 * 
	 * @param singletonType
	 * @return the object registered under singletonType, or null
	 */
	public static Object getSingleton (String singletonType) {
		return _singletonMap.get(singletonType);
	}
	
	/**
	 * If an object need to be added to the singleton.  Note that the resulting object will also be visible via this 
	 * raw and via the standard getObject() method
	 * 
	 * @param singletonType the value that the object will be registered under
	 * @param obj the actual object
	 */
	public static void setSingleton(String singletonType, Object obj) {
		// Replaces any object under the type, including one registered by afterPropertiesSet.
		_singletonMap.put(singletonType, obj);
	}
	
	/**
	 * Allow operators (usually test cases) to reset a singleton
	 * 
	 * @param singletonType the object (if it exists) returned and removed
	 * @return the previous object
	 */
	public static Object removeSingleton(String singletonType) {
		// After removal, the next afterPropertiesSet with this type registers its bean and starts
		// it again.
		return _singletonMap.remove(singletonType);
	}

	
}
