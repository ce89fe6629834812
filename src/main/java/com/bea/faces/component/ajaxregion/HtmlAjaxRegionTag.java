package com.bea.faces.component.ajaxregion;

import com.bea.faces.util.AJAXUtil;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;

/**
 * AJAX Region tag handler. Passes the transient content setting to the HtmlAjaxRegion component.
 */
public class HtmlAjaxRegionTag extends UIComponentTag
{
    protected String m_strTransientContent = null;
    /**
     * Gets the component type -- the standard identifier for the HtmlAjaxRegion component.
     */
    public String getComponentType()
    {
        return HtmlAjaxRegion.COMPONENT_TYPE;
    }

    /**
     * Gets the renderer type -- the standard identifier for the HtmlAjaxRegion renderer.
     */
    public String getRendererType()
    {
        return HtmlAjaxRegion.DEFAULT_RENDERER_TYPE;
    }

    public int doStartTag() throws JspException {
        return super.doStartTag();
    }

    /**
     * Overwritten method of doEndTag. If the region has transient content,
     * its component subtree is marked as non-transient before the tag ends.
     */
    public int doEndTag() throws JspException {

        // By end tag, child tags have added their components, so the whole subtree is reached.
        HtmlAjaxRegion ajaxRegion = (HtmlAjaxRegion)getComponentInstance();
        if(ajaxRegion.getTransientContent()) {
            // Marks the region and every facet and child below it as non-transient, so all of them
            // are kept in the saved view state.
            AJAXUtil.markSubtreeAsNonTransient(ajaxRegion, getFacesContext());
        }

        return super.doEndTag();
    }

    public void setTransientContent(String strTransientContent)
    {
        m_strTransientContent = strTransientContent;
    }

    protected void setProperties(UIComponent component) 
    {
        super.setProperties(component);

        HtmlAjaxRegion ajaxRegion = (HtmlAjaxRegion)component;

        if(m_strTransientContent != null)
        {
            //value-binding
            if(isValueReference(m_strTransientContent))
            {
                // The binding is built through the current FacesContext's Application.
                FacesContext context = FacesContext.getCurrentInstance();
                ValueBinding vb = context.getApplication().createValueBinding(m_strTransientContent);
                component.setValueBinding(HtmlAjaxRegion.TRANSIENT_CONTENT_ATTR, vb);
            }
            else
            {
                // Boolean.valueOf gives true only for "true", in any case. For example, "yes" or
                // "1" gives false.
                ajaxRegion.setTransientContent(Boolean.valueOf(m_strTransientContent));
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

      // Cleared so a reused tag handler does not carry the setting into its next use.
      m_strTransientContent = null;
  }
}
