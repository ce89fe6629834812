/*
 * Configures a Broadcaster component from its Facelets tag attributes when the component is
 * created. After the base handler runs, each known attribute is read by name and handled in one of
 * two ways. An expression attribute is wrapped as a legacy ValueBinding and stored on the
 * component under a capitalized key. A literal attribute is converted from its text through
 * JSFUtility and passed straight to the matching setter. String attributes and integer attributes
 * (encodingDepth, interval, timeout) differ only in the expected type and in how a null conversion
 * is handled.
 */
package com.bea.opencontrols.general;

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

/**
 * {@link BroadcasterHandler} is an XPControlHandler that enables Broadcaster attribute binding.
 */
public class BroadcasterHandler extends XPControlHandler {

	/**
	 * Hands the tag's component configuration to the base handler unchanged.
	 */
	public BroadcasterHandler(ComponentConfig argConfig) {
		super(argConfig);
	}

	/**
	 * Called once for each newly built component. Every attribute is checked independently, so a
	 * tag may set any subset of them. An attribute missing from the tag leaves the matching
	 * property untouched, keeping whatever default the Broadcaster itself holds.
	 */
	public void onComponentCreated(FaceletContext argContext,
			UIComponent argComponent, UIComponent argParent) {
		// The base handler's work on the component runs before any attribute below is applied.
		super.onComponentCreated(argContext, argComponent, argParent);
		FacesContext fctx = argContext.getFacesContext();
		// The servlet request is only used as the third argument to each literal conversion; the
		// cast assumes a servlet environment.
		HttpServletRequest req = (HttpServletRequest) fctx.getExternalContext()
				.getRequest();
		// A component of any other type fails here with a ClassCastException before any attribute
		// is read.
		Broadcaster control = (Broadcaster) argComponent;
		TagAttribute tagAttr = null;
		// getAttribute returns null when the tag does not carry the attribute, which skips the
		// whole block.
		tagAttr = getAttribute("broadcastName");
		if (tagAttr != null) {
			// An expression is not evaluated here; the binding is stored so the component can
			// resolve it later, when the property is read.
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				// LegacyValueBinding adapts the unified-EL ValueExpression to the older
				// ValueBinding type that setValueBinding accepts.
				ValueBinding vb = new LegacyValueBinding(ve);
				// The binding key is the capitalized property name, unlike the lower-case tag
				// attribute name; every block below follows the same convention.
				control.setValueBinding("BroadcastName", vb);
			} else {
				String broadcastName = tagAttr.getValue();
				if (broadcastName != null) {
					// The literal text is converted against a fully qualified type name, then cast
					// to the setter's parameter type.
					Object attr = JSFUtility.convertTagAttribute(broadcastName,
							"java.lang.String", req);
					control.setBroadcastName((String) attr);
				}
			}
		}

