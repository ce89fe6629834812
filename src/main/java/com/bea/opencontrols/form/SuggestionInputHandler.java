/*
 * Copies the attributes of a Facelets tag onto a newly built SuggestionInput component.
 * onComponentCreated first lets XPInputHandler apply its own attributes, then looks up each
 * attribute it knows by name. The two callback attributes, onFetchSuggestions and onActivate,
 * become MethodBindings when they hold an EL expression. Every other attribute is stored as a
 * ValueBinding when it is an expression, or converted once by JSFUtility.convertTagAttribute and
 * passed to the matching setter when it is literal text. An attribute missing from the tag leaves
 * the component's matching property untouched.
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

public class SuggestionInputHandler extends XPInputHandler {

  public SuggestionInputHandler(ComponentConfig config) {
    super(config);
  }

  @Override
  public void onComponentCreated(FaceletContext ctx, UIComponent component,
      UIComponent parent) {

    // The superclass runs first, so for any attribute both handlers set, the value written below
    // is the one that remains.
    super.onComponentCreated(ctx, component, parent);

    FacesContext context = ctx.getFacesContext();
    // The request is used only as the third argument to convertTagAttribute for literal values;
    // the cast throws ClassCastException if the external request is not an HttpServletRequest.
    HttpServletRequest req = (HttpServletRequest) context
        .getExternalContext().getRequest();
    // The cast assumes this handler is registered only for SuggestionInput components; any other
    // component type throws ClassCastException here.
    SuggestionInput control = (SuggestionInput) component;

    // One variable is reused for every lookup; each block reassigns it before testing it, so no
    // value leaks from one attribute to the next.
    TagAttribute tagAttr = null;

    tagAttr = getAttribute("onFetchSuggestions");

    if (tagAttr != null) {
      String fetchSuggestions = tagAttr.getValue();
      // Only an EL expression is bound; a literal value is dropped without error and no fetch
      // method is set.
      if (fetchSuggestions != null && !tagAttr.isLiteral()) {
        // The bound method must accept exactly one String. No expected return type is passed, so
        // the return value is not coerced here; the renderer later casts the invocation result to
        // String[].
        Class[] paramTypes = { String.class };
        MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
        // LegacyMethodBinding wraps the MethodExpression in the older MethodBinding type that the
        // component setters take.
        MethodBinding mb = new LegacyMethodBinding(me);
        control.setFetchSuggestions(mb);
      }
    }

    tagAttr = getAttribute("onActivate");

    if (tagAttr != null) {
      String activate = tagAttr.getValue();
      if (activate != null && !tagAttr.isLiteral()) {
        // The activate method takes the control itself followed by a String, in that order.
        Class[] paramTypes = { SuggestionInput.class, String.class };
        MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
        MethodBinding mb = new LegacyMethodBinding(me);
        control.setActivate(mb);
      }
    }

    tagAttr = getAttribute("text");

    if (tagAttr != null) {

      // An expression is stored under the key "Value", not under "Text", so the component reads it
      // back through that binding rather than through setText.
      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("Value", vb);

      } else {
        Object attr;
        String text = tagAttr.getValue();

        if (text != null) {
          // A literal such as text="Hello" is converted once to the String "Hello" and set
          // directly, so it is never re-evaluated on later requests.
          attr = JSFUtility.convertTagAttribute(text, "java.lang.String", req);
          control.setText((String) attr);
        }
      }
    }

    // position and every attribute after it follow the same choice between an expression and a
    // literal; each binding key is the attribute name with its first letter capitalised.
    tagAttr = getAttribute("position");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("Position", vb);

      } else {
        Object attr;
        String position = tagAttr.getValue();

        if (position != null) {
          attr = JSFUtility.convertTagAttribute(position,
              "java.lang.String", req);
          control.setPosition((String) attr);
        }
      }
    }

    // From here through onDblClick, each attribute holds client-side script text that the renderer
    // writes into the matching HTML event attribute.
    tagAttr = getAttribute("onKeyPress");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnKeyPress", vb);

      } else {
        Object attr;
        String onKeyPress = tagAttr.getValue();

        if (onKeyPress != null) {
          attr = JSFUtility.convertTagAttribute(onKeyPress,
              "java.lang.String", req);
          control.setOnKeyPress((String) attr);
        }
      }
    }

    // The renderer appends its own widget call to onKeyDown, onKeyUp and onBlur, so a value set
    // here runs before that call.
    tagAttr = getAttribute("onKeyDown");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnKeyDown", vb);
      } else {
        Object attr;
        String onKeyDown = tagAttr.getValue();

        if (onKeyDown != null) {
          attr = JSFUtility.convertTagAttribute(onKeyDown,
              "java.lang.String", req);
          control.setOnKeyDown((String) attr);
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
        Object attr;
        String onKeyUp = tagAttr.getValue();

        if (onKeyUp != null) {
          attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
          control.setOnKeyUp((String) attr);
        }
      }
    }

    tagAttr = getAttribute("onFocus");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnFocus", vb);

      } else {
        Object attr;
        String onFocus = tagAttr.getValue();

        if (onFocus != null) {
          attr = JSFUtility.convertTagAttribute(onFocus, "java.lang.String",
              req);
          control.setOnFocus((String) attr);
        }
      }
    }

    tagAttr = getAttribute("onBlur");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnBlur", vb);

      } else {
        Object attr;
        String onBlur = tagAttr.getValue();

        if (onBlur != null) {
          attr = JSFUtility.convertTagAttribute(onBlur, "java.lang.String", req);
          control.setOnBlur((String) attr);
        }
      }
    }

    tagAttr = getAttribute("onChange");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnChange", vb);

      } else {
        Object attr;
        String onChange = tagAttr.getValue();

        if (onChange != null) {
          attr = JSFUtility.convertTagAttribute(onChange, "java.lang.String", req);
          control.setOnChange((String) attr);
        }
      }
    }

    tagAttr = getAttribute("onMouseOver");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnMouseOver", vb);

      } else {
        Object attr;
        String onMouseOver = tagAttr.getValue();

        if (onMouseOver != null) {
          attr = JSFUtility.convertTagAttribute(onMouseOver,
              "java.lang.String", req);
          control.setOnMouseOver((String) attr);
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
        Object attr;
        String onMouseOut = tagAttr.getValue();

        if (onMouseOut != null) {
          attr = JSFUtility.convertTagAttribute(onMouseOut,
              "java.lang.String", req);
          control.setOnMouseOut((String) attr);
        }
      }
    }

    // The renderer adds a bubble-cancelling call after onMouseDown, so script given here still
    // runs first.
    tagAttr = getAttribute("onMouseDown");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnMouseDown", vb);

      } else {
        Object attr;
        String onMouseDown = tagAttr.getValue();

        if (onMouseDown != null) {
          attr = JSFUtility.convertTagAttribute(onMouseDown,
              "java.lang.String", req);
          control.setOnMouseDown((String) attr);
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
        Object attr;
        String onMouseUp = tagAttr.getValue();

        if (onMouseUp != null) {
          attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
          control.setOnMouseUp((String) attr);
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
        Object attr;
        String onMouseMove = tagAttr.getValue();

        if (onMouseMove != null) {
          attr = JSFUtility.convertTagAttribute(onMouseMove,
              "java.lang.String", req);
          control.setOnMouseMove((String) attr);
        }
      }
    }

    tagAttr = getAttribute("onClick");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnClick", vb);

      } else {
        Object attr;
        String onClick = tagAttr.getValue();

        if (onClick != null) {
          attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
          control.setOnClick((String) attr);
        }
      }
    }

    tagAttr = getAttribute("onDblClick");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("OnDblClick", vb);

      } else {
        Object attr;
        String onDblClick = tagAttr.getValue();

        if (onDblClick != null) {
          attr = JSFUtility.convertTagAttribute(onDblClick,
              "java.lang.String", req);
          control.setOnDblClick((String) attr);
        }
      }
    }

    tagAttr = getAttribute("align");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("Align", vb);

      } else {
        Object attr;
        String align = tagAttr.getValue();

        if (align != null) {
          attr = JSFUtility.convertTagAttribute(align, "java.lang.String", req);
          control.setAlign((String) attr);
        }
      }
    }

    // cssStyle is written as the input's inline style attribute by the renderer's RenderCssStyle.
    tagAttr = getAttribute("cssStyle");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("CssStyle", vb);

      } else {
        Object attr;
        String cssStyle = tagAttr.getValue();

        if (cssStyle != null) {
          attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
          control.setCssStyle((String) attr);
        }
      }
    }

    tagAttr = getAttribute("maxLength");

    if (tagAttr != null) {

      if (!tagAttr.isLiteral()) {
        // Unlike the string attributes, this expression is typed as Integer, so EL coerces its
        // result to a number.
        ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
        ValueBinding vb = new LegacyValueBinding(ve);
        control.setValueBinding("MaxLength", vb);

      } else {
        Object attr;
        String maxLength = tagAttr.getValue();

        if (maxLength != null) {
          // The literal is converted to an Integer; for example, maxLength="20" yields the Integer
          // 20.
          attr = JSFUtility.convertTagAttribute(maxLength,
              "java.lang.Integer", req);

          // When conversion yields null, setMaxLength is not called and the length stays as it
          // was.
          if (attr != null) {
            // Casting to Number instead of Integer lets any numeric result from the converter be
            // narrowed with intValue.
            control.setMaxLength(((Number) attr).intValue());
          }
        }
      }
    }
  }
}
