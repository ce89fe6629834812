/*
 * Copies the attributes of a Facelets tag onto a newly built Dialog component. The handler first
 * runs the work of XPControlHandler, then checks each dialog attribute in a fixed sequence. An
 * attribute holding an expression is stored on the component as a ValueBinding under a capitalized
 * property key, for evaluation later. A literal attribute is converted now by
 * JSFUtility.convertTagAttribute, using the current HTTP request, and passed to the matching typed
 * setter. Attributes missing from the tag are skipped, so their setters are never called.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.drawing.Color;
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
 * Facelets tag handler for Dialog components; all of its dialog-specific work happens in
 * onComponentCreated.
 */
public class DialogHandler extends XPControlHandler
{
	/**
	 * The config is handed unchanged to XPControlHandler, which supplies the getAttribute lookups
	 * used below.
	 */
	public DialogHandler(ComponentConfig config)
	{
		super(config);
	}

	/**
	 * Called once the Dialog component exists, with ctx giving access to the FacesContext and
	 * request. Each attribute block reads the tag attribute, binds or converts it, and writes it
	 * to the component before moving to the next block.
	 */
	public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent)
	{
		// The base handler runs before any dialog attribute is applied, so a property set by both
		// is left with the value assigned here.
		super.onComponentCreated(ctx, component, parent);
		FacesContext context = ctx.getFacesContext();
		// The external request must be an HttpServletRequest; any other request type makes this
		// cast throw before any attribute is applied.
		HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
		// The handler must be registered only for Dialog components, since any other component
		// type fails this cast.
		Dialog control = (Dialog) component;

		// One variable is reused for every attribute lookup, so each block must reassign it before
		// testing it.
		TagAttribute tagAttr = null;

		tagAttr = getAttribute("listenTo");
		if (tagAttr != null)
		{
			// A non-literal attribute is an EL expression, so it cannot be resolved while the view
			// is built and is stored for later evaluation instead.
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				// The expression is wrapped in LegacyValueBinding because setValueBinding takes
				// the older ValueBinding API rather than a ValueExpression.
				ValueBinding vb = new LegacyValueBinding(ve);
				// The binding key is "ListenTo", not the tag's "listenTo"; code reading the
				// binding must use this exact capitalized key. The same pattern holds for every
				// property below.
				control.setValueBinding("ListenTo", vb);
			}
			else
			{
				String listenTo = tagAttr.getValue();
				// This null check only skips the setter; it does not treat an empty string
				// specially, so "" still goes through conversion.
				if (listenTo != null)
				{
					// Even string attributes pass through the converter with the target class name
					// "java.lang.String" and the request, so every literal takes the same
					// conversion path.
					Object attr = JSFUtility.convertTagAttribute(listenTo, "java.lang.String", req);
					control.setListenTo((String) attr);
				}
			}
		}
		tagAttr = getAttribute("eventNames");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("EventNames", vb);
			}
			else
			{
				String eventNames = tagAttr.getValue();
				if (eventNames != null)
				{
					Object attr = JSFUtility.convertTagAttribute(eventNames, "java.lang.String", req);
					control.setEventNames((String) attr);
				}
			}
		}
		tagAttr = getAttribute("cssStyle");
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
					Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
					control.setCssStyle((String) attr);
				}
			}
		}
		tagAttr = getAttribute("temporary");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				// Boolean-typed properties request Boolean.class from the expression, so the EL
				// layer coerces the result when the binding is evaluated.
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Temporary", vb);
			}
			else
			{
				String temporary = tagAttr.getValue();
				if (temporary != null)
				{
					Object attr = JSFUtility.convertTagAttribute(temporary, "java.lang.Boolean", req);
					// If conversion returns null, the property is set to false rather than left
					// unchanged. Every boolean block below uses this same fallback.
					control.setTemporary(attr != null ? ((Boolean) attr).booleanValue() : false);
				}
			}
		}
		tagAttr = getAttribute("modal");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Modal", vb);
			}
			else
			{
				String modal = tagAttr.getValue();
				if (modal != null)
				{
					Object attr = JSFUtility.convertTagAttribute(modal, "java.lang.Boolean", req);
					// modal uses the same null-to-false rule, so a literal the converter cannot
					// turn into a Boolean disables modality instead of keeping the component's
					// prior value.
					control.setModal(attr != null ? ((Boolean) attr).booleanValue() : false);
				}
			}
		}
		tagAttr = getAttribute("opened");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Opened", vb);
			}
			else
			{
				String opened = tagAttr.getValue();
				if (opened != null)
				{
					Object attr = JSFUtility.convertTagAttribute(opened, "java.lang.Boolean", req);
					// opened is applied at creation time, so a literal false here takes effect
					// only through the setter; an expression form is evaluated later through the
					// "Opened" binding.
					control.setOpened(attr != null ? ((Boolean) attr).booleanValue() : false);
				}
			}
		}
		tagAttr = getAttribute("maximized");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Maximized", vb);
			}
			else
			{
				String maximized = tagAttr.getValue();
				if (maximized != null)
				{
					Object attr = JSFUtility.convertTagAttribute(maximized, "java.lang.Boolean", req);
					control.setMaximized(attr != null ? ((Boolean) attr).booleanValue() : false);
				}
			}
		}
		tagAttr = getAttribute("jsObjectName");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("JsObjectName", vb);
			}
			else
			{
				String jsObjectName = tagAttr.getValue();
				if (jsObjectName != null)
				{
					Object attr = JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
					// Unlike the boolean blocks, a null conversion result is passed straight to
					// the string setter, clearing the property.
					control.setJsObjectName((String) attr);
				}
			}
		}
		tagAttr = getAttribute("align");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Align", vb);
			}
			else
			{
				String align = tagAttr.getValue();
				if (align != null)
				{
					Object attr = JSFUtility.convertTagAttribute(align, "java.lang.String", req);
					control.setAlign((String) attr);
				}
			}
		}
		tagAttr = getAttribute("verticalAlign");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("VerticalAlign", vb);
			}
			else
			{
				String verticalAlign = tagAttr.getValue();
				if (verticalAlign != null)
				{
					Object attr = JSFUtility.convertTagAttribute(verticalAlign, "java.lang.String", req);
					control.setVerticalAlign((String) attr);
				}
			}
		}
		tagAttr = getAttribute("offsetX");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				// Offsets request Integer.class from the expression, matching the int-typed setter
				// used for literals.
				ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OffsetX", vb);
			}
			else
			{
				String offsetX = tagAttr.getValue();
				if (offsetX != null)
				{
					Object attr = JSFUtility.convertTagAttribute(offsetX, "java.lang.Integer", req);
					// Integer properties differ from booleans: a null conversion result leaves the
					// offset untouched instead of resetting it to zero.
					if (attr != null)
						control.setOffsetX(((Number) attr).intValue());
				}
			}
		}
		tagAttr = getAttribute("offsetY");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OffsetY", vb);
			}
			else
			{
				String offsetY = tagAttr.getValue();
				if (offsetY != null)
				{
					Object attr = JSFUtility.convertTagAttribute(offsetY, "java.lang.Integer", req);
					// offsetY follows the same rule as offsetX, keeping the component's existing
					// vertical offset when conversion yields null.
					if (attr != null)
						control.setOffsetY(((Number) attr).intValue());
				}
			}
		}
		tagAttr = getAttribute("resize");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Resize", vb);
			}
			else
			{
				String resize = tagAttr.getValue();
				if (resize != null)
				{
					Object attr = JSFUtility.convertTagAttribute(resize, "java.lang.Boolean", req);
					// resize and dragAndDrop both fall back to false on a null conversion, which
					// turns those behaviours off.
					control.setResize(attr != null ? ((Boolean) attr).booleanValue() : false);
				}
			}
		}
		tagAttr = getAttribute("dragAndDrop");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("DragAndDrop", vb);
			}
			else
			{
				String dragAndDrop = tagAttr.getValue();
				if (dragAndDrop != null)
				{
					Object attr = JSFUtility.convertTagAttribute(dragAndDrop, "java.lang.Boolean", req);
					control.setDragAndDrop(attr != null ? ((Boolean) attr).booleanValue() : false);
				}
			}
		}
		tagAttr = getAttribute("title");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Title", vb);
			}
			else
			{
				String title = tagAttr.getValue();
				if (title != null)
				{
					Object attr = JSFUtility.convertTagAttribute(title, "java.lang.String", req);
					control.setTitle((String) attr);
				}
			}
		}
		tagAttr = getAttribute("titleColor");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				// Colour attributes ask the expression for the project's Color type instead of a
				// string, so the bound value is expected to resolve to that type.
				ValueExpression ve = tagAttr.getValueExpression(ctx, Color.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("TitleColor", vb);
			}
			else
			{
				String titleColor = tagAttr.getValue();
				if (titleColor != null)
				{
					// The converter is given the fully qualified Color class name. The cast on the
					// next line requires it to return a Color or null.
					Object attr = JSFUtility.convertTagAttribute(titleColor, "com.bea.opencontrols.drawing.Color", req);
					// A null result is passed through, leaving the title colour unset rather than
					// defaulting it.
					control.setTitleColor((Color) attr);
				}
			}
		}
		tagAttr = getAttribute("titleBarColor");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, Color.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("TitleBarColor", vb);
			}
			else
			{
				String titleBarColor = tagAttr.getValue();
				if (titleBarColor != null)
				{
					Object attr = JSFUtility.convertTagAttribute(titleBarColor, "com.bea.opencontrols.drawing.Color", req);
					// The title bar colour follows the same conversion and null pass-through as
					// the title colour.
					control.setTitleBarColor((Color) attr);
				}
			}
		}
		tagAttr = getAttribute("displayCloseButton");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("DisplayCloseButton", vb);
			}
			else
			{
				String displayCloseButton = tagAttr.getValue();
				if (displayCloseButton != null)
				{
					Object attr = JSFUtility.convertTagAttribute(displayCloseButton, "java.lang.Boolean", req);
					// The close and maximize button flags both default to false when conversion
					// returns null, hiding the button instead of keeping a prior setting.
					control.setDisplayCloseButton(attr != null ? ((Boolean) attr).booleanValue() : false);
				}
			}
		}
		tagAttr = getAttribute("displayMaximizeButton");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("DisplayMaximizeButton", vb);
			}
			else
			{
				String displayMaximizeButton = tagAttr.getValue();
				if (displayMaximizeButton != null)
				{
					Object attr = JSFUtility.convertTagAttribute(displayMaximizeButton, "java.lang.Boolean", req);
					control.setDisplayMaximizeButton(attr != null ? ((Boolean) attr).booleanValue() : false);
				}
			}
		}
		tagAttr = getAttribute("titleBar");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("TitleBar", vb);
			}
			else
			{
				String titleBar = tagAttr.getValue();
				if (titleBar != null)
				{
					Object attr = JSFUtility.convertTagAttribute(titleBar, "java.lang.Boolean", req);
					// titleBar defaults to false on a null conversion, switching the title bar
					// off.
					control.setTitleBar(attr != null ? ((Boolean) attr).booleanValue() : false);
				}
			}
		}
		tagAttr = getAttribute("dropShadow");
		if (tagAttr != null)
		{
			if (!tagAttr.isLiteral())
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("DropShadow", vb);
			}
			else
			{
				String dropShadow = tagAttr.getValue();
				if (dropShadow != null)
				{
					Object attr = JSFUtility.convertTagAttribute(dropShadow, "java.lang.Boolean", req);
					// dropShadow defaults to false on a null conversion, switching the shadow off.
					control.setDropShadow(attr != null ? ((Boolean) attr).booleanValue() : false);
				}
			}
		}
		// The remaining attributes are all string-typed event handler texts. Each takes the same
		// bind-or-convert path, and a null conversion result clears the handler.
		tagAttr = getAttribute("onMouseOver");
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
					Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
					// The converted text is stored as is; no check of its content is made here.
					control.setOnMouseOver((String) attr);
				}
			}
		}
		tagAttr = getAttribute("onMouseOut");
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
					Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
					control.setOnMouseOut((String) attr);
				}
			}
		}
		tagAttr = getAttribute("onMouseUp");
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
					Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
					control.setOnMouseUp((String) attr);
				}
			}
		}
		tagAttr = getAttribute("onMouseDown");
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
					Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
					// Mouse-down uses the same string conversion and binding key pattern as the
					// other mouse handlers.
					control.setOnMouseDown((String) attr);
				}
			}
		}
		tagAttr = getAttribute("onKeyPress");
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
					Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
					control.setOnKeyPress((String) attr);
				}
			}
		}
		tagAttr = getAttribute("onKeyDown");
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
					Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
					// Key-down follows the same pattern as key-press, with its binding stored
					// under "OnKeyDown".
					control.setOnKeyDown((String) attr);
				}
			}
		}
		tagAttr = getAttribute("onKeyUp");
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
					Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
					// This is the last attribute applied, so nothing after it overrides these
					// handler values within this method.
					control.setOnKeyUp((String) attr);
				}
			}
		}
	}
}
