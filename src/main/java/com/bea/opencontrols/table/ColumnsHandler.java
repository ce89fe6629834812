/*
 * During Facelets view building, copies up to fourteen tag attributes onto a newly created Columns
 * component, once the inherited handler has done its own setup. Each attribute is handled in the
 * same way: if it is missing, the property is left alone. If it is an EL expression, it is stored
 * as a deferred binding under a capitalised property key. If it is literal text, it is converted
 * with the current servlet request and passed to the typed setter. onCellFocus is the exception:
 * it only accepts an expression, which becomes a method binding. noWrap converts to Boolean, and
 * every other attribute converts to String.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.facelets.XPDataListHandler;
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
 * Represents the handler for the Columns control.
 */
public class ColumnsHandler extends XPDataListHandler {

    /**
     * Hands the tag configuration to XPDataListHandler; this class keeps no state of its own, so
     * all attribute lookups below go through the inherited getAttribute.
     */
    public ColumnsHandler(ComponentConfig config) {
        super(config);
    }

    /**
     * Callback to initialize any unset properties.
     *
     * @param ctx       the page context
     * @param component the component that has just been created.
     * @param parent    the parent of the created component
     */
    public void onComponentCreated(FaceletContext ctx, UIComponent component,
            UIComponent parent) {
        // The inherited initialization runs first, so the column-specific values applied below are
        // written after whatever the superclass sets on the same component.
        super.onComponentCreated(ctx, component, parent);
		FacesContext context = ctx.getFacesContext();

		// The request is needed only by convertTagAttribute in the literal branches; the cast
		// assumes a servlet environment and throws ClassCastException otherwise.
		HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
        // The created component must be a Columns, or this cast throws ClassCastException before
        // any attribute is applied.
        Columns control = (Columns)component;

		// One variable is reused for every attribute; a null from getAttribute means the tag
		// omitted that attribute, and the matching property keeps its current value.
		TagAttribute tagAttr = null;
    	tagAttr = getAttribute("onCellFocus");
        if (tagAttr != null) {
			String cellFocus = tagAttr.getValue();
	        // Only the expression form is used here: a literal onCellFocus has no else branch and
	        // is silently ignored.
	        if (cellFocus != null && !tagAttr.isLiteral()) {
                // These types fix the signature the bound method must accept: a Table, two Integer
                // values and an Object. Passing null as the expected return type leaves the return
                // type unconstrained.
                Class[] paramTypes = { Table.class, Integer.class, Integer.class, Object.class };
                MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
                // Columns.setCellFocus takes the older javax.faces.el.MethodBinding, so the
                // unified-EL MethodExpression is wrapped rather than stored directly.
                MethodBinding mb = new LegacyMethodBinding(me);
				control.setCellFocus(mb);
	        }
		}

    	tagAttr = getAttribute("onClick");
        if (tagAttr != null) {
	        // For an expression, nothing is evaluated now; the ValueExpression is wrapped as a
	        // legacy ValueBinding and registered under the key "OnClick", so its value is resolved
	        // whenever that binding is read.
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnClick", vb);
	        }
			else {
		    	// Literal text goes through convertTagAttribute with target type java.lang.String
		    	// and the current request; the result is cast to String before the setter, so a
		    	// non-String result would throw ClassCastException.
		    	String onClick = tagAttr.getValue();
		        if (onClick != null) {
		            Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
		            control.setOnClick((String) attr);
		        }
            }
		}

