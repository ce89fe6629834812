package com.bea.opencontrols.general;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;
import com.plumtree.openfoundation.util.XPDateTime;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * JSP tag that holds its attributes as strings and copies them onto a TimeSpan component when the
 * component is created.
 */
public class TimeSpanTag extends XPControlTag {
    private String start = null;
    private String end = null;
    private String format = null;
    private String minTimeScale = null;
    private String maxTimeScale = null;
    private String round = null;
    private String capitalize = null;
    
    /**
     * Every attribute is reset to null, so a reused tag instance does not carry values from an
     * earlier use into the next component.
     */
    @Override
    public void release() {
        super.release();
        
        start = null;
        end = null;
        format = null;
        minTimeScale = null;
        maxTimeScale = null;
        round = null;
        capitalize = null;
    }

    @Override
    public void setProperties(UIComponent component) {
        super.setProperties(component);
        
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
        // The cast goes through Object. A component that is not a TimeSpan fails here with
        // ClassCastException.
        TimeSpan control = (TimeSpan) (Object) component;
        
        if (start != null) {
            if (isValueReference(start)) {
                ValueBinding vb = context.getApplication().createValueBinding(start);
                // The binding is registered under the property name, capitalized as the control's
                // setters are.
                control.setValueBinding("Start", vb);
            }
            else {
                // Literal start values go through the same XPDateTime conversion as literal end
                // values, using the current request.
                Object attr = JSFUtility.convertTagAttribute(start, "com.plumtree.openfoundation.util.XPDateTime", req);
                control.setStart((XPDateTime)attr);
            }
        }
        
        if (end != null) {
            if (isValueReference(end)) {
                ValueBinding vb = context.getApplication().createValueBinding(end);
                control.setValueBinding("End", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(end, "com.plumtree.openfoundation.util.XPDateTime", req);
                control.setEnd((XPDateTime)attr);
            }
        }
        
        if (format != null) {
            if (isValueReference(format)) {
                ValueBinding vb = context.getApplication().createValueBinding(format);
                control.setValueBinding("Format", vb);
            }
            else {
                // String properties are still passed through the converter, so literals of every
                // type take the same path.
                Object attr = JSFUtility.convertTagAttribute(format, "java.lang.String", req);
                control.setFormat((String)attr);
            }
        }
 
        if (minTimeScale != null) {
            if (isValueReference(minTimeScale)) {
                ValueBinding vb = context.getApplication().createValueBinding(minTimeScale);
                control.setValueBinding("MinTimeScale", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(minTimeScale, "java.lang.String", req);
                control.setMinTimeScale((String)attr);
            }
        }
        
        if (maxTimeScale != null) {
            if (isValueReference(maxTimeScale)) {
                ValueBinding vb = context.getApplication().createValueBinding(maxTimeScale);
                control.setValueBinding("MaxTimeScale", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(maxTimeScale, "java.lang.String", req);
                control.setMaxTimeScale((String)attr);
            }
        }
        
        if (round != null) {
            if (isValueReference(round)) {
                ValueBinding vb = context.getApplication().createValueBinding(round);
                control.setValueBinding("Round", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(round, "java.lang.String", req);
                control.setRound((String)attr);
            }
        }
        
        if (capitalize != null) {
            if (isValueReference(capitalize)) {
                ValueBinding vb = context.getApplication().createValueBinding(capitalize);
                control.setValueBinding("Capitalize", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(capitalize, "java.lang.String", req);
                control.setCapitalize((String)attr);
            }
        }
    }
    
    /**
     * Set the Start property on the underlying control.
     * Valid value or binding of type com.plumtree.openfoundation.util.XPDateTime 
     * 
     * @param start Start ValueBinding expression for underlying control.
     */
    public void setStart(String start) {
        this.start = start;
    }
    
    /**
     * Set the End property on the underlying control.
     * Valid value or binding of type com.plumtree.openfoundation.util.XPDateTime 
     * 
     * @param end End ValueBinding expression for underlying control.
     */
    public void setEnd(String end) {
        this.end = end;
    }
    
    /**
     * Set the Format property on the underlying control.
     * Valid value or binding of type String 
     * 
     * @param format Format ValueBinding expression for underlying control.
     */
    public void setFormat(String format) {
        this.format = format;
    }
    
    /**
     * Set the MinTimeScale property on the underlying control.
     * Valid value or binding of type String ["seconds", "minutes", "hours", "days", "weeks", "months", "years"] 
     * 
     * @param minTimeScale MinTimeScale ValueBinding expression for underlying control.
     */
    public void setMinTimeScale(String minTimeScale) {
        this.minTimeScale = minTimeScale;
    }
    
    /**
     * Set the MaxTimeScale property on the underlying control.
     * Valid value or binding of type String ["seconds", "minutes", "hours", "days", "weeks", "months", "years"] 
     * 
     * @param maxTimeScale MaxTimeScale ValueBinding expression for underlying control.
     */
    public void setMaxTimeScale(String maxTimeScale) {
        this.maxTimeScale = maxTimeScale;
    }
    
    /**
     * Set the Round property on the underlying control.
     * Valid value or binding of type String ["none", "up", "down"] 
     * 
     * @param round Round ValueBinding expression for underlying control.
     */
    public void setRound(String round) {
        this.round = round;
    }
    
    /**
     * Set the Capitalize property on the underlying control.
     * Valid value or binding of type String ["none", "words", "phrase", "all"] 
     * 
     * @param capitalize Capitalize ValueBinding expression for underlying control.
     */
    public void setCapitalize(String capitalize) {
        this.capitalize = capitalize;
    }
    
    @Override
    public String getRendererType() {
        // The renderer type and the component type share one identifier, so the renderer
        // registered under it draws this component.
        String rt = "com.bea.opencontrols.general.TimeSpan";
        return rt.toString().length() == 0 ? null : rt;
    }
    
    @Override
    public String getComponentType() {
        return "com.bea.opencontrols.general.TimeSpan";
    }
}
