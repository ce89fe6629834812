package com.bea.opencontrols.webapp;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPInput;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.faces.event.ValueChangeEvent;

/**
 * Tag base for input controls. It maps value, immediate, required, valueChangeListener and
 * validator onto an XPInput.
 */
public abstract class XPInputTag extends XPControlTag
{

	private static IOKLogger logger = OpenControls.GetControlAPILogger(XPInputTag.class);
	
	/*
	 * STRING PROPERTIES
	 */
	private String value = null;
	/**
	 * This setImmediate overrides the parent setter, so the parent's field stays unset.
	 * XPControlTag also skips XPInput controls, so only this field carries the attribute.
	 */
	private String immediate = null;
	private String valueChangeListener = null;
	private String validator = null;
	//whether the field must contain a value
	private String required = null;
	
	@Override
	public void release()
	{
		super.release();
		
		//String properties
		this.value = null;
		this.immediate = null;
		this.valueChangeListener = null;
		this.validator = null;
        this.required = null;
	}
	
	@Override
	protected void setProperties(UIComponent component)
	{		
		super.setProperties(component);
	    FacesContext context = FacesContext.getCurrentInstance();
		// component must be an XPInput, or the cast throws ClassCastException.
		XPInput xpInput = (XPInput)component;
	    
		//immediate can be a value reference or a direct value
	    if (this.immediate != null)
	    {
	    	if (this.isValueReference(immediate))
	    	{
		        ValueBinding binding = context.getApplication().createValueBinding(immediate);
		        xpInput.setValueBinding("Immediate", binding);
	    	}
	    	else if (this.immediate != null && "true".equalsIgnoreCase(this.immediate))
	    	{
		        xpInput.setImmediate(true);
	    	}
	    	else
	    	{
		        xpInput.setImmediate(false);
	    	}
	    }

	    //required can be a value reference or a direct value
	    if (this.required != null)
	    {
            if (this.isValueReference(this.required))
            {
                ValueBinding binding = context.getApplication().createValueBinding(this.required);
                xpInput.setValueBinding("Required", binding);
            }
            else if (this.required != null && "true".equalsIgnoreCase(this.required))
            {
                xpInput.setRequired(true);
            }
            else
            {
                xpInput.setRequired(false);
            }

	    }

	    //value can be a value reference or a direct string
	    if (this.value != null)
	    {
	    	if (this.isValueReference(this.value))
	    	{
	    		ValueBinding valueBinding = context.getApplication().createValueBinding(this.value);  
	    		xpInput.setValueBinding("Value", valueBinding);
	    	}
	    	else
	    	{
	    		// A literal value is stored as the String itself, with no conversion.
	    		xpInput.setValue(this.value);
	    	}
	    }
	    
	    //setup the listener if necessary
	    if (this.valueChangeListener != null && this.isValueReference(this.valueChangeListener))
	    {
	    	//build the method binding
	        Class[] args = new Class[] { ValueChangeEvent.class }; 
	        MethodBinding binding = context.getApplication().createMethodBinding(this.valueChangeListener, args); 
	        xpInput.setValueChangeListener(binding);
	    }

	    //setup the validator if necessary
	    if (this.validator != null && this.isValueReference(this.validator))
	    {
	    	//build the method binding
	        Class[] args = new Class[] { FacesContext.class, UIComponent.class, Object.class }; 
	        MethodBinding binding = context.getApplication().createMethodBinding(this.validator, args); 
	        xpInput.setValidator(binding);
	    }
	}	

	/**
	 * Whether the input field requires a value
	 * 
	 * @param required input field required
	 */
	public void setRequired(String required)
	{
		this.required = required;
	}
	
	/**
	 * This method is used to set the property in the underlying control.
	 * It can be a direct value or a value binding expression.
	 * @param immediate
	 */
	public void setImmediate(String immediate)
	{
		this.immediate = immediate;
	}
	
	/**
	 * The validator (method expression) for the input value.
	 * @param validator Method expression for validator.  Should return void.
	 */
	public void setValidator(String validator)
	{
		this.validator = validator;
	}
	
	/**
	 * This property allows for the specification of a method that will fire when
	 * the entry into a field changes.
	 * @param valueChangeListener represents the value change listener
	 */
	public void setValueChangeListener(String valueChangeListener)
	{
		this.valueChangeListener = valueChangeListener;
	}

	/**
	 * Value should either be a direct string or a value reference expression.
	 * 
	 * @param value string or value reference expression
	 */
	public void setValue(String value)
	{
		this.value = value;
	}
}
