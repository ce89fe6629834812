/*
 * Copies the attributes of a Facelets TimeSpan tag onto a newly created TimeSpan component. Seven
 * attributes (start, end, format, minTimeScale, maxTimeScale, round and capitalize) are each
 * handled the same way. A non-literal attribute is wrapped as a legacy ValueBinding, stored under
 * the TimeSpan property name and evaluated later. A literal is converted once via
 * JSFUtility.convertTagAttribute against the current servlet request and passed to the matching
 * TimeSpan setter. An attribute absent from the tag is skipped, so that property stays unset.
 */
package com.bea.opencontrols.general;

import com.bea.opencontrols.facelets.XPControlHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.plumtree.openfoundation.util.XPDateTime;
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
 * Facelets tag handler for TimeSpan.  A TimeSpan control represents a span of time.
 */
public class TimeSpanHandler extends XPControlHandler 
{
	public TimeSpanHandler(ComponentConfig config) { super(config); }

	/**
	 * This is invoked when the component is first created.  It is invoked before
	 * the component's children are created therefore is will be called before
	 * any children are "onCreate()'d"
	 *
	 * @param ctx The FaceletContext to use in finding the right components to bind.
	 * @param component The UIComponent that was created, or found.
	 * @param parent The UIComponent that is the parent of the component.
	 */
	public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent)
	{
		// The base handler runs first; the TimeSpan-specific attributes below are then applied to
		// the same component.
		super.onComponentCreated(ctx, component, parent);
		
		FacesContext context = ctx.getFacesContext();
		// The request is handed to every literal conversion below; the cast assumes the page runs
		// in a servlet container.
		HttpServletRequest  req = (HttpServletRequest)context.getExternalContext().getRequest();
		
		// The cast assumes the tag is configured to create a TimeSpan; any other component type
		// throws ClassCastException here.
		TimeSpan control = (TimeSpan)component;
		TagAttribute tagAttr = null;
		
		// getAttribute returns null when the tag omits the attribute, leaving the property unset.
		tagAttr = getAttribute("start");
		if(tagAttr != null)
		{
			if(tagAttr.isLiteral() == false)
			{
				// The binding key "Start" must match the property name TimeSpan reads through
				// getPropertyValue.
				ValueExpression ve = tagAttr.getValueExpression(ctx, XPDateTime.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Start", vb);
			}
			else
			{
				String start = tagAttr.getValue();
				if(start != null)
				{
					// The cast assumes the converter yields an XPDateTime (or null) for this type
					// name.
					Object attr = JSFUtility.convertTagAttribute(start, "com.plumtree.openfoundation.util.XPDateTime", req);
					control.setStart((XPDateTime)attr);
				}
			}
		}
		
		tagAttr = getAttribute("end");
		if(tagAttr != null)
		{
			if(tagAttr.isLiteral() == false)
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, XPDateTime.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("End", vb);
			}
			else
			{
				String end = tagAttr.getValue();
				if(end != null)
				{
					Object attr = JSFUtility.convertTagAttribute(end, "com.plumtree.openfoundation.util.XPDateTime", req);
					control.setEnd((XPDateTime)attr);
				}
			}
		}
		
		tagAttr = getAttribute("format");
		if(tagAttr != null)
		{
			if(tagAttr.isLiteral() == false)
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Format", vb);
			}
			else
			{
				String format = tagAttr.getValue();
				if(format != null)
				{
					// Converting a String to "java.lang.String" keeps the literal path uniform
					// with the other attributes.
					Object attr = JSFUtility.convertTagAttribute(format, "java.lang.String", req);
					control.setFormat((String)attr);
				}
			}
		}
		
		// The value is stored unchecked; TimeSpan.getMinTimeScale normalises it case-insensitively
		// when read, so "Hours" reads back as "hours" and an unknown word as "none".
		tagAttr = getAttribute("minTimeScale");
		if(tagAttr != null)
		{
			if(tagAttr.isLiteral() == false)
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("MinTimeScale", vb);
			}
			else
			{
				String minTimeScale = tagAttr.getValue();
				if(minTimeScale != null)
				{
					Object attr = JSFUtility.convertTagAttribute(minTimeScale, "java.lang.String", req);
					control.setMinTimeScale((String)attr);
				}
			}
		}
		
		tagAttr = getAttribute("maxTimeScale");
		if(tagAttr != null)
		{
			if(tagAttr.isLiteral() == false)
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("MaxTimeScale", vb);
			}
			else
			{
				String maxTimeScale = tagAttr.getValue();
				if(maxTimeScale != null)
				{
					Object attr = JSFUtility.convertTagAttribute(maxTimeScale, "java.lang.String", req);
					control.setMaxTimeScale((String)attr);
				}
			}
		}
		
		// As with the time scales, any casing of "up" or "down" is accepted on read, and anything
		// else reads back as "none".
		tagAttr = getAttribute("round");
		if(tagAttr != null)
		{
			if(tagAttr.isLiteral() == false)
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Round", vb);
			}
			else
			{
				String round = tagAttr.getValue();
				if(round != null)
				{
					Object attr = JSFUtility.convertTagAttribute(round, "java.lang.String", req);
					control.setRound((String)attr);
				}
			}
		}
		
		// TimeSpan.getCapitalize maps "PHRASE" to "phrase", and maps unrecognised text or a
		// missing value to "none".
		tagAttr = getAttribute("capitalize");
		if(tagAttr != null)
		{
			if(tagAttr.isLiteral() == false)
			{
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Capitalize", vb);
			}
			else
			{
				String capitalize = tagAttr.getValue();
				if(capitalize != null)
				{
					Object attr = JSFUtility.convertTagAttribute(capitalize, "java.lang.String", req);
					control.setCapitalize((String)attr);
				}
			}
		}
	}
}
