package com.bea.opencontrols.table;

import com.bea.opencontrols.facelets.XPControlHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyMethodBinding;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Copies the cell editor tag attributes onto the created CellEditor.
 */
public class CellEditorHandler extends XPControlHandler{


    public CellEditorHandler(ComponentConfig config) {
		super(config);
	}
    
    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent){
        // The base handler runs first, so the attributes below override anything it set.
        super.onComponentCreated(ctx,component,parent);

        FacesContext context = ctx.getFacesContext();
		// The request is only needed by convertTagAttribute for the literal conversions.
		HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
	
        CellEditor control = (CellEditor)component;
        TagAttribute tagAttr = null;      

        //Edit on Events: "Edit"
		tagAttr = this.getAttribute("onEdit");
		if (tagAttr!=null){
	        String edit = tagAttr.getValue();
			// A literal onEdit is ignored; only method expressions are bound.
			if(edit!=null && !tagAttr.isLiteral()) {
			    // These types must match the arguments CellEditor passes to "Edit": the table, the
			    // new value, and the boxed row and column.
			    Class pars[] = {Table.class, String.class, Integer.class, Integer.class};
			    //In MethodBindings, there is no real "type", as MethodExpressions
			    //don't have a type. MethodBindings just make sure there are
			    //the correct number of arguments to a method and their types.
			    MethodExpression me = tagAttr.getMethodExpression(ctx, null, pars);
			    MethodBinding mb = new LegacyMethodBinding(me);
			    control.setEdit(mb);
			    
	        }
		}
		
		/*
		The use case for this is: the you may want to force a component
		to use a custom EditorType, which might be managed in a
		ManagedBean; i.e. a tempalte user/applogic developer may
		not know what their subclasses are.
		 (we set the value here, it overrides the setting of component)
		*/
        tagAttr=this.getAttribute("editorType");
        if (tagAttr!=null){
            // An expression is stored as a binding and evaluated on each read. A literal is
            // converted once and stored as a plain property.
            if (!tagAttr.isLiteral()) {
                //just activate this as a ValueExpression
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("EditorType",vb);
            }else {
                //save time converting to string - pick it up
                //before it can go to the model and expression.
                String editorType = tagAttr.getValue();
                if (editorType != null) {
                    Object attr = JSFUtility.convertTagAttribute(editorType,
                            "java.lang.String", req);
                    control.setEditorType((String) attr);
                }
            }
        }

		tagAttr = this.getAttribute("focusStyle");
	     if (tagAttr!=null){
	        if (!tagAttr.isLiteral()) {
	            //just activate this as a ValueExpression
	            ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("FocusStyle",vb);
	        }else {
	            //save time converting to string - pick it up
	            //before it can go to the model and expression.
	            String focusStyle = tagAttr.getValue();
	            if (focusStyle != null) {
	                Object attr = JSFUtility.convertTagAttribute(focusStyle,
	                        "java.lang.String", req);
	                control.setFocusStyle((String) attr);
	            }
	        }
	    }
	     
	     
 		tagAttr = this.getAttribute("preLoad");
 	     if (tagAttr!=null){
 	        if (!tagAttr.isLiteral()) {
 	            //just activate this as a ValueExpression
 	            ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
 	            ValueBinding vb = new LegacyValueBinding(ve);
 	            control.setValueBinding("PreLoad",vb);
 	        }else {
 	            //save time converting to string - pick it up
 	            //before it can go to the model and expression.
 	            String preLoad = tagAttr.getValue();
 	            if (preLoad != null) {
 	                Object attr = JSFUtility.convertTagAttribute(preLoad,
 	                        "java.lang.Boolean", req);
 	                // A null conversion stores false, not the getter's default of true.
 	                control.setPreLoad((attr != null ?((Boolean) attr).booleanValue() : false));
 	            }
 	        }
 	    }     	     
    }
      
}
