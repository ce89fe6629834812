/*
 * Applies the value, text and cssStyle attributes of a Facelets option tag to a new
 * ActiveSelectOption. An EL expression becomes a legacy ValueBinding stored under "Value", "Text"
 * or "CssStyle", the same keys ActiveSelectOption's getters read. A literal is converted to a
 * String through JSFUtility.convertTagAttribute with the servlet request and set directly.
 */
package com.bea.opencontrols.form;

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

public class ActiveSelectOptionHandler extends XPControlHandler {

  public ActiveSelectOptionHandler(ComponentConfig config) {
    super(config);
  }


  /**
   * Runs after the base XPControlHandler processing. The casts throw ClassCastException if the
   * component is not an ActiveSelectOption or the request is not an HttpServletRequest.
   */
  @Override
  public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) {
    super.onComponentCreated(ctx, component, parent);
	FacesContext context = ctx.getFacesContext();
	HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
	
    ActiveSelectOption control = (ActiveSelectOption) component;
    TagAttribute tagAttr = null;

    // An omitted attribute yields null here and leaves its property unset; a present one takes
    // exactly one of the two branches.
    tagAttr = this.getAttribute("value");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			// The String expected type coerces the expression's result when the binding is later
			// read, not now.
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("Value", vb);
		} else {
	    	String value = tagAttr.getValue();
	    	if( value != null ) {
          Object attr = JSFUtility.convertTagAttribute(value,
                  "java.lang.String", req);
          control.setValue((String)attr);
        }
		}
	}

    tagAttr = this.getAttribute("text");
	if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);

			ValueBinding vb = new LegacyValueBinding(ve);
			control.setValueBinding("Text", vb);
		} else {
			String text = tagAttr.getValue();
	    	if( text != null ) {
          Object attr = JSFUtility.convertTagAttribute(text, "java.lang.String", req);
          control.setText((String)attr);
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
