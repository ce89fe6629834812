/*
 * Facelets handler that applies the position attribute to a Divider once the base handler has
 * finished with the new component. An expression becomes a value binding under the Position key,
 * adapted from the unified EL type; a literal is converted to String and passed to setPosition.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.facelets.XPControlHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class DividerHandler extends XPControlHandler
{

    public DividerHandler(ComponentConfig config)
    {
        super(config);
    }

    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent)
    {
        super.onComponentCreated(ctx, component, parent);
        FacesContext context = ctx.getFacesContext();
        HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
        Divider control = (Divider)component;
        // getAttribute returns null when the tag omits position, and then the component is left as
        // it is.
        TagAttribute tagAttr = null;
        tagAttr = getAttribute("position");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral())
            {
                // The expression is created with String as its expected type and wrapped in
                // LegacyValueBinding because setValueBinding takes the older ValueBinding API.
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Position", vb);
            } else
            {
                String position = tagAttr.getValue();
                // Guards the conversion against a literal with no value.
                if(position != null)
                {
                    java.lang.Object attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
                    control.setPosition((String)attr);
                }
            }
        }
    }
}
