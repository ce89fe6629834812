/*
 * JSP tag counterpart of the Facelets style handler. The container calls the three setters with
 * raw attribute text, and setProperties then pushes each non-null value onto the TableStyle
 * component. Text that isValueReference recognizes as an expression becomes a ValueBinding created
 * by the application under the capitalized property name; other text is converted as a String and
 * set directly. release clears the fields, so a reused tag instance carries nothing into its next
 * use.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class TableStyleTag
    extends XPControlTag
{

    public void release()
    {
        super.release();
        index = null;
        modes = null;
        styleType = null;
    }

    public void setProperties(UIComponent component)
    {
        super.setProperties(component);
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest(); 
        com.bea.opencontrols.table.TableStyle control = (com.bea.opencontrols.table.TableStyle)component;
        // Attributes never set stay null and are skipped, leaving the component's defaults ("all",
        // "", "row") in effect.
        if(index != null)
            if(isValueReference(index))
            {
                ValueBinding vb = context.getApplication().createValueBinding(index);
                control.setValueBinding("Index", vb);
            } else
            {
                Object attr = JSFUtility.convertTagAttribute(index, "java.lang.String", req);
                control.setIndex((String)attr);
            }
        if(modes != null)
            if(isValueReference(modes))
            {
                ValueBinding vb = context.getApplication().createValueBinding(modes);
                control.setValueBinding("Modes", vb);
            } else
            {
                Object attr = JSFUtility.convertTagAttribute(modes, "java.lang.String", req);
                control.setModes((String)attr);
            }
        if(styleType != null)
            if(isValueReference(styleType))
            {
                ValueBinding vb = context.getApplication().createValueBinding(styleType);
                control.setValueBinding("StyleType", vb);
            } else
            {
                Object attr = JSFUtility.convertTagAttribute(styleType, "java.lang.String", req);
                control.setStyleType((String)attr);
            }
    }

    public void setIndex(String index)
    {
        this.index = index;
    }

    public void setModes(String modes)
    {
        this.modes = modes;
    }

    public void setStyleType(String styleType)
    {
        this.styleType = styleType;
    }

    /**
     * The buffer is never appended to, so its length is zero and this returns null, which tells
     * JSF the component renders itself instead of using a named renderer.
     */
    public String getRendererType()
    {
        StringBuffer rt = new StringBuffer("");
        return rt.toString().length() != 0 ? rt.toString() : null;
    }

    public String getComponentType()
    {
        return "com.bea.opencontrols.table.TableStyle";
    }


    private String index;
    private String modes;
    private String styleType;

}
