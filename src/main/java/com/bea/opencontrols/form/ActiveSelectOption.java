/*
 * Holds one option of an ActiveSelect: its value, display text and inline style stored as
 * component properties, with the style merged with container CSS for rendering.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.util.RenderUtility;

public class ActiveSelectOption extends XPControl implements ISelectOptionModel {
	/**
	 * Appends the RenderContainerCSS output to cssStyle, treating null parts as empty. For
	 * example, "color:red;" plus null gives "color:red;", and two nulls give "", which is returned
	 * as null.
	 */
	public String _GetOptionStyle()
	{
		String cs1 = this.getCssStyle();
	    String cs2 = RenderUtility.RenderContainerCSS(this);
	    
	    String cs = (cs1 != null ? cs1 : "") + (cs2 != null ? cs2 : "");
	    if( "".equals(cs)) { cs = null; }
	    
	    return cs;
	}
	
	public String getValue() {
		return (String) getPropertyValue("Value");
	}

    public void setValue(String value) {
		setPropertyValue("Value", value);
	}
    
    public String getCssStyle() {
		return (String) getPropertyValue("CssStyle");
	}

    public void setCssStyle(String cssStyle) {
		setPropertyValue("CssStyle", cssStyle);
	}
    
    public String getText() {
		return (String) getPropertyValue("Text");
	}

    public void setText(String text) {
		setPropertyValue("Text", text);
	}

    public String getFamily() {
        return "com.bea.opencontrols.form.ActiveSelectOption";
    }
    
    public boolean getRendersChildren() 
    { 
    	return true; 
    }
}
