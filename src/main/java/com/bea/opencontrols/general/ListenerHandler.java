/*
 * Applies the Listener tag's attributes to the Listener component once Facelets has created it,
 * after the inherited command-handler step has run. Four properties follow one pattern: an absent
 * attribute leaves the property alone, an expression becomes a value binding evaluated later, and
 * a literal is set at once. The broadcast handler is different: it is taken only from an
 * expression, as a method with parameters (Object, Listener, IXPControl).
 */
package com.bea.opencontrols.general;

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
 * Facelets handler of the Listener tag.
 * An EL attribute becomes a value binding under the property's capitalised name; a literal is
 * converted and set; an on* event attribute takes a method expression.
 */
public class ListenerHandler extends XPCommandHandler
{
    public ListenerHandler(ComponentConfig config)
    {
        super(config);
    }

    protected void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent)
    {
        // The inherited handling runs first, and the properties below are set after it.
        super.onComponentCreated(ctx, component, parent);
        // The request is needed only to convert a literal encodingDepth further down.
        HttpServletRequest req = (HttpServletRequest) ctx.getFacesContext().getExternalContext().getRequest();
        // The handler assumes its component is a Listener, and the cast fails with a
        // ClassCastException for any other component type.
        Listener control = (Listener) component;
        TagAttribute tagAttr = null;
        tagAttr = getAttribute("onBroadcast");
        // only a method expression is bound; a literal is ignored
        if (tagAttr != null && !tagAttr.isLiteral())
            control.setBroadcast(new LegacyMethodBinding(tagAttr.getMethodExpression(ctx, null, new Class[] {Object.class, Listener.class, com.bea.opencontrols.IXPControl.class})));
        // A null attribute means the tag did not set it, so the property keeps whatever the
        // component already holds; the same holds for each attribute below.
        tagAttr = getAttribute("listenTo");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("ListenTo", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setListenTo(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("eventNames");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("EventNames", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setEventNames(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("functionName");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("FunctionName", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setFunctionName(tagAttr.getValue());
            }
        }
        tagAttr = getAttribute("encodingDepth");
        if (tagAttr != null) {
            // The expression is bound with the expected type Integer, so its result is coerced to
            // a number each time the binding is evaluated.
            if (!tagAttr.isLiteral())
                control.setValueBinding("EncodingDepth", new LegacyValueBinding(tagAttr.getValueExpression(ctx, Integer.class)));
            else {
                // JSFUtility converts the literal to an int using the request; only a non-null
                // result is cast and set, so a null result leaves the depth unchanged.
                Object attr = JSFUtility.convertTagAttribute(tagAttr.getValue(), "int", req);
                if (attr != null)
                    control.setEncodingDepth(((Integer) attr).intValue());
            }
        }
    }
}
