/*
 * Copies a Facelets tag's attributes onto a newly created Paginator after the base handler has
 * done its own setup. Each attribute is handled the same way: an expression is stored as a value
 * binding under the same capitalized property name the Paginator setters use, while literal text
 * is converted by JSFUtility and passed to the matching setter. The one exception is onChangePage,
 * which becomes a method binding and is applied only when it is an expression.
 */
package com.bea.opencontrols.layout;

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

public class PaginatorHandler extends XPControlHandler {

  public PaginatorHandler(ComponentConfig config) {
    super(config);
  }

  /*
   * Set the property of the Paginator with the attributes from
   * the Facelets tag.  Special handling for onChangePage is done
   * so that a method binding can be set instead of a value binding.
   */
  @Override
  public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) {
    // The base handler's processing runs first, and every Paginator attribute below is applied
    // after it.
    super.onComponentCreated(ctx, component, parent);

    FacesContext context = ctx.getFacesContext();
    // The request is needed only as the third argument to each JSFUtility.convertTagAttribute call
    // below.
    HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
    // The cast assumes this handler is only bound to Paginator components; any other component
    // type would throw ClassCastException here.
    Paginator control = (Paginator) component;
    TagAttribute tagAttr = null;

    // Set the page change method binding
    tagAttr = getAttribute("onChangePage");
    // A literal onChangePage value is ignored entirely; only an expression is turned into a
    // handler.
    if (tagAttr != null) {
      String changePage = tagAttr.getValue();
      if (changePage != null && !tagAttr.isLiteral()) {
        // These parameter types match the handler signature documented on Paginator.getChangePage:
        // an Integer page number followed by the Paginator itself.
        Class[] paramTypes = {Integer.class, Paginator.class};
        // The expected return type is passed as null, so the handler method's return type is not
        // constrained.
        MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
        // The Paginator stores its event handler as a legacy MethodBinding, so the EL
        // MethodExpression is wrapped rather than stored directly.
        MethodBinding mb = new LegacyMethodBinding(me);
        control.setChangePage(mb);
      }
    }

    // Set the pagination style property
    tagAttr = getAttribute("paginationStyle");
    // This is the pattern every remaining attribute follows: an expression becomes a value binding
    // under the Paginator's property name, and literal text is converted and passed to the setter.
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("PaginationStyle", vb);
      } else {
        String paginationStyle = tagAttr.getValue();
        if (paginationStyle != null) {
          Object attr = JSFUtility.convertTagAttribute(paginationStyle, "java.lang.String", req);
          // Any string is stored as given; getPaginationStyle normalizes it on read. For example,
          // "Records" reads back as "records", and "foo" or a missing value reads back as "pages".
          control.setPaginationStyle((String)attr);
        }
      }
    }

    // Set the view page
    tagAttr = getAttribute("viewPage");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("ViewPage", vb);
      } else {
        String viewPage = tagAttr.getValue();
        if (viewPage != null) {
          // The literal is converted to an Integer and then unwrapped through Number.intValue to
          // suit the int setter.
          Object attr = JSFUtility.convertTagAttribute(viewPage, "java.lang.Integer", req);
          // If conversion yields null, nothing is set, so getViewPage keeps returning its default
          // of -1.
          if (attr != null) {
            control.setViewPage(((Number)attr).intValue());
          }
        }
      }
    }

    // Set the page size
    tagAttr = getAttribute("pageSize");
    // The pageSize attribute follows the same integer path; when it is absent or converts to null,
    // getPageSize falls back to 10.
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("PageSize", vb);
      } else {
        String pageSize = tagAttr.getValue();
        if (pageSize != null) {
          Object attr = JSFUtility.convertTagAttribute(pageSize, "java.lang.Integer", req);
          if (attr != null) {
            // A literal "25", for example, converts to 25 and becomes the page size.
            control.setPageSize(((Number)attr).intValue());
          }
        }
      }
    }

    // Set the item count
    tagAttr = getAttribute("itemCount");
    // The itemCount attribute uses the same integer handling; when it is absent or unconverted,
    // getItemCount returns -1.
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("ItemCount", vb);
      } else {
        String itemCount = tagAttr.getValue();
        if (itemCount != null) {
          Object attr = JSFUtility.convertTagAttribute(itemCount, "java.lang.Integer", req);
          if (attr != null) {
            control.setItemCount(((Number)attr).intValue());
          }
        }
      }
    }

    // Set the position
    tagAttr = getAttribute("position");
    // The position value is stored unchecked. getPosition later returns only "left" or "right",
    // matched case-insensitively, and null for anything else, so "Right" reads back as "right" and
    // "center" reads back as null.
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("Position", vb);
      } else {
        String position = tagAttr.getValue();
        if (position != null) {
          Object attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
          // The cast relies on convertTagAttribute returning a String when asked for
          // java.lang.String.
          control.setPosition((String)attr);
        }
      }
    }

    // The event-handler attributes from here to onKeyUp are plain strings. Each is bound or set
    // under the capitalized name its Paginator getter reads, for example onClick to "OnClick".
    tagAttr = getAttribute("onClick");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnClick", vb);
      } else {
        String onClick = tagAttr.getValue();
        if (onClick != null) {
          Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
          control.setOnClick((String)attr);
        }
      }
    }

    // Only the key changes here: onDblClick goes to "OnDblClick".
    tagAttr = getAttribute("onDblClick");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnDblClick", vb);
      } else {
        String onDblClick = tagAttr.getValue();
        if (onDblClick != null) {
          Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
          control.setOnDblClick((String)attr);
        }
      }
    }

    // onContextMenu is stored under "OnContextMenu".
    tagAttr = getAttribute("onContextMenu");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnContextMenu", vb);
      } else {
        String onContextMenu = tagAttr.getValue();
        if (onContextMenu != null) {
          Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
          control.setOnContextMenu((String)attr);
        }
      }
    }

    // The four mouse-movement attributes that follow each map to the matching "OnMouse…" property.
    tagAttr = getAttribute("onMouseOver");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnMouseOver", vb);
      } else {
        String onMouseOver = tagAttr.getValue();
        if (onMouseOver != null) {
          Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
          control.setOnMouseOver((String)attr);
        }
      }
    }

    tagAttr = getAttribute("onMouseOut");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnMouseOut", vb);
      } else {
        String onMouseOut = tagAttr.getValue();
        if (onMouseOut != null) {
          Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
          control.setOnMouseOut((String)attr);
        }
      }
    }

    // onMouseDown and onMouseUp are handled identically to the mouse-over and mouse-out attributes
    // above.
    tagAttr = getAttribute("onMouseDown");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnMouseDown", vb);
      } else {
        String onMouseDown = tagAttr.getValue();
        if (onMouseDown != null) {
          Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
          control.setOnMouseDown((String)attr);
        }
      }
    }

    tagAttr = getAttribute("onMouseUp");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnMouseUp", vb);
      } else {
        String onMouseUp = tagAttr.getValue();
        if (onMouseUp != null) {
          Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
          control.setOnMouseUp((String)attr);
        }
      }
    }

    tagAttr = getAttribute("onMouseMove");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnMouseMove", vb);
      } else {
        String onMouseMove = tagAttr.getValue();
        if (onMouseMove != null) {
          Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
          control.setOnMouseMove((String)attr);
        }
      }
    }

    // The three keyboard attributes map to "OnKeyPress", "OnKeyDown" and "OnKeyUp".
    tagAttr = getAttribute("onKeyPress");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnKeyPress", vb);
      } else {
        String onKeyPress = tagAttr.getValue();
        if (onKeyPress != null) {
          Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
          control.setOnKeyPress((String)attr);
        }
      }
    }

    tagAttr = getAttribute("onKeyDown");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnKeyDown", vb);
      } else {
        String onKeyDown = tagAttr.getValue();
        if (onKeyDown != null) {
          Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
          control.setOnKeyDown((String)attr);
        }
      }
    }

    tagAttr = getAttribute("onKeyUp");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnKeyUp", vb);
      } else {
        String onKeyUp = tagAttr.getValue();
        if (onKeyUp != null) {
          Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
          control.setOnKeyUp((String)attr);
        }
      }
    }

    // cssStyle is the last attribute. A literal value is passed to setCssStyle, and getCssStyle
    // returns it unchanged.
    tagAttr = getAttribute("cssStyle");
    if (tagAttr != null) {
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("CssStyle", vb);
      } else {
        String cssStyle = tagAttr.getValue();
        if (cssStyle != null) {
          Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
          control.setCssStyle((String)attr);
        }
      }
    }
  }
}
