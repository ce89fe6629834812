/*
 * Contract for controls that can be re-rendered alone in an Ajax response.
 * AjaxRefreshPhaseListener finds implementations by the client ids in ALUI_REFRESH_CONTROLS, or as
 * the nearest enclosing control of a component with messages, and passes them to
 * XPAjaxResponse.AddRefresh.
 */
package com.bea.opencontrols.ajax;

import com.bea.opencontrols.IXPPageContext;
import com.plumtree.openfoundation.io.XPIOException;

/**
 * isValidated decides whether validation messages inside this control pull it into the refresh;
 * when it is false, the control is refreshed only when named in the request header.
 */
public interface IXPRefreshControl
{
	/**
	 * Accessors for a refreshed flag and a container id, left to each implementing control to
	 * keep.
	 */
	public boolean isRefreshed();
	
	public String getContainerId();

	public void setRefreshed(boolean refreshed);
	
    /**
	 * Refresh the current control.  This is generally handled by the 
	 * control renderer.
	 * 
	 * @param pageContext -The page context of the webpage
	 */
	public void Refresh(IXPPageContext pageContext) throws XPIOException;
	
    /**
     * Gets a boolean value indicating whether or not this control
     * should be validated on form post-back.  If this value is true then this 
     * control will be validated upon form post-back and any errors
     * will be included in the response xml, if errors exist.
     * 
     * @return A boolean value indicating whether or not this control
     * should be validated on form post-back.
     */
    public boolean isValidated();
    
    /**
     * Sets a boolean value indicating whether or not this control
     * should be validated on form post-back.  If this value is true then this 
     * control will be validated upon form post-back and any errors
     * will be included in the response xml, if errors exist.
     * 
     * @param validated A boolean value indicating whether or not this 
     * control should be validated on form post-back.
     */
    public void setValidated(boolean validated);

}
