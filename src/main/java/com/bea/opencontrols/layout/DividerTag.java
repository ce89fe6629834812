/*
 * JSP tag handler for Divider that stores the raw position string from the tag and, in
 * setProperties, either binds it as an expression under the Position key or converts the literal
 * and calls setPosition. release resets it to null so a reused handler skips the attribute unless
 * its new tag sets it.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * JSP tag class for the Divider control.
 */
public class DividerTag extends XPControlTag
{

    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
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
        // The cast needs the component created from getComponentType to be a Divider.
        Divider control = (Divider)component;
		// Null means the tag gave no position, so the component keeps its own value.
		if (position != null)
        {
            if (isValueReference(position))
            {
                ValueBinding vb = context.getApplication().createValueBinding(position);
                control.setValueBinding("Position", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
                control.setPosition((String)attr);
            }
        }
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    /* (non-Javadoc)
     * @see com.bea.opencontrols.webapp.XPControlTag#getRendererType()
     */
    public String getRendererType()
    {
        String rt = "";
        // rt has length zero, so this always returns null and no renderer type is named; in JSF a
        // null renderer type leaves rendering to the component itself.
        return (rt.toString().length() == 0) ? null : rt;
    }

    /* (non-Javadoc)
     * @see com.bea.opencontrols.webapp.XPControlTag#getComponentType()
     */
    public String getComponentType()
    {
        return "com.bea.opencontrols.layout.Divider";
    }


    // java.lang.String
    private String position = null;
}
