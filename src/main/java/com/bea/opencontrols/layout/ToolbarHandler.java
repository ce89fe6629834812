/*
 * Facelets tag handler that, after the base control handler has built a Toolbar, applies its
 * label, position and cssStyle attributes. Each attribute is either an EL expression, wrapped in a
 * LegacyValueBinding under the Toolbar property key, or a literal converted to String with
 * JSFUtility and passed to the setter. Attributes that are not given are left untouched.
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

/**
 * Facelets tag handler for a Toolbar component.
 */
public class ToolbarHandler extends XPControlHandler {
  public ToolbarHandler(ComponentConfig config) {
      super(config);
  }

  @Override
  public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) {
      super.onComponentCreated(ctx, component, parent);

      FacesContext context = ctx.getFacesContext();
      HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();

      // The component must be a Toolbar, or this cast throws ClassCastException.
      Toolbar control = (Toolbar)component;
      {
        // The three attribute blocks that follow all reuse these two locals.
        TagAttribute tagAttr = null;
        Object attr = null;

        tagAttr = getAttribute("label");
        if(tagAttr != null) {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // Binds under "Label", the key that getLabel reads.
                control.setValueBinding("Label", vb);
            } else {
                String label = tagAttr.getValue();
                if(label != null) {
                    // The conversion targets java.lang.String, so the result is cast directly and
                    // may be null.
                    attr = JSFUtility.convertTagAttribute(label, "java.lang.String", req);
                    control.setLabel((String)attr);
                }
            }
        }
        
        tagAttr = getAttribute("position");
        if(tagAttr != null) {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Position", vb);
            } else {
                String position = tagAttr.getValue();
                if(position != null) {
                    attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
                    // Position is stored as given and Toolbar.getPosition normalises it later, so
                    // "RIGHT" reads back as "right", while "center" or any other value reads back
                    // as "left".
                    control.setPosition((String)attr);
                }
            }
        }
        
        tagAttr = getAttribute("cssStyle");
        if(tagAttr != null) {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // Binds under "CssStyle", the key that Toolbar.getCssStyle reads.
                control.setValueBinding("CssStyle", vb);
            } else {
                String cssStyle = tagAttr.getValue();
                if(cssStyle != null) {
                    attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                    control.setCssStyle((String)attr);
                }
            }
        }
      }
  }
}
