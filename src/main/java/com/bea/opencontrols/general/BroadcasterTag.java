/*
 * Carries the attribute strings written on a JSP tag over to a Broadcaster component. The JSP
 * container calls the setters with each attribute's raw text, then setProperties walks every
 * non-null field. An attribute that isValueReference accepts becomes a ValueBinding stored on the
 * component under a capitalized property key. Literal text is instead converted through JSFUtility
 * and passed to the matching typed setter. getComponentType and getRendererType tell the base tag
 * which component and renderer to use, and release clears the fields so a reused handler starts
 * empty.
 */
package com.bea.opencontrols.general;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Common tag attributes are left to the XPControlTag base through super.setProperties; this class
 * adds only the broadcaster settings, the mouse and key event handlers and the inline style.
 */
public class BroadcasterTag extends XPControlTag
{
	/**
	 * Every attribute is held as the raw page string, the numeric ones included, because the
	 * choice between expression and literal, and any conversion, happen only in setProperties;
	 * null means the attribute was not written on the tag.
	 */
	private String broadcastName = null;
	private String eventName = null;
	private String eventObject = null;
	private String encodingDepth = null;
	private String interval = null;
	private String timeout = null;
	
	/**
	 * Client-side event handler scripts, which are forwarded to the component as strings or
	 * bindings and are not interpreted here.
	 */
	private String onClick = null;
	private String onDblClick = null;
	private String onContextMenu = null;
	private String onMouseOver = null;
	private String onMouseOut = null;
	private String onMouseDown = null;
	private String onMouseUp = null;
	private String onMouseMove = null;
	private String onKeyPress = null;
	private String onKeyDown = null;
	private String onKeyUp = null;
	
	private String cssStyle = null;
	
	@Override
	public void release()
	{
		// Every field is reset after the base release so that a handler instance reused for
		// another tag occurrence cannot carry a stale value into the next component's
		// setProperties.
		super.release();
		broadcastName = null;
		eventName = null;
		eventObject = null;
		encodingDepth = null;
		interval = null;
		timeout = null;
		
		onClick = null;
		onDblClick = null;
		onContextMenu = null;
		onMouseOver = null;
		onMouseOut = null;
		onMouseDown = null;
		onMouseUp = null;
		onMouseMove = null;
		onKeyPress = null;
		onKeyDown = null;
		onKeyUp = null;
		
		cssStyle = null;
	}
	
