/*
 * Wires a Facelets tag to a ContentPanel component: once the component exists, the handler reads
 * the tag's cssStyle attribute and copies it onto the control. An expression attribute is stored
 * as a value binding under the "CssStyle" key, so it is resolved later rather than now. A literal
 * attribute is converted with JSFUtility, using the current servlet request, and set directly.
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
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class ContentPanelHandler extends XPControlHandler
{

    public ContentPanelHandler(ComponentConfig config)
    {
        super(config);
    }
    
    public void onComponentCreated(FaceletContext ctx, UIComponent c, UIComponent parent)
    {
        // Base handler processing runs first, before this class sets its own property.
        super.onComponentCreated(ctx, c, parent);
        
        // Set our properties
        FacesContext context = ctx.getFacesContext();
        ExternalContext extContext = context.getExternalContext();
        // The cast throws ClassCastException if the request is not an HttpServletRequest.
        HttpServletRequest req = (HttpServletRequest)extContext.getRequest();
        ContentPanel control = (ContentPanel)c;
        TagAttribute tagAttr = null;
        
        // Tag attribute: cssStyle
        tagAttr = this.getAttribute("cssStyle");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                // LegacyValueBinding adapts the EL ValueExpression to the older ValueBinding type
                // that setValueBinding accepts.
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CssStyle", vb);
            }
            else
            {
                String cssStyle = tagAttr.getValue();
                // A null literal leaves CssStyle unset.
                if (cssStyle != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                    control.setCssStyle((String)attr);
                }
            }
        }
        
    }
}
