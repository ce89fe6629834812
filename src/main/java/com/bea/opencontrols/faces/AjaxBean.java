/*
 * Exposes two map-like beans, pageEvent and refresh, so that EL lookups such as ajax.refresh['id']
 * or ajax.pageEvent['bean.save'] return a reference for a lightweight Ajax request. Each lookup
 * gets the page context for the current FacesContext, obtains a lightweight request from it, and
 * registers either a refresh of the named component or a page-event expression. It then returns
 * the request's reference. Instances are created by getBean, which BeanPhaseListener calls to
 * store one in the session under BEAN_NAME.
 */
package com.bea.opencontrols.faces;

import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

public class AjaxBean {
  /**
   * Key under which BeanPhaseListener stores the instance in the session map, making it reachable
   * as ajax in EL.
   */
  protected static final String BEAN_NAME = "ajax";

  public Map getPageEvent() {
    return pageEventBean;
  }

  public Map getRefresh() {
    return refreshBean;
  }

  protected static AjaxBean getBean()
  {
    return new AjaxBean();
  }
  
  private AjaxBean() {                 
  }
  
  private AjaxPageEventBean pageEventBean = new AjaxPageEventBean();
  private AjaxRefreshBean refreshBean = new AjaxRefreshBean();

  /**
   * Map base that supports only lookups, which subclasses implement in get. It reports containing
   * every key and value and being non-empty, yet has size 0 and empty key, entry and value
   * collections. Every mutation throws UnsupportedOperationException.
   */
  abstract private static class AjaxPseudoMap implements Map
  {    
    public void clear()
    {
      throw new UnsupportedOperationException(getClass().getName() + " UnsupportedOperationException");
    }

    public boolean containsKey(Object key) {
      return true;
    }

    public boolean containsValue(Object value) {
      return true;
    }

    public Set entrySet() {
      return new HashSet();
    }

    public boolean isEmpty() {
      return false;
    }

    public Set keySet() {
      return new HashSet();
    }

    public Object put(Object key, Object value) {
      throw new UnsupportedOperationException(getClass().getName() + " UnsupportedOperationException");
    }

    public void putAll(Map map) {
      throw new UnsupportedOperationException(getClass().getName() + " UnsupportedOperationException");
    }

    public Object remove(Object value) {
      throw new UnsupportedOperationException(getClass().getName() + " UnsupportedOperationException");
    }

    public int size() {
      return 0;
    }

    public Collection values() {
      return new ArrayList();
    }    
  }
  
  private static class AjaxRefreshBean extends AjaxPseudoMap
  {
    public AjaxRefreshBean()
    {
      super();
    }
    
    public Object get(Object key)
    {
      // Only a null key returns null here, since null is never an instance of String; any non-null
      // key, string or not, is converted with toString.
      if (null == key && !(key instanceof String))
      {
        return null;
      }
      else
      {
          final String controlID = key.toString();
          final UIComponent comp = JSFUtility.findComponent(controlID);
          // The component must implement IXPRefreshControl; an unknown id or any other component
          // type yields the empty string rather than null.
          if (null != comp && comp instanceof IXPRefreshControl)
          {
            final IXPPageContext context = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance());
            final XPAjaxRequest req = XPAjaxRequest.GetLightweightRequest(context);
            req.AddRefresh((IXPRefreshControl)comp);
            return req.GetReference();
          }
          else
          {
            return "";
          }
      }
    }    
  }
  
  private static class AjaxPageEventBean extends AjaxPseudoMap
  {        
    public AjaxPageEventBean()
    {
      super();
    }

    public Object get(Object key)
    {
      if (null == key && !(key instanceof String))
      {
        return null;
      }
      else
      {
        String ref = key.toString();
        // Bare names are wrapped as EL, so "bean.save" becomes "#{bean.save}", while
        // "#{bean.save}" passes through unchanged.
        if (!ref.startsWith("#{"))
        {
          ref = "#{" + ref + "}";
        }
        
        final IXPPageContext context = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance());
        final XPAjaxRequest req = XPAjaxRequest.GetLightweightRequest(context);
        req.AddPageEvent(ref);
        return req.GetReference();
      }
    }    
  }  
}