	@Override
	public void setProperties(UIComponent component) {
		// Runs first so the base tag's attributes are applied before the broadcaster-specific ones
		// below.
		super.setProperties(component);
		FacesContext context = FacesContext.getCurrentInstance();
		// The request is passed to each literal conversion below; the cast assumes the page runs
		// in a servlet container.
		HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
		// Throws ClassCastException if the created component is not a Broadcaster;
		// getComponentType is what ties this tag to that component type.
		Broadcaster control = (Broadcaster)component;
		
		// Each attribute follows the same pattern: an expression is kept unevaluated as a
		// ValueBinding for the component to resolve later, while literal text is converted once
		// here and stored directly.
		if (broadcastName!= null) {
			if (isValueReference(broadcastName)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(broadcastName);
				control.setValueBinding("BroadcastName", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
					broadcastName, "java.lang.String", req);
				control.setBroadcastName((String)attr);
			}
		}
		if (eventName!= null) {
			if (isValueReference(eventName)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(eventName);
				control.setValueBinding("EventName", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
					eventName, "java.lang.String", req);
				control.setEventName((String)attr);
			}
		}
		
		if (eventObject!= null) {
			if (isValueReference(eventObject)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(eventObject);
				control.setValueBinding("EventObject", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
					eventObject, "java.lang.String", req);
				control.setEventObject((String)attr);
			}
		}
		
		if (encodingDepth!= null) {
			if (isValueReference(encodingDepth)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(encodingDepth);
				control.setValueBinding("EncodingDepth", vb);
			} else {
				// Numeric literals are converted as java.lang.Integer and read through
				// Number.intValue; when the conversion returns null the setter is skipped and the
				// component keeps whatever value it already had.
				Object attr = JSFUtility.convertTagAttribute(
					encodingDepth, "java.lang.Integer", req);
				if(attr!=null)
					control.setEncodingDepth(((Number)attr).intValue());
			}
		}
	
		
		if (interval!= null) {
			if (isValueReference(interval)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(interval);
				control.setValueBinding("Interval", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						interval, "java.lang.Integer", req);
				if(attr!=null)
					control.setInterval(((Number)attr).intValue());
			}
		}
		
		if (timeout!= null) {
			if (isValueReference(timeout)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(timeout);
				control.setValueBinding("Timeout", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
					timeout, "java.lang.Integer", req);
				if(attr!=null)
					control.setTimeout(((Number)attr).intValue());
			}
		}
	
		// The event handler attributes from here on, and cssStyle at the end, all take the String
		// path: a literal is converted as java.lang.String and set on the component as the result.
		if (onClick!= null) {
			if (isValueReference(onClick)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(onClick);
				control.setValueBinding("OnClick", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
				control.setOnClick((String)attr);
			}
		}
		
		if (onDblClick!= null) {
			if (isValueReference(onDblClick)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(onDblClick);
				control.setValueBinding("OnDblClick", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
				control.setOnDblClick((String)attr);
			}
		}
		
		if (onContextMenu!= null) {
			if (isValueReference(onContextMenu)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(onContextMenu);
				control.setValueBinding("OnContextMenu", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
				control.setOnContextMenu((String)attr);
			}
		}
		
		if (onMouseOver!= null) {
			if (isValueReference(onMouseOver)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(onMouseOver);
				control.setValueBinding("OnMouseOver", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
				control.setOnMouseOver((String)attr);
			}
		}
		
		if (onMouseOut!= null) {
			if (isValueReference(onMouseOut)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(onMouseOut);
				control.setValueBinding("OnMouseOut", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
				control.setOnMouseOut((String)attr);
			}
		}
		
		if (onMouseDown!= null) {
			if (isValueReference(onMouseDown)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(onMouseDown);
				control.setValueBinding("OnMouseDown", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
				control.setOnMouseDown((String)attr);
			}
		}
		
		if (onMouseUp!= null) {
			if (isValueReference(onMouseUp)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(onMouseUp);
				control.setValueBinding("OnMouseUp", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
				control.setOnMouseUp((String)attr);
			}
		}
		
		if (onMouseMove!= null) {
			if (isValueReference(onMouseMove)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(onMouseMove);
				control.setValueBinding("OnMouseMove", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
				control.setOnMouseMove((String)attr);
			}
		}
		
		if (onKeyPress!= null) {
			if (isValueReference(onKeyPress)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(onKeyPress);
				control.setValueBinding("OnKeyPress", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
				control.setOnKeyPress((String)attr);
			}
		}
		
		if (onKeyDown!= null) {
			if (isValueReference(onKeyDown)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(onKeyDown);
				control.setValueBinding("OnKeyDown", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
				control.setOnKeyDown((String)attr);
			}
		}
		
		if (onKeyUp!= null) {
			if (isValueReference(onKeyUp)) {
				ValueBinding vb = context.getApplication()
					.createValueBinding(onKeyUp);
				control.setValueBinding("OnKeyUp", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
				control.setOnKeyUp((String)attr);
			}
		}
		
		if (cssStyle != null) {
			if (isValueReference(cssStyle)) {
				ValueBinding vb = context.getApplication().createValueBinding(cssStyle);
				control.setValueBinding("CssStyle", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
				control.setCssStyle((String)attr);
			}
		}	
	}
	
	/**
	 * The JSP container calls these setters with each attribute's raw text; they only store it, so
	 * nothing is checked or converted until setProperties.
	 */
	public void setBroadcastName(String broadcastName) {
		this.broadcastName = broadcastName;
	}
	
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	
	public void setEventObject(String eventObject) {
		this.eventObject = eventObject;
	}
	
	public void setEncodingDepth(String encodingDepth) {
		this.encodingDepth = encodingDepth;
	}
	
	public void setInterval(String interval) {
		this.interval = interval;
	}
	
	public void setTimeout(String timeout) {
		this.timeout = timeout;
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
	
	public void setOnKeyPress(String onKeyPress) {
		this.onKeyPress = onKeyPress;
	}
	
	public void setOnKeyDown(String onKeyDown) {
		this.onKeyDown = onKeyDown;
	}
	
	public void setOnKeyUp(String onKeyUp) {
		this.onKeyUp = onKeyUp;
	}
	
	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}

	/**
	 * Yields the same identifier that getComponentType returns, so the component and its renderer
	 * are looked up under one name.
	 */
	@Override
	public String getRendererType() {
		StringBuffer rt = new StringBuffer();
		rt.append("com.bea.opencontrols");
		rt.append(".general");
		rt.append(".Broadcaster");
		
		return rt.toString().length() == 0 ? null : rt.toString();
	}
	
	/**
	 * Names the component the base tag creates, which setProperties then casts to Broadcaster.
	 */
	@Override
	public String getComponentType() {
		return "com.bea.opencontrols.general.Broadcaster";
	}

}
