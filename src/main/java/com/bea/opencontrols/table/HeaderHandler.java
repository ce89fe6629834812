/*
 * Serves as the Facelets handler for the table header: after Facelets creates a Header component,
 * onComponentCreated reads each tag attribute and copies it onto the component. An expression is
 * wrapped as a legacy ValueBinding or MethodBinding so it is evaluated later. A literal is
 * converted with JSFUtility and set through the matching Header setter. Binding keys use the same
 * capitalised names that Header passes to getPropertyValue.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.facelets.XPControlHandler;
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

public class HeaderHandler extends XPControlHandler {

	public HeaderHandler(ComponentConfig config) {
		super(config);
	}
	
	/**
	 * Runs the superclass first, then handles the attributes one after another. The cast requires
	 * a Header component, and the request cast requires a servlet request. An attribute absent
	 * from the tag gives null from getAttribute, which leaves the matching property untouched.
	 */
	public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) {
        super.onComponentCreated(ctx,component,parent);
		FacesContext context = ctx.getFacesContext();
        HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
		Header control = (Header) component;
		
		TagAttribute tagAttr = null;
		
		// onSort is used only when it is not a literal; a literal value leaves the header without
		// a sort handler.
		tagAttr = this.getAttribute("onSort");
		if (tagAttr != null) {
			String sort = tagAttr.getValue();
			if ((sort != null) && (!tagAttr.isLiteral())) {
				Class paramTypes [] = { java.lang.Integer.class, com.bea.opencontrols.table.Table.class };
				// The method expression has no expected return type and must accept an Integer and
				// a Table, so #{bean.sort} needs a method sort(Integer, Table).
				MethodExpression me = tagAttr.getMethodExpression(ctx,null,paramTypes);
				// LegacyMethodBinding adapts the unified EL expression to the older MethodBinding
				// type that setSort takes.
				MethodBinding mb = new LegacyMethodBinding(me);
				control.setSort(mb);
			}
		}
		
		tagAttr = this.getAttribute("labels");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				// Typed as IXPList, so the bound value is coerced to that list type when the
				// binding is read.
				ValueExpression ve = tagAttr.getValueExpression(ctx,com.plumtree.openfoundation.util.IXPList.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Labels", vb);
			} else {
				String labels = tagAttr.getValue();
				if (labels != null) {
					// A literal label list is converted from its text by JSFUtility, and the cast
					// requires the conversion to return an IXPList or null.
					Object attr = JSFUtility.convertTagAttribute(labels, "com.plumtree.openfoundation.util.IXPList",req);
					control.setLabels((IXPList) attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("sortable");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				// Typed as Boolean, so the bound value is coerced to a Boolean when read.
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Sortable", vb);
			} else {
				String sortable = tagAttr.getValue();
				if (sortable != null) {
					Object attr = JSFUtility.convertTagAttribute(sortable, "java.lang.Boolean",req);
					// A null conversion result sets sortable to false rather than leaving it
					// unset, which matches the false default in isSortable.
					boolean boolValue = (attr != null) ? ((Boolean)attr).booleanValue() : false;
					control.setSortable(boolValue);
				}
			}
		}
		
		// onClick and the attributes after it, through cssStyle, follow the shape used for labels.
		// A non-literal becomes a String-typed binding under its capitalised key, for example
		// OnClick. A non-null literal is converted to String and set through the setter.
		tagAttr = this.getAttribute("onClick");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnClick", vb);
			} else {
				String onClick = tagAttr.getValue();
				if (onClick != null) {
					Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String",req);
					control.setOnClick((String) attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onDblClick");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnDblClick", vb);
			} else {
				String onDblClick = tagAttr.getValue();
				if (onDblClick != null) {
					Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String",req);
					control.setOnDblClick((String) attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onContextMenu");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnContextMenu", vb);
			} else {
				String onContextMenu = tagAttr.getValue();
				if (onContextMenu != null) {
					Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String",req);
					control.setOnContextMenu((String) attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onMouseOver");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseOver", vb);
			} else {
				String onMouseOver = tagAttr.getValue();
				if (onMouseOver != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String",req);
					control.setOnMouseOver((String) attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onMouseOut");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseOut", vb);
			} else {
				String onMouseOut = tagAttr.getValue();
				if (onMouseOut != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String",req);
					control.setOnMouseOut((String) attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onMouseDown");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseDown", vb);
			} else {
				String onMouseDown = tagAttr.getValue();
				if (onMouseDown != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String",req);
					control.setOnMouseDown((String) attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onMouseUp");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseUp", vb);
			} else {
				String onMouseUp = tagAttr.getValue();
				if (onMouseUp != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String",req);
					control.setOnMouseUp((String) attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onMouseMove");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseMove", vb);
			} else {
				String onMouseMove = tagAttr.getValue();
				if (onMouseMove != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String",req);
					control.setOnMouseMove((String) attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onKeyPress");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyPress", vb);
			} else {
				String onKeyPress = tagAttr.getValue();
				if (onKeyPress != null) {
					Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String",req);
					control.setOnKeyPress((String) attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onKeyDown");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyDown", vb);
			} else {
				String onKeyDown = tagAttr.getValue();
				if (onKeyDown != null) {
					Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String",req);
					control.setOnKeyDown((String) attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onKeyUp");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyUp", vb);
			} else {
				String onKeyUp = tagAttr.getValue();
				if (onKeyUp != null) {
					Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String",req);
					control.setOnKeyUp((String) attr);
				}
			}
		}
		
		// The inline style is handled last, under the key CssStyle, using the same rule.
		tagAttr = this.getAttribute("cssStyle");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,java.lang.String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("CssStyle", vb);
			} else {
				String cssStyle = tagAttr.getValue();
				if (cssStyle != null) {
					Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String",req);
					control.setCssStyle((String) attr);
				}
			}
		}
	}
}
