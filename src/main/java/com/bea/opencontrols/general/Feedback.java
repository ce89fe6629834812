/*
 * Holds the settings of a feedback panel as named properties on the XPControl base;
 * FeedbackRenderer reads them to write the panel markup and its script. Each getter reads the same
 * capitalized key that FeedbackHandler uses when it stores a value binding for that attribute.
 */
package com.bea.opencontrols.general;

import com.bea.opencontrols.XPControl;

public class Feedback extends XPControl
{
	/**
	 * The renderer type is set at construction, so each instance is drawn by the renderer
	 * registered under that identifier.
	 */
	public Feedback() {
		super();
		this.setRendererType("com.bea.opencontrols.general.Feedback");
	}
	
	@Override
	public String getFamily() {
		return "com.bea.opencontrols.general.Feedback";
	}
	
	public String getMessage() {
		return (String)this.getPropertyValue("Message");
	}
	
	public void setMessage(String message) {
		this.setPropertyValue("Message", message);
	}
	
	/**
	 * Falls back to 500 when the property is unset; the setter's parameter names this value in
	 * milliseconds.
	 */
	public int getStartAfter() {
		return this.getIntPropertyValue("StartAfter", 500);
	}
	
	public void setStartAfter(int startAfterMillis) {
		this.setIntPropertyValue("StartAfter", startAfterMillis);
	}
	
	/**
	 * Falls back to -1 when the property is unset; the renderer writes this value into the client
	 * script unchanged.
	 */
	public int getTimeout() {
		return this.getIntPropertyValue("Timeout", -1);
	}
	
	public void setTimeout(int timeout) {
		this.setIntPropertyValue("Timeout", timeout);
	}
	
	public String getBoundingElementID() {
		return (String)this.getPropertyValue("BoundingElementID");
	}
	
	public void setBoundingElementID(String elementID) {
		this.setPropertyValue("BoundingElementID", elementID);
	}
	
	public String getJsObjectName() {
		return (String)this.getPropertyValue("JsObjectName");
	}

	public void setJsObjectName(String javaScriptObjectName) {
		this.setPropertyValue("JsObjectName", javaScriptObjectName);
	}
	
	public String getCssStyle() {
		return (String)this.getPropertyValue("CssStyle");
	}
	
	public void setCssStyle(String style) {
		this.setPropertyValue("CssStyle", style);
	}
}
