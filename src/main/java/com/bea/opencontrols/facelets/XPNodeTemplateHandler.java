/*
 * Transfers the optional nodeType tag attribute onto the XPNodeTemplate component created by a
 * Facelets tag, after the base handler's setup has run. A literal string becomes the node type at
 * once. An expression is instead bound under "NodeType", coerced to String, and evaluated only
 * when that binding is read.
 */
package com.bea.opencontrols.facelets;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.data.XPNodeTemplate;
import com.plumtree.openkernel.log.IOKLogger;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;

public abstract class XPNodeTemplateHandler extends XPControlHandler
{
  private static IOKLogger logger = OpenControls.GetControlAPILogger(XPNodeTemplateHandler.class);
  
  public XPNodeTemplateHandler(final ComponentConfig config)
  {
    super(config);
  }

  @Override
  protected void onComponentCreated(final FaceletContext ctx, final UIComponent c, final UIComponent parent)
  {
    super.onComponentCreated(ctx, c, parent);
    
    // The cast assumes the tag creates an XPNodeTemplate; any other component type throws
    // ClassCastException here.
    final XPNodeTemplate control = (XPNodeTemplate)c;
    
    final TagAttribute attr = this.getAttribute("nodeType");
    if (null != attr)
    {
      if (attr.isLiteral())
      {
        final String nodeType = attr.getValue();
        control.setNodeType(nodeType);
      }
      else
      {
        final ValueExpression ve = attr.getValueExpression(ctx, String.class);

        final ValueBinding vb = new LegacyValueBinding(ve);

        control.setValueBinding("NodeType", vb);                
      }
    }
  }
}
