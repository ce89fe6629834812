package com.bea.opencontrols.webapp;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.data.XPDataHierarchy;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * Tag base for XPDataHierarchy controls. model must be a value reference, while var may be a
 * reference or a literal.
 */
public abstract class XPDataHierarchyTag extends XPControlTag
{

	private static IOKLogger logger = OpenControls.GetControlAPILogger(XPDataHierarchyTag.class);

	/*
	 * STRING PROPERTIES
	 */
	private String model = null;
	private String var = null;
	
	@Override
	public void release()
	{
		super.release();
		
		//String properties
		this.model = null;
		this.var = null;
	}
	
	@Override
	protected void setProperties(UIComponent component)
	{		
		super.setProperties(component);
	    FacesContext context = FacesContext.getCurrentInstance();
		// component must be an XPDataHierarchy, or the cast throws ClassCastException.
		XPDataHierarchy xpDataHierarchy = (XPDataHierarchy)component;
	    
		//this should always be a value reference
	    if (this.model != null)
	    {
	    	// A literal model is not ignored. It fails the tag with IllegalStateException, so the
	    	// control can receive its model only through the "Model" binding.
	    	if (this.isValueReference(this.model))
	    	{
	    		ValueBinding valueBinding = context.getApplication().createValueBinding(this.model);  
	    		xpDataHierarchy.setValueBinding("Model", valueBinding);
	    	}
	    	else
	    	{
	    		//throw some exception
	    		throw new IllegalStateException("The XPDataHierarchy attribute 'model' must be a ValueBinding.");
	    	}
	    }

	    //var can be specified as a value reference or as a straight string
	    if (this.var != null)
	    {
	    	if (this.isValueReference(this.var))
	    	{
	    		ValueBinding valueBinding = context.getApplication().createValueBinding(this.var);  
	    		xpDataHierarchy.setValueBinding("Var", valueBinding);
	    	}
	    	else
	    	{
	    		// A literal var is set on the control as given.
	    		xpDataHierarchy.setVar(this.var);
	    	}
	    }
	}

	
	/**
	 * The groups and fields collections which will be bound to rows of data.
	 * This must be a ValueBinding.
	 * 
	 * @param model groups or field collection
	 */
	public void setModel(String model) {
		this.model = model;
	}
	
	/**
	 * The XPModel object for the inner group or field.
	 * 
	 * @param var XPModelData object for the inner group or field
	 */
	public void setVar(String var) {
		this.var = var;
	}

}
