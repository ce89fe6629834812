/*
 * JSP tag counterpart of the Facelets option handler. The setters store raw attribute strings,
 * setProperties applies each non-null one to the ActiveSelectOption, and release clears them. A
 * string that isValueReference recognises as a value expression becomes a ValueBinding created by
 * the Application. Anything else is converted through JSFUtility.convertTagAttribute and set
 * directly.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class ActiveSelectOptionTag extends XPControlTag {
	private String value = null;
  	private String text = null;
  	private String cssStyle = null;

    /**
     * Clears the three attribute fields after the base release, so the instance keeps no attribute
     * strings.
     */
    public void release() {
        super.release();

        this.value = null;
        this.text = null;
        this.cssStyle = null;
    }

    public void setProperties(UIComponent component) {
        super.setProperties(component);
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();

        ActiveSelectOption control = (ActiveSelectOption) component;

        // value
        if( this.value != null ) {
			if( this.isValueReference(this.value) ) {
				ValueBinding vb = context.getApplication().createValueBinding(this.value);
				control.setValueBinding("Value", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute( this.value , "java.lang.String", req);
				control.setValue((String)attr);
			}
        }

        // text
        if( this.text != null ) {   
			// For example, text "#{item.label}" is registered as a binding under "Text", while
			// text "Red" is converted and stored through setText.
			if( this.isValueReference(this.text) ) {
				ValueBinding vb = context.getApplication().createValueBinding(this.text);
				control.setValueBinding("Text", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute( this.text , "java.lang.String", req);
				control.setText((String)attr);
			}
        }

        // cssStyle
        if( this.cssStyle != null ) {   
			if( this.isValueReference(this.cssStyle) ) {
				ValueBinding vb = context.getApplication().createValueBinding(this.cssStyle);
				control.setValueBinding("CssStyle", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute( this.cssStyle , "java.lang.String", req);
				control.setCssStyle((String)attr);
			}
        }
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
    }

    /**
     * The buffer starts empty and nothing is appended, so this always returns null.
     */
    public String getRendererType() {
		StringBuffer rt = new StringBuffer("");
        
		return (rt.toString().length() == 0) ? null : rt.toString();
    }

    /**
     * Same string that ActiveSelectOption.getFamily returns.
     */
    public String getComponentType() {
        return "com.bea.opencontrols.form.ActiveSelectOption";
    }
}
