/*
 * Sets up a MenuItem component when a Facelets tag creates it, copying each tag attribute onto the
 * component. After the superclass handling runs, each attribute is looked up by name. An
 * expression attribute becomes a legacy binding registered under a capitalized key, so it is
 * evaluated later. A literal attribute is converted through JSFUtility, using the current servlet
 * request, and stored directly. The onSelect attribute is the exception: only an expression is
 * used, and it becomes a method binding. An attribute missing from the tag leaves the matching
 * component property untouched.
 */
package com.bea.opencontrols.menu;

import com.bea.opencontrols.facelets.XPCommandHandler;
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
	 * Tag handler for menu items: it extends the command handler and adds the menu-specific
	 * attributes in onComponentCreated.
	 */
	public class MenuItemHandler extends XPCommandHandler {

		/**
		 * The component configuration is only passed on to the command handler.
		 */
		public MenuItemHandler(ComponentConfig config) {
			super(config);
		}

		/**
		 * Called once the component exists, with component as the new MenuItem. Every attribute
		 * block below follows one shape, so a new string attribute is added by copying a block and
		 * changing the attribute name, the binding key and the setter.
		 */
		public void onComponentCreated(FaceletContext ctx, UIComponent component,
				UIComponent parent) {

			// The command handler does its own setup first, so the menu attributes below are
			// applied after it and can overwrite anything it set on the same properties.
			super.onComponentCreated(ctx, component, parent);

			FacesContext context = ctx.getFacesContext();
			// The cast throws ClassCastException when the request is not an HttpServletRequest, so
			// this handler only works in a servlet environment.
			HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();

			// Throws ClassCastException if the component config creates something other than a
			// MenuItem.
			MenuItem control = (MenuItem)component;
			// One variable is reused for every attribute lookup; each block reassigns it before
			// testing it.
			TagAttribute tagAttr = null;

			// onSelect must be an expression such as "#{bean.selected}"; a literal value falls
			// through the check below and is silently ignored.
			tagAttr = this.getAttribute("onSelect");
			if (tagAttr != null) {
				String select = tagAttr.getValue();
				if (select != null && !tagAttr.isLiteral()) {
					// The target method must accept two arguments, the MenuItem and an Object, in
					// that order; an expression naming a method with another signature will not
					// resolve.
					Class[] paramTypes = { com.bea.opencontrols.menu.MenuItem.class,
							java.lang.Object.class };
					MethodExpression me = tagAttr.getMethodExpression(ctx, null,
							paramTypes);
					// setSelect takes the older MethodBinding type, so the unified EL
					// MethodExpression is wrapped in an adapter.
					MethodBinding mb = new LegacyMethodBinding(me);
					control.setSelect(mb);
				}
			}
			// Example: label="#{bean.name}" is not literal and takes the binding path, while
			// label="Open" is literal and becomes the fixed label "Open" after conversion.
			tagAttr = this.getAttribute("label");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					// Asking for String.class makes the expression's result be coerced to a String
					// when it is evaluated.
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					// The binding is stored under "Label" with a capital L; anything that later
					// looks it up must use the same spelling, because "label" would be a different
					// key.
					control.setValueBinding("Label", vb);
				} else {
					String label = tagAttr.getValue();
					// The null check keeps setLabel from being called with null, so an existing
					// label is not cleared.
					if (label != null) {
						// The literal text goes through the shared conversion helper with the
						// target type name and the request, and the result is cast back to String;
						// a non-String result would throw ClassCastException here.
						Object attr = JSFUtility.convertTagAttribute(label,"java.lang.String",req);			
						control.setLabel((String)attr);
					}
				}
			}
			// value, description and disabledCssClass repeat the label pattern exactly, differing
			// only in binding key and setter.
			tagAttr = this.getAttribute("value");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("Value", vb);
				} else {
					String value = tagAttr.getValue();
					if (value != null) {
						Object attr = JSFUtility.convertTagAttribute(value,"java.lang.String",req);			
						control.setValue((String)attr);
					}
				}
			}
			tagAttr = this.getAttribute("description");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("Description", vb);
				} else {
					String description = tagAttr.getValue();
					if (description != null) {
						Object attr = JSFUtility.convertTagAttribute(description,"java.lang.String",req);			
						control.setDescription((String)attr);
					}
				}
			}
			// disabledCssClass is registered under the key "DisabledCssClass", keeping the first
			// letter capitalized like every other key here.
			tagAttr = this.getAttribute("disabledCssClass");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("DisabledCssClass", vb);
				} else {
					String disabledCssClass = tagAttr.getValue();
					if (disabledCssClass != null) {
						Object attr = JSFUtility.convertTagAttribute(disabledCssClass,"java.lang.String",req);			
						control.setDisabledCssClass((String)attr);
					}
				}
			}
			// The icon attributes (icon, disabledIcon, mouseOverIcon, mouseDownIcon) are each
			// bound or set independently; no block derives a missing icon from another.
			tagAttr = this.getAttribute("icon");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("Icon", vb);
				} else {
					String icon = tagAttr.getValue();
					if (icon != null) {
						Object attr = JSFUtility.convertTagAttribute(icon,"java.lang.String",req);			
						control.setIcon((String)attr);
					}
				}
			}
			tagAttr = this.getAttribute("disabledIcon");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("DisabledIcon", vb);
				} else {
					String disabledIcon = tagAttr.getValue();
					if (disabledIcon != null) {
						Object attr = JSFUtility.convertTagAttribute(disabledIcon,"java.lang.String",req);			
						control.setDisabledIcon((String)attr);
					}
				}
			}
			tagAttr = this.getAttribute("mouseOverIcon");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("MouseOverIcon", vb);
				} else {
					String mouseOverIcon = tagAttr.getValue();
					if (mouseOverIcon != null) {
						Object attr = JSFUtility.convertTagAttribute(mouseOverIcon,"java.lang.String",req);			
						control.setMouseOverIcon((String)attr);
					}
				}
			}
			tagAttr = this.getAttribute("mouseDownIcon");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("MouseDownIcon", vb);
				} else {
					String mouseDownIcon = tagAttr.getValue();
					if (mouseDownIcon != null) {
						Object attr = JSFUtility.convertTagAttribute(mouseDownIcon,"java.lang.String",req);			
						control.setMouseDownIcon((String)attr);
					}
				}
			}
			// cssStyle is treated as an ordinary string like the others; the text is passed
			// through the conversion helper without parsing.
			tagAttr = this.getAttribute("cssStyle");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("CssStyle", vb);
				} else {
					String cssStyle = tagAttr.getValue();
					if (cssStyle != null) {
						Object attr = JSFUtility.convertTagAttribute(cssStyle,"java.lang.String",req);			
						control.setCssStyle((String)attr);
					}
				}
			}
			// From here on the attributes are client-side event handler scripts; like the other
			// strings, each is kept either as a binding or as converted literal text.
			tagAttr = this.getAttribute("onClick");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("OnClick", vb);
				} else {
					String onClick = tagAttr.getValue();
					if (onClick != null) {
						Object attr = JSFUtility.convertTagAttribute(onClick,"java.lang.String",req);			
						control.setOnClick((String)attr);
					}
				}
			}
			// onDblClick and onContextMenu follow the same two paths, with keys "OnDblClick" and
			// "OnContextMenu".
			tagAttr = this.getAttribute("onDblClick");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("OnDblClick", vb);
				} else {
					String onDblClick = tagAttr.getValue();
					if (onDblClick != null) {
						Object attr = JSFUtility.convertTagAttribute(onDblClick,"java.lang.String",req);			
						control.setOnDblClick((String)attr);
					}
				}
			}
			tagAttr = this.getAttribute("onContextMenu");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("OnContextMenu", vb);
				} else {
					String onContextMenu = tagAttr.getValue();
					if (onContextMenu != null) {
						Object attr = JSFUtility.convertTagAttribute(onContextMenu,"java.lang.String",req);			
						control.setOnContextMenu((String)attr);
					}
				}
			}
			// The five mouse handlers (over, out, down, up, move) are handled one after another in
			// identical blocks, each with its own capitalized key.
			tagAttr = this.getAttribute("onMouseOver");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("OnMouseOver", vb);
				} else {
					String onMouseOver = tagAttr.getValue();
					if (onMouseOver != null) {
						Object attr = JSFUtility.convertTagAttribute(onMouseOver,"java.lang.String",req);			
						control.setOnMouseOver((String)attr);
					}
				}
			}
			tagAttr = this.getAttribute("onMouseOut");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("OnMouseOut", vb);
				} else {
					String onMouseOut = tagAttr.getValue();
					if (onMouseOut != null) {
						Object attr = JSFUtility.convertTagAttribute(onMouseOut,"java.lang.String",req);			
						control.setOnMouseOut((String)attr);
					}
				}
			}
			tagAttr = this.getAttribute("onMouseDown");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("OnMouseDown", vb);
				} else {
					String onMouseDown = tagAttr.getValue();
					if (onMouseDown != null) {
						Object attr = JSFUtility.convertTagAttribute(onMouseDown,"java.lang.String",req);			
						control.setOnMouseDown((String)attr);
					}
				}
			}
			tagAttr = this.getAttribute("onMouseUp");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("OnMouseUp", vb);
				} else {
					String onMouseUp = tagAttr.getValue();
					if (onMouseUp != null) {
						Object attr = JSFUtility.convertTagAttribute(onMouseUp,"java.lang.String",req);			
						control.setOnMouseUp((String)attr);
					}
				}
			}
			tagAttr = this.getAttribute("onMouseMove");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("OnMouseMove", vb);
				} else {
					String onMouseMove = tagAttr.getValue();
					if (onMouseMove != null) {
						Object attr = JSFUtility.convertTagAttribute(onMouseMove,"java.lang.String",req);			
						control.setOnMouseMove((String)attr);
					}
				}
			}
			// The keyboard handlers come last. Their order does not matter, because no block reads
			// a property written by an earlier one.
			tagAttr = this.getAttribute("onKeyPress");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("OnKeyPress", vb);
				} else {
					String onKeyPress = tagAttr.getValue();
					if (onKeyPress != null) {
						Object attr = JSFUtility.convertTagAttribute(onKeyPress,"java.lang.String",req);			
						control.setOnKeyPress((String)attr);
					}
				}
			}
			tagAttr = this.getAttribute("onKeyDown");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("OnKeyDown", vb);
				} else {
					String onKeyDown = tagAttr.getValue();
					if (onKeyDown != null) {
						Object attr = JSFUtility.convertTagAttribute(onKeyDown,"java.lang.String",req);			
						control.setOnKeyDown((String)attr);
					}
				}
			}
			// onKeyUp is the final attribute; an attribute not listed in this method is not copied
			// onto the MenuItem here.
			tagAttr = this.getAttribute("onKeyUp");
			if (tagAttr != null) {
				if (!tagAttr.isLiteral()) {
					ValueExpression ve = tagAttr.getValueExpression(ctx,
							String.class);
					ValueBinding vb = new LegacyValueBinding(ve);
					control.setValueBinding("OnKeyUp", vb);
				} else {
					String onKeyUp = tagAttr.getValue();
					if (onKeyUp != null) {
						Object attr = JSFUtility.convertTagAttribute(onKeyUp,"java.lang.String",req);			
						control.setOnKeyUp((String)attr);
					}
				}
			}
			
		}
	}
