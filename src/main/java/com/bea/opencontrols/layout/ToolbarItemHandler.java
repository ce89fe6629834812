/*
 * Facelets tag handler that, after the base control handler creates a ToolbarItem, applies its
 * single position attribute. An EL expression is wrapped in a LegacyValueBinding registered as
 * "Position"; a literal is converted to String with JSFUtility and handed to setPosition.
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
 * Facelets tag handler for a ToolbarItem component.
 */
public class ToolbarItemHandler extends XPControlHandler {
    /**
     * Constructor.
     */
  public ToolbarItemHandler(ComponentConfig config) {
      super(config);
  }

  @Override
    /**
     * Applies the tag's attributes to the newly created component.
     * @param ctx the FaceletContext interface
     * @param component the UIComponent interface
     * @param parent the parent node of the component.
     */
  public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) {
      super.onComponentCreated(ctx, component, parent);

      FacesContext context = ctx.getFacesContext();
      HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();

      // The component must be a ToolbarItem, or this cast throws ClassCastException.
      ToolbarItem  control = (ToolbarItem)component;
      {
        TagAttribute tagAttr = null;
        Object attr = null;

       tagAttr = getAttribute("position");
       if(tagAttr != null) {
           if(!tagAttr.isLiteral()) {
               ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
               ValueBinding vb = new LegacyValueBinding(ve);
               // The key matches the one that ToolbarItem.getPosition reads.
               control.setValueBinding("Position", vb);
            } else {
                String position = tagAttr.getValue();
                if(position != null) {
                    attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
                    // The value is stored as written, and ToolbarItem.getPosition later reduces it
                    // to "left", "right" or null, so "Right" reads as "right" and "top" reads as
                    // null.
                    control.setPosition((String)attr);
                }
            }
        }
      }
  }

}
