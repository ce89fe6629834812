/*
 * Renderer-side form of the Ajax event contract. It receives the page context and the control the
 * event is handled for, ahead of the same response, parameter and header arguments that
 * IXPAjaxControl.broadcastAjaxEvent takes, so one renderer can serve several controls.
 */
package com.bea.opencontrols.ajax;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.plumtree.openfoundation.util.IXPDictionary;

public interface IXPAjaxRenderer 
{
	/**
	 * Handles an ajax event for the given control.
	 * @param pageContext -The page context of the webpage
	 * @param contextControl - The control the is sending the event.  In most cases this will be the render controller itself but for embedded content (e.g. A control on the portal page) it is sent by that control
	 * @param ajax - The ajax response used to write specific parts of the response in some cases.
	 * @param eventParams - The parameters for the event
	 * @param headerParams - The header parameters for the callback
	 */
	public void broadcastAjaxEvent(IXPPageContext pageContext, IXPControl contextControl, XPAjaxResponse ajax, IXPDictionary eventParams, IXPDictionary headerParams);
}
