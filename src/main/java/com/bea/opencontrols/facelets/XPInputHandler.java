/*
 * Applies the input-related tag attributes of a Facelets tag to the XPInput component it creates,
 * after the base handler's setup. For immediate, required and value, a literal is written straight
 * onto the control, while an expression is bound under the capitalised property name and resolved
 * only when that binding is read. The valueChangeListener and validator attributes are honoured
 * only as method expressions; a literal value for either is ignored. Each attribute is optional
 * and is skipped when absent.
 */
package com.bea.opencontrols.facelets;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPInput;
import com.plumtree.openkernel.log.IOKLogger;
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
import javax.faces.event.ValueChangeEvent;

public abstract class XPInputHandler extends XPControlHandler
{
  private static IOKLogger logger = OpenControls.GetControlAPILogger(XPInputHandler.class);
  
  public XPInputHandler(final ComponentConfig config)
  {
    super(config);    
  }

  @Override
  protected void onComponentCreated(final FaceletContext ctx, final UIComponent c, final UIComponent parent)
  {
    super.onComponentCreated(ctx, c, parent);
    
    ctx.getFacesContext();
    final XPInput control = (XPInput)c;
    
    TagAttribute attr = this.getAttribute("immediate");    
    if (null != attr)
    {
      if (attr.isLiteral())
      {
        final String immediate = attr.getValue();
        // The comparison ignores case, so "TRUE" enables immediate, while any other literal such
        // as "yes" or "1" sets it to false rather than leaving the default.
        if (null != immediate && "true".equalsIgnoreCase(immediate))
        {
          control.setImmediate(true);
        }
        else
        {
          control.setImmediate(false);
        }
      }
      else
      {
        // The expression is not evaluated here; it is coerced to Boolean each time the "Immediate"
        // binding is read.
        final ValueExpression ve = attr.getValueExpression(ctx, Boolean.class);

        final ValueBinding vb = new LegacyValueBinding(ve);

        control.setValueBinding("Immediate", vb);
      }
    }
    
    attr = this.getAttribute("required");
    if (null != attr)
    {
      if (attr.isLiteral())
      {
        final String required = attr.getValue();
        // Same rule as immediate: only a case-insensitive "true" makes the input required, and
        // every other literal clears it.
        if (null != required && "true".equalsIgnoreCase(required))
        {
          control.setRequired(true);
        }
        else
        {
          control.setRequired(false);
        }
      }
      else
      {
        final ValueExpression ve = attr.getValueExpression(ctx, Boolean.class);

        final ValueBinding vb = new LegacyValueBinding(ve);

        control.setValueBinding("Required", vb);           
      }
    }
    
    attr = this.getAttribute("value");    
    if (null != attr)
    {
      if (attr.isLiteral())
      {
        final String value = attr.getValue();
        // A null literal leaves the control's value unchanged; otherwise the raw string is stored
        // with no conversion.
        if (null != value)
        {
          control.setValue(value);
        }
      }
      else
      {
        // With Object as the expected type, no coercion is applied, so the bound value keeps
        // whatever type the expression yields.
        final ValueExpression ve = attr.getValueExpression(ctx, Object.class);

        final ValueBinding vb = new LegacyValueBinding(ve);        

        control.setValueBinding("Value", vb);          
      }
    }
    
    attr = this.getAttribute("valueChangeListener");
    if (null != attr)
    {
      final String valueChangeListener = attr.getValue();
      if (null != valueChangeListener)
      {
        if (!attr.isLiteral())
        {
          // The target method must take a single ValueChangeEvent; the null expected return type
          // means its return type is not checked.
          final Class[] paramTypes = new Class[] { ValueChangeEvent.class };

          final MethodExpression me = attr.getMethodExpression(ctx, null, paramTypes);

          final MethodBinding mb = new LegacyMethodBinding(me);

          control.setValueChangeListener(mb);
        }
      }
    }
    
    attr = this.getAttribute("validator");
    if (null != attr)
    {
      final String validator = attr.getValue();
      if (null != validator)
      {
        if (!attr.isLiteral())
        {
          // These parameter types match the standard JSF validator signature (FacesContext,
          // UIComponent, Object), so the bound method is called with the context, the component
          // and the value being validated.
          final Class[] paramTypes = new Class[] { FacesContext.class, UIComponent.class, Object.class };

          final MethodExpression me = attr.getMethodExpression(ctx, null, paramTypes);

          final MethodBinding mb = new LegacyMethodBinding(me);

          control.setValidator(mb);
        }
      }
    }
  }
}
