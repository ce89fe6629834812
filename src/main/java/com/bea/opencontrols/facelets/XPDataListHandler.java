/*
 * Copies the model and var attributes of a Facelets tag onto the XPDataList component it creates,
 * after the base handler's own setup has run. The model must be an expression: it is coerced to
 * IXPDataListModel and bound under the property name "Model". A literal var is set directly, while
 * an expression var is bound under "Var". Attributes that are absent leave the component
 * untouched.
 */
package com.bea.opencontrols.facelets;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.data.IXPDataListModel;
import com.bea.opencontrols.data.XPDataList;
import com.plumtree.openkernel.log.IOKLogger;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;

public abstract class XPDataListHandler extends XPControlHandler
{
  private static IOKLogger logger = OpenControls.GetControlAPILogger(XPDataListHandler.class);
  
  public XPDataListHandler(final ComponentConfig config)
  {
    super(config);    
  }

  @Override
  protected void onComponentCreated(final FaceletContext ctx, final UIComponent c, final UIComponent parent)
  {
    super.onComponentCreated(ctx, c, parent);
    
    // The cast assumes the tag is configured to create an XPDataList; any other component type
    // fails here with ClassCastException.
    final XPDataList control = (XPDataList)c;
    
    TagAttribute attr = this.getAttribute("model");
    if (null != attr)
    {
      if (attr.isLiteral())
      {
        throw new IllegalStateException("The XPDataList attribute 'model' must be a ValueBinding.");
      }
      else
      {
        final ValueExpression ve = attr.getValueExpression(ctx, IXPDataListModel.class);

        // LegacyValueBinding wraps the unified-EL expression so it can be stored through the older
        // setValueBinding API.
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
