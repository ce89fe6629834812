/*
 * Resolves "$macro{...}" placeholders against the parameter map of the MacroBean bound to the
 * current thread. Resolution tries the map first, then an inline default written after "|", then
 * the configured Properties. Parameters that are bean references are looked up in the macro's
 * parent context, and the result's toString() is used.
 */
package com.bea.alui.remoting.util;

import java.util.Properties;

import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.config.BeanReference;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.ApplicationContext;

/**
 * This class provides a variable configurer like the PropertyPlaceholderConfigurer.
 * The difference is that this class allows properties to be substituted in from the
 * MacroParameter map instead of just the Properties.
 * 
 *
 */
public class MacroPropertyConfigurer extends PropertyPlaceholderConfigurer {

    final static String MACRO_PREFIX = "$macro{";
    
    final static String MACRO_SUFFIX = "}";
    
    final static String DEFAULT_DELIM = "|";
    

    public MacroPropertyConfigurer() {
        super();
    
        setPlaceholderPrefix(MACRO_PREFIX);
        setPlaceholderSuffix(MACRO_SUFFIX);        
    }

    /**
     *  Check the MacroParameters first
     *  
     * @see org.springframework.beans.factory.config.PropertyPlaceholderConfigurer#resolvePlaceholder(java.lang.String, java.util.Properties)
     */
    protected String resolvePlaceholder(String placeholder, Properties props) {

        // The thread-local MacroBean is set by the MacroBean constructor and cleared in its
        // afterPropertiesSet, so resolution only works between those two calls.
        MacroBean macroBean = MacroBean.getThreadLocal();
        if (macroBean == null) {
           	  throw new BeanInitializationException("Macro Parameters can not be instantiated outside the scope of a macro!!!");
        }
        
        String defaultValue = null;
        int delim;
        // indexOf finds the first "|", so "port|8080|x" gives the name "port" and the default
        // "8080|x".
        if ((delim=placeholder.indexOf(DEFAULT_DELIM)) != -1) {
        	defaultValue = placeholder.substring(delim+1);
        	placeholder = placeholder.substring(0,delim);
        }
 	   	Object val = macroBean.getMacroParameters().get(placeholder);
 	   	if (val == null) {
 	   		// An inline default takes precedence over the Properties, which are only consulted
 	   		// when none is given and may return null.
 	   		if (defaultValue != null)
 	   			return defaultValue;
 	   		else
 	   			return props.getProperty(placeholder); // look up property
 	   	}
 	   else {
 		   if (val instanceof BeanReference) {
 			   BeanReference beanRef = (BeanReference)val;
 			   ApplicationContext parentContext = macroBean.getParentContext();
 			   Object lookupBean = parentContext.getBean(beanRef.getBeanName());
 			   return lookupBean.toString();
 		   }
 		   else
 			   return val.toString();
 	   }
    }
}
