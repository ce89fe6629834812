/*
 * Adds one step to the standard form decode and inherits all rendering unchanged.
 */
package com.bea.faces.component.ajaxform;

import com.bea.opencontrols.faces.JSFUtility;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.renderkit.html.HtmlFormRenderer;

/**
 * Renderer of type "com.bea.faces.AjaxForm" (family javax.faces.Form) for HtmlAjaxForm. It renders
 * and decodes the form as the standard form renderer does; on an AJAX callback naming the form in
 * its ALUI_AJAX_CONTROLS header it also queues the AjaxEvent that refreshes the form's target
 * region.
 */
public class HtmlAjaxFormRenderer extends HtmlFormRenderer
{
    public void decode(FacesContext facesContext, UIComponent component)
    {
        super.decode(facesContext, component);
        // Runs after the standard decode, so the form's own submission handling is finished before
        // the AJAX step looks at the request.
        JSFUtility.processAjaxDecodes(facesContext, component);
    }
}
