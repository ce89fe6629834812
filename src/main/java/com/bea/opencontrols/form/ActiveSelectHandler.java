/*
 * Copies the attributes of a Facelets select tag onto a newly built ActiveSelect component. Each
 * named attribute is read in turn and, when present, takes one of two paths. An EL expression is
 * wrapped as a legacy JSF ValueBinding and registered on the component under a property key, so it
 * is evaluated later. A literal string is converted at once with JSFUtility.convertTagAttribute
 * against the current servlet request and passed to the matching setter. The onActivate attribute
 * alone becomes a MethodBinding instead, and attributes the tag omits leave the component
 * untouched.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.facelets.XPInputHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.plumtree.openfoundation.util.IXPList;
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
 * Tag handler for ActiveSelect components, layered on the input handling of XPInputHandler.
 */
public class ActiveSelectHandler extends XPInputHandler {

  public ActiveSelectHandler(ComponentConfig config) {
    super(config);
  }


  /**
   * Runs once per created component, after the superclass's own processing, so the values set here
   * are applied on top of whatever it has already configured. The component must be an
   * ActiveSelect and the request an HttpServletRequest, or the casts below throw
   * ClassCastException.
   */
  @Override
  public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) {
    super.onComponentCreated(ctx, component, parent);
	FacesContext context = ctx.getFacesContext();
	// The request is used only by convertTagAttribute in the literal branches.
	HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
	
    ActiveSelect control = (ActiveSelect) component;
    TagAttribute tagAttr = null;

    // getAttribute returns null when the tag omits the attribute, which is why every block starts
    // with a null check.
    tagAttr = this.getAttribute("onActivate");
    if( tagAttr != null )
    {
    	String activate = tagAttr.getValue();
    	if( activate != null )
    	{
			// Only an expression is wired up here; a literal onActivate value passes the null
			// check but sets nothing.
			if( ! tagAttr.isLiteral() )
			{
				// The bound method must accept the ActiveSelect and a String; the null expected
				// return type passed below means the method's return type is not checked.
				Class[] paramTypes = { ActiveSelect.class, String.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
				// LegacyMethodBinding adapts the unified-EL MethodExpression to the older
				// MethodBinding API that setActivate takes.
				MethodBinding mb = new LegacyMethodBinding(me);
				control.setActivate( mb );
			} 
    	}
	}
    
    // An expression for selectedValue is registered under the key "Value", while a literal goes
    // through setSelectedValue.
    tagAttr = this.getAttribute("selectedValue");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			// Passing String as the expected type makes the expression's result be coerced to a
			// String whenever the binding is read.
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			// Nothing is evaluated at this point; setValueBinding only stores the binding, so any
			// bean the expression refers to is looked up when the property is read.
			control.setValueBinding("Value", vb);
		} else {
	    	String selectedValue = tagAttr.getValue();
	    	if (selectedValue != null) {
        // The String cast assumes the conversion returns a String for the "java.lang.String"
        // target; otherwise it throws ClassCastException.
        Object attr = JSFUtility.convertTagAttribute(selectedValue,
                "java.lang.String", req);
        control.setSelectedValue((String)attr);
      }
    	}
	}
	
    tagAttr = this.getAttribute("align");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("Align", vb);
		} else {
	      String align = tagAttr.getValue();
	      if( align != null ) {
          Object attr = JSFUtility.convertTagAttribute(align,
                  "java.lang.String", req);
          control.setAlign((String)attr);
        }
		}
	}
	
	// size is the only integer attribute: an expression is coerced to Integer, and a literal such
	// as "5" is converted with the "java.lang.Integer" target.
	tagAttr = this.getAttribute("size");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
			
			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("Size", vb);
		} else {
			String size = tagAttr.getValue();
			if( size != null ) {
        Object attr = JSFUtility.convertTagAttribute(size,
                "java.lang.Integer", req);
        // A null conversion result leaves the size unchanged; any Number is narrowed with
        // intValue, so a Long of 7 is stored as the int 7.
        if(attr != null) {
          control.setSize(((Number)attr).intValue());
        }
      }
		}
	}
		
	// options is bound or converted as an IXPList; for a literal, the cast fails with
	// ClassCastException if the conversion yields some other type.
	tagAttr = this.getAttribute("options");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, IXPList.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("Options", vb);
		} else {
	      String options = tagAttr.getValue();
	      if( options != null ) {
          Object attr = JSFUtility.convertTagAttribute(options,
                  "com.plumtree.openfoundation.util.IXPList", req);
          control.setOptions((IXPList)attr);
        }
		}
	}
	
	tagAttr = this.getAttribute("position");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("Position", vb);
		} else {
	      String position = tagAttr.getValue();
	      if( position != null ) {
          Object attr = JSFUtility.convertTagAttribute(position,
                  "java.lang.String", req);
          control.setPosition((String)attr);
        }
		}
	}

	// The script event attributes from onFocus through onKeyUp, and cssStyle after them, all
	// follow the same String pattern, each expression being registered under the attribute name
	// with its first letter capitalised, e.g. onDblClick as "OnDblClick".
	tagAttr = this.getAttribute("onFocus");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnFocus", vb);
		} else {
	      String onFocus = tagAttr.getValue();
	      if( onFocus != null ) {
          Object attr = JSFUtility.convertTagAttribute(onFocus,
                  "java.lang.String", req);
          control.setOnFocus((String)attr);
        }
		}
	}

	tagAttr = this.getAttribute("onBlur");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnBlur", vb);
		} else {
	      String onBlur = tagAttr.getValue();
	      if( onBlur != null ) {
          Object attr = JSFUtility.convertTagAttribute(onBlur,
                  "java.lang.String", req);
          control.setOnBlur((String)attr);
        }
		}
	}

	tagAttr = this.getAttribute("onClick");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnClick", vb);
		} else {
	      String onClick = tagAttr.getValue();
	      if( onClick != null ) {
          Object attr = JSFUtility.convertTagAttribute(onClick,
                  "java.lang.String", req);
          control.setOnClick((String)attr);
        }
		}
	}

	tagAttr = this.getAttribute("onDblClick");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnDblClick", vb);
		} else {
	      String onDblClick = tagAttr.getValue();
	      if( onDblClick != null ) {
          Object attr = JSFUtility.convertTagAttribute(onDblClick,
                  "java.lang.String", req);
          control.setOnDblClick((String)attr);
        }
		}
	}

	tagAttr = this.getAttribute("onContextMenu");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnContextMenu", vb);
		} else {
	      String onContextMenu = tagAttr.getValue();
	      if( onContextMenu != null ) {
          Object attr = JSFUtility.convertTagAttribute(onContextMenu,
                  "java.lang.String", req);
          control.setOnContextMenu((String)attr);
        }
		}
	}

	tagAttr = this.getAttribute("onMouseOver");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnMouseOver", vb);
		} else {
	      String onMouseOver = tagAttr.getValue();
	      if( onMouseOver != null ) {
          Object attr = JSFUtility.convertTagAttribute(onMouseOver,
                  "java.lang.String", req);
          control.setOnMouseOver((String)attr);
        }
		}
	}

	tagAttr = this.getAttribute("onMouseOut");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnMouseOut", vb);
		} else {
	      String onMouseOut = tagAttr.getValue();
	      if( onMouseOut != null ) {
          Object attr = JSFUtility.convertTagAttribute(onMouseOut,
                  "java.lang.String", req);
          control.setOnMouseOut((String)attr);
        }
		}
	}

	tagAttr = this.getAttribute("onMouseDown");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnMouseDown", vb);
		} else {
	      String onMouseDown = tagAttr.getValue();
	      if( onMouseDown != null ) {
          Object attr = JSFUtility.convertTagAttribute(onMouseDown,
                  "java.lang.String", req);
          control.setOnMouseDown((String)attr);
        }
		}
	}

	tagAttr = this.getAttribute("onMouseUp");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnMouseUp", vb);
		} else {
	      String onMouseUp = tagAttr.getValue();
	      if( onMouseUp != null ) {
          Object attr = JSFUtility.convertTagAttribute(onMouseUp,
                  "java.lang.String", req);
          control.setOnMouseUp((String)attr);
        }
		}
	}

	tagAttr = this.getAttribute("onMouseMove");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnMouseMove", vb);
		} else {
	      String onMouseMove = tagAttr.getValue();
	      if( onMouseMove != null ) {
          Object attr = JSFUtility.convertTagAttribute(onMouseMove,
                  "java.lang.String", req);
          control.setOnMouseMove((String)attr);
        }
		}
	}

	tagAttr = this.getAttribute("onKeyPress");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnKeyPress", vb);
		} else {
	      String onKeyPress = tagAttr.getValue();
	      if( onKeyPress != null ) {
          Object attr = JSFUtility.convertTagAttribute(onKeyPress,
                  "java.lang.String", req);
          control.setOnKeyPress((String)attr);
        }
		}
	}

	tagAttr = this.getAttribute("onKeyDown");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnKeyDown", vb);
		} else {
	      String onKeyDown = tagAttr.getValue();
	      if( onKeyDown != null ) {
          Object attr = JSFUtility.convertTagAttribute(onKeyDown,
                  "java.lang.String", req);
          control.setOnKeyDown((String)attr);
        }
		}
	}

	tagAttr = this.getAttribute("onKeyUp");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("OnKeyUp", vb);
		} else {
	      String onKeyUp = tagAttr.getValue();
	      if( onKeyUp != null ) {
          Object attr = JSFUtility.convertTagAttribute(onKeyUp,
                  "java.lang.String", req);
          control.setOnKeyUp((String)attr);
        }
		}
	}
	
	tagAttr = this.getAttribute("cssStyle");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("CssStyle", vb);
		} else {
	      String cssStyle = tagAttr.getValue();
	      if( cssStyle != null ) {
          Object attr = JSFUtility.convertTagAttribute(cssStyle,
                  "java.lang.String", req);
          control.setCssStyle((String)attr);
        }
		}
	}
  }
}
