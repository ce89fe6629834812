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
     * The renderer is shared, so the parent a region saw in encodeBegin is kept for its encodeEnd
     * in the request map under this prefix plus the region's client id ("" for none).
     */
    private static final String SAVED_PARENT_KEY_PREFIX = PARENT_AJAX_REGION_KEY + ":";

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
    // The enclosing region's id is read before the key is overwritten with this region's id.
    String strParentAjaxRegion = (String)m.get(PARENT_AJAX_REGION_KEY);

    boolean isAjaxRequest = AJAXUtil.isAJAXRequest(facesContext);

    // The div is written in normal requests and for nested regions in AJAX requests. Only the
    // outermost region of an AJAX request renders its children without a div.
    if(!isAjaxRequest ||
       (isAjaxRequest && (strParentAjaxRegion != null)))
    {
      ResponseWriter writer = facesContext.getResponseWriter();
      writer.startElement("div", component);
      writer.writeAttribute("id", component.getClientId(facesContext), null);
    }
    m.put(SAVED_PARENT_KEY_PREFIX + component.getClientId(facesContext),
          strParentAjaxRegion != null ? strParentAjaxRegion : "");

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
    Map m = facesContext.getExternalContext().getRequestMap();
    String strParentAjaxRegion = (String)m.remove(SAVED_PARENT_KEY_PREFIX + component.getClientId(facesContext));
    if("".equals(strParentAjaxRegion))
      strParentAjaxRegion = null;
    // Same rule as in encodeBegin: the div was written unless this is the outermost region of
    // an AJAX request.
    if(!AJAXUtil.isAJAXRequest(facesContext) || strParentAjaxRegion != null)
    {
      ResponseWriter writer = facesContext.getResponseWriter();
      writer.endElement("div");
    }

    // Restoring the parent id lets following siblings see the same parent. Removing the key at top
    // level makes the next region count as outermost again.
    if(strParentAjaxRegion != null)
    {
      m.put(PARENT_AJAX_REGION_KEY, strParentAjaxRegion);
    }
    else
    {
      m.remove(PARENT_AJAX_REGION_KEY);
    }
  }
}
