/*
 * Copies the attributes of an active text input tag onto the ActiveTextInput control after the
 * base handler has built the component. Each attribute is looked up by name and handled in one of
 * two ways: an EL expression (non-literal) is wrapped as a legacy value binding and registered
 * under a capitalized property name, so it is evaluated later when the control reads that
 * property. A literal is converted by JSFUtility to the target type using the current request and
 * passed straight to the matching setter. onActivate differs: only an expression is used, and it
 * becomes a method binding. An attribute absent from the tag leaves the control's own default
 * untouched.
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
 * Tag handler for ActiveTextInput; Facelets creates it with the tag's ComponentConfig, and
 * getAttribute below reads that tag's attributes.
 */
public class ActiveTextInputHandler extends XPInputHandler {

	public ActiveTextInputHandler(ComponentConfig config) {
		super(config);
	}

	/**
	 * Runs once the component exists; super is called first, so the base input handling is done
	 * before the control-specific attributes below.
	 */
	@Override
	public void onComponentCreated(FaceletContext ctx, UIComponent component,
			UIComponent parent) {
		super.onComponentCreated(ctx, component, parent);

		// The request is needed only by convertTagAttribute when a literal value is converted.
		FacesContext facesContext = ctx.getFacesContext();
		HttpServletRequest request = (HttpServletRequest) facesContext
				.getExternalContext().getRequest();

		// Casting through Object makes the compiler accept the conversion whatever the static
		// relation between UIComponent and ActiveTextInput; a component of any other class throws
		// ClassCastException here.
		ActiveTextInput control = (ActiveTextInput) (Object) component;
		TagAttribute tagAttr = null;
		// The same tagAttr variable is reused for every attribute lookup that follows.
		tagAttr = getAttribute("onActivate");

		if (tagAttr != null) {
			String activate = tagAttr.getValue();
			if (activate != null) {
				// A literal onActivate is ignored; only an EL method expression produces a
				// binding.
				if (!tagAttr.isLiteral()) {
					// The bound method must take (ActiveTextInput, String): for example,
					// #{bean.activate} resolves to bean.activate(ActiveTextInput, String); the
					// null passed below means no expected return type is given.
					@SuppressWarnings("rawtypes")
					Class[] paramTypes = { ActiveTextInput.class,
							String.class };
					MethodExpression methodExpression = tagAttr
							.getMethodExpression(ctx, null, paramTypes);
					// setActivate takes the older javax.faces.el MethodBinding, so the unified-EL
					// expression is wrapped in LegacyMethodBinding.
					MethodBinding methodBinding = new LegacyMethodBinding(
							methodExpression);
					control.setActivate(methodBinding);
				}
			}
		}

		// Each attribute from here on repeats one pattern: an expression is bound under the
		// attribute name with its first letter capitalized, and a literal is converted and passed
		// to its setter.
		tagAttr = getAttribute("password");

		if (tagAttr != null) {
			// The expression is bound with Boolean as its expected type, so its result is coerced
			// to Boolean when evaluated.
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.Boolean.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("Password", valueBinding);
			} else {
				String password = tagAttr.getValue();
				if (password != null) {
					// A literal such as "true" converts to Boolean.TRUE; a null result from the
					// conversion falls back to false and does not leave the control unchanged.
					Object attr = JSFUtility.convertTagAttribute(password,
							"java.lang.Boolean", request);
					control.setPassword((attr != null) ? ((Boolean) attr)
							.booleanValue() : false);
				}
			}
		}

