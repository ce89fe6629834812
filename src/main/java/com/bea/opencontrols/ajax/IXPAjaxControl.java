/*
 * Contract for controls that receive Ajax events and carry an immediate flag. broadcastAjaxEvent
 * takes the same argument types that AjaxRefreshPhaseListener binds for page event methods: the
 * response being built, the event parameters and the callback headers.
 */
package com.bea.opencontrols.ajax;

import com.plumtree.openfoundation.util.IXPDictionary;

/**
 * Any output a control wants returned to the client must be written into the supplied
 * XPAjaxResponse; the two dictionaries carry the event's request parameters and callback headers.
 */
public interface IXPAjaxControl
{
    /**
     * sends an ajax event to the client.  It is up to the ajax rendering controller to send this message down to the client.
     *
     * @param ajax - The ajax response used to write specific parts of the response in some cases.
     * @param eventParams - The parameters for the event
     * @param headerParams - The header parameters for the callback
     */
    public void broadcastAjaxEvent(XPAjaxResponse ajax, IXPDictionary eventParams, IXPDictionary headerParams);
    
    /**
     * Gets a boolean value indicating whether or not this control
     * should be validated on form post-back.  If this value is true then this 
     * control will be validated upon form post-back and any errors
     * will be included in the response xml, if errors exist.
     * 
     * @return A boolean value indicating whether or not this control
     * should be validated on form post-back.
     */
    public boolean isImmediate();
    
    /**
     * Sets a boolean value indicating whether or not this control
     * should be validated on form post-back.  If this value is true then this 
     * control will be validated upon form post-back and any errors
     * will be included in the response xml, if errors exist.
     * 
     * @param immediate A boolean value indicating whether or not this 
     * control should be validated on form post-back.
     */
    public void setImmediate(boolean immediate);

}
