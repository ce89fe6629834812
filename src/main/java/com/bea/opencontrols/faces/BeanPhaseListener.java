/*
 * Before each restore-view phase, makes the browser, ajax and webResource beans available to EL by
 * putting them into the request or session map when they are absent. The browser bean goes into
 * the request map, so a new one, reading that request's User-Agent header, is made for each
 * request. The ajax and webResource beans go into the session map, so each is created once per
 * session and then reused.
 */
package com.bea.opencontrols.faces;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

public class BeanPhaseListener implements PhaseListener {

	static final long serialVersionUID = 4365557956874476935L;
	
  public BeanPhaseListener() {
  }

  public void afterPhase(PhaseEvent evt) {
  }

  public void beforePhase(PhaseEvent evt) {
    FacesContext context = evt.getFacesContext();
    ExternalContext external = context.getExternalContext();
    if (external.getRequestMap().get(BrowserBean.BEAN_NAME) == null) {
      external.getRequestMap().put(BrowserBean.BEAN_NAME, BrowserBean.getBean());
    }
    if (external.getSessionMap().get(AjaxBean.BEAN_NAME) == null) {
      external.getSessionMap().put(AjaxBean.BEAN_NAME, AjaxBean.getBean());
    }
    if (external.getSessionMap().get("webResource") == null) {
      external.getSessionMap().put("webResource", WebResourceBean.getBean());
    }
  }

  /**
   * Restricting the listener to RESTORE_VIEW makes beforePhase run once per request, before the
   * view is restored and any EL is evaluated.
   */
  public PhaseId getPhaseId() {
    return PhaseId.RESTORE_VIEW;
  }
}
