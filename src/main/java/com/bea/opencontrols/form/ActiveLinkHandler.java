/*
 * Copies the attributes of an ActiveLink tag onto the ActiveLink component that Facelets has just
 * built. Once the superclass handler has run, each known attribute is read from the tag in turn.
 * An EL expression becomes a legacy binding stored on the control. A literal is converted through
 * JSFUtility, using the current servlet request, and passed to the matching setter. The onActivate
 * attribute is handled differently: it accepts only a method expression, built for a single
 * ActiveLink parameter, which is the same argument ActiveLinkRenderer passes when it invokes the
 * Activate event method. Attributes absent from the tag leave the control untouched.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.facelets.XPCommandHandler;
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
 * Tag Handler for the ActiveLink Control
 *
 */
public class ActiveLinkHandler extends XPCommandHandler {
    /**
     * Passes the component configuration unchanged to XPCommandHandler; this handler keeps no
     * state of its own.
     */
    public ActiveLinkHandler(ComponentConfig config) {
        super(config);
    }

    /**
     * Runs after the component exists, so every value set here lands on the live control rather
     * than on a template. The component must be an ActiveLink, or the cast below throws
     * ClassCastException before any attribute is applied.
     */
    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) {
        super.onComponentCreated(ctx, component, parent);
        FacesContext context = ctx.getFacesContext();
        // Fetched once and handed to each literal conversion below; the cast assumes the request
        // is an HttpServletRequest.
        HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
        ActiveLink control = (ActiveLink)(Object)component;
        // Reused for every attribute; each block reassigns it before testing, so the result of one
        // lookup never carries into the next.
        TagAttribute tagAttr = null;
        // A literal onActivate such as onActivate="doIt" fails the isLiteral test and is dropped
        // without any error; only an EL method expression is bound.
        tagAttr = this.getAttribute("onActivate");
        if (tagAttr != null) {
            String activate = tagAttr.getValue();
            // A null raw value is skipped as well as a literal one.
            if (activate != null && !tagAttr.isLiteral()) {
                Class[] paramTypes = new Class[]{ActiveLink.class};
                // A null expected return type accepts whatever the method returns, while the
                // parameter array fixes the signature to exactly one ActiveLink argument.
                MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
                // Wrapped in LegacyMethodBinding because the control's setter takes the older
                // javax.faces.el MethodBinding rather than a MethodExpression.
                MethodBinding mb = new LegacyMethodBinding(me);
                control.setActivate(mb);
            }
        }
        tagAttr = this.getAttribute("lightweight");
        if (tagAttr != null) {
            // An expression such as #{bean.light} is kept as a binding under the key
            // "Lightweight", so it is evaluated later rather than now; Boolean.class is the type
            // the expression is asked to yield.
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Lightweight", vb);
            }
            else {
                String lightweight = tagAttr.getValue();
                if (lightweight != null) {
                    // A literal is converted by type name to Boolean; if the conversion returns
                    // null the property is set to false rather than left unset.
                    Object attr = JSFUtility.convertTagAttribute(lightweight, "java.lang.Boolean", req);
                    control.setLightweight(attr != null ? ((Boolean)attr).booleanValue() : false);
                }
            }
        }
        // The value attribute follows the same literal-or-binding split; this is the string the
        // renderer writes into the hidden input on click and passes as the postback argument.
        tagAttr = this.getAttribute("value");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Value", vb);
            }
            else {
                String value = tagAttr.getValue();
                if (value != null) {
                    // Even plain strings go through JSFUtility, so any request-dependent
                    // conversion it does applies to literals too; the result is cast to String,
                    // which throws if the conversion returns another type.
                    Object attr = (String)JSFUtility.convertTagAttribute(value, "java.lang.String", req);
                    control.setValue((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("position");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Position", vb);
            }
            else {
                String position = tagAttr.getValue();
                if (position != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(position, "java.lang.String", req);
                    control.setPosition((String)attr);
                }
            }
        }
        // The client-side event attributes from here on share one pattern: an expression is bound
        // under the capitalised attribute name, such as "OnFocus", and a literal script string is
        // passed directly to the setter.
        tagAttr = this.getAttribute("onFocus");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnFocus", vb);
            }
            else {
                String onFocus = tagAttr.getValue();
                if (onFocus != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onFocus, "java.lang.String", req);
                    control.setOnFocus((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onBlur");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnBlur", vb);
            }
            else {
                String onBlur = tagAttr.getValue();
                if (onBlur != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onBlur, "java.lang.String", req);
                    control.setOnBlur((String)attr);
                }
            }
        }
        // A literal onClick script is not the whole onclick attribute: ActiveLinkRenderer puts it
        // in front of its own postback or Ajax call and a closing return false.
        tagAttr = this.getAttribute("onClick");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnClick", vb);
            }
            else {
                String onClick = tagAttr.getValue();
                if (onClick != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
                    control.setOnClick((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onDblClick");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnDblClick", vb);
            }
            else {
                String onDblClick = tagAttr.getValue();
                if (onDblClick != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
                    control.setOnDblClick((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onContextMenu");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnContextMenu", vb);
            }
            else {
                String onContextMenu = tagAttr.getValue();
                if (onContextMenu != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
                    control.setOnContextMenu((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onMouseOver");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOver", vb);
            }
            else {
                String onMouseOver = tagAttr.getValue();
                if (onMouseOver != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
                    control.setOnMouseOver((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onMouseOut");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOut", vb);
            }
            else {
                String onMouseOut = tagAttr.getValue();
                if (onMouseOut != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
                    control.setOnMouseOut((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onMouseDown");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseDown", vb);
            }
            else {
                String onMouseDown = tagAttr.getValue();
                if (onMouseDown != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
                    control.setOnMouseDown((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onMouseUp");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseUp", vb);
            }
            else {
                String onMouseUp = tagAttr.getValue();
                if (onMouseUp != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
                    control.setOnMouseUp((String)attr);
                }
            }
        }
        // onMouseMove is stored like the other events, but the renderer writes it with
        // RenderAttribute instead of RenderBroadcastAttribute.
        tagAttr = this.getAttribute("onMouseMove");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseMove", vb);
            }
            else {
                String onMouseMove = tagAttr.getValue();
                if (onMouseMove != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
                    control.setOnMouseMove((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onKeyPress");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyPress", vb);
            }
            else {
                String onKeyPress = tagAttr.getValue();
                if (onKeyPress != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
                    control.setOnKeyPress((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onKeyDown");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyDown", vb);
            }
            else {
                String onKeyDown = tagAttr.getValue();
                if (onKeyDown != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
                    control.setOnKeyDown((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onKeyUp");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyUp", vb);
            }
            else {
                String onKeyUp = tagAttr.getValue();
                if (onKeyUp != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
                    control.setOnKeyUp((String)attr);
                }
            }
        }
        // cssStyle is handled last; when writing the style attribute the renderer appends
        // container CSS after it.
        tagAttr = this.getAttribute("cssStyle");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CssStyle", vb);
            }
            else {
                String cssStyle = tagAttr.getValue();
                if (cssStyle != null) {
                    Object attr = (String)JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                    control.setCssStyle((String)attr);
                }
            }
        }
    }
}
