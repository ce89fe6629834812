/*
 * Copies the attributes of an ActiveButton tag onto the new component once the base command
 * handler has set it up. Every attribute follows the same pattern. If the attribute is absent, the
 * property is untouched. If it is an EL expression, it becomes a LegacyValueBinding under the
 * property's capitalised key, typed as String, or Boolean for lightweight. If it is a literal, it
 * is passed to the matching setter. onActivate is the exception: it must be a method expression
 * taking one ActiveButton. The servlet request is needed only to convert the literal value of
 * lightweight.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.facelets.XPCommandHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyMethodBinding;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.faces.component.UIComponent;
import javax.servlet.http.HttpServletRequest;

/**
 * Facelets handler of the ActiveButton tag.
 * An EL attribute becomes a value binding under the property's capitalised name; a literal is
 * converted and set; an on* event attribute takes a method expression.
 */
public class ActiveButtonHandler extends XPCommandHandler
{
    public ActiveButtonHandler(ComponentConfig config)
    {
        // The config passes straight to XPCommandHandler, whose getAttribute lookups are used
        // below.
        super(config);
    }

    protected void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent)
    {
        // The base handler's setup runs before any of the button-specific attributes below are
        // applied.
        super.onComponentCreated(ctx, component, parent);
        // The request is used only by convertTagAttribute for the lightweight literal.
        HttpServletRequest req = (HttpServletRequest) ctx.getFacesContext().getExternalContext().getRequest();
        // The tag must create an ActiveButton, otherwise this cast fails.
        ActiveButton control = (ActiveButton) component;
        TagAttribute tagAttr = null;
        // The method expression is built with no expected return type and a single ActiveButton
        // parameter, so the bound method must accept exactly that argument.
        tagAttr = getAttribute("onActivate");
        // only a method expression is bound; a literal is ignored
        if (tagAttr != null && !tagAttr.isLiteral())
            control.setActivate(new LegacyMethodBinding(tagAttr.getMethodExpression(ctx, null, new Class[] {ActiveButton.class})));
        // Tag attribute names are camel case while the binding keys are capitalised, so "label"
        // maps to "Label". Each key must match the one that ActiveButton's getter reads.
        tagAttr = getAttribute("label");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("Label", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setLabel(tagAttr.getValue());
            }
        }
        // This is the button's posted Value property, which is kept as a String.
        tagAttr = getAttribute("value");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("Value", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setValue(tagAttr.getValue());
            }
        }
        // A literal image sets Image, which makes the control render as an image button.
        tagAttr = getAttribute("image");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("Image", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setImage(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("disabledImage");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("DisabledImage", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setDisabledImage(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("mouseOverImage");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("MouseOverImage", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setMouseOverImage(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("mouseDownImage");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("MouseDownImage", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setMouseDownImage(tagAttr.getValue());
            }
        }
        // The three CSS class attributes map to DisabledCssClass, MouseOverCssClass and
        // MouseDownCssClass in the same way.
        tagAttr = getAttribute("disabledCssClass");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("DisabledCssClass", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setDisabledCssClass(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("mouseOverCssClass");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("MouseOverCssClass", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setMouseOverCssClass(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("mouseDownCssClass");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("MouseDownCssClass", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setMouseDownCssClass(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("cssStyle");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("CssStyle", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setCssStyle(tagAttr.getValue());
            }
        }
        // The Position literal is stored unchecked, exactly as written in the tag.
        tagAttr = getAttribute("position");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("Position", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setPosition(tagAttr.getValue());
            }
        }
        // lightweight is the only attribute whose expression is typed Boolean rather than String.
        tagAttr = getAttribute("lightweight");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("Lightweight", new LegacyValueBinding(tagAttr.getValueExpression(ctx, Boolean.class)));
            else {
                // The literal text is converted with the request's context, so "true" gives
                // Boolean.TRUE and the button is set lightweight.
                Object attr = JSFUtility.convertTagAttribute(tagAttr.getValue(), "java.lang.Boolean", req);
                // If the conversion yields null, the button stays non-lightweight (false).
                control.setLightweight(attr != null ? ((Boolean) attr).booleanValue() : false);
            }
        }
        // Event attributes hold script text, so they are bound as value expressions, not method
        // expressions as onActivate is.
        tagAttr = getAttribute("onBlur");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnBlur", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnBlur(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("onClick");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnClick", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnClick(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("onContextMenu");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnContextMenu", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnContextMenu(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("onDblClick");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnDblClick", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnDblClick(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("onFocus");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnFocus", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnFocus(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("onKeyDown");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnKeyDown", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnKeyDown(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("onKeyPress");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnKeyPress", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnKeyPress(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("onKeyUp");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnKeyUp", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnKeyUp(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("onMouseDown");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnMouseDown", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnMouseDown(tagAttr.getValue());
            }
        }
        // onMouseMove is stored like the other events, although the text renderer and both
        // broadcast lists treat mousemove apart from them.
        tagAttr = getAttribute("onMouseMove");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnMouseMove", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnMouseMove(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("onMouseOut");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnMouseOut", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnMouseOut(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("onMouseOver");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnMouseOver", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnMouseOver(tagAttr.getValue());
            }
        }
        // This is the last attribute handled here; any tag attribute not listed in this method is
        // not applied by it.
        tagAttr = getAttribute("onMouseUp");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("OnMouseUp", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setOnMouseUp(tagAttr.getValue());
            }
        }
    }
}
