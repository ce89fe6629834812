package com.bea.alui.remoting.util;

import java.rmi.server.UID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Provides a process id that is created once and shared by all instances.
 * 
 *
 */
public class ProcessIdBean implements FactoryBean, InitializingBean {
	
    private static Log _log = LogFactory.getLog(ProcessIdBean.class);
    
    /**
     * Static, so one id is shared by every instance loaded through this class.
     */
    private static String _processId = null;
    
	/**
	 * @see org.springframework.beans.factory.FactoryBean#getObject()
	 */
	public Object getObject() throws Exception {
		return _processId;
	}

	/**
	 * return String.class;
	 * 
	 * @see org.springframework.beans.factory.FactoryBean#getObjectType()
	 */
	public Class getObjectType() {
		return String.class;
	}

	/**
	 * return true
	 * 
	 * @see org.springframework.beans.factory.FactoryBean#isSingleton()
	 */
	public boolean isSingleton() {
		return true;
	}

	/**
	 * Create a process id from a new java.rmi.server.UID.
	 * @return the process id
	 */
	public static String GetProcessId () {
		
		// Each call makes a new UID and does not store it. Only afterPropertiesSet keeps the
		// result.
		UID uid = new UID();
		
		_log.debug("Setting process id to "+uid);
		
		return uid.toString();
	}
	

	/**
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {
		// Only the first initialization creates an id. getObject returns null until some instance
		// has been initialized.
		if (_processId == null || _processId.length() == 0) {
			_processId = GetProcessId();
		}
	}
}
