/*
 * Copies a footer tag's Facelets attributes onto a newly created Footer control after the base
 * handler has processed it. Most attributes are handled the same way. An expression is wrapped as
 * a legacy value binding and registered under the Footer property key, where it is stored rather
 * than evaluated. A literal is instead converted to a String through JSFUtility, using the current
 * servlet request, and passed to the matching setter. The onChangePage attribute differs: it
 * becomes a method binding and is applied only when given as an expression. Attributes the tag
 * omits leave the control untouched.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.facelets.XPControlHandler;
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

public class FooterHandler
  extends XPControlHandler
{

  public FooterHandler(ComponentConfig config)
  {
    super(config);
  }

  /**
   * Each attribute is looked up and applied in its own block, independently of the others, and
   * each writes its own property key.
   */
  @Override
  public void onComponentCreated(FaceletContext ctx, UIComponent component,
      UIComponent parent)
  {
    super.onComponentCreated(ctx, component, parent);

    FacesContext context = ctx.getFacesContext();

    // The cast fails with ClassCastException unless the request is an HttpServletRequest. The
    // request is used only by convertTagAttribute for literal values.
    HttpServletRequest req = (HttpServletRequest) context.getExternalContext()
        .getRequest();

    // The component created for this tag must be a Footer; any other type throws
    // ClassCastException here.
    Footer control = (Footer) component;

    TagAttribute tagAttr = null;

    // getAttribute returns null when the tag omits the attribute, and that skips the whole block.
    tagAttr = this.getAttribute("onChangePage");

    if (tagAttr != null)
    {
      String changePage = tagAttr.getValue();
      // Only a null value is skipped here; presence alone does not lead to a binding.
      if (changePage != null)
      {
        // Only an expression such as #{bean.onPage} is bound. A literal onChangePage value reaches
        // no setter, so any earlier binding on the control stays in place.
        if (!tagAttr.isLiteral())
        {
          // The bound method must accept an Integer and a Table, in that order.
          @SuppressWarnings("unchecked")
          Class[] paramTypes = { Integer.class, Table.class };
          // The expression is built with no expected return type and the two parameter types
          // above. It is then wrapped as a legacy MethodBinding, since setChangePage accepts only
          // that type.
          MethodExpression me = tagAttr.getMethodExpression(ctx, null,
              paramTypes);
          MethodBinding mb = new LegacyMethodBinding(me);
          control.setChangePage(mb);
        }
      }
    }

    // The key "Label" given to setValueBinding is the same string getLabel passes to
    // getPropertyValue, so the two must change together. The same pairing holds for every
    // attribute below.
    tagAttr = this.getAttribute("label");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("Label", vb);
      }
      else
      {
        // The literal goes through convertTagAttribute with the target type name
        // "java.lang.String" and the request. The result is cast back to String before setLabel is
        // called.
        String label = tagAttr.getValue();
        if (label != null)
        {
          Object attr = JSFUtility.convertTagAttribute(label,
              "java.lang.String", req);

          control.setLabel((String) attr);
        }
      }
    }

    // A literal position is stored unchanged, and Footer.getPosition normalizes it only when read.
    // So "Center" is accepted here and read back as "right".
    tagAttr = this.getAttribute("position");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("Position", vb);
      }
      else
      {
        String position = tagAttr.getValue();
        if (position != null)
        {
          Object attr = JSFUtility.convertTagAttribute(position,
              "java.lang.String", req);

          control.setPosition((String) attr);
        }
      }
    }

    // As with position, the literal is stored raw and mapped to one of the six pagination names
    // only when getPaginationStyle reads it.
    tagAttr = this.getAttribute("paginationStyle");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("PaginationStyle", vb);
      }
      else
      {
        String paginationStyle = tagAttr.getValue();
        if (paginationStyle != null)
        {
          Object attr = JSFUtility.convertTagAttribute(paginationStyle,
              "java.lang.String", req);

          control.setPaginationStyle((String) attr);
        }
      }
    }

    // The client event attributes from onClick through onKeyUp each follow this pattern, using the
    // capitalized key that the matching Footer accessor reads.
    tagAttr = this.getAttribute("onClick");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        // The expression is stored as a binding object rather than evaluated here, so no script
        // text is computed at tag build time.
        control.setValueBinding("OnClick", vb);
      }
      else
      {
        String onClick = tagAttr.getValue();
        if (onClick != null)
        {
          Object attr = JSFUtility.convertTagAttribute(onClick,
              "java.lang.String", req);

          control.setOnClick((String) attr);
        }
      }
    }

    tagAttr = this.getAttribute("onDblClick");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnDblClick", vb);
      }
      else
      {
        String onDblClick = tagAttr.getValue();
        if (onDblClick != null)
        {
          Object attr = JSFUtility.convertTagAttribute(onDblClick,
              "java.lang.String", req);
          control.setOnDblClick((String) attr);
        }
      }
    }

    tagAttr = this.getAttribute("onContextMenu");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnContextMenu", vb);
      }
      else
      {
        String onContextMenu = tagAttr.getValue();
        if (onContextMenu != null)
        {
          Object attr = JSFUtility.convertTagAttribute(onContextMenu,
              "java.lang.String", req);

          control.setOnContextMenu((String) attr);
        }
      }
    }

    tagAttr = this.getAttribute("onMouseOver");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnMouseOver", vb);
      }
      else
      {
        String onMouseOver = tagAttr.getValue();
        if (onMouseOver != null)
        {
          Object attr = JSFUtility.convertTagAttribute(onMouseOver,
              "java.lang.String", req);

          control.setOnMouseOver((String) attr);
        }
      }
    }

    tagAttr = this.getAttribute("onMouseOut");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnMouseOut", vb);
      }
      else
      {
        String onMouseOut = tagAttr.getValue();
        if (onMouseOut != null)
        {
          Object attr = JSFUtility.convertTagAttribute(onMouseOut,
              "java.lang.String", req);

          control.setOnMouseOut((String) attr);
        }
      }
    }

    tagAttr = this.getAttribute("onMouseDown");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnMouseDown", vb);
      }
      else
      {
        String onMouseDown = tagAttr.getValue();
        if (onMouseDown != null)
        {
          Object attr = JSFUtility.convertTagAttribute(onMouseDown,
              "java.lang.String", req);

          control.setOnMouseDown((String) attr);
        }
      }
    }

    tagAttr = this.getAttribute("onMouseUp");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnMouseUp", vb);
      }
      else
      {
        String onMouseUp = tagAttr.getValue();
        if (onMouseUp != null)
        {
          Object attr = JSFUtility.convertTagAttribute(onMouseUp,
              "java.lang.String", req);

          control.setOnMouseUp((String) attr);
        }
      }
    }

    tagAttr = this.getAttribute("onMouseMove");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnMouseMove", vb);
      }
      else
      {
        String onMouseMove = tagAttr.getValue();
        if (onMouseMove != null)
        {
          Object attr = JSFUtility.convertTagAttribute(onMouseMove,
              "java.lang.String", req);

          control.setOnMouseMove((String) attr);
        }
      }
    }

    // Keyboard handlers follow the same rule: an expression is bound, and a literal is converted
    // and set.
    tagAttr = this.getAttribute("onKeyPress");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnKeyPress", vb);
      }
      else
      {
        String onKeyPress = tagAttr.getValue();
        if (onKeyPress != null)
        {
          Object attr = JSFUtility.convertTagAttribute(onKeyPress,
              "java.lang.String", req);

          control.setOnKeyPress((String) attr);
        }
      }
    }

    tagAttr = this.getAttribute("onKeyDown");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnKeyDown", vb);
      }
      else
      {
        String onKeyDown = tagAttr.getValue();
        if (onKeyDown != null)
        {
          Object attr = JSFUtility.convertTagAttribute(onKeyDown,
              "java.lang.String", req);

          control.setOnKeyDown((String) attr);
        }
      }
    }

    tagAttr = this.getAttribute("onKeyUp");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnKeyUp", vb);
      }
      else
      {
        String onKeyUp = tagAttr.getValue();
        if (onKeyUp != null)
        {
          Object attr = JSFUtility.convertTagAttribute(onKeyUp,
              "java.lang.String", req);

          control.setOnKeyUp((String) attr);
        }
      }
    }

    // cssStyle is applied last, under the "CssStyle" key that getCssStyle reads. As with the other
    // string attributes, an empty literal still reaches the setter, because only null is skipped.
    tagAttr = this.getAttribute("cssStyle");

    if (tagAttr != null)
    {
      if (!tagAttr.isLiteral())
      {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("CssStyle", vb);
      }
      else
      {
        String cssStyle = tagAttr.getValue();
        if (cssStyle != null)
        {
          Object attr = JSFUtility.convertTagAttribute(cssStyle,
              "java.lang.String", req);

          control.setCssStyle((String) attr);
        }
      }
    }
  }
}
