/*
 * Configures a newly created ActiveCheckBox from the attributes of its Facelets tag. After the
 * base input handler has run, each supported attribute is looked up in turn. An EL expression is
 * wrapped as a legacy JSF binding and stored on the control under a capitalized property key. A
 * literal string is converted through JSFUtility against the current servlet request and passed to
 * the matching setter. The onActivate attribute is the exception: it becomes a method binding that
 * takes the checkbox and a Boolean, the same two arguments the renderer passes when it fires the
 * Activate event.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.facelets.XPInputHandler;
import com.bea.opencontrols.faces.JSFUtility;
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
import javax.servlet.http.HttpServletRequest;

/**
 * The Active CheckBox Element Handler.
 */
public class ActiveCheckBoxHandler extends XPInputHandler
{  
  /**
   * Constructor.
   * 
   * @param config the Component Config object.
   */
  public ActiveCheckBoxHandler(ComponentConfig config)
  { 
      super(config);  
  }
  
  /*
   * Copies the tag attributes onto the created control, either as value
   * bindings for expressions or as converted literal values.
   */
  public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent)
  { 
      // Runs the inherited setup first, so any property that the base handler also sets is
      // overwritten by the values applied below rather than the other way round.
      super.onComponentCreated(ctx, component, parent);

      FacesContext context = ctx.getFacesContext();
      // The request is needed only as an argument to JSFUtility.convertTagAttribute in the literal
      // branches below.
      HttpServletRequest req = 
        (HttpServletRequest)context.getExternalContext().getRequest();
      // The handler assumes it is attached only to ActiveCheckBox components; any other component
      // type makes this cast throw ClassCastException before any attribute is applied.
      ActiveCheckBox control = (ActiveCheckBox)component;
      
      // Both locals are reused by every attribute block, and each block reassigns them before
      // reading, so nothing carries over from one attribute to the next.
      TagAttribute tagAttr = null;
      Object attr = null;

      // getAttribute returns null when the tag does not carry the attribute, so the whole block is
      // skipped and the control keeps whatever it already had.
      tagAttr = getAttribute("onActivate");
      if (tagAttr != null)
      {
          String activate = tagAttr.getValue();
          if (activate != null)
          {
              // Only an expression is bound here; a literal onActivate value falls through both
              // checks and leaves the Activate handler unset.
              if (!tagAttr.isLiteral())
              {
                  // These parameter types fix the handler signature to (ActiveCheckBox, Boolean),
                  // which has to line up with the two arguments the renderer's broadcastAjaxEvent
                  // supplies; null is passed as the expected return type.
                  Class[] paramTypes = new Class[2];
                  paramTypes[0] = ActiveCheckBox.class;
                  paramTypes[1] = Boolean.class;
                  MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
                  // LegacyMethodBinding adapts the unified EL MethodExpression to the older JSF
                  // MethodBinding type that setActivate takes.
                  MethodBinding mb = new LegacyMethodBinding(me);     
                  
                  control.setActivate(mb);
              }
          }
      }
      
      // An expression for selected is bound under the key Value with Boolean as its expected type,
      // not under a Selected key; a literal instead goes straight to setSelected.
      tagAttr = getAttribute("selected");
      if (tagAttr != null)
      {
        String val = null;
        if (!tagAttr.isLiteral())
        {
            ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)Boolean.class);
            ValueBinding vb = new LegacyValueBinding(ve);
            control.setValueBinding("Value", vb);
        } else {
          val = tagAttr.getValue();
          if (val != null)
          {
              attr = JSFUtility.convertTagAttribute(val, "java.lang.Boolean", req);
              // The converted literal is unboxed here, and a null conversion result is treated as
              // unselected rather than dereferenced.
              control.setSelected((attr != null ? ((Boolean) attr).booleanValue() : false));
          }
        }
      }
      // Position follows the same split as every block below: expressions become String-typed
      // value bindings under a capitalized key, and literals are converted as java.lang.String and
      // handed to the setter.
      tagAttr = getAttribute("position");
      if (tagAttr != null)
      {
        String val = null;
        if (!tagAttr.isLiteral())
        {
            ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
            ValueBinding vb = new LegacyValueBinding(ve);
            control.setValueBinding("Position", vb);
        } else {
          val = tagAttr.getValue();
          if (val != null)
          {
              attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
              // The cast requires the converter to have returned a String or null for the
              // java.lang.String target; any other type would throw ClassCastException here.
              control.setPosition((String)attr);
          }
        }
      }

      // The client-side event attributes from onFocus through onKeyUp repeat this pattern one by
      // one; the renderer writes them only while the checkbox is enabled.
      tagAttr = getAttribute("onFocus");
      if (tagAttr != null)
      {
        String val = null;
        if (!tagAttr.isLiteral())
        {
            ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
            ValueBinding vb = new LegacyValueBinding(ve);
            control.setValueBinding("OnFocus", vb);
        } else {
          val = tagAttr.getValue();
          if (val != null)
          {
              attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
              control.setOnFocus((String)attr);
          }
        }
      }
      tagAttr = getAttribute("onBlur");
      if (tagAttr != null)
      {
        String val = null;
        if (!tagAttr.isLiteral())
        {
            ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
            ValueBinding vb = new LegacyValueBinding(ve);
            control.setValueBinding("OnBlur", vb);
        } else {
          val = tagAttr.getValue();
          if (val != null)
          {
              attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
              control.setOnBlur((String)attr);
          }
        }        
      }
      // At render time an onClick script is combined with the Ajax call for the Activate event,
      // with this script placed first.
      tagAttr = getAttribute("onClick");
      if (tagAttr != null)
      {
        String val = null;
        if (!tagAttr.isLiteral())
        {
            ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
            ValueBinding vb = new LegacyValueBinding(ve);
            control.setValueBinding("OnClick", vb);
        } else {
          val = tagAttr.getValue();
          if (val != null)
          {
              attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
              control.setOnClick((String)attr);
          }
        }        
      }
      tagAttr = getAttribute("onDblClick");
      if (tagAttr != null)
      {
        String val = null;
        if (!tagAttr.isLiteral())
        {
            ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
            ValueBinding vb = new LegacyValueBinding(ve);
            control.setValueBinding("OnDblClick", vb);
        } else {
          val = tagAttr.getValue();
          if (val != null)
          {
              attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
              control.setOnDblClick((String)attr);
          }
        }        
      }
      // The binding key is the attribute name with its first letter capitalized, as in every block
      // here, e.g. onContextMenu is stored as OnContextMenu.
      tagAttr = getAttribute("onContextMenu");
      if (tagAttr != null)
      {
          String val = null;
          if (!tagAttr.isLiteral())
          {
              ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
              ValueBinding vb = new LegacyValueBinding(ve);
              control.setValueBinding("OnContextMenu", vb);
          } else {
            val = tagAttr.getValue();
            if (val != null)
            {
                attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
                control.setOnContextMenu((String)attr);
            }
          }        
      }
      tagAttr = getAttribute("onMouseOver");
      if (tagAttr != null)
      {
          String val = null;
          if (!tagAttr.isLiteral())
          {
              ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
              ValueBinding vb = new LegacyValueBinding(ve);
              control.setValueBinding("OnMouseOver", vb);
          } else {
            val = tagAttr.getValue();
            if (val != null)
            {
                attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
                control.setOnMouseOver((String)attr);
            }
          }        
      }
      tagAttr = getAttribute("onMouseOut");
      if (tagAttr != null)
      {
          String val = null;
          if (!tagAttr.isLiteral())
          {
              ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
              ValueBinding vb = new LegacyValueBinding(ve);
              control.setValueBinding("OnMouseOut", vb);
          } else {
            val = tagAttr.getValue();
            if (val != null)
            {
                attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
                control.setOnMouseOut((String)attr);
            }
          }        
      }
      tagAttr = getAttribute("onMouseDown");
      if (tagAttr != null)
      {
          String val = null;
          if (!tagAttr.isLiteral())
          {
              ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
              ValueBinding vb = new LegacyValueBinding(ve);
              control.setValueBinding("OnMouseDown", vb);
          } else {
            val = tagAttr.getValue();
            if (val != null)
            {
                attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
                control.setOnMouseDown((String)attr);
            }
          }        
      }
      tagAttr = getAttribute("onMouseUp");
      if (tagAttr != null)
      {
          String val = null;
          if (!tagAttr.isLiteral())
          {
              ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
              ValueBinding vb = new LegacyValueBinding(ve);
              control.setValueBinding("OnMouseUp", vb);
          } else {
            val = tagAttr.getValue();
            if (val != null)
            {
                attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
                control.setOnMouseUp((String)attr);
            }
          }        
      }
      // onMouseMove is stored like the other events, but the renderer writes it with a plain
      // RenderAttribute call instead of the broadcast variant used for the rest.
      tagAttr = getAttribute("onMouseMove");
      if (tagAttr != null)
      {
          String val = null;
          if (!tagAttr.isLiteral())
          {
              ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
              ValueBinding vb = new LegacyValueBinding(ve);
              control.setValueBinding("OnMouseMove", vb);
          } else {
            val = tagAttr.getValue();
            if (val != null)
            {
                attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
                control.setOnMouseMove((String)attr);
            }
          }        
      }
      tagAttr = getAttribute("onKeyPress");
      if (tagAttr != null)
      {
          String val = null;
          if (!tagAttr.isLiteral())
          {
              ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
              ValueBinding vb = new LegacyValueBinding(ve);
              control.setValueBinding("OnKeyPress", vb);
          } else {
            val = tagAttr.getValue();
            if (val != null)
            {
                attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
                control.setOnKeyPress((String)attr);
            }
          }        
      }
      tagAttr = getAttribute("onKeyDown");
      if (tagAttr != null)
      {
          String val = null;
          if (!tagAttr.isLiteral())
          {
              ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
              ValueBinding vb = new LegacyValueBinding(ve);
              control.setValueBinding("OnKeyDown", vb);
          } else {
            val = tagAttr.getValue();
            if (val != null)
            {
                attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
                control.setOnKeyDown((String)attr);
            }
          }        
      }
      tagAttr = getAttribute("onKeyUp");
      if (tagAttr != null)
      {
          String val = null;
          if (!tagAttr.isLiteral())
          {
              ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
              ValueBinding vb = new LegacyValueBinding(ve);
              control.setValueBinding("OnKeyUp", vb);
          } else {
            val = tagAttr.getValue();
            if (val != null)
            {
                attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
                control.setOnKeyUp((String)attr);
            }
          }        
      }
      // cssStyle is the last attribute applied; at render time it is concatenated with the
      // control's container CSS to form the style attribute.
      tagAttr = getAttribute("cssStyle");
      if (tagAttr != null)
      {
          String val = null;
          if (!tagAttr.isLiteral())
          {
              ValueExpression ve = tagAttr.getValueExpression(ctx, (Class)String.class);
              ValueBinding vb = new LegacyValueBinding(ve);
              control.setValueBinding("CssStyle", vb);
          } else {
            val = tagAttr.getValue();
            if (val != null)
            {
                attr = JSFUtility.convertTagAttribute(val, "java.lang.String", req);
                control.setCssStyle((String)attr);
            }
          }        
      }  
  }
}
