package com.bea.opencontrols.webapp;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPCommand;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;
import javax.faces.el.ValueBinding;
import javax.faces.event.ActionEvent;

/**
 * Tag base for command controls. It maps the immediate, action, actionListener and actionTarget
 * attributes onto an XPCommand. A value reference becomes a binding and a literal is set directly.
 */
public abstract class XPCommandTag extends XPControlTag
{

	private static IOKLogger logger = OpenControls.GetControlAPILogger(XPCommandTag.class);

	/*
	 * STRING PROPERTIES
	 */
	//Action - can be either a value reference or string
	private String action = null;
	
	//ActionListener - can only be a value reference
	private String actionListener = null;
	
	//ActionTarget - can be either a value reference or string
	private String actionTarget = null;

	/**
	 * This setImmediate overrides the parent setter, so for command tags the parent's immediate
	 * field stays unset. XPControlTag also skips XPCommand controls for immediate.
	 */
	private String immediate = null;
	
	/**
	 * Attributes are reset after super.release() so a reused tag instance does not apply old
	 * values.
	 */
	@Override
	public void release()
	{
		super.release();
		
		//String properties
		this.immediate = null;
		this.actionListener = null;
		this.action = null;
		this.actionTarget = null;
	}
	
	/**
	 * component must be an XPCommand, or the cast throws ClassCastException. An attribute left
	 * null leaves the component untouched.
	 */
	@Override
	protected void setProperties(UIComponent component)
	{		
		super.setProperties(component);
	    FacesContext context = FacesContext.getCurrentInstance();
	    XPCommand xpCommand = (XPCommand)component;

	    //immediate can be a value reference or a direct value
	    if (this.immediate != null)
	    {
	    	if (this.isValueReference(immediate))
	    	{
		        ValueBinding binding = context.getApplication().createValueBinding(immediate);
		        xpCommand.setValueBinding("Immediate", binding);
	    	}
	    	else if (this.immediate != null && "true".equalsIgnoreCase(this.immediate))
	    	{
		        xpCommand.setImmediate(true);
	    	}
	    	else
	    	{
		        xpCommand.setImmediate(false);
	    	}
	    }

	    //setup the listener if necessary
	    if (this.actionListener != null && this.isValueReference(this.actionListener))
	    {
	    	//build the method binding
	        Class[] args = new Class[] { ActionEvent.class }; 
	        MethodBinding binding = context.getApplication().createMethodBinding(this.actionListener, args); 
	        xpCommand.setActionListener(binding);
	    }

	    if (this.action != null)
	    {
	    	//if the action is either a value reference, then try to get the return and use it as
	    	//the outcome or just do a direct outcome
	        if (this.isValueReference(this.action))
	        {
	        	//build the method binding
		        Class[] args = new Class[0]; 
		        MethodBinding binding = context.getApplication().createMethodBinding(this.action, args); 
		        xpCommand.setAction(binding);
	        }
	        else
	        {
	        	//create a MethodBinding and fill it with this Action outcome string		        
	        	MethodBinding binding = new ActionMethodBinding(this.action);
		        xpCommand.setAction(binding);
	        }
	    }
	    
	    if (this.actionTarget != null)
	    {
	    	//if the action target is just a string, set it directly, else bind it
	    	//to the ActionTarget attribute
	        if (this.isValueReference(this.actionTarget))
	        {
	        	ValueBinding binding = context.getApplication().createValueBinding(this.actionTarget);
	        	xpCommand.setValueBinding("ActionTarget", binding);
	        }
	        else
	        {
	        	xpCommand.setActionTarget(this.actionTarget);
	        }
	    }
	}

	/**
	 * <p>This method is used to set the property in the underlying control.
	 * It can be a direct value or a value binding expression.</p>
	 * @param immediate
	 */
	public void setImmediate(String immediate)
	{
		this.immediate = immediate;
	}

	/**
	 * <p>  This method is used to set the property in the underlying control.</p>
	 * @param action Represents the action
	 */
	public void setAction(String action)
	{
		this.action = action;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param actionTarget The target of the action (usually a WebFrame)
	 */
	public void setActionTarget(String actionTarget)
	{
		this.actionTarget = actionTarget;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param actionListener represents the action listener
	 */
	public void setActionListener(String actionListener)
	{
		this.actionListener = actionListener;
	}

	
	/**
	 * MethodBinding that returns a fixed outcome string, so a literal action runs through the same
	 * setAction path as a bound one. The outcome is the whole saved state.
	 */
	public static class ActionMethodBinding extends MethodBinding implements StateHolder {

	    private String outcome = null;
		private boolean tranzient = false;

	    
	    /**
	     * StateHolder needs a public no-argument constructor so JSF can recreate the binding
	     * before restoreState fills in the outcome.
	     */
	    public ActionMethodBinding() {
	    	this.outcome = null;
	    }
	    public ActionMethodBinding(String outcome) {
	    	this.outcome = outcome;
	    }
	    	    
	    /**
	     * Populate our state from the saved state.
	     */
	    public void restoreState(FacesContext context, Object state) {
	    	this.outcome = (String)state;
	    }

	    
	    /**
	     * Save our state (the outcome string).
	     */
	    public Object saveState(FacesContext context) {
	    	return this.outcome;
	    }
	    
	    
	    /**
	     * params are ignored and the stored outcome is always returned, even when it is null.
	     */
	    public Object invoke(FacesContext context, Object[] params)
	        throws EvaluationException, MethodNotFoundException {
	    	return this.outcome;
	    }
	    
	    public Class getType(FacesContext context) throws MethodNotFoundException
	    {
	    	return String.class;
	    }
	    
		public boolean isTransient() {
			return this.tranzient;
		}
		
		public void setTransient(boolean tranzient) {
			this.tranzient = tranzient;
		}
	}
}
