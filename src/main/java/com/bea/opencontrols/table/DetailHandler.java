/*
 * Applies the attributes of a Detail tag to a newly built Detail component during Facelets view
 * building, after the base XPControlHandler has done its own processing. Each attribute is handled
 * on its own and only if the tag sets it. When the value is an EL expression, it is wrapped in a
 * legacy ValueBinding and registered on the component under a capitalized key, so it is evaluated
 * later. When the value is literal, it is converted with JSFUtility and passed at once to the
 * matching typed setter. onShowDetail is the exception: it becomes a MethodBinding, and only when
 * it is an expression.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.facelets.XPControlHandler;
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
 * Facelets handler for the Detail component; the work is done in onComponentCreated, which
 * Facelets calls when it creates the component for this tag.
 */
public class DetailHandler extends XPControlHandler {

    /**
     * The config carries the tag's attributes, which getAttribute reads later.
     */
    public DetailHandler(ComponentConfig config) {
        super(config);
    }


    /**
     * Handles each attribute in a fixed block of the same shape; any attribute the tag leaves out
     * keeps whatever value the component already holds. The handler and DetailTag register value
     * bindings under identical keys, so both page technologies configure the component the same
     * way.
     */
    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) {

        // Runs the base handler's processing before any Detail-specific attribute is applied.
        super.onComponentCreated(ctx, component, parent);

        FacesContext context = ctx.getFacesContext();
        // The request is only needed as an argument to JSFUtility.convertTagAttribute; the cast
        // throws ClassCastException if the external request is not an HttpServletRequest.
        HttpServletRequest req = ((HttpServletRequest)context.getExternalContext().getRequest());
        // The component is assumed to be a Detail; any other type makes this cast throw
        // ClassCastException.
        Detail control = (Detail)component;

        // The one variable is reused for every attribute lookup below.
        TagAttribute tagAttr = null;
        tagAttr = getAttribute("onShowDetail");
        if (tagAttr != null) {
        	String showDetail = tagAttr.getValue();
        	// Only an expression value leads to a binding. The method it names must accept an
        	// Integer, a Table and a Detail, in that order, matching paramTypes.
        	if (showDetail != null && ! tagAttr.isLiteral()){
		    	Class[] paramTypes = { Integer.class,
										com.bea.opencontrols.table.Table.class,
										com.bea.opencontrols.table.Detail.class };
		   	    // No expected return type is passed, only the parameter types.
		   	    MethodExpression me = tagAttr.getMethodExpression(ctx, null,
								paramTypes);
            	// Adapts the javax.el MethodExpression to the older MethodBinding type that
            	// setShowDetail takes.
            	MethodBinding mb = new LegacyMethodBinding(me);                
            	control.setShowDetail(mb);             
            }
        }

        // Pattern shared by every attribute below. For example, detailIcon="#{bean.icon}" is not
        // literal, so a String-typed expression is bound under "DetailIcon" and evaluated later.
        // detailIcon="plus.gif" is literal, so it is converted with target type java.lang.String
        // and stored through setDetailIcon.
        tagAttr = getAttribute("detailIcon");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	// Passing String.class makes the expression's result coerced to String when
            	// evaluated.
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	// LegacyValueBinding adapts the javax.el expression to the older ValueBinding API
            	// that setValueBinding takes.
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("DetailIcon", vb);                
            }
            else {
                String detailIcon = tagAttr.getValue();
                // A literal attribute with a null value leaves the property untouched.
                if (detailIcon != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(detailIcon, "java.lang.String", req);
                    control.setDetailIcon((String)attr);
                }
            }
        }

        // Same expression-or-literal handling as detailIcon, registered under "ActiveDetailIcon".
        tagAttr = getAttribute("activeDetailIcon");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("ActiveDetailIcon", vb);                
            }
            else {
                String activeDetailIcon = tagAttr.getValue();
                if (activeDetailIcon != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(activeDetailIcon, "java.lang.String", req);
                    control.setActiveDetailIcon((String)attr);
                }
            }
        }

        // Header CSS class: an expression is bound under "HeaderClass", a literal goes to
        // setHeaderClass.
        tagAttr = getAttribute("headerClass");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("HeaderClass", vb);                
            }
            else {
                String headerClass = tagAttr.getValue();
                if (headerClass != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(headerClass, "java.lang.String", req);
                    control.setHeaderClass((String)attr);
                }
            }
        }

        // Header inline style: an expression is bound under "HeaderStyle", a literal goes to
        // setHeaderStyle.
        tagAttr = getAttribute("headerStyle");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("HeaderStyle", vb);                
            }
            else {
                String headerStyle = tagAttr.getValue();
                if (headerStyle != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(headerStyle, "java.lang.String", req);
                    control.setHeaderStyle((String)attr);
                }
            }
        }

        // Footer CSS class, handled like headerClass under the key "FooterClass".
        tagAttr = getAttribute("footerClass");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("FooterClass", vb);                
            }
            else {
                String footerClass = tagAttr.getValue();
                if (footerClass != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(footerClass, "java.lang.String", req);
                    control.setFooterClass((String)attr);
                }
            }
        }

        // Footer inline style, handled like headerStyle under the key "FooterStyle".
        tagAttr = getAttribute("footerStyle");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("FooterStyle", vb);                
            }
            else {
                String footerStyle = tagAttr.getValue();
                if (footerStyle != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(footerStyle, "java.lang.String", req);
                    control.setFooterStyle((String)attr);
                }
            }
        }

        // The only attribute here converted to a Boolean instead of a String.
        tagAttr = getAttribute("animated");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	// The expression is coerced to Boolean rather than String.
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("Animated", vb);                
            }
            else {
                String animated = tagAttr.getValue();
                if (animated != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(animated, "java.lang.Boolean", req);
                    // If conversion yields null, animated is set to false rather than left
                    // unchanged; a literal that converts to Boolean.TRUE sets it to true.
                    control.setAnimated(attr != null ? ((Boolean)attr).booleanValue() : false);
                }
            }
        }

        // This and the following event attributes, from onClick through onKeyUp, all follow the
        // String pattern. Each is bound under its name with a leading capital, or converted and
        // passed to its setter.
        tagAttr = getAttribute("onClick");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("OnClick", vb);                
            }
            else {
                String onClick = tagAttr.getValue();
                if (onClick != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
                    control.setOnClick((String)attr);
                }
            }
        }

        // Key "OnDblClick", setter setOnDblClick.
        tagAttr = getAttribute("onDblClick");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("OnDblClick", vb);                
            }
            else {
                String onDblClick = tagAttr.getValue();
                if (onDblClick != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
                    control.setOnDblClick((String)attr);
                }
            }
        }

        // Key "OnContextMenu", setter setOnContextMenu.
        tagAttr = getAttribute("onContextMenu");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("OnContextMenu", vb);                
            }
            else {
                String onContextMenu = tagAttr.getValue();
                if (onContextMenu != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
                    control.setOnContextMenu((String)attr);
                }
            }
        }

        // Key "OnMouseOver", setter setOnMouseOver.
        tagAttr = getAttribute("onMouseOver");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("OnMouseOver", vb);                
            }
            else {
                String onMouseOver = tagAttr.getValue();
                if (onMouseOver != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
                    control.setOnMouseOver((String)attr);
                }
            }
        }

        // Key "OnMouseOut", setter setOnMouseOut.
        tagAttr = getAttribute("onMouseOut");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("OnMouseOut", vb);                
            }
            else {
                String onMouseOut = tagAttr.getValue();
                if (onMouseOut != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
                    control.setOnMouseOut((String)attr);
                }
            }
        }

        // Key "OnMouseDown", setter setOnMouseDown.
        tagAttr = getAttribute("onMouseDown");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("OnMouseDown", vb);                
            }
            else {
                String onMouseDown = tagAttr.getValue();
                if (onMouseDown != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
                    control.setOnMouseDown((String)attr);
                }
            }
        }

        // Key "OnMouseUp", setter setOnMouseUp.
        tagAttr = getAttribute("onMouseUp");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("OnMouseUp", vb);                
            }
            else {
                String onMouseUp = tagAttr.getValue();
                if (onMouseUp != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
                    control.setOnMouseUp((String)attr);
                }
            }
        }

        // Key "OnMouseMove", setter setOnMouseMove.
        tagAttr = getAttribute("onMouseMove");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("OnMouseMove", vb);                
            }
            else {
                String onMouseMove = tagAttr.getValue();
                if (onMouseMove != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
                    control.setOnMouseMove((String)attr);
                }
            }
        }

        // Key "OnKeyPress", setter setOnKeyPress.
        tagAttr = getAttribute("onKeyPress");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("OnKeyPress", vb);                
            }
            else {
                String onKeyPress = tagAttr.getValue();
                if (onKeyPress != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
                    control.setOnKeyPress((String)attr);
                }
            }
        }

        // Key "OnKeyDown", setter setOnKeyDown.
        tagAttr = getAttribute("onKeyDown");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("OnKeyDown", vb);                
            }
            else {
                String onKeyDown = tagAttr.getValue();
                if (onKeyDown != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
                    control.setOnKeyDown((String)attr);
                }
            }
        }

        // Key "OnKeyUp", setter setOnKeyUp.
        tagAttr = getAttribute("onKeyUp");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("OnKeyUp", vb);                
            }
            else {
                String onKeyUp = tagAttr.getValue();
                if (onKeyUp != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
                    control.setOnKeyUp((String)attr);
                }
            }
        }

        // Last attribute handled; an expression is bound under "CssStyle", a literal goes to
        // setCssStyle.
        tagAttr = getAttribute("cssStyle");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);             
            	ValueBinding vb = new LegacyValueBinding(ve);                
            	control.setValueBinding("CssStyle", vb);                
            }
            else {
                String cssStyle = tagAttr.getValue();
                if (cssStyle != null) {
                    Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                    control.setCssStyle((String)attr);
                }
            }
        }
    }
}
