/*
 * JSP tag for ToolbarItem: the container sets the raw position string, setProperties copies it
 * onto the component as either a value binding or a converted literal, and release clears it so
 * the tag can be reused.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class ToolbarItemTag extends XPControlTag
{
    private String position = null;

    /**
     * The string is empty, so this always returns null and the tag assigns no renderer type to the
     * component.
     */
    public String getRendererType() {
        String rt = "";        
        return rt.toString().length() == 0 ? null : rt;
    }

    public String getComponentType() {
        return "com.bea.opencontrols.layout.ToolbarItem";
    }

    public void release()
    {
        super.release();
        position = null;
    }  

    public void setProperties(UIComponent component)
    {
        super.setProperties(component);

        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();

        ToolbarItem  control = (ToolbarItem)component;
        {
            if(position != null) {
                // An expression string becomes a binding under "Position"; any other string is
                // converted to String and stored for getPosition to normalise.
                if(isValueReference(position)) {
                    ValueBinding vb = context.getApplication().createValueBinding(position);
                    control.setValueBinding("Position", vb);
                } else {
                    Object attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
                    control.setPosition((String)attr);
                }         
            }
        }
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

}
