/*
 * Static helpers that reach the current request's page context through XPPageContextFactory. They
 * tell whether the request is AJAX, and they add or remove client ids in that request's AJAX
 * response refresh list.
 */
package com.bea.faces.util;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;

import java.util.Iterator;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

public class AJAXUtil 
{
  public static boolean isAJAXRequest(FacesContext context)
  {
    return (XPPageContextFactory.GetFactory().GetPageContext(context).IsAjaxRequest());
  }

  public static XPAjaxResponse getCurrentAjaxResponse(FacesContext facesContext)
  {
      return (XPPageContextFactory.GetFactory().GetPageContext(facesContext).GetAjaxResponse());
  }

  public static void addComponentToRefresh(String componentClientId, FacesContext facesContext)
  {
      XPAjaxResponse ajaxResponse = getCurrentAjaxResponse(facesContext);
      ajaxResponse.AddRefresh(componentClientId);
  }

  public static void removeComponentToRefresh(String componentClientId, FacesContext facesContext)
  {
      XPAjaxResponse ajaxResponse = getCurrentAjaxResponse(facesContext);
      ajaxResponse.RemoveRefresh(componentClientId);
  }

  /**
   * Walks the tree depth-first through facets and children, clearing the transient flag on every
   * node so the whole subtree is kept with the view state; facesContext is only passed down the
   * recursion.
   */
  public static void markSubtreeAsNonTransient(UIComponent component, FacesContext facesContext)
  {
      component.setTransient(false);

      Iterator it = component.getFacetsAndChildren();
      while (it.hasNext()) {
          UIComponent childComponent = (UIComponent)it.next();
          markSubtreeAsNonTransient(childComponent, facesContext);
      }
  }
}
