/*
 * Carries the string attributes of a date picker page tag onto a DatePicker JSF component. The
 * container calls one setter per attribute written in the page, and each setter stores the raw
 * string. When the component is built, setProperties turns each non-null string into either a
 * value binding, if it is an expression, or a converted literal that goes to the matching typed
 * setter on the control. release clears every stored string so that values from one tag use cannot
 * reach the next. getComponentType and getRendererType give the identifier that picks the
 * component and its renderer, which setProperties relies on when it casts to DatePicker.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPInputTag;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.util.XPDateTime;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class DatePickerTag extends XPInputTag {
	/**
	 * Holds the onSelect attribute, stored by setOnSelect; setProperties uses it only as a
	 * method-binding expression.
	 */
	private String select = null;
	/**
	 * Like every attribute field below, null means the attribute was absent and the control keeps
	 * whatever value it already has.
	 */
	private String date = null;
	private String minDate = null;
	private String maxDate = null;
	/**
	 * The display and disable flags arrive as text and become primitive booleans on the control,
	 * or stay as bindings when written as expressions.
	 */
	private String displayAbove = null;
	private String displayLeft = null;
	private String popup = null;
	private String displayInput = null;
	private String displayButton = null;
	private String displayTime = null;
	private String displayCalendar = null;
	private String locale = null;
	private String disableToday = null;
	private String disablePast = null;
	private String disableFuture = null;
	private String dateFormat = null;
	private String timeFormat = null;
	private String customFormat = null;
	/**
	 * Arrives as text and becomes an int on the control; see setProperties for the null case.
	 */
	private String timeInterval = null;
	private String buttonStyle = null;
	private String position = null;
	/**
	 * The event-handler fields hold text that is passed to the control unchanged in type.
	 */
	private String onKeyPress = null;
	private String onKeyDown = null;
	private String onKeyUp = null;
	private String onFocus = null;
	private String onBlur = null;
	private String onMouseOver = null;
	private String onMouseOut = null;
	private String onMouseDown = null;
	private String onMouseUp = null;
	private String onMouseMove = null;
	private String onClick = null;
	private String onDblClick = null;
	private String onContextMenu = null;
	/**
	 * Inline style text for the control, handled like the other String attributes.
	 */
	private String cssStyle = null;

	/**
	 * Calls the superclass first, then nulls every field this class adds. Each new attribute field
	 * must be cleared here as well, or a value left from one use of the tag would be applied again
	 * by setProperties on the next use.
	 */
	public void release() {
		super.release();
		select = null;
		date = null;
		minDate = null;
		maxDate = null;
		displayAbove = null;
		displayLeft = null;
		popup = null;
		displayInput = null;
		displayButton = null;
		displayTime = null;
		displayCalendar = null;
		locale = null;
		disableToday = null;
		disablePast = null;
		disableFuture = null;
		dateFormat = null;
		timeFormat = null;
		customFormat = null;
		timeInterval = null;
		buttonStyle = null;
		position = null;
		onKeyPress = null;
		onKeyDown = null;
		onKeyUp = null;
		onFocus = null;
		onBlur = null;
		onMouseOver = null;
		onMouseOut = null;
		onMouseDown = null;
		onMouseUp = null;
		onMouseMove = null;
		onClick = null;
		onDblClick = null;
		onContextMenu = null;
		cssStyle = null;
	}

	/**
	 * Applies the base-class properties first, then handles each attribute in turn with the same
	 * two-way choice: an expression becomes a ValueBinding stored under a capitalized property
	 * name, and a literal is converted by JSFUtility.convertTagAttribute to the control's type and
	 * set directly. Absent attributes are skipped, so the control keeps its own defaults for them.
	 */
	public void setProperties(UIComponent component) {
		super.setProperties(component);
		// The current FacesContext provides the Application that creates bindings, and its request
		// is passed to every literal conversion below.
		FacesContext context = FacesContext.getCurrentInstance();
		Object obj = null ;
		HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
	   	// The cast assumes the component was created from the type named by getComponentType; any
	   	// other component class raises ClassCastException here.
	   	DatePicker control = (DatePicker) component;

	   	// onSelect is honored only as an expression; a literal value matches neither branch and is
	   	// ignored.
	   	if (this.select != null && isValueReference(this.select)) {
	   		// The bound method must accept the picked XPDateTime and the DatePicker itself, in
	   		// that order, so the target method's signature has to match these two types.
	   		Class[] paramTypes = {XPDateTime.class, DatePicker.class};
	   		MethodBinding mb = context.getApplication().createMethodBinding(this.select, paramTypes);
			control.setSelect(mb);
	   	}
	   
	   	// The tag's date attribute maps to the control's "Value" binding, not a "Date" binding, so
	   	// a page bound with date="#{bean.due}" reads and writes the control's value.
	   	if (this.date != null) {
	   		if (isValueReference(this.date)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.date);
	   			control.setValueBinding("Value", vb);
	   		} else {
				// A literal date string is converted with the request passed along, and the result
				// is cast to XPDateTime before it is set.
				obj = JSFUtility.convertTagAttribute(this.date, "com.plumtree.openfoundation.util.XPDateTime", req);
				control.setDate((XPDateTime)obj);
	   		}
	   	}
	   
	   	// minDate and maxDate follow the same path as date but bind under "MinDate" and "MaxDate".
	   	if (this.minDate != null) {
	   		if (isValueReference(this.minDate)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.minDate);
	   			control.setValueBinding("MinDate", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.minDate, "com.plumtree.openfoundation.util.XPDateTime", req);
				control.setMinDate((XPDateTime)obj);
	   		}
	   	}
	   
	   	if (this.maxDate != null) {
	   		if (isValueReference(this.maxDate)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.maxDate);
	   			control.setValueBinding("MaxDate", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.maxDate, "com.plumtree.openfoundation.util.XPDateTime", req);
				control.setMaxDate((XPDateTime)obj);
	   		}
	   	}
	   
	   	// Each boolean flag uses the same pattern. An expression is bound under the flag's
	   	// capitalized name; a literal is converted to Boolean.
	   	if (this.displayAbove != null) {
	   		if (isValueReference(this.displayAbove)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.displayAbove);
	   			control.setValueBinding("DisplayAbove", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.displayAbove, "java.lang.Boolean",	req);
				// If the conversion returns null, the flag is set to false instead of being left
				// alone. For example, a literal that converts to Boolean.TRUE sets true, and one
				// that yields null sets false.
				control.setDisplayAbove(obj != null ? ((Boolean) obj).booleanValue() : false);
	   		}
	   	}
	   
	   	if (this.displayLeft != null) {
	   		if (isValueReference(this.displayLeft)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.displayLeft);
	   			control.setValueBinding("DisplayLeft", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.displayLeft, "java.lang.Boolean",	req);
				control.setDisplayLeft(obj != null ? ((Boolean) obj).booleanValue() : false);
	   		}
	   	}
	   
	   	// popup and the display flags after it follow the same rule: a null conversion result
	   	// still forces false.
	   	if (this.popup != null) {
	   		if (isValueReference(this.popup)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.popup);
	   			control.setValueBinding("Popup", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.popup, "java.lang.Boolean",	req);
				control.setPopup(obj != null ? ((Boolean) obj).booleanValue() : false);
	   		}
	   	}
	   
	   	if (this.displayInput != null) {
	   		if (isValueReference(this.displayInput)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.displayInput);
	   			control.setValueBinding("DisplayInput", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.displayInput, "java.lang.Boolean",	req);
				control.setDisplayInput(obj != null ? ((Boolean) obj).booleanValue() : false);
	   		}
	   	}
	   
	   	if (this.displayButton != null) {
	   		if (isValueReference(this.displayButton)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.displayButton);
	   			control.setValueBinding("DisplayButton", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.displayButton, "java.lang.Boolean",	req);
				control.setDisplayButton(obj != null ? ((Boolean) obj).booleanValue() : false);
	   		}
	   	}
	   
	   	if (this.displayTime != null) {
	   		if (isValueReference(this.displayTime)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.displayTime);
	   			control.setValueBinding("DisplayTime", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.displayTime, "java.lang.Boolean",	req);
				control.setDisplayTime(obj != null ? ((Boolean) obj).booleanValue() : false);
	   		}
	   	}

	   	if (this.displayCalendar != null) {
	   		if (isValueReference(this.displayCalendar)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.displayCalendar);
	   			control.setValueBinding("DisplayCalendar", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.displayCalendar, "java.lang.Boolean",	req);
				control.setDisplayCalendar(obj != null ? ((Boolean) obj).booleanValue() : false);
	   		}
	   	}

	   	// A literal locale is converted to XPLocale and cast before it is set, so the conversion
	   	// must yield that type or null.
	   	if (this.locale != null) {
	   		if (isValueReference(this.locale)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.locale);
	   			control.setValueBinding("Locale", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.locale, 
						"com.plumtree.openfoundation.internationalization.XPLocale", req);
				control.setLocale((XPLocale)obj);
	   		}
	   	}

	   	// The three disable flags also turn a null conversion result into false.
	   	if (this.disableToday != null) {
	   		if (isValueReference(this.disableToday)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.disableToday);
	   			control.setValueBinding("DisableToday", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.disableToday, "java.lang.Boolean",	req);
				control.setDisableToday(obj != null ? ((Boolean) obj).booleanValue() : false);
	   		}
	   	}

	   	if (this.disablePast != null) {
	   		if (isValueReference(this.disablePast)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.disablePast);
	   			control.setValueBinding("DisablePast", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.disablePast, "java.lang.Boolean",	req);
				control.setDisablePast(obj != null ? ((Boolean) obj).booleanValue() : false);
	   		}
	   	}

	   	if (this.disableFuture != null) {
	   		if (isValueReference(this.disableFuture)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.disableFuture);
	   			control.setValueBinding("DisableFuture", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.disableFuture, "java.lang.Boolean",	req);
				control.setDisableFuture(obj != null ? ((Boolean) obj).booleanValue() : false);
	   		}
	   	}

	   	// String-typed attributes still go through convertTagAttribute with the request, and the
	   	// result is cast to String.
	   	if (this.dateFormat != null) {
	   		if (isValueReference(this.dateFormat)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.dateFormat);
	   			control.setValueBinding("DateFormat", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.dateFormat, "java.lang.String", req);
				control.setDateFormat((String)obj);
	   		}
	   	}

	   	if (this.timeFormat != null) {
	   		if (isValueReference(this.timeFormat)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.timeFormat);
	   			control.setValueBinding("TimeFormat", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.timeFormat, "java.lang.String", req);
				control.setTimeFormat((String)obj);
	   		}
	   	}

	   	if (this.customFormat != null) {
	   		if (isValueReference(this.customFormat)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.customFormat);
	   			control.setValueBinding("CustomFormat", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.customFormat, "java.lang.String", req);
				control.setCustomFormat((String)obj);
	   		}
	   	}

	   	// Unlike the boolean flags, a null conversion result leaves the interval untouched, so the
	   	// control keeps its own default.
	   	if (this.timeInterval != null) {
	   		if (isValueReference(this.timeInterval)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.timeInterval);
	   			control.setValueBinding("TimeInterval", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.timeInterval, "java.lang.Integer", req);
				// The result is read through Number, so an Integer of 15 from a literal "15"
				// becomes setTimeInterval(15).
				if (obj != null)
					control.setTimeInterval(((Number)obj).intValue());
	   		}
	   	}

	   	if (this.buttonStyle != null) {
	   		if (isValueReference(this.buttonStyle)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.buttonStyle);
	   			control.setValueBinding("ButtonStyle", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.buttonStyle, "java.lang.String", req);
				control.setButtonStyle((String)obj);
	   		}
	   	}

	   	// position and the attributes after it are plain strings bound or converted in the same
	   	// way.
	   	if (this.position != null) {
	   		if (isValueReference(this.position)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.position);
	   			control.setValueBinding("Position", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.position, "java.lang.String", req);
				control.setPosition((String)obj);
	   		}
	   	}

	   	// Each client event handler is bound under the capitalized handler name, such as
	   	// "OnKeyPress", when written as an expression, and otherwise is converted and set as text.
	   	if (this.onKeyPress != null) {
	   		if (isValueReference(this.onKeyPress)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onKeyPress);
	   			control.setValueBinding("OnKeyPress", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onKeyPress, "java.lang.String", req);
				control.setOnKeyPress((String)obj);
	   		}
	   	}

	   	if (this.onKeyDown != null) {
	   		if (isValueReference(this.onKeyDown)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onKeyDown);
	   			control.setValueBinding("OnKeyDown", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onKeyDown, "java.lang.String", req);
				control.setOnKeyDown((String)obj);
	   		}
	   	}

	   	if (this.onKeyUp != null) {
	   		if (isValueReference(this.onKeyUp)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onKeyUp);
	   			control.setValueBinding("OnKeyUp", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onKeyUp, "java.lang.String", req);
				control.setOnKeyUp((String)obj);
	   		}
	   	}

	   	if (this.onFocus != null) {
	   		if (isValueReference(this.onFocus)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onFocus);
	   			control.setValueBinding("OnFocus", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onFocus, "java.lang.String", req);
				control.setOnFocus((String)obj);
	   		}
	   	}

	   	if (this.onBlur != null) {
	   		if (isValueReference(this.onBlur)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onBlur);
	   			control.setValueBinding("OnBlur", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onBlur, "java.lang.String", req);
				control.setOnBlur((String)obj);
	   		}
	   	}

	   	// The mouse handlers repeat the same pattern and differ only in the property name and
	   	// setter.
	   	if (this.onMouseOver != null) {
	   		if (isValueReference(this.onMouseOver)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onMouseOver);
	   			control.setValueBinding("OnMouseOver", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onMouseOver, "java.lang.String", req);
				control.setOnMouseOver((String)obj);
	   		}
	   	}

	   	if (this.onMouseOut != null) {
	   		if (isValueReference(this.onMouseOut)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onMouseOut);
	   			control.setValueBinding("OnMouseOut", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onMouseOut, "java.lang.String", req);
				control.setOnMouseOut((String)obj);
	   		}
	   	}

	   	if (this.onMouseDown != null) {
	   		if (isValueReference(this.onMouseDown)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onMouseDown);
	   			control.setValueBinding("OnMouseDown", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onMouseDown, "java.lang.String", req);
				control.setOnMouseDown((String)obj);
	   		}
	   	}

	   	if (this.onMouseUp != null) {
	   		if (isValueReference(this.onMouseUp)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onMouseUp);
	   			control.setValueBinding("OnMouseUp", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onMouseUp, "java.lang.String", req);
				control.setOnMouseUp((String)obj);
	   		}
	   	}

	   	if (this.onMouseMove != null) {
	   		if (isValueReference(this.onMouseMove)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onMouseMove);
	   			control.setValueBinding("OnMouseMove", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onMouseMove, "java.lang.String", req);
				control.setOnMouseMove((String)obj);
	   		}
	   	}

	   	if (this.onClick != null) {
	   		if (isValueReference(this.onClick)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onClick);
	   			control.setValueBinding("OnClick", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onClick, "java.lang.String", req);
				control.setOnClick((String)obj);
	   		}
	   	}

	   	if (this.onDblClick != null) {
	   		if (isValueReference(this.onDblClick)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onDblClick);
	   			control.setValueBinding("OnDblClick", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onDblClick, "java.lang.String", req);
				control.setOnDblClick((String)obj);
	   		}
	   	}

	   	if (this.onContextMenu != null) {
	   		if (isValueReference(this.onContextMenu)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.onContextMenu);
	   			control.setValueBinding("OnContextMenu", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.onContextMenu, "java.lang.String", req);
				control.setOnContextMenu((String)obj);
	   		}
	   	}

	   	// cssStyle is the last attribute handled; an expression is bound under "CssStyle".
	   	if (this.cssStyle != null) {
	   		if (isValueReference(this.cssStyle)) {
	   			ValueBinding vb = context.getApplication().createValueBinding(this.cssStyle);
	   			control.setValueBinding("CssStyle", vb);
	   		} else {
				obj = JSFUtility.convertTagAttribute(this.cssStyle, "java.lang.String", req);
				control.setCssStyle((String)obj);
	   		}
	   	}
	}
	
	/**
	 * The page attribute is onSelect, but the value is kept in the select field that setProperties
	 * reads.
	 */
	public void setOnSelect(String select) {
		this.select = select;
	}
	
	/**
	 * Stores the raw attribute text; deciding between expression and literal and converting it
	 * both happen later in setProperties.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public void setMinDate(String minDate) {
		this.minDate = minDate;
	}

	public void setMaxDate(String maxDate) {
		this.maxDate = maxDate;
	}

	/**
	 * Stores flag text such as "true"; the boolean value is computed only in setProperties.
	 */
	public void setDisplayAbove(String displayAbove) {
		this.displayAbove = displayAbove;
	}

	public void setDisplayLeft(String displayLeft) {
		this.displayLeft = displayLeft;
	}

	public void setPopup(String popup) {
		this.popup = popup;
	}

	public void setDisplayInput(String displayInput) {
		this.displayInput = displayInput;
	}

	public void setDisplayButton(String displayButton) {
		this.displayButton = displayButton;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public void setDisplayCalendar(String displayCalendar) {
		this.displayCalendar = displayCalendar;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setDisableToday(String disableToday) {
		this.disableToday = disableToday;
	}

	public void setDisablePast(String disablePast) {
		this.disablePast = disablePast;
	}

	public void setDisableFuture(String disableFuture) {
		this.disableFuture = disableFuture;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public void setCustomFormat(String customFormat) {
		this.customFormat = customFormat;
	}

	/**
	 * Stores the interval text; it becomes an int only if the conversion in setProperties yields a
	 * value.
	 */
	public void setTimeInterval(String timeInterval) {
		this.timeInterval = timeInterval;
	}

	public void setButtonStyle(String buttonStyle) {
		this.buttonStyle = buttonStyle;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * The handler setters below only store text for setProperties.
	 */
	public void setOnKeyPress(String onKeyPress) {
		this.onKeyPress = onKeyPress;
	}

	public void setOnKeyDown(String onKeyDown) {
		this.onKeyDown = onKeyDown;
	}

	public void setOnKeyUp(String onKeyUp) {
		this.onKeyUp = onKeyUp;
	}

	public void setOnFocus(String onFocus) {
		this.onFocus = onFocus;
	}

	public void setOnBlur(String onBlur) {
		this.onBlur = onBlur;
	}

	public void setOnMouseOver(String onMouseOver) {
		this.onMouseOver = onMouseOver;
	}

	public void setOnMouseOut(String onMouseOut) {
		this.onMouseOut = onMouseOut;
	}

	public void setOnMouseDown(String onMouseDown) {
		this.onMouseDown = onMouseDown;
	}

	public void setOnMouseUp(String onMouseUp) {
		this.onMouseUp = onMouseUp;
	}

	public void setOnMouseMove(String onMouseMove) {
		this.onMouseMove = onMouseMove;
	}

	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}

	public void setOnDblClick(String onDblClick) {
		this.onDblClick = onDblClick;
	}

	public void setOnContextMenu(String onContextMenu) {
		this.onContextMenu = onContextMenu;
	}

	public void setCssStyle(String cssStyle){
		this.cssStyle = cssStyle;
	}

	/**
	 * Builds a fixed identifier, the same one getComponentType returns, so the renderer registered
	 * under that name draws this control.
	 */
	public String getRendererType() {
	   	StringBuffer rt = new StringBuffer("com.bea.opencontrols.form.DatePicker");
	   
	   	return (rt.toString().length() == 0) ? null : rt.toString();
	}

	/**
	 * The JSF application creates the component from this type, which yields the DatePicker that
	 * setProperties casts to.
	 */
	public String getComponentType() {
		return "com.bea.opencontrols.form.DatePicker";
	}
}
