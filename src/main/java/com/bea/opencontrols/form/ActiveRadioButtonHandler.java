/*
 * Copies the attributes of a radio-button tag on a Facelets page onto the ActiveRadioButton that
 * the tag just created. Each attribute is handled the same way. An EL expression is wrapped as a
 * legacy ValueBinding and stored under the attribute name with its first letter capitalized. A
 * literal is converted once through JSFUtility, using the current servlet request, and passed to
 * the matching setter. The base handler runs first, then each attribute is handled on its own in a
 * fixed order, and an attribute missing from the tag leaves that property of the control
 * untouched.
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

/** @exclude */
public class ActiveRadioButtonHandler extends XPControlHandler
{
    /**
     * Hands the tag configuration to the base handler; this class keeps no state of its own.
     */
    public ActiveRadioButtonHandler(ComponentConfig config)
    {
        super(config);
    }

	/**
	 * Runs once for each newly created component c, after the base class has done its own setup.
	 * Each attribute is checked, then either bound or set.
	 */
	@Override
	public void onComponentCreated(FaceletContext ctx, UIComponent c, 
			UIComponent parent) 
	{
		super.onComponentCreated(ctx, c, parent);
		FacesContext context = ctx.getFacesContext();
		// Every literal conversion below receives this request, and the cast means the page must
		// be served through a servlet container.
		HttpServletRequest req = (HttpServletRequest) context
				.getExternalContext().getRequest();
		// The cast goes through Object, so the compiler checks nothing here. A component that is
		// not an ActiveRadioButton fails at runtime with ClassCastException.
		ActiveRadioButton control = (ActiveRadioButton) (Object) c;

		TagAttribute attr = null;

		// The only Boolean-typed attribute. The renderer checks the button when this is true, or
		// when the button's value matches the group's selected value.
		attr = getAttribute("selected");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, Boolean.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            // The key "Selected" follows the same pattern used for every later attribute: the
	            // tag name with its first letter capitalized, so "onKeyUp" becomes "OnKeyUp".
	            control.setValueBinding("Selected", vb);
	        } else {
	            String selected = attr.getValue();
	            if (selected != null) {
	                // The literal is converted to java.lang.Boolean. If the conversion yields
	                // null, the button is set to unselected rather than left alone. A non-null
	                // result that is not a Boolean would make the cast throw.
	                Object o = JSFUtility.convertTagAttribute(selected,
	                        "java.lang.Boolean", req);
	                control.setSelected(o != null ?
	                    ((Boolean) o).booleanValue() : false);
	            }
	        }
		}
		
		// The renderer escapes this value and writes it as the input's value attribute. It then
		// compares the value with the group's selected value to decide whether to write checked.
		attr = getAttribute("value");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("Value", vb);
	        } else {
	            String value = attr.getValue();
	            if (value != null) {
	                Object o = JSFUtility.convertTagAttribute(value,
	                        "java.lang.String", req);
	                // The conversion result is cast to String, so a converter returning any other
	                // type would throw ClassCastException here.
	                control.setValue((String) o);
	            }
	        }
		}
		
		// The attributes from here on are event scripts, style and alignment, all String-typed and
		// handled exactly like value. The renderer writes the event scripts only when both the
		// button and its group are enabled, and most of them go out through the group's broadcast
		// helper.
		attr = getAttribute("onFocus");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnFocus", vb);
	        } else {
	            String onFocus = attr.getValue();
	            if (onFocus != null) {
	                Object o = JSFUtility.convertTagAttribute(onFocus,
	                        "java.lang.String", req);
	                control.setOnFocus((String) o);
	            }
	        }
		}
		
		attr = getAttribute("onBlur");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnBlur", vb);
	        } else {
	            String onBlur = attr.getValue();
	            if (onBlur != null) {
	                Object o = JSFUtility.convertTagAttribute(onBlur,
	                        "java.lang.String", req);
	                control.setOnBlur((String) o);
	            }
	        }
		}
		
		// When the group has an "Activate" event method, the renderer appends the group's AJAX
		// request reference after this script. The literal set here therefore runs first in the
		// browser.
		attr = getAttribute("onClick");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnClick", vb);
	        } else {
	            String onClick = attr.getValue();
	            if (onClick != null) {
	                Object o = JSFUtility.convertTagAttribute(onClick,
	                        "java.lang.String", req);
	                control.setOnClick((String) o);
	            }
	        }
		}
		
		attr = getAttribute("onDblClick");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnDblClick", vb);
	        } else {
	            String onDblClick = attr.getValue();
	            if (onDblClick != null) {
	                Object o = JSFUtility.convertTagAttribute(onDblClick,
	                        "java.lang.String", req);
	                control.setOnDblClick((String) o);
	            }
	        }
		}
		
		attr = getAttribute("onContextMenu");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnContextMenu", vb);
	        } else {
	            String onContextMenu = attr.getValue();
	            if (onContextMenu != null) {
	                Object o = JSFUtility.convertTagAttribute(onContextMenu,
	                        "java.lang.String", req);
	                control.setOnContextMenu((String) o);
	            }
	        }
		}
		
		attr = getAttribute("onMouseOver");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnMouseOver", vb);
	        } else {
	            String onMouseOver = attr.getValue();
	            if (onMouseOver != null) {
	                Object o = JSFUtility.convertTagAttribute(onMouseOver,
	                        "java.lang.String", req);
	                control.setOnMouseOver((String) o);
	            }
	        }
		}
		
		attr = getAttribute("onMouseOut");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnMouseOut", vb);
	        } else {
	            String onMouseOut = attr.getValue();
	            if (onMouseOut != null) {
	                Object o = JSFUtility.convertTagAttribute(onMouseOut,
	                        "java.lang.String", req);
	                control.setOnMouseOut((String) o);
	            }
	        }
		}
		
		attr = getAttribute("onMouseDown");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnMouseDown", vb);
	        } else {
	            String onMouseDown = attr.getValue();
	            if (onMouseDown != null) {
	                Object o = JSFUtility.convertTagAttribute(onMouseDown,
	                        "java.lang.String", req);
	                control.setOnMouseDown((String) o);
	            }
	        }
		}
		
		// Unlike the other event scripts, the renderer writes this one as a plain attribute
		// without passing the group.
		attr = getAttribute("onMouseMove");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnMouseMove", vb);
	        } else {
	            String onMouseMove = attr.getValue();
	            if (onMouseMove != null) {
	                Object o = JSFUtility.convertTagAttribute(onMouseMove,
	                        "java.lang.String", req);
	                control.setOnMouseMove((String) o);
	            }
	        }
		}
		
		attr = getAttribute("onMouseUp");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnMouseUp", vb);
	        } else {
	            String onMouseUp = attr.getValue();
	            if (onMouseUp != null) {
	                Object o = JSFUtility.convertTagAttribute(onMouseUp,
	                        "java.lang.String", req);
	                control.setOnMouseUp((String) o);
	            }
	        }
		}
		
		attr = getAttribute("onKeyPress");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnKeyPress", vb);
	        } else {
	            String onKeyPress = attr.getValue();
	            if (onKeyPress != null) {
	                Object o = JSFUtility.convertTagAttribute(onKeyPress,
	                        "java.lang.String", req);
	                control.setOnKeyPress((String) o);
	            }
	        }
		}
		
		attr = getAttribute("onKeyDown");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnKeyDown", vb);
	        } else {
	            String onKeyDown = attr.getValue();
	            if (onKeyDown != null) {
	                Object o = JSFUtility.convertTagAttribute(onKeyDown,
	                        "java.lang.String", req);
	                control.setOnKeyDown((String) o);
	            }
	        }
		}
		
		attr = getAttribute("onKeyUp");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("OnKeyUp", vb);
	        } else {
	            String onKeyUp = attr.getValue();
	            if (onKeyUp != null) {
	                Object o = JSFUtility.convertTagAttribute(onKeyUp,
	                        "java.lang.String", req);
	                control.setOnKeyUp((String) o);
	            }
	        }
		}
		
		// The renderer appends the container CSS to this style string and writes the combined text
		// into the style attribute without escaping it.
		attr = getAttribute("cssStyle");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("CssStyle", vb);
	        } else {
	            String cssStyle = attr.getValue();
	            if (cssStyle != null) {
	                Object o = JSFUtility.convertTagAttribute(cssStyle,
	                        "java.lang.String", req);
	                control.setCssStyle((String) o);
	            }
	        }
		}
		
		// The renderer escapes the alignment and writes it whenever it is non-null, even if it is
		// empty.
		attr = getAttribute("align");
		if (attr != null) {
	        if (!attr.isLiteral()) {
	            ValueExpression ve = attr.getValueExpression(ctx, String.class);
	            ValueBinding vb = new LegacyValueBinding(ve);
	            control.setValueBinding("Align", vb);
	        } else {
	            String align = attr.getValue();
	            if (align != null) {
	                Object o = JSFUtility.convertTagAttribute(align,
	                        "java.lang.String", req);
	                control.setAlign((String) o);
	            }
	        }
		}
	}

}
