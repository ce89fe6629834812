/*
 * Configures the XPSimpleDataList created by a Facelets tag from its model and var attributes,
 * after the base handler's setup. The model has to be an expression; it is bound as "Model" and
 * coerced to IXPList, a plain list type rather than a data-list model. The var name is set
 * directly when it is literal, or bound as "Var" when it is an expression. Missing attributes are
 * skipped.
 */
package com.bea.opencontrols.facelets;

import com.bea.opencontrols.OpenControls;
import com.plumtree.openfoundation.util.IXPList;
import com.bea.opencontrols.data.XPSimpleDataList;
import com.plumtree.openkernel.log.IOKLogger;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;

public abstract class XPSimpleDataListHandler extends XPControlHandler
{
  private static IOKLogger logger = OpenControls.GetControlAPILogger(XPSimpleDataListHandler.class);
  
  public XPSimpleDataListHandler(final ComponentConfig config)
  {
    super(config);    
  }

  @Override
  protected void onComponentCreated(final FaceletContext ctx, final UIComponent c, final UIComponent parent)
  {
    super.onComponentCreated(ctx, c, parent);
    
    // The cast assumes the tag creates an XPSimpleDataList; any other component type throws
    // ClassCastException.
    final XPSimpleDataList control = (XPSimpleDataList)c;
        
    TagAttribute attr = this.getAttribute("model");
    if (null != attr)
    {
      // The model must be an expression yielding an IXPList. A literal makes the page
      // build fail with IllegalStateException.
      if (attr.isLiteral())
      {
        throw new IllegalStateException("The XPSimpleDataList attribute 'model' must be a ValueBinding.");
      }
      else
      {
        // The expression is wrapped here, not evaluated; its value is obtained only when the
        // "Model" binding is read.
        final ValueExpression ve = attr.getValueExpression(ctx, IXPList.class);

        final ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("Model", vb);
      }
    }
    
    attr = this.getAttribute("var");
    if (null != attr)
    {
      if (attr.isLiteral())
      {
        final String var = attr.getValue();
        control.setVar(var);
      }
      else
      {
        final ValueExpression ve = attr.getValueExpression(ctx, String.class);

        final ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("Var", vb);
      }
    }
  }
}