		// The text attribute is bound under the "Value" property name, not "Text".
		tagAttr = getAttribute("text");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("Value", valueBinding);
			} else {
				String text = tagAttr.getValue();
				if (text != null) {
					Object attr = JSFUtility.convertTagAttribute(text,
							"java.lang.String", request);
					// The converted literal is cast to String; a null result from the conversion
					// is passed on to setText as null.
					control.setText((String) attr);
				}
			}
		}
		
		// position follows the same pattern with a String expected type, bound as "Position".
		tagAttr = getAttribute("position");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("Position", valueBinding);
			} else {
				String position = tagAttr.getValue();
				if (position != null) {
					Object attr = JSFUtility.convertTagAttribute(position,
							"java.lang.String", request);
					control.setPosition((String) attr);
				}
			}
		}

		// The event-handler attributes from here to onContextMenu carry script text as Strings;
		// the renderer writes them only when the control is enabled.
		tagAttr = getAttribute("onKeyPress");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnKeyPress", valueBinding);
			} else {
				String onKeyPress = tagAttr.getValue();
				if (onKeyPress != null) {
					Object attr = JSFUtility.convertTagAttribute(onKeyPress,
							"java.lang.String", request);
					control.setOnKeyPress((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onKeyDown");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnKeyDown", valueBinding);
			} else {
				String onKeyDown = tagAttr.getValue();
				if (onKeyDown != null) {
					Object attr = JSFUtility.convertTagAttribute(onKeyDown,
							"java.lang.String", request);
					control.setOnKeyDown((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onKeyUp");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnKeyUp", valueBinding);
			} else {
				String onKeyUp = tagAttr.getValue();
				if (onKeyUp != null) {
					Object attr = JSFUtility.convertTagAttribute(onKeyUp,
							"java.lang.String", request);
					control.setOnKeyUp((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onFocus");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnFocus", valueBinding);
			} else {
				String onFocus = tagAttr.getValue();
				if (onFocus != null) {
					Object attr = JSFUtility.convertTagAttribute(onFocus,
							"java.lang.String", request);
					control.setOnFocus((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onBlur");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnBlur", valueBinding);
			} else {
				String onBlur = tagAttr.getValue();
				if (onBlur != null) {
					Object attr = JSFUtility.convertTagAttribute(onBlur,
							"java.lang.String", request);
					control.setOnBlur((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onChange");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnChange", valueBinding);
			} else {
				String onChange = tagAttr.getValue();
				if (onChange != null) {
					Object attr = JSFUtility.convertTagAttribute(onChange,
							"java.lang.String", request);
					control.setOnChange((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onMouseOver");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnMouseOver", valueBinding);
			} else {
				String onMouseOver = tagAttr.getValue();
				if (onMouseOver != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseOver,
							"java.lang.String", request);
					control.setOnMouseOver((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onMouseOut");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnMouseOut", valueBinding);
			} else {
				String onMouseOut = tagAttr.getValue();
				if (onMouseOut != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseOut,
							"java.lang.String", request);
					control.setOnMouseOut((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onMouseDown");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnMouseDown", valueBinding);
			} else {
				String onMouseDown = tagAttr.getValue();
				if (onMouseDown != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseDown,
							"java.lang.String", request);
					control.setOnMouseDown((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onMouseUp");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnMouseUp", valueBinding);
			} else {
				String onMouseUp = tagAttr.getValue();
				if (onMouseUp != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseUp,
							"java.lang.String", request);
					control.setOnMouseUp((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onMouseMove");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnMouseMove", valueBinding);
			} else {
				String onMouseMove = tagAttr.getValue();
				if (onMouseMove != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseMove,
							"java.lang.String", request);
					control.setOnMouseMove((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onClick");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnClick", valueBinding);
			} else {
				String onClick = tagAttr.getValue();
				if (onClick != null) {
					Object attr = JSFUtility.convertTagAttribute(onClick,
							"java.lang.String", request);
					control.setOnClick((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onDblClick");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnDblClick", valueBinding);
			} else {
				String onDblClick = tagAttr.getValue();
				if (onDblClick != null) {
					Object attr = JSFUtility.convertTagAttribute(onDblClick,
							"java.lang.String", request);
					control.setOnDblClick((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onContextMenu");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("OnContextMenu", valueBinding);
			} else {
				String onContextMenu = tagAttr.getValue();
				if (onContextMenu != null) {
					Object attr = JSFUtility.convertTagAttribute(
							onContextMenu, "java.lang.String", request);
					control.setOnContextMenu((String) attr);
				}
			}
		}

		// align is a String, bound as "Align" when it is an expression.
		tagAttr = getAttribute("align");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("Align", valueBinding);
			} else {
				String align = tagAttr.getValue();
				if (align != null) {
					Object attr = JSFUtility.convertTagAttribute(align,
							"java.lang.String", request);
					control.setAlign((String) attr);
				}
			}

		}

		// cssStyle is a String, bound as "CssStyle" when it is an expression.
		tagAttr = getAttribute("cssStyle");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.String.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("CssStyle", valueBinding);
			} else {
				String cssStyle = tagAttr.getValue();
				if (cssStyle != null) {
					Object attr = JSFUtility.convertTagAttribute(cssStyle,
							"java.lang.String", request);
					control.setCssStyle((String) attr);
				}
			}
		}

		// maxLength is the only Integer attribute; its expression is bound with Integer as the
		// expected type.
		tagAttr = getAttribute("maxLength");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.Integer.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("MaxLength", valueBinding);
			} else {
				String maxLength = tagAttr.getValue();
				if (maxLength != null) {
					Object attr = JSFUtility.convertTagAttribute(maxLength,
							"java.lang.Integer", request);
					// Unlike the Boolean attributes, a null conversion result here leaves the
					// control's max length unchanged instead of setting a default.
					if (attr != null) {
						control.setMaxLength(((Number) attr).intValue());
					}
				}
			}
		}

		// autoComplete follows the same Boolean handling as password, so an unconvertible literal
		// gives false, which the renderer emits as autocomplete="off".
		tagAttr = getAttribute("autoComplete");

		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression valueExpression = tagAttr
						.getValueExpression(ctx, java.lang.Boolean.class);
				ValueBinding valueBinding = new LegacyValueBinding(
						valueExpression);
				control.setValueBinding("AutoComplete", valueBinding);
			} else {
				String autoComplete = tagAttr.getValue();
				if (autoComplete != null) {
					Object attr = JSFUtility.convertTagAttribute(
							autoComplete, "java.lang.Boolean", request);
					control
							.setAutoComplete((attr != null) ? ((Boolean) attr)
									.booleanValue() : false);
				}
			}
		}
	}
}
