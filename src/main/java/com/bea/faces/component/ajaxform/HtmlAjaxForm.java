package com.bea.faces.component.ajaxform;

import com.bea.opencontrols.ajax.AjaxEvent;
import com.bea.opencontrols.ajax.IXPAjaxContainer;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.faces.JSFUtility;
import com.plumtree.openfoundation.util.IXPDictionary;

import javax.faces.component.html.HtmlForm;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

/**
 * Extends javax.faces.component.html.HtmlForm -- a concrete UIComponent class that represents an 
 * input form to be presented to a user. UIForm is also a NamingContainer, so that the names of 
 * its children appear to be relative to it.
 *
 * The component sets the rendererType property to "com.bea.faces.AjaxForm".
 */
public class HtmlAjaxForm extends HtmlForm implements IXPAjaxContainer, IXPAjaxControl
{

    /**
     * A standard identifier for the HtmlAjaxForm component.
     */
    public static final String COMPONENT_TYPE = "com.bea.faces.HtmlAjaxForm";
    
    /**
     * A standard identifier for the HtmlAjaxForm renderer.
     */
    public static final String DEFAULT_RENDERER_TYPE = "com.bea.faces.AjaxForm";

    /**
     * The constructor sets the default renderer type for this component. 
     * If the renderer type is null, the default renderer for the component will be used.
     * If the renderer type is not null, a Renderer instance of this type association with the
     * RenderKit associated with the ResponseWriter for this FacesContext will be used to 
     * decode and encode this component, or null if there is no registered Renderer instance that is
     * being used.
     */
    public HtmlAjaxForm()
    {
        super();
        setRendererType(DEFAULT_RENDERER_TYPE);
    }

    /**
     * A standard attribute identifier for the HtmlAjaxForm target region.
     */
    public static final String TARGET_REGION_ATTR = "targetRegion";

    protected String m_strTargetRegion = null;
    protected String m_strActionURL = null;

    /**
     * Overwritten method of saveState. Saves the state of the component. It allows the 
     * component to save any objects the component needs to restore 
     * its state in a subsequent request.
     * 
     * @see saveState() in UIComponentBase class.
     * 
     * @param facesContext -- the context for this request.
     * @return -- the saved state for this component.
     */
    public Object saveState(FacesContext facesContext) 
    {
        // Index 0 holds the base state and index 1 the target region; restoreState reads the same
        // positions, so both methods must keep the same layout.
        Object values[] = new Object[2];
        values[0] = super.saveState(facesContext);
        values[1] = m_strTargetRegion;
        return values;
    }

    /**
     * Overwritten method of restoreState. Restores the saved state of the component and 
     * reinitializes the component with the saved state. It allows componets to restore state
     * saved from a previous request.
     * 
     * @see restoreState() in UIComponentBase class.
     * 
     * @param facesContext -- the context for this request.
     * @param state -- the saved state.
     */
    public void restoreState(FacesContext facesContext, Object state)
    {
        // Expects the two-element array built by saveState. Any other shape fails with a cast or
        // index error.
        Object values[] = (Object[]) state;
        super.restoreState(facesContext, values[0]);
        m_strTargetRegion = (String) values[1];
    }

    /**
     * Retrieves the HtmlAjaxForm target region, falling back to its value binding. 
     */
    public String getTargetRegion()
    {
        // A directly set target region wins over a value binding. The binding is evaluated only
        // when no literal value was set.
        if(m_strTargetRegion != null)
        {
            return (m_strTargetRegion);
        }

        ValueBinding vb = getValueBinding(TARGET_REGION_ATTR);

        Object value = null;
        if(vb != null)
        {
            value = vb.getValue(getFacesContext());
        }

        // The binding result is turned into text, so a binding that yields the Integer 5 returns
        // "5". The result is null when neither a value nor a binding is present.
        return (value != null ? value.toString() : null);
    }

    /**
     * Sets a value to the HtmlAjaxForm target region. 
     */
    public void setTargetRegion(String strTargetRegion)
    {
        m_strTargetRegion = strTargetRegion;
    }

    public String getActionURL() {
        if (m_strActionURL != null) {
            return m_strActionURL;
        } else {
            // With no explicit URL, the URL is rebuilt from the current view on every call.
            return (HtmlAjaxForm.getDefaultActionURL(getFacesContext()));
        }
    }

    public void setActionURL(String actionURL) {
        m_strActionURL = actionURL;
    }

    public String GetAjaxURL() {
        // Delegates, so an explicitly set action URL also decides the AJAX URL.
        return getActionURL();
    }

    public static String getDefaultActionURL(FacesContext facesContext) {
        String viewId = facesContext.getViewRoot().getViewId();
        // The view handler builds the URL from the view id first. The external context then
        // encodes it as the last step.
        String actionURL = facesContext.getApplication().getViewHandler().getActionURL(facesContext, viewId);
        return facesContext.getExternalContext().encodeActionURL(actionURL);
    }

    /**
     * Overwritten method of broadcast. The broadcast() method will be called on all 
     * registered listeners of this component. 
     * 
     * @see broadcast() in UIComponentBase class.
     */
    public void broadcast(FacesEvent facesEvent)
            throws AbortProcessingException {
        // Registered listeners always run first. AJAX refresh handling follows only for AjaxEvent
        // instances.
        super.broadcast(facesEvent);
        if(facesEvent instanceof AjaxEvent)
            JSFUtility.broadcastAjaxEvent((AjaxEvent)facesEvent,  this);  
    }

    public void broadcastAjaxEvent(XPAjaxResponse data, IXPDictionary webRequestDetails, IXPDictionary webResponseDetails) {
        String ajaxRegionID = getTargetRegion();
        // Without a target region, no refresh is added to the AJAX response.
        if (ajaxRegionID != null) {
            data.AddRefresh(ajaxRegionID);
        }
    }

    private boolean bImmediate = false;
    public boolean isImmediate()
    {
      return bImmediate;
    }

    public void setImmediate(boolean immediate)
    {
      this.bImmediate = immediate;
    }

}
