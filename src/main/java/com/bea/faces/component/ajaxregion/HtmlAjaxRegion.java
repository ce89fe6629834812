/*
 * A panel-group component that marks an area of the page that can be re-rendered on its own during
 * an AJAX request. It identifies itself to the refresh machinery by its client id and renders that
 * refresh through JSFUtility, wrapping any IOException in XPIOException. The transient-content
 * flag is either set directly, and then kept across requests by saveState and restoreState, or
 * read from the "transientContent" value binding. The refreshed and validated flags are plain
 * fields that the saved state does not include.
 */
package com.bea.faces.component.ajaxregion;

import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.faces.JSFUtility;
import com.plumtree.openfoundation.io.XPIOException;

import java.io.IOException;

import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

public class HtmlAjaxRegion extends HtmlPanelGroup implements IXPRefreshControl
{
    public static final String COMPONENT_TYPE = "com.bea.faces.HtmlAjaxRegion";
    public static final String DEFAULT_RENDERER_TYPE = "com.bea.faces.AjaxRegion";

    public static final String TRANSIENT_CONTENT_ATTR = "transientContent";

    protected Boolean m_bTransientContent = null;

    public HtmlAjaxRegion()
    {
        super();
        setRendererType(DEFAULT_RENDERER_TYPE);
    }

    protected boolean isRefreshed = false;
    protected boolean validated = false;

    public String getContainerId() {
        return getClientId(getFacesContext());
    }

    public boolean isRefreshed() {
        return isRefreshed;
    }

    public void setRefreshed(boolean refreshed) {
        isRefreshed = refreshed;
    }

    /**
     * A directly set value wins. Otherwise the binding's value is turned into text and parsed, so
     * "TRUE" or "true" gives true, while any other text, a null value or no binding at all gives
     * false.
     */
    public boolean getTransientContent() 
    {
        if(m_bTransientContent != null)
        {
            return (m_bTransientContent);
        }

        ValueBinding vb = getValueBinding(TRANSIENT_CONTENT_ATTR);

        Object value = null;
        if(vb != null)
        {
            value = vb.getValue(getFacesContext());
        }

        return (value != null ? Boolean.parseBoolean (value.toString()) : false);
    }

    public void setTransientContent(boolean bTransientContent)
    {
        m_bTransientContent = bTransientContent;
    }

    /**
     * Slot 0 holds the superclass state and slot 1 holds the flag, which is null when it was never
     * set. Restoring that null brings back the fallback to the value binding, and restoreState
     * must read the same two-slot layout.
     */
    public Object saveState(FacesContext context)
    {
        Object[] values = new Object[2];
        values[0] = super.saveState(context);
        values[1] = m_bTransientContent;
        return values;
    }

    public void restoreState(FacesContext context, Object state)
    {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        m_bTransientContent = (Boolean) values[1];
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    /**
     * Refresh checks none of the flags here; it always renders this region.
     */
    public void Refresh(IXPPageContext pageContext) throws XPIOException {
        try {
            JSFUtility.renderControlRefresh(pageContext, this);
        } catch (IOException e) {
            throw new XPIOException(e);
        }
    }
}
