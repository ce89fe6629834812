package com.bea.opencontrols.layout;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * ToolbarTag is used to render a "Toolbar" control on the output page.
 * 
 * <pre>
 *  Tag: toolbar
 *   Tag Description: 
 *    Container for toolbar actions. A toolbar renders as a HTML table which renders a label in the first column, then the items aligned to the left and finally the items aligned to the right.
 *     Variables:
 *                 Label, String attribute:
 *                      Text label for this toolbar. The label will be rendered to the left of other items in the toolbar. 
 *                 Position, String attribute:
 *                      The default position of the toolbar's items. The value "right" aligns them to the right, any other value to the left. 
 *                 CssStyle, String attribute:
 *                      This attribute gets/sets the Cascading Style Sheets (CSS) styles for the toolbar. 
 *                 Values of type expression must be resolvable by the container (JSP or JSF).
 * 
 * </pre>
 * 
 */
public class ToolbarTag extends XPControlTag {

    /**
     * These hold the raw tag attribute strings until setProperties copies them onto the component.
     * Null means the attribute was not given.
     */
    private String label = null;
    private String position = null;
    private String cssStyle = null;

    public ToolbarTag() {
    }

    public void release() {
        // Tag handlers can be pooled and reused, so every attribute is reset to null here to keep
        // values from carrying into the next use.
        super.release();

        label = null;
        position = null;
        cssStyle = null;
    }

    public void setProperties(UIComponent component) {
        super.setProperties(component);

        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();

        // The component must be a Toolbar; otherwise the cast throws.
        Toolbar control = (Toolbar) component;
        Object attr;
        // A value expression becomes a binding that the component evaluates later, while a literal
        // is converted once and set directly. A null attribute leaves the component's property
        // untouched.
        if (label != null) {
            if (isValueReference(label)) {
                ValueBinding vb = context.getApplication().createValueBinding(label);
                control.setValueBinding("Label", vb);
            } else {
                attr = JSFUtility.convertTagAttribute(label, "java.lang.String", req);
                control.setLabel((String) attr);
            }
        }
        if (position != null) {
            if (isValueReference(position)) {
                ValueBinding vb = context.getApplication().createValueBinding(position);
                control.setValueBinding("Position", vb);
            } else {
                attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
                control.setPosition((String) attr);
            }
        }
        if (cssStyle != null) {
            if (isValueReference(cssStyle)) {
                ValueBinding vb = context.getApplication().createValueBinding(cssStyle);
                control.setValueBinding("CssStyle", vb);
            } else {
                attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                control.setCssStyle((String) attr);
            }
        }
    }

    /**
     * Set the Label member variable
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Set the Position member variable
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Set the CssStyle member variable
     */
    public void setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
    }

    /**
     * Return a string containing the "rendererType" component type property (used to obtain an
     * implementation of the control renderer).
     */
    public String getRendererType() {
        // The name is built only from non-empty literals, so the null branch is never taken.
        // Renderer type and component type are both "com.bea.opencontrols.layout.Toolbar".
        String rt = new StringBuilder().append("com.bea.opencontrols.layout").append(".").append("Toolbar").toString();
        return (rt.toString().length() == 0 ? null : rt);
    }

    /**
     * Return a string containing the "ControlType" component type property.
     */
    public String getComponentType() {
        return new StringBuilder().append("com.bea.opencontrols.layout").append(".").append("Toolbar").toString();
    }

}
