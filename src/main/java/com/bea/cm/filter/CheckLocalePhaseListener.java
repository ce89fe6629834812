/*
 * Keeps the session's MetaConfigBean locale in step with the request locale at the start of each
 * apply-request-values phase. When the two differ, the bean takes the request locale and is handed
 * again to the session's NavigTreeBean. For requests carrying the alui_request_type header, an
 * AJAX postback of cmForm is also issued so the page renders again. Nothing happens if there is no
 * FacesContext or no MetaConfigBean in the session, and afterPhase does nothing.
 */
package com.bea.cm.filter;

import com.bea.cm.bean.MetaConfigBean;
import com.bea.cm.bean.NavigTreeBean;
import com.bea.opencontrols.XPPageContextFactory;

import java.util.Locale;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckLocalePhaseListener implements PhaseListener {

    private final Log log = LogFactory.getLog(CheckLocalePhaseListener.class);

    public PhaseId getPhaseId() {
        // Running before this phase means the locale is updated before any submitted values are
        // decoded.
        return PhaseId.APPLY_REQUEST_VALUES;
    }

    public void afterPhase(PhaseEvent event) {
    }

    public void beforePhase(PhaseEvent event) {
        FacesContext facesContext = event.getFacesContext();
        if (facesContext != null) {
            Locale locale = facesContext.getExternalContext().getRequestLocale();
            log.debug("Locale from request: " + locale);
            MetaConfigBean metaConfigBean = (MetaConfigBean) facesContext.getExternalContext().getSessionMap().get(
                "MetaConfigBean");

            if (metaConfigBean != null) {
                Locale currentLocale = metaConfigBean.getLocale();
                log.debug("Locale from metaconfigbean: " + currentLocale);
                // Locale.equals is false for a different or null locale, so a bean at en_US and a
                // request at de_DE take the branch below.
                if (!currentLocale.equals(locale)) {
                    metaConfigBean.setLocale(locale);
                    // NavigTreeBean needs to have the new metaconfigbean set
                    NavigTreeBean navigTreeBean = (NavigTreeBean) facesContext.getExternalContext().getSessionMap().get(
                        "NavigTreeBean");
                    // Assumes a NavigTreeBean sits in the session whenever the locale changes, and
                    // passes it the same bean instance just updated.
                    navigTreeBean.setMetaConfigBean(metaConfigBean);
                    HttpServletRequest request = (HttpServletRequest)facesContext.getExternalContext().getRequest();
                    // Only requests with this header get the forced postback.
                    if (request.getHeader("alui_request_type") != null) {
                        // force re-render of page
                        XPPageContextFactory.GetFactory().GetPageContext(facesContext).GetAjaxResponse().DoPostback(
                            "cmForm");
                    }
                }
            }
        }
    }
}
