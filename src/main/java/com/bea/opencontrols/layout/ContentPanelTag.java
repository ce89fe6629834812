/*
 * JSP tag for ContentPanel. The container passes the raw cssStyle attribute to setCssStyle, and
 * setProperties then applies it to the component. A "#{...}" reference becomes a value binding,
 * and a plain string is converted and set directly. release clears the field so a reused tag
 * instance starts empty.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class ContentPanelTag extends XPControlTag
{
    
    /**
     * Null means the attribute was not given, so setProperties leaves the component's CssStyle
     * alone.
     */
    private String cssStyle = null;

    public ContentPanelTag()
    {
        super();
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release()
    {
        super.release();
        
        // Tag instances can be pooled and reused, and without this a later tag would inherit the
        // previous style.
        cssStyle = null;
    }

    public void setProperties(UIComponent component)
    {
        super.setProperties(component);
        
        // Set our properties
        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext extContext = context.getExternalContext();
        HttpServletRequest req = (HttpServletRequest)extContext.getRequest();
        ContentPanel control = (ContentPanel)component;
        
        // Tag attribute: cssStyle
        if (cssStyle != null)
        {
            // isValueReference detects the "#{...}" form. Example: "#{bean.style}" is bound, while
            // "color:red" is converted as a String.
            if (isValueReference(cssStyle))
            {
                // The application parses the expression into a binding that is evaluated later.
                ValueBinding vb = context.getApplication().createValueBinding(cssStyle);
                control.setValueBinding("CssStyle", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                control.setCssStyle((String)attr);
            }
        }
        
    }   
            
    /**
     * @param cssStyle The cssStyle to set.
     */
    public void setCssStyle( String cssStyle )
    {
        this.cssStyle = cssStyle;
    }

    /**
     * @see javax.faces.webapp.UIComponentTag#getRendererType()
     */
    public String getRendererType()
    {
        String rt = "com.bea.opencontrols.layout.ContentPanel";
        // rt is a non-empty literal, so this always returns it rather than null.
        return (rt.toString().length() == 0) ? null : rt;
    }

    /**
     * @see javax.faces.webapp.UIComponentTag#getComponentType()
     */
    public String getComponentType()
    {
        // Same string as the renderer type and ContentPanel's family.
        return "com.bea.opencontrols.layout.ContentPanel";
    }


}
