/*
 * In each relevant phase the listener walks the current view tree, collects every PageLifeCycle
 * component and calls the matching hook on the bean each one names. Components whose bean binding
 * yields null are skipped. The before-render hook runs at most once per bean per request. That
 * check is an identity map kept in the request map and shared with PageLifeCycle's own encode
 * step, so whichever reaches a bean first calls the hook. The after-phase hooks have no such
 * check.
 */
package com.bea.uiframework.beans.lifecycle;

import com.bea.uiframework.jsf.component.PageLifeCycle;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * Calls the IPageLifeCycleAwareBean hooks of the beans named by the PageLifeCycle components of the
 * view: afterProcessValidators and afterProcessUpdates after those phases, beforeRenderResponse
 * before rendering (at most once per bean and request; see PageLifeCycle for a first request),
 * afterRenderResponse after it.
 */
public class PageLifeCyclePhaseListener implements PhaseListener {

    /**
     * This is the request-map key of the identity map that records which beans have already had
     * beforeRenderResponse in this request; the class-name prefix keeps it apart from other
     * request attributes.
     */
    private static final String BEFORE_RENDER_DONE = PageLifeCyclePhaseListener.class.getName() + ".beforeRenderDone";

    public PhaseId getPhaseId() {
        // Registered for every phase, so both callbacks fire in each phase and filter the phase
        // themselves.
        return PhaseId.ANY_PHASE;
    }

    public void beforePhase(PhaseEvent event) {
        if (PhaseId.RENDER_RESPONSE.equals(event.getPhaseId())) {
            FacesContext context = event.getFacesContext();
            // On a first request the view may still be empty at this point, so components that
            // appear during encoding are handled by PageLifeCycle.encodeBegin instead.
            for (Iterator it = findComponents(context).iterator(); it.hasNext();) {
                beforeRenderResponse(context, (PageLifeCycle) it.next());
            }
        }
    }

    public void afterPhase(PhaseEvent event) {
        PhaseId phase = event.getPhaseId();
        // Any phase other than validation, model update and render returns before the tree is
        // walked.
        if (!PhaseId.PROCESS_VALIDATIONS.equals(phase) && !PhaseId.UPDATE_MODEL_VALUES.equals(phase)
                && !PhaseId.RENDER_RESPONSE.equals(phase)) {
            return;
        }
        // The tree is searched again in each phase, so components added or removed since the last
        // phase are seen.
        for (Iterator it = findComponents(event.getFacesContext()).iterator(); it.hasNext();) {
            IPageLifeCycleAwareBean bean = ((PageLifeCycle) it.next()).getBean();
            if (bean == null) {
                continue;
            }
            if (PhaseId.PROCESS_VALIDATIONS.equals(phase)) {
                bean.afterProcessValidators();
            } else if (PhaseId.UPDATE_MODEL_VALUES.equals(phase)) {
                bean.afterProcessUpdates();
            } else {
                // Given the filter above, only the render phase reaches this branch; a bean named
                // by two components gets each after-hook twice.
                bean.afterRenderResponse();
            }
        }
    }

    /**
     * Runs the component's bean's beforeRenderResponse unless it already ran in this request.
     */
    public static void beforeRenderResponse(FacesContext context, PageLifeCycle component) {
        IPageLifeCycleAwareBean bean = component.getBean();
        if (bean == null) {
            return;
        }
        Map requestMap = context.getExternalContext().getRequestMap();
        // The map lives in the request map, so each new request starts with no bean marked.
        Map done = (Map) requestMap.get(BEFORE_RENDER_DONE);
        if (done == null) {
            // IdentityHashMap compares beans by reference, so two distinct beans that are equal by
            // equals() each still get their call.
            done = new IdentityHashMap();
            requestMap.put(BEFORE_RENDER_DONE, done);
        }
        // put returns null only the first time this bean is marked, so the hook runs once even
        // when several components, or both the listener and encodeBegin, reach the same bean.
        if (done.put(bean, Boolean.TRUE) == null) {
            bean.beforeRenderResponse();
        }
    }

    private static List findComponents(FacesContext context) {
        List found = new ArrayList();
        // Without a view root the list is empty and no hook runs.
        if (context.getViewRoot() != null) {
            collect(context.getViewRoot(), found);
        }
        return found;
    }

    private static void collect(UIComponent component, List found) {
        // The search is depth-first and visits a parent before its facets and children, so hooks
        // run in tree order and nested PageLifeCycle components are found too.
        if (component instanceof PageLifeCycle) {
            found.add(component);
        }
        for (Iterator it = component.getFacetsAndChildren(); it.hasNext();) {
            collect((UIComponent) it.next(), found);
        }
    }
}
