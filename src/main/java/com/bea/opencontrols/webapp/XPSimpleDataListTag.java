/*
 * Base JSP tag handler that copies its 'model' and 'var' attributes onto an XPSimpleDataList
 * component: 'model' must be a value reference and is bound as "Model", while 'var' is bound as
 * "Var" when it is a reference and otherwise set as a plain string.
 */
package com.bea.opencontrols.webapp;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.data.XPSimpleDataList;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

abstract public class XPSimpleDataListTag extends XPControlTag {
	private static IOKLogger logger = OpenControls.GetControlAPILogger(XPSimpleDataListTag.class);
	private String model = null;
	private String var = null;

	@Override
    public void release() {
        super.release();
        // Clearing both attributes keeps a reused tag instance from carrying them into its next
        // use.
        model = null;
	    var = null;
    }
    
	@Override
	protected void setProperties(UIComponent component) {
		super.setProperties(component);
		FacesContext context = FacesContext.getCurrentInstance();
		
		// The cast throws ClassCastException if the component is not an XPSimpleDataList.
		XPSimpleDataList control = (XPSimpleDataList) component;

        if (model != null ) {
            // A literal model is rejected with an exception.
            if (!isValueReference(model))
            	throw new IllegalStateException("The XPSimpleDataList attribute 'model' must be a ValueBinding.");
            ValueBinding vb = context.getApplication().createValueBinding(model);
            control.setValueBinding("Model", vb);
        }
        
        // An attribute left null is skipped, so the component keeps whatever value it already had.
        if (var != null ) {
            if (isValueReference(var)) {
            	ValueBinding vb = context.getApplication().createValueBinding(var);
            	control.setValueBinding("Var", vb);
            }
            else
            	control.setVar(var);
        }
	}

    public void setModel(String model) {
        this.model = model;
    }

    public void setVar(String var) {
        this.var = var;
    }
}
