/*
 * Copies the Facelets tag attributes for the Feedback control onto the component when that
 * component is created from the page. Each of the six attributes is fetched with getAttribute. An
 * expression is wrapped as a LegacyValueBinding and stored under the same property key that
 * Feedback's getters read. A literal is converted by JSFUtility and passed to Feedback's typed
 * setter. An attribute absent from the tag is skipped, which leaves Feedback's own defaults in
 * place.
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

public class FeedbackHandler extends XPControlHandler {

	public FeedbackHandler(ComponentConfig config) {
		super(config);
	}
	
	/**
	 * Runs after the base handler's own work for the new component; the cast throws
	 * ClassCastException for any component other than Feedback.
	 */
	@Override
	public void onComponentCreated(FaceletContext ctx, UIComponent component,
			UIComponent parent)
	{
		super.onComponentCreated(ctx, component, parent);
		FacesContext context = ctx.getFacesContext();
		HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
		Feedback control = (Feedback)component;
		
		TagAttribute tagAttr = null;
		
		// A null result means the attribute is absent from the tag, and the whole block is
		// skipped.
		tagAttr = this.getAttribute("message");
		if (tagAttr!= null) {
			// A non-literal attribute is wrapped because the control stores bindings through the
			// older ValueBinding API, and LegacyValueBinding adapts the unified EL expression to
			// that API.
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Message", vb);
			} else {
				String message = tagAttr.getValue();
				if(message != null)
				{
					Object attr = JSFUtility.convertTagAttribute(message, "java.lang.String", req);
					control.setMessage((String)attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("jsObjectName");
		if (tagAttr!= null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("JsObjectName", vb);
			} else {
				String jsObjectName = tagAttr.getValue();
				if(jsObjectName != null)
				{
					Object attr = JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
					control.setJsObjectName((String)attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("cssStyle");
		if (tagAttr!= null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("CssStyle", vb);
			} else {
				String cssStyle = tagAttr.getValue();
				if(cssStyle != null)
				{
					Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
					control.setCssStyle((String)attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("boundingElementID");
		if (tagAttr!= null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("BoundingElementID", vb);
			} else {
				String boundingElementID = tagAttr.getValue();
				if(boundingElementID != null)
				{
					Object attr = JSFUtility.convertTagAttribute(boundingElementID, "java.lang.String", req);
					control.setBoundingElementID((String)attr);
				}
			}
		}
		
		// Numeric attributes request an Integer-typed expression; a literal is converted as
		// java.lang.Integer and set only when the conversion returns a value, otherwise Feedback's
		// default of 500 still applies.
		tagAttr = this.getAttribute("startAfter");
		if (tagAttr!= null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("StartAfter", vb);
			} else {
				String startAfter = tagAttr.getValue();
				if(startAfter != null)
				{
					Object attr = JSFUtility.convertTagAttribute(startAfter, "java.lang.Integer", req);
					if(attr!=null)
						control.setStartAfter(((Number)attr).intValue());
				}
			}
		}
		
		// Handled the same way as startAfter; a null conversion result leaves Feedback's default
		// of -1 in place.
		tagAttr = this.getAttribute("timeout");
		if (tagAttr!= null) {
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Timeout", vb);
			} else {
				String timeout = tagAttr.getValue();
				if(timeout != null)
				{
					Object attr = JSFUtility.convertTagAttribute(timeout, "java.lang.Integer", req);
					if(attr!=null)
						control.setTimeout(((Number)attr).intValue());
				}
			}
		}
	}
}
