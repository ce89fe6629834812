/*
 * Copies the attributes of a row tag onto the Row component that Facelets creates for it. After
 * the superclass has done its own setup in onComponentCreated, thirteen named attributes are
 * checked in turn, and each is handled one of two ways. An EL expression is wrapped as a legacy
 * ValueBinding and registered on the component under a capitalized name, so it is evaluated later.
 * A literal is converted at once through JSFUtility, using the current servlet request, and passed
 * to the matching setter. Attributes missing from the tag are skipped, leaving whatever the Row
 * already holds.
 */
package com.bea.opencontrols.table;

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
 * Built by Facelets with the tag's ComponentConfig; the getAttribute calls below come from the
 * inherited tag handler.
 */
public class RowHandler extends XPControlHandler {
	public RowHandler(ComponentConfig config){
		super(config);
	}	
	
	/**
	 * Runs once the component exists; the parent is only passed on to the superclass here.
	 */
	public void onComponentCreated(FaceletContext ctx,
			UIComponent component,UIComponent parent){
		// Called first, so the values applied below come after, and win over, anything the
		// superclass sets on the same properties.
		super.onComponentCreated(ctx, component, parent);
		FacesContext context = ctx.getFacesContext();
		// The request is needed only by JSFUtility.convertTagAttribute for literal values; the
		// cast assumes a servlet environment and throws ClassCastException otherwise.
		HttpServletRequest req = (HttpServletRequest)(context.getExternalContext().getRequest());
		// A component of any other type fails here with ClassCastException, before any attribute
		// is applied.
		Row control = (Row)component;
		TagAttribute tagAttr = null;
		
		tagAttr = getAttribute("addRowEnabled");
		if(tagAttr != null){
			// An expression such as #{bean.canAdd} is not evaluated now; it is coerced to Boolean
			// each time the binding is read later.
			if (!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				// Row takes the older ValueBinding type, so the Unified EL expression is adapted
				// rather than stored directly.
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("AddRowEnabled", vb);
			}else{
				String addRowEnabled = tagAttr.getValue();
				if(addRowEnabled != null){
					Object attr = JSFUtility.convertTagAttribute(addRowEnabled, "java.lang.Boolean", req);
					// A null conversion result becomes false instead of leaving the property
					// unset; any non-null result must be a Boolean or the cast throws.
					control.setAddRowEnabled(attr != null ? (Boolean)attr : false);
				}
			}
		}
		
		// From here to the end, every attribute is a String and follows the same pattern; only the
		// attribute name, the binding name and the setter change, so a new attribute needs all
		// three kept in step.
		tagAttr = getAttribute("onClick");
		if(tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnClick", vb);
			}else{
				String onClick = tagAttr.getValue();
				if(onClick != null){
					Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
					// Unlike addRowEnabled, a null conversion result is passed straight to the
					// setter here.
					control.setOnClick((String)attr);
				}
			}
		}
		
		tagAttr = getAttribute("onDblClick");
		if(tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnDblClick", vb);
			}else{
				String onDblClick = tagAttr.getValue();
				if(onDblClick != null){
					Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
					control.setOnDblClick((String)attr);
				}
			}
		}
		
		tagAttr = getAttribute("onContextMenu");
		if(tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnContextMenu", vb);
			}else{
				String onContextMenu = tagAttr.getValue();
				if(onContextMenu != null){
					Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
					control.setOnContextMenu((String)attr);
				}
			}
		}
		
		tagAttr = getAttribute("onMouseOver");
		if(tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseOver", vb);
			}else{
				String onMouseOver = tagAttr.getValue();
				if(onMouseOver != null){
					Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
					control.setOnMouseOver((String)attr);
				}
			}
		}
		
		tagAttr = getAttribute("onMouseOut");
		if(tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseOut", vb);
			}else{
				String onMouseOut = tagAttr.getValue();
				if(onMouseOut != null){
					Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
					control.setOnMouseOut((String)attr);
				}
			}
		}
		
		tagAttr = getAttribute("onMouseDown");
		if(tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseDown", vb);
			}else{
				String onMouseDown = tagAttr.getValue();
				if(onMouseDown != null){
					Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
					control.setOnMouseDown((String)attr);
				}
			}
		}
		
		tagAttr = getAttribute("onMouseUp");
		if(tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseUp", vb);
			}else{
				String onMouseUp = tagAttr.getValue();
				if(onMouseUp != null){
					Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
					control.setOnMouseUp((String)attr);
				}
			}
		}
		
		tagAttr = getAttribute("onMouseMove");
		if(tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseMove", vb);
			}else{
				String onMouseMove = tagAttr.getValue();
				if(onMouseMove != null){
					Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
					control.setOnMouseMove((String)attr);
				}
			}
		}
		
		tagAttr = getAttribute("onKeyPress");
		if(tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyPress", vb);
			}else{
				String onKeyPress = tagAttr.getValue();
				if(onKeyPress != null){
					Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
					control.setOnKeyPress((String)attr);
				}
			}
		}
		
		tagAttr = getAttribute("onKeyDown");
		if(tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyDown", vb);
			}else{
				String onKeyDown = tagAttr.getValue();
				if(onKeyDown != null){
					Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
					control.setOnKeyDown((String)attr);
				}
			}
		}
		
		tagAttr = getAttribute("onKeyUp");
		if(tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyUp", vb);
			}else{
				String onKeyUp = tagAttr.getValue();
				if(onKeyUp != null){
					Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
					control.setOnKeyUp((String)attr);
				}
			}
		}
		
		tagAttr = getAttribute("cssStyle");
		if(tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("CssStyle", vb);
			}else{
				String cssStyle = tagAttr.getValue();
				if(cssStyle != null){
					Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
					control.setCssStyle((String)attr);
				}
			}
		}
	}
}