		tagAttr = getAttribute("eventName");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("EventName", vb);
			} else {
				String eventName = tagAttr.getValue();
				if (eventName != null) {
					Object attr = JSFUtility.convertTagAttribute(eventName,
							"java.lang.String", req);
					control.setEventName((String) attr);
				}
			}
		}

		// eventObject is handled as a String here, although the renderer reads it back as an
		// Object and JSON-encodes it.
		tagAttr = getAttribute("eventObject");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("EventObject", vb);
			} else {
				String eventObject = tagAttr.getValue();
				if (eventObject != null) {
					Object attr = JSFUtility.convertTagAttribute(eventObject,
							"java.lang.String", req);
					control.setEventObject((String) attr);
				}
			}
		}

		// The integer attributes request Integer.class from the expression, so a bound value is
		// expected to produce a number.
		tagAttr = getAttribute("encodingDepth");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						Integer.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("EncodingDepth", vb);
			} else {
				String encodingDepth = tagAttr.getValue();
				if (encodingDepth != null) {
					Object attr = JSFUtility.convertTagAttribute(
							encodingDepth, "java.lang.Integer", req);
					// Unlike the string blocks, a null conversion result is ignored, so the setter
					// is skipped and the previous depth stays; a non-null result such as 3 becomes
					// setEncodingDepth(3) via Number.intValue.
					if (attr != null)
						control.setEncodingDepth(((Number) attr).intValue());
				}
			}
		}

		// interval and timeout feed the renderer's script: a positive value there schedules a
		// repeating or a delayed broadcast, while zero or less leaves that timer out.
		tagAttr = getAttribute("interval");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						Integer.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Interval", vb);
			} else {
				String interval = tagAttr.getValue();
				if (interval != null) {
					Object attr = JSFUtility.convertTagAttribute(interval,
							"java.lang.Integer", req);
					// Same null guard as encodingDepth: only a non-null converted number replaces
					// the current interval.
					if (attr != null)
						control.setInterval(((Number) attr).intValue());
				}
			}
		}

		// A literal such as "500" converts to a number and becomes a 500 ms delay in the rendered
		// setTimeout call.
		tagAttr = getAttribute("timeout");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						Integer.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Timeout", vb);
			} else {
				String timeout = tagAttr.getValue();
				if (timeout != null) {
					Object attr = JSFUtility.convertTagAttribute(timeout,
							"java.lang.Integer", req);
					if (attr != null)
						control.setTimeout(((Number) attr).intValue());
				}
			}
		}

		// The mouse and keyboard handler attributes below all follow the plain string pattern; the
		// renderer later writes them onto the wrapper span through RenderBroadcastAttribute.
		tagAttr = getAttribute("onClick");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnClick", vb);
			} else {
				String onClick = tagAttr.getValue();
				if (onClick != null) {
					Object attr = JSFUtility.convertTagAttribute(onClick,
							"java.lang.String", req);
					// The converted value goes to the setter whether or not it is null, so a null
					// result here overwrites any earlier value.
					control.setOnClick((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onDblClick");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnDblClick", vb);
			} else {
				String onDblClick = tagAttr.getValue();
				if (onDblClick != null) {
					Object attr = JSFUtility.convertTagAttribute(onDblClick,
							"java.lang.String", req);
					control.setOnDblClick((String) attr);
				}
			}
		}

		// onContextMenu is bound under "OnContextMenu" and rendered as the wrapper's oncontextmenu
		// attribute.
		tagAttr = getAttribute("onContextMenu");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnContextMenu", vb);
			} else {
				String onContextMenu = tagAttr.getValue();
				if (onContextMenu != null) {
					Object attr = JSFUtility.convertTagAttribute(
							onContextMenu, "java.lang.String", req);
					control.setOnContextMenu((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onMouseOver");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseOver", vb);
			} else {
				String onMouseOver = tagAttr.getValue();
				if (onMouseOver != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseOver,
							"java.lang.String", req);
					control.setOnMouseOver((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onMouseOut");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseOut", vb);
			} else {
				String onMouseOut = tagAttr.getValue();
				if (onMouseOut != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseOut,
							"java.lang.String", req);
					control.setOnMouseOut((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onMouseDown");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseDown", vb);
			} else {
				String onMouseDown = tagAttr.getValue();
				if (onMouseDown != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseDown,
							"java.lang.String", req);
					control.setOnMouseDown((String) attr);
				}
			}
		}

		// onMouseUp and onMouseDown are handled in the opposite order to the renderer, which has
		// no effect since each attribute is independent.
		tagAttr = getAttribute("onMouseUp");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseUp", vb);
			} else {
				String onMouseUp = tagAttr.getValue();
				if (onMouseUp != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseUp,
							"java.lang.String", req);
					control.setOnMouseUp((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onMouseMove");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseMove", vb);
			} else {
				String onMouseMove = tagAttr.getValue();
				if (onMouseMove != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseMove,
							"java.lang.String", req);
					control.setOnMouseMove((String) attr);
				}
			}
		}

		// The three key-event attributes are handled in the order press, down, up.
		tagAttr = getAttribute("onKeyPress");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyPress", vb);
			} else {
				String onKeyPress = tagAttr.getValue();
				if (onKeyPress != null) {
					Object attr = JSFUtility.convertTagAttribute(onKeyPress,
							"java.lang.String", req);
					control.setOnKeyPress((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onKeyDown");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyDown", vb);
			} else {
				String onKeyDown = tagAttr.getValue();
				if (onKeyDown != null) {
					Object attr = JSFUtility.convertTagAttribute(onKeyDown,
							"java.lang.String", req);
					control.setOnKeyDown((String) attr);
				}
			}
		}

		tagAttr = getAttribute("onKeyUp");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyUp", vb);
			} else {
				String onKeyUp = tagAttr.getValue();
				if (onKeyUp != null) {
					Object attr = JSFUtility.convertTagAttribute(onKeyUp,
							"java.lang.String", req);
					control.setOnKeyUp((String) attr);
				}
			}
		}

		// cssStyle is last; the renderer writes it as the style attribute of the wrapper span, not
		// of the hidden textarea.
		tagAttr = getAttribute("cssStyle");
		if (tagAttr != null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(argContext,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("CssStyle", vb);
			} else {
				String cssStyle = tagAttr.getValue();
				if (cssStyle != null) {
					Object attr = JSFUtility.convertTagAttribute(cssStyle,
							"java.lang.String", req);
					control.setCssStyle((String) attr);
				}
			}
		}

	}
}
