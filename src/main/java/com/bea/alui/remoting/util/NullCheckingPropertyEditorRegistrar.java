package com.bea.alui.remoting.util;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.PropertyEditorRegistrar;
import org.springframework.beans.PropertyEditorRegistry;
import org.springframework.beans.factory.BeanInitializationException;

/**
 * Java has several primitive types: int, double, float, long, short, 
 * These data types present a problem when trying to specify values
 * in the Spring file or when accepting default values.  Specifically,
 * the Spring file does <i>not</i> distinguish between <i>empty</i>
 * string and null.  The end result is that an empty is turned
 * into an empty string, and setProperty fails because the target
 * field is a primitive type while the value is a null string.
 * 
 *
 * This class provides a implementation for PropertyEditorRegistrar
 * that can be installed in a Spring file by referencing the following
 * bean:
 * 
 * <pre>
 *   &lt;bean id="<i>myNullProps</i>" class="com.bea.alui.remoting.util.NullCheckingPropertyEditorRegistrar"/&gt;
 * </pre>
 * 
 * We can then install our null checker to provide default values:
 * 
 * <pre>
 * &lt;bean id="<i>myCoolProperties</i>" class="org.springframework.beans.factory.config.CustomEditorConfigurer"&gt;
 *   &lt;property name="propertyEditorRegistrars"&gt;
 *       &lt;list&gt;
 *           &lt;ref local="<i>myNullProps</i>"/&gt;
 *       &lt;/list&gt;
 *   &lt;/property&gt;
 * &lt;/bean&gt;
 * </pre>
 * 
 */
public class NullCheckingPropertyEditorRegistrar implements PropertyEditorRegistrar {
	
	private static Log _log = LogFactory.getLog(NullCheckingPropertyEditorRegistrar.class);
	
	/**
	 * Keeps state through PropertyEditorSupport, so each registerCustomEditors call creates new
	 * editors instead of sharing them. The target type needs a public constructor taking a String,
	 * as each wrapper registered below has.
	 */
	class NullCheckPropertyEditor<T extends Number> extends PropertyEditorSupport implements PropertyEditor {
		
	    private Class<T> _clazz;
	    private String _valueForNull;
		
		public NullCheckPropertyEditor(Class<T> theClazz, String defaultValue) {
			_clazz = theClazz;
			_valueForNull = defaultValue;
		}
		
		@Override
		public Object getValue() {
			try {
				Object oldValue = super.getValue();
				// When no value is set, this editor's default is used: "0" gives Integer 0 for an
				// int property.
				if (oldValue == null) {
		            Constructor<T> constructor = _clazz.getDeclaredConstructor(String.class);						
			        return constructor.newInstance(_valueForNull);
				}
				else if (oldValue instanceof String){
					// a String value is converted to the target type
		            Constructor<T> constructor = _clazz.getDeclaredConstructor(String.class);						
			        // A String value is parsed the same way as in setAsText.
			        return constructor.newInstance((String)oldValue);
				}
				else 
					return oldValue;
			} catch (NoSuchMethodException exc) {
				_log.error(exc);
				throw new BeanInitializationException("Error while trying to create primitive type", exc);
			} catch (InvocationTargetException exc) {	
				_log.error(exc);
				throw new BeanInitializationException("Error while trying to create primitive type", exc);
			} catch (InstantiationException exc) {
				_log.error(exc);
				throw new BeanInitializationException("Error while trying to create primitive type", exc);
			} catch (IllegalAccessException exc) {
				_log.error(exc);
				throw new BeanInitializationException("Error while trying to create primitive type", exc);
			}
		}
		
		@Override
		public void setAsText(String text) {
			// an empty value stands for null and gets the default like a null does
			if (text == null || text.length() == 0) {
				super.setValue(null);
				return;
			}
			try {
	            Constructor<T> constructor = _clazz.getDeclaredConstructor(String.class);						
		        // "42" gives Integer 42 for an Integer editor. Text the wrapper cannot parse
		        // throws NumberFormatException inside the constructor. That arrives wrapped as
		        // InvocationTargetException and is rethrown as BeanInitializationException.
		        T theT = constructor.newInstance(text);
		        super.setValue(theT);
			} catch (NoSuchMethodException exc) {
				_log.error(exc);
				throw new BeanInitializationException("Error while trying to create primitive type", exc);
			} catch (InvocationTargetException exc) {
				_log.error(exc);
				throw new BeanInitializationException("Error while trying to create primitive type", exc);
			} catch (InstantiationException exc) {
				_log.error(exc);
				throw new BeanInitializationException("Error while trying to create primitive type", exc);
			} catch (IllegalAccessException exc) {
				_log.error(exc);
				throw new BeanInitializationException("Error while trying to create primitive type", exc);
			}
		}
		
	}

	/**
	 * register special PropertyEditors for java primitives so that bean properties 
	 * with primitive values can be set to null or be given default values
	 */
	public void registerCustomEditors(PropertyEditorRegistry registry) {
				
		// Editors are keyed by primitive type, so only int, double, float, long and short
		// properties use them. Properties typed as wrappers are not affected.
		registry.registerCustomEditor(int.class, 
				                     new NullCheckPropertyEditor<>(Integer.class, "0"));
		
		registry.registerCustomEditor(double.class, 
				                    new NullCheckPropertyEditor<>(Double.class, "0.0"));
		
		registry.registerCustomEditor(float.class, 
				                    new NullCheckPropertyEditor<>(Float.class, "0.0"));
		
		registry.registerCustomEditor(long.class, 
                                    new NullCheckPropertyEditor<>(Long.class, "0"));		
		
		registry.registerCustomEditor(short.class, 
                                    new NullCheckPropertyEditor<>(Short.class, "0"));		
	}
	
}
