package com.bea.faces.component.ajaxregion;

import com.bea.faces.util.AJAXUtil;
import com.bea.uiframework.jsf.util.RendererUtils;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

public class HtmlAjaxRegionRenderer extends Renderer
{
    /**
     * Request map key holding the client id of the enclosing AJAX region.
     */
    private static final String PARENT_AJAX_REGION_KEY = "ALUI_ParentAjaxRegion";

    /**
     * Both fields are set in encodeBegin and read back in encodeEnd.
     */
    protected boolean m_isContainerDivRendered = false;
    protected String m_strParentAjaxRegion = null;

  public boolean getRendersChildren() 
  {
    return (true);
  }

  /**
   * Renders the container div unless this is a top-level region in an AJAX request.
   */
  public void encodeBegin(FacesContext facesContext, UIComponent component)
                   throws IOException 
  {
    Map m = facesContext.getExternalContext().getRequestMap();
    // The enclosing region's id is read before line 381 overwrites the key with this region's id.
    m_strParentAjaxRegion = (String)m.get(PARENT_AJAX_REGION_KEY);

    boolean isAjaxRequest = AJAXUtil.isAJAXRequest(facesContext);

    m_isContainerDivRendered = false;
    // The div is written in normal requests and for nested regions in AJAX requests. Only the
    // outermost region of an AJAX request renders its children without a div.
    if(!isAjaxRequest ||
       (isAjaxRequest && (m_strParentAjaxRegion != null)))
    {
      ResponseWriter writer = facesContext.getResponseWriter();
      writer.startElement("div", component);
      writer.writeAttribute("id", component.getClientId(facesContext), null);

      m_isContainerDivRendered = true;
    }

    // While the children render, this region is the parent they see.
    m.put(PARENT_AJAX_REGION_KEY, component.getClientId(facesContext));
  }

  public void encodeChildren(FacesContext facesContext, UIComponent uiComponent)
    throws IOException
  {
    RendererUtils.renderChildren(facesContext, uiComponent);
  }

  /**
   * Closes the container div if one was rendered and restores the parent region key.
   */
  public void encodeEnd(FacesContext facesContext, UIComponent component)
                 throws IOException 
  {
    if(m_isContainerDivRendered)
    {
      ResponseWriter writer = facesContext.getResponseWriter();
      writer.endElement("div");
    }

    Map m = facesContext.getExternalContext().getRequestMap();
    // Restoring the parent id lets following siblings see the same parent. Removing the key at top
    // level makes the next region count as outermost again.
    if(m_strParentAjaxRegion != null)
    {
      m.put(PARENT_AJAX_REGION_KEY, m_strParentAjaxRegion);
    }
    else
    {
      m.remove(PARENT_AJAX_REGION_KEY);
    }
  }
}
