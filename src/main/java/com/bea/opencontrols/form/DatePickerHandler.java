/*
 * Copies the attributes of a date picker tag onto a DatePicker component when Facelets creates it.
 * The single callback runs after the inherited input handling and treats each named attribute the
 * same way: an absent attribute is skipped, an expression becomes an old-style value binding
 * registered on the component under a capitalized key, and a literal is converted from text by
 * JSFUtility with the current servlet request and passed to the matching setter. The onSelect
 * attribute is the exception and becomes a method binding instead. The handler keeps no state of
 * its own; everything it reads ends up on the component.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.facelets.XPInputHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.util.XPDateTime;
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
 * Tag handler for the date picker; it relies on the inherited getAttribute lookup of the tag's
 * attributes and adds only the per-component copying step.
 */
public class DatePickerHandler extends XPInputHandler 
{
	/**
	 * Passes the tag configuration to the parent handler, which is where getAttribute later finds
	 * the attributes read below.
	 */
	public DatePickerHandler(ComponentConfig config){
        super(config);
    }
	
	/**
	 * Silences the deprecation warnings raised by MethodBinding, ValueBinding and setValueBinding,
	 * which every expression branch below uses to wrap the newer EL expressions.
	 */
	@SuppressWarnings("deprecation")
	public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent){
    	// The inherited handling runs first, so for any attribute it also handles, the value set
    	// further down in this method is the one left on the component.
    	super.onComponentCreated(ctx, component, parent);
    	// The FacesContext is needed only to reach the external request; expressions themselves
    	// are built against the Facelet context.
    	FacesContext context = ctx.getFacesContext();
    	
    	// The servlet request is handed to every literal conversion below; the cast assumes a
    	// servlet environment and fails with ClassCastException in any other one.
    	HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
    	
    	// The component must be a DatePicker; if this handler is attached to another component
    	// type the cast throws and no attribute is copied.
    	DatePicker control = (DatePicker)component;
    	// One variable is reused for every attribute; each block reassigns it before testing it,
    	// so a leftover value from an earlier block never leaks into the next.
    	TagAttribute tagAttr = null;
    	tagAttr = getAttribute("onSelect");
    	// Absent attributes are skipped entirely, leaving whatever default the component already
    	// has.
    	if(tagAttr != null){
        	String select = tagAttr.getValue();
        	// Only an expression is accepted here; a literal onSelect, such as plain text, is
        	// silently ignored and no select binding is set.
        	if (select != null && !tagAttr.isLiteral()){
        		// The bound method must accept the selected date and the picker itself, in that
        		// order; a method with another signature fails when the expression is built or
        		// invoked.
        		Class[] paramTypes = {XPDateTime.class, DatePicker.class};
        		// Passing null as the expected return type means the method's return value is not
        		// constrained.
        		MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
        		// The new MethodExpression is wrapped so it can be stored through the older
        		// MethodBinding-based setter.
        		MethodBinding mb = new LegacyMethodBinding(me);
        		control.setSelect(mb);
        	}	
    	}
    	
        // The date attribute feeds the component value: an expression is registered under the key
        // Value rather than Date, while a literal goes through setDate.
        tagAttr = getAttribute("date");
    	if(tagAttr != null){
        	String date = null;   
    		if(!tagAttr.isLiteral()){
    			// The expression is typed as XPDateTime, so the EL layer coerces the bound result
    			// to that type when it is read.
    			ValueExpression ve = tagAttr.getValueExpression(ctx, XPDateTime.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		// The key string is case-sensitive, so it must match the name used when the
        		// component looks the binding up; renaming it here alone would disconnect the
        		// binding.
        		control.setValueBinding("Value", vb);
    		}else{
    			// A literal arrives as raw text and must be turned into an XPDateTime before the
    			// setter can take it.
    			date = tagAttr.getValue();
    			if(date != null){
    				// The target type is given as a fully qualified class name; the conversion
    				// uses the request, and the cast on the next line fails if anything other than
    				// an XPDateTime or null comes back.
    				Object attr = JSFUtility.convertTagAttribute(date, "com.plumtree.openfoundation.util.XPDateTime", req);
    				control.setDate((XPDateTime)attr);	                         
    			}
    		}	
    	}
    	
    	// Lower bound of selectable dates, handled exactly like date but stored under MinDate or
    	// through setMinDate.
    	tagAttr = getAttribute("minDate");
    	if(tagAttr != null){
    		String minDate = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, XPDateTime.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("MinDate", vb);
    		}else{
    			minDate = tagAttr.getValue();
    			if(minDate != null){
    				Object attr = JSFUtility.convertTagAttribute(minDate, "com.plumtree.openfoundation.util.XPDateTime", req);
    				control.setMinDate((XPDateTime)attr);	                         
    			}
    		}	
    	}
    	
    	// Upper bound of selectable dates, stored under MaxDate or through setMaxDate; nothing
    	// here checks that it is not before minDate.
    	tagAttr = getAttribute("maxDate");
    	if(tagAttr != null){
    		String maxDate = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, XPDateTime.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("MaxDate", vb);
    		}else{
    			maxDate = tagAttr.getValue();
    			if(maxDate != null){
    				Object attr = JSFUtility.convertTagAttribute(maxDate, "com.plumtree.openfoundation.util.XPDateTime", req);
    				control.setMaxDate((XPDateTime)attr);	                         
    			}
    		}	
    	}
    	
    	// First of the boolean flags; each one follows the same pattern of a Boolean-typed
    	// expression or a literal converted to java.lang.Boolean.
    	tagAttr = getAttribute("displayAbove");
    	if(tagAttr != null){
    		String displayAbove = null;
    		if(!tagAttr.isLiteral()){
    			// Typing the expression as Boolean makes EL coerce the bound value, so a bean
    			// returning the string true still yields a boolean.
    			ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("DisplayAbove", vb);
    		}else{
    			displayAbove = tagAttr.getValue();
    			if(displayAbove != null){
    				Object attr = JSFUtility.convertTagAttribute(displayAbove, "java.lang.Boolean", req);
    				// A null conversion result is mapped to false, so a literal that fails to
    				// convert turns the flag off rather than keeping its previous value; for
    				// example, a literal that converts to Boolean.TRUE calls
    				// setDisplayAbove(true).
    				control.setDisplayAbove(attr!=null?((Boolean)attr).booleanValue():false);	                         
    			}
    		}	
    	}
    	
    	// Boolean flag stored under DisplayLeft or through setDisplayLeft, with the same
    	// null-to-false rule.
    	tagAttr = getAttribute("displayLeft");
    	if(tagAttr != null){
    		String displayLeft = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("DisplayLeft", vb);
    		}else{
    			displayLeft = tagAttr.getValue();
    			if(displayLeft != null){
    				Object attr = JSFUtility.convertTagAttribute(displayLeft, "java.lang.Boolean", req);
    				control.setDisplayLeft(attr!=null?((Boolean)attr).booleanValue():false);	                         
    			}
    		}	
    	}
    	
    	// Boolean flag stored under Popup or through setPopup, with the same null-to-false rule.
    	tagAttr = getAttribute("popup");
    	if(tagAttr != null){
    		String popup = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("Popup", vb);
    		}else{
    			popup = tagAttr.getValue();
    			if(popup != null){
    				Object attr = JSFUtility.convertTagAttribute(popup, "java.lang.Boolean", req);
    				control.setPopup(attr!=null?((Boolean)attr).booleanValue():false);	                         
    			}
    		}	
    	}
    	
    	// Boolean flag stored under DisplayInput or through setDisplayInput, with the same
    	// null-to-false rule.
    	tagAttr = getAttribute("displayInput");
    	if(tagAttr != null){
    		String displayInput = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("DisplayInput", vb);
    		}else{
    			displayInput = tagAttr.getValue();
    			if(displayInput != null){
    				Object attr = JSFUtility.convertTagAttribute(displayInput, "java.lang.Boolean", req);
    				control.setDisplayInput(attr!=null?((Boolean)attr).booleanValue():false);	                         
    			}
    		}	
    	}
    	
    	// Boolean flag stored under DisplayButton or through setDisplayButton, with the same
    	// null-to-false rule.
    	tagAttr = getAttribute("displayButton");
    	if(tagAttr != null){
    		String displayButton = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("DisplayButton", vb);
    		}else{
    			displayButton = tagAttr.getValue();
    			if(displayButton != null){
    				Object attr = JSFUtility.convertTagAttribute(displayButton, "java.lang.Boolean", req);
    				control.setDisplayButton(attr!=null?((Boolean)attr).booleanValue():false);	                         
    			}
    		}	
    	}
    	
    	// Boolean flag stored under DisplayTime or through setDisplayTime, with the same
    	// null-to-false rule.
    	tagAttr = getAttribute("displayTime");
    	if(tagAttr != null){
    		String displayTime = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("DisplayTime", vb);
    		}else{
    			displayTime = tagAttr.getValue();
    			if(displayTime != null){
    				Object attr = JSFUtility.convertTagAttribute(displayTime, "java.lang.Boolean", req);
    				control.setDisplayTime(attr!=null?((Boolean)attr).booleanValue():false);	                         
    			}
    		}	
    	}
    	
    	// Boolean flag stored under DisplayCalendar or through setDisplayCalendar, with the same
    	// null-to-false rule.
    	tagAttr = getAttribute("displayCalendar");
    	if(tagAttr != null){
    		String displayCalendar = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("DisplayCalendar", vb);
    		}else{
    			displayCalendar = tagAttr.getValue();
    			if(displayCalendar != null){
    				Object attr = JSFUtility.convertTagAttribute(displayCalendar, "java.lang.Boolean", req);
    				control.setDisplayCalendar(attr!=null?((Boolean)attr).booleanValue():false);	                         
    			}
    		}	
    	}
    	
    	// Locale attribute, typed as XPLocale rather than java.util.Locale, both for the
    	// expression and for the literal conversion.
    	tagAttr = getAttribute("locale");
    	if(tagAttr != null){
    		String locale = null;
    		if(!tagAttr.isLiteral()){
    			// The expression is coerced to XPLocale, so the bound bean property must produce
    			// that type or something EL can convert to it.
    			ValueExpression ve = tagAttr.getValueExpression(ctx, XPLocale.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
    			control.setValueBinding("Locale", vb);
    		}else{
    			locale = tagAttr.getValue();
    			if(locale != null){
    				// Unlike the boolean flags, a null conversion result is passed straight to
    				// setLocale, so an unconvertible literal clears the locale.
    				Object attr = JSFUtility.convertTagAttribute(locale, "com.plumtree.openfoundation.internationalization.XPLocale", req);
    				control.setLocale((XPLocale)attr);	                         
    			}
    		}	
    	}
    	//DisableToday
    	tagAttr = getAttribute("disableToday");
    	// Same null-to-false boolean rule as the display flags, with the binding key DisableToday.
    	if(tagAttr != null){
    		String disableToday = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("DisableToday", vb);
    		}else{
    			disableToday = tagAttr.getValue();
    			if(disableToday != null){
    				Object attr = JSFUtility.convertTagAttribute(disableToday, "java.lang.Boolean", req);
    				control.setDisableToday(attr!=null?((Boolean)attr).booleanValue():false);	                         
    			}
    		}	
    	}
    	//DisablePast
    	tagAttr = getAttribute("disablePast");
    	// Same null-to-false boolean rule, with the binding key DisablePast and the setter
    	// setDisablePast.
    	if(tagAttr != null){
    		String disablePast = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("DisablePast", vb);
    		}else{
    			disablePast = tagAttr.getValue();
    			if(disablePast != null){
    				Object attr = JSFUtility.convertTagAttribute(disablePast, "java.lang.Boolean", req);
    				control.setDisablePast(attr!=null?((Boolean)attr).booleanValue():false);	                         
    			}
    		}	
    	}
    	//DisableFuture
    	tagAttr = getAttribute("disableFuture");
    	// Same null-to-false boolean rule, with the binding key DisableFuture and the setter
    	// setDisableFuture.
    	if(tagAttr != null){
    		String disableFuture = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("DisableFuture", vb);
    		}else{
    			disableFuture = tagAttr.getValue();
    			if(disableFuture != null){
    				Object attr = JSFUtility.convertTagAttribute(disableFuture, "java.lang.Boolean", req);
    				control.setDisableFuture(attr!=null?((Boolean)attr).booleanValue():false);	                         
    			}
    		}	
    	}
    	//DateFormat
    	tagAttr = getAttribute("dateFormat");
    	// From here on most attributes are plain strings; the literal still goes through the
    	// converter with java.lang.String as the target, and a null result reaches the setter
    	// unchanged.
    	if(tagAttr != null){
    		String dateFormat = null;
    		if(!tagAttr.isLiteral()){
    			// A String-typed expression makes EL coerce whatever the bound property returns
    			// into its text form.
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("DateFormat", vb);
    		}else{
    			dateFormat = tagAttr.getValue();
    			if(dateFormat != null){
    				Object attr = JSFUtility.convertTagAttribute(dateFormat, "java.lang.String", req);
    				control.setDateFormat((String)attr);	                         
    			}
    		}	
    	}
    	//TimeFormat
    	tagAttr = getAttribute("timeFormat");
    	// String attribute stored under TimeFormat or through setTimeFormat, following the same
    	// pattern as dateFormat.
    	if(tagAttr != null){
    		String timeFormat = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("TimeFormat", vb);
    		}else{
    			timeFormat = tagAttr.getValue();
    			if(timeFormat != null){
    				Object attr = JSFUtility.convertTagAttribute(timeFormat, "java.lang.String", req);
    				control.setTimeFormat((String)attr);	                         
    			}
    		}	
    	}
    	//CustomFormat
    	tagAttr = getAttribute("customFormat");
    	// String attribute stored under CustomFormat or through setCustomFormat, following the
    	// same pattern as dateFormat.
    	if(tagAttr != null){
    		String customFormat = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("CustomFormat", vb);
    		}else{
    			customFormat = tagAttr.getValue();
    			if(customFormat != null){
    				Object attr = JSFUtility.convertTagAttribute(customFormat, "java.lang.String", req);
    				control.setCustomFormat((String)attr);	                         
    			}
    		}	
    	}
    	//TimeInterval
    	tagAttr = getAttribute("timeInterval");
    	// The only integer attribute; its literal is converted to java.lang.Integer.
    	if(tagAttr != null){
    		String timeInterval = null;
    		if(!tagAttr.isLiteral()){
    			// An Integer-typed expression lets EL coerce numeric strings from the bound bean,
    			// so a bean returning the text 30 still yields a number.
    			ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("TimeInterval", vb);
    		}else{
    			timeInterval = tagAttr.getValue();
    			if(timeInterval != null){
    				// Example: a literal of 15 becomes an Integer 15 here and setTimeInterval(15)
    				// follows.
    				Object attr = JSFUtility.convertTagAttribute(timeInterval, "java.lang.Integer", req);
    				// When conversion returns null the setter is skipped, so the component keeps
    				// its existing interval instead of being reset to 0 as unboxing would require.
    				if(attr != null){
    					// The result is read through Number rather than Integer, so any numeric
    					// type the converter returns is narrowed to an int.
    					control.setTimeInterval(((Number)attr).intValue());
    				}
    			}
    		}	
    	}
    	//ButtonStyle
    	tagAttr = getAttribute("buttonStyle");
    	// String attribute stored under ButtonStyle or through setButtonStyle.
    	if(tagAttr != null){
    		String buttonStyle = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("ButtonStyle", vb);
    		}else{
    			buttonStyle = tagAttr.getValue();
    			if(buttonStyle != null){
    				Object attr = JSFUtility.convertTagAttribute(buttonStyle, "java.lang.String", req);
    				control.setButtonStyle((String)attr);	                         
    			}
    		}	
    	}
    	//Position
    	tagAttr = getAttribute("position");
    	// String attribute stored under Position or through setPosition; its text is passed on as
    	// given, with no check against a list of allowed values.
    	if(tagAttr != null){
    		String position = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("Position", vb);
    		}else{
    			position = tagAttr.getValue();
    			if(position != null){
    				Object attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
    				control.setPosition((String)attr);	                         
    			}
    		}	
    	}
    	
    	// The keyboard and mouse handlers below are client-side script strings; each is either
    	// bound under its capitalized name or converted as a String literal and set directly.
    	tagAttr = getAttribute("onKeyPress");
    	if(tagAttr != null){
    		String onKeyPress = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnKeyPress", vb);
    		}else{
    			onKeyPress = tagAttr.getValue();
    			if(onKeyPress != null){
    				Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
    				control.setOnKeyPress((String)attr);	                         
    			}
    		}	
    	}
    	
    	// Script string stored under OnKeyDown or through setOnKeyDown.
    	tagAttr = getAttribute("onKeyDown");
    	if(tagAttr != null){
    		String onKeyDown = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnKeyDown", vb);
    		}else{
    			onKeyDown = tagAttr.getValue();
    			if(onKeyDown != null){
    				Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
    				control.setOnKeyDown((String)attr);	                         
    			}
    		}	
    	}
    	
    	// Script string stored under OnKeyUp or through setOnKeyUp.
    	tagAttr = getAttribute("onKeyUp");
    	if(tagAttr != null){
    		String onKeyUp = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnKeyUp", vb);
    		}else{
    			onKeyUp = tagAttr.getValue();
    			if(onKeyUp != null){
    				Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
    				control.setOnKeyUp((String)attr);	                         
    			}
    		}	
    	}
    	
    	// Script string stored under OnFocus or through setOnFocus.
    	tagAttr = getAttribute("onFocus");
    	if(tagAttr != null){
    		String onFocus = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnFocus", vb);
    		}else{
    			onFocus = tagAttr.getValue();
    			if(onFocus != null){
    				Object attr = JSFUtility.convertTagAttribute(onFocus, "java.lang.String", req);
    				control.setOnFocus((String)attr);	                         
    			}
    		}	
    	}
    	
    	// Script string stored under OnBlur or through setOnBlur.
    	tagAttr = getAttribute("onBlur");
    	if(tagAttr != null){
    		String onBlur = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnBlur", vb);
    		}else{
    			onBlur = tagAttr.getValue();
    			if(onBlur != null){
    				Object attr = JSFUtility.convertTagAttribute(onBlur, "java.lang.String", req);
    				control.setOnBlur((String)attr);	                         
    			}
    		}	
    	}
    	// onMouseOver
    	tagAttr = getAttribute("onMouseOver");
    	// Script string stored under OnMouseOver or through setOnMouseOver.
    	if(tagAttr != null){
    		String onMouseOver = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnMouseOver", vb);
    		}else{
    			onMouseOver = tagAttr.getValue();
    			if(onMouseOver != null){
    				Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
    				control.setOnMouseOver((String)attr);	                         
    			}
    		}	
    	}
    	// onMouseOut
    	tagAttr = getAttribute("onMouseOut");
    	// Script string stored under OnMouseOut or through setOnMouseOut.
    	if(tagAttr != null){
    		String onMouseOut = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnMouseOut", vb);
    		}else{
    			onMouseOut = tagAttr.getValue();
    			if(onMouseOut != null){
    				Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
    				control.setOnMouseOut((String)attr);	                         
    			}
    		}	
    	}
    	// onMouseDown
    	tagAttr = getAttribute("onMouseDown");
    	// Script string stored under OnMouseDown or through setOnMouseDown.
    	if(tagAttr != null){
    		String onMouseDown = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnMouseDown", vb);
    		}else{
    			onMouseDown = tagAttr.getValue();
    			if(onMouseDown != null){
    				Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
    				control.setOnMouseDown((String)attr);	                         
    			}
    		}	
    	}
    	// onMouseUp
    	tagAttr = getAttribute("onMouseUp");
    	// Script string stored under OnMouseUp or through setOnMouseUp.
    	if(tagAttr != null){
    		String onMouseUp = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnMouseUp", vb);
    		}else{
    			onMouseUp = tagAttr.getValue();
    			if(onMouseUp != null){
    				Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
    				control.setOnMouseUp((String)attr);	                         
    			}
    		}	
    	}
    	// onMouseMove
    	tagAttr = getAttribute("onMouseMove");
    	// Script string stored under OnMouseMove or through setOnMouseMove.
    	if(tagAttr != null){
    		String onMouseMove = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnMouseMove", vb);
    		}else{
    			onMouseMove = tagAttr.getValue();
    			if(onMouseMove != null){
    				Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
    				control.setOnMouseMove((String)attr);	                         
    			}
    		}	
    	}
    	// onClick
    	tagAttr = getAttribute("onClick");
    	// Script string stored under OnClick or through setOnClick; it is unrelated to onSelect,
    	// which is the only attribute handled as a server-side method.
    	if(tagAttr != null){
    		String onClick = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnClick", vb);
    		}else{
    			onClick = tagAttr.getValue();
    			if(onClick != null){
    				Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
    				control.setOnClick((String)attr);	                         
    			}
    		}	
    	}
    	// onDblClick
    	tagAttr = getAttribute("onDblClick");
    	// Script string stored under OnDblClick or through setOnDblClick.
    	if(tagAttr != null){
    		String onDblClick = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnDblClick", vb);
    		}else{
    			onDblClick = tagAttr.getValue();
    			if(onDblClick != null){
    				Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
    				control.setOnDblClick((String)attr);	                         
    			}
    		}	
    	}
    	// onContextMenu
    	tagAttr = getAttribute("onContextMenu");
    	// Script string stored under OnContextMenu or through setOnContextMenu.
    	if(tagAttr != null){
    		String onContextMenu = null;
    		if(!tagAttr.isLiteral()){
    			ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
    			ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("OnContextMenu", vb);
    		}else{
    			onContextMenu = tagAttr.getValue();
    			if(onContextMenu != null){
    				Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
    				control.setOnContextMenu((String)attr);	                         
    			}
    		}	
    	}
    	
    	// Inline style text for the control, handled last with the same expression-or-literal
    	// pattern as the other strings.
    	tagAttr = getAttribute("cssStyle");
    	
        // As with every block above, leaving the attribute off the tag means neither a binding nor
        // a setter call is made.
        if (tagAttr != null) {
        	String cssStyle = null;
        	if(!tagAttr.isLiteral()){
        		ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
        		ValueBinding vb = new LegacyValueBinding(ve);
        		control.setValueBinding("CssStyle", vb);
        	}else{
        		cssStyle = tagAttr.getValue();
        		if(cssStyle != null){
        			Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
        			// The converted text is set as given; a null conversion result clears any
        			// style that was already on the component.
        			control.setCssStyle((String)attr);
        		}
        	}   	
        }
    }

}