    	// Same expression-or-literal pattern as onClick, with binding key "OnDblClick"; each key
    	// is the attribute name with its first letter capitalised.
    	tagAttr = getAttribute("onDblClick");
        if (tagAttr != null) {
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnDblClick", vb);
	        }
			else {
		    	String onDblClick = tagAttr.getValue();
		        if (onDblClick != null) {
		            Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
		            control.setOnDblClick((String) attr);
		        }
            }
		}

    	// Same pattern, key "OnContextMenu".
    	tagAttr = getAttribute("onContextMenu");
        if (tagAttr != null) {
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnContextMenu", vb);
	        }
			else {
		    	String onContextMenu = tagAttr.getValue();
		        if (onContextMenu != null) {
		            Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
		            control.setOnContextMenu((String) attr);
		        }
            }
		}

    	// Same pattern, key "OnMouseOver"; onMouseOut, onMouseDown, onMouseUp and onMouseMove
    	// follow with their own capitalised keys.
    	tagAttr = getAttribute("onMouseOver");
        if (tagAttr != null) {
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOver", vb);
	        }
			else {
		    	String onMouseOver = tagAttr.getValue();
		        if (onMouseOver != null) {
		            Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
		            control.setOnMouseOver((String) attr);
		        }
            }
		}

    	tagAttr = getAttribute("onMouseOut");
        if (tagAttr != null) {
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOut", vb);
	        }
			else {
		    	String onMouseOut = tagAttr.getValue();
		        if (onMouseOut != null) {
		            Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
		            control.setOnMouseOut((String) attr);
		        }
            }
		}

    	tagAttr = getAttribute("onMouseDown");
        if (tagAttr != null) {
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseDown", vb);
	        }
			else {
		    	String onMouseDown = tagAttr.getValue();
		        if (onMouseDown != null) {
		            Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
		            control.setOnMouseDown((String) attr);
		        }
            }
		}

    	tagAttr = getAttribute("onMouseUp");
        if (tagAttr != null) {
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseUp", vb);
	        }
			else {
		    	String onMouseUp = tagAttr.getValue();
		        if (onMouseUp != null) {
		            Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
		            control.setOnMouseUp((String) attr);
		        }
            }
		}

    	tagAttr = getAttribute("onMouseMove");
        if (tagAttr != null) {
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseMove", vb);
	        }
			else {
		    	String onMouseMove = tagAttr.getValue();
		        if (onMouseMove != null) {
		            Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
		            control.setOnMouseMove((String) attr);
		        }
            }
		}

    	// The three keyboard attributes repeat the pattern, with keys "OnKeyPress", "OnKeyDown"
    	// and "OnKeyUp".
    	tagAttr = getAttribute("onKeyPress");
        if (tagAttr != null) {
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyPress", vb);
	        }
			else {
		    	String onKeyPress = tagAttr.getValue();
		        if (onKeyPress != null) {
		            Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
		            control.setOnKeyPress((String) attr);
		        }
            }
		}

    	tagAttr = getAttribute("onKeyDown");
        if (tagAttr != null) {
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyDown", vb);
	        }
			else {
		    	String onKeyDown = tagAttr.getValue();
		        if (onKeyDown != null) {
		            Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
		            control.setOnKeyDown((String) attr);
		        }
            }
		}

    	tagAttr = getAttribute("onKeyUp");
        if (tagAttr != null) {
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyUp", vb);
	        }
			else {
		    	String onKeyUp = tagAttr.getValue();
		        if (onKeyUp != null) {
		            Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
		            control.setOnKeyUp((String) attr);
		        }
            }
		}

    	// noWrap is the only attribute with a non-String type: the expression is created expecting
    	// Boolean, and a literal is converted to java.lang.Boolean.
    	tagAttr = getAttribute("noWrap");
        if (tagAttr != null) {
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("NoWrap", vb);
	        }
			else {
		    	String noWrap = tagAttr.getValue();
		        if (noWrap != null) {
		            Object attr = JSFUtility.convertTagAttribute(noWrap, "java.lang.Boolean", req);
					// If the conversion yields null, the property is explicitly set to false
					// rather than left unchanged; a non-null result must be a Boolean or the cast
					// fails.
					control.setNoWrap(attr != null ? ((Boolean) attr).booleanValue() : false);
		        }
            }
		}

    	// Last attribute, cssStyle; it uses the String pattern, with binding key "CssStyle".
    	tagAttr = getAttribute("cssStyle");
        if (tagAttr != null) {
	        if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CssStyle", vb);
	        }
			else {
		    	String cssStyle = tagAttr.getValue();
		        if (cssStyle != null) {
		            Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
		            control.setCssStyle((String) attr);
		        }
            }
		}
    }

}
