/*
 * Renders no markup. It resolves its bean binding and, when encoded, triggers the bean's
 * before-render hook through the listener's shared once-per-request check.
 */
package com.bea.uiframework.jsf.component;

import com.bea.uiframework.beans.lifecycle.IPageLifeCycleAwareBean;
import com.bea.uiframework.beans.lifecycle.PageLifeCyclePhaseListener;

import java.io.IOException;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * Names, through its "bean" binding, the page bean whose lifecycle hooks PageLifeCyclePhaseListener
 * calls. It renders nothing. On a first request the view is built while it renders, after the
 * listener's before-render turn, so encoding it runs the bean's beforeRenderResponse then (once a
 * request); place it before the lists and editors the bean sets up.
 */
public class PageLifeCycle extends UIComponentBase {
    public static final String COMPONENT_TYPE = "com.bea.faces.PageLifeCycle";

    public PageLifeCycle() {
        // With a null renderer type the component encodes itself through its own encodeBegin
        // instead of a renderer.
        setRendererType(null);
    }

    public String getFamily() {
        return COMPONENT_TYPE;
    }

    public IPageLifeCycleAwareBean getBean() {
        ValueBinding vb = getValueBinding("bean");
        // The binding is evaluated on every call, and the result is null when no "bean" binding is
        // set.
        return vb == null ? null : (IPageLifeCycleAwareBean) vb.getValue(getFacesContext());
    }

    public void encodeBegin(FacesContext context) throws IOException {
        // A component with rendered set to false never triggers the hook.
        if (isRendered()) {
            PageLifeCyclePhaseListener.beforeRenderResponse(context, this);
        }
    }
}
