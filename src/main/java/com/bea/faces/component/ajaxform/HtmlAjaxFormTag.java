package com.bea.faces.component.ajaxform;

import com.bea.uiframework.jsf.tag.BaseHtmlComponentTag;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;

/**
 * AJAX Form tag handler. Passes the target region to the HtmlAjaxForm component.
 */
public class HtmlAjaxFormTag extends BaseHtmlComponentTag
{
    protected String m_strTargetRegion = null;

    /**
     * Gets the component type -- the standard identifier for the HtmlAjaxForm component.
     */
    public String getComponentType()
    {
        return HtmlAjaxForm.COMPONENT_TYPE;
    }

    /**
     * Gets the renderer type -- the standard identifier for the HtmlAjaxForm renderer.
     */
    public String getRendererType()
    {
        return HtmlAjaxForm.DEFAULT_RENDERER_TYPE;
    }

    /**
     * Sets the target region as an component's attribute.
     */
    public void setTargetRegion(String strTargetRegion)
    {
        m_strTargetRegion = strTargetRegion;
    }

    protected void setProperties(UIComponent component) 
    {
        super.setProperties(component);

        HtmlAjaxForm ajaxForm = (HtmlAjaxForm)component;

        // If the attribute is absent, the component is left untouched, so getTargetRegion falls
        // back to a binding or null.
        if(m_strTargetRegion != null)
        {
            //value-binding
            if(isValueReference(m_strTargetRegion))
            {
                ValueBinding vb = createValueBinding(m_strTargetRegion);
                component.setValueBinding(HtmlAjaxForm.TARGET_REGION_ATTR, vb);
            }
            else
            {
                ajaxForm.setTargetRegion(m_strTargetRegion);
            }
        }
    }

    /**
     * Releases any resources allocated during the execution
     * of this tag handler.
     */
    public void release()
    {
        super.release();

        // Cleared so a reused tag handler does not carry a target region into its next use.
        m_strTargetRegion = null;
    }
}
