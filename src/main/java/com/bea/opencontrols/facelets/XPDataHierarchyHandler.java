package com.bea.opencontrols.facelets;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.data.IXPDataHierarchyModel;
import com.bea.opencontrols.data.XPDataHierarchy;
import com.plumtree.openkernel.log.IOKLogger;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;

/**
 * Common facelets handler functionality for data hierarchy controls.
 *
 */
public abstract class XPDataHierarchyHandler extends XPControlHandler 
{
    private static IOKLogger logger = OpenControls.GetControlAPILogger(XPDataHierarchyHandler.class);
    
   /**
    * Create a facelets tag handler for data hierarchy controls.
    * 
    * @param config The configuration provided by the facelets API.
    */
   public XPDataHierarchyHandler(ComponentConfig config)
   {
      super(config);
   }
   
	@Override
	protected void onComponentCreated(FaceletContext ctx,
			UIComponent component, UIComponent parent) {
		
		// XPControlHandler runs first, so common attributes such as width and enabled are applied
		// before the hierarchy ones.
		super.onComponentCreated(ctx, component, parent);
		
        // Components built by subclasses must be XPDataHierarchy, or this cast throws
        // ClassCastException.
        XPDataHierarchy control = (XPDataHierarchy)component;

        // apply standard XPDataHierarchy props
        TagAttribute attr;

        // get the 'model' attribute
        attr = this.getAttribute("model");
        if (attr != null)
        {
        	// 'model' must be an EL expression. A literal value makes page building fail with
        	// IllegalStateException.
        	if (attr.isLiteral())
        	{
        		throw new IllegalStateException("The XPDataHierarchy attribute 'model' must be a ValueBinding.");
        	}

			// Evaluated later through the "Model" binding, with IXPDataHierarchyModel as the
			// expected type.
			ValueExpression ve = attr.getValueExpression(ctx,
					IXPDataHierarchyModel.class);
			ValueBinding vb = new LegacyValueBinding(ve);
			// bind the 'ValueBinding' since this is a hybrid property
			control.setValueBinding("Model", vb);

    	}

        // get the 'var' attribute
        attr = this.getAttribute("var");
        if (attr != null)
        {
            // 'var' may be EL or literal. A literal name is set as written.
            if (!attr.isLiteral())
            {
    			ValueExpression ve = attr.getValueExpression(ctx,
    					String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
    			// bind the 'ValueBinding' since this is a hybrid property
    			control.setValueBinding("Var", vb);
            }
            else
            {
                String var = attr.getValue();
                control.setVar(var);
            }
        }
	}
}
