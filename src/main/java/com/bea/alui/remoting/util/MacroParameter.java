package com.bea.alui.remoting.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.config.BeanReference;
import org.springframework.context.ApplicationContext;

/**
 * This FactoryBean class is used to create the parameters that are to be passed to create a Macro.
 * 
 * <p> The use cases for MacroParameters associated with Macros are:
 * <P>a. We wish to pick one bean up within a given Macro <i>and also change some of it's parameters</i>.
 * <p> 

 * <P>b. We are going to reuse material inside a Macro in your Main context file and <i>want it to be 
 *    parameterized by objects in the parent context</i>.
 * <p>    
 * 
 * @see MacroBean
 * 
 */
public class MacroParameter implements FactoryBean {
	
	final static Log _log = LogFactory.getLog(MacroParameter.class);

    // the Macro Parameter name that we want to retrieve --> MacroBean.getMacroParameters().get(paramName)
    private String _paramName;

    private boolean _isRequired = false;
    
    private Object _defaultValue;

    /**
     * @return Returns the name of this property.
     */
    public String getParameterName() {
        return _paramName;
    }

    /**
     * @param propName The name of this property to set.
     */
    public void setParameterName(String propName) {
        this._paramName = propName;
    }
    
    /**
     * Get from the parameter map on the current MacroBean the object associated with
     * _paramName, or null
     * 
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    public Object getObject() {
       // This works only while a MacroBean is being set up on this thread, between its
       // construction and its afterPropertiesSet. Anywhere else it throws.
       MacroBean macroBean = MacroBean.getThreadLocal();
       if (macroBean == null) {
       	  throw new BeanInitializationException("Macro Parameters can not be instantiated outside the scope of a macro!!!");
       }
       else {
    	   Object val = macroBean.getMacroParameters().get(_paramName);
    	   // A missing key and a null value are treated alike. A required parameter fails.
    	   // Otherwise the default value is returned, or null when no default is set.
    	   if (val == null) {
    		   if (_isRequired) {
    			   _log.error("Parameter "+_paramName+" not provided for Macro "+macroBean.getMacroFilename());
    			   throw new BeanInitializationException("Parameter "+_paramName+" not provided for Macro "+macroBean.getMacroFilename());
    		   }
    		   else {
    			   if (_defaultValue != null) {
    				   if (_log.isDebugEnabled()) {
                           _log.debug("Using default value "+_defaultValue+" for parameter "+_paramName+" in macro "+macroBean.getMacroFilename());
    				   }
    				   return _defaultValue;
    			   }
    			   else {
    				   return null;
    			   }
    		   }
    	   }
    	   else {
    		   if (_log.isDebugEnabled()) {
                   _log.debug("Parameter "+_paramName+" == "+val);    			   
    		   }
    		   // A bean reference is resolved by name in the enclosing context of the macro, not
    		   // in the macro's own context.
    		   if (val instanceof BeanReference) {
    			   BeanReference beanRef = (BeanReference)val;
    			   ApplicationContext parentContext = macroBean.getParentContext();
    			   Object lookupBean = parentContext.getBean(beanRef.getBeanName()); 
    			   _log.debug("Using source for BeanMetadataElement "+val+" name=="+beanRef.getBeanName()+" lookup "+lookupBean);
    			   return lookupBean;
    		   }
    		   else
    			   return val;
    	   }
       }
    }

	/**
	 * Get the isRequired flag
	 * @return Returns the isRequired.
	 */
	public boolean isRequired() {
		return _isRequired;
	}
	
	/**
	 * @param isRequired The isRequired flag to set.
	 */
	public void setIsRequired(boolean isRequired) {
		this._isRequired = isRequired;
	}

	/**
	 * Get the defaultValue.  If isRequired is false, this will be the default value assigned if no parameter
	 * assignment was made by the enclosing bean.
	 * 
	 * @return Returns the defaultValue.
	 */
	public Object getDefaultValue() {
		return _defaultValue;
	}
	
	/**
	 * @param defaultValue The defaultValue to set.
	 */
	public void setDefaultValue(Object defaultValue) {
		this._defaultValue = defaultValue;
	}


    /**
     * Does not return a type; always null
     * 
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    public Class getObjectType() {
        // The parameter can hold any type, so no type is declared.
        return null;
    }

    /**
     * Returns true
     * 
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    public boolean isSingleton() {
        // Spring caches the first result, so the parameter is read only once in the context that
        // defines it.
        return true;
    }
}
