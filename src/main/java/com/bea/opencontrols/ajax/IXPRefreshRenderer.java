/*
 * Renderer-side refresh hook that receives the page context and the refresh control to repaint,
 * matching IXPRefreshControl.Refresh with the control passed explicitly.
 */
package com.bea.opencontrols.ajax;

import com.bea.opencontrols.IXPPageContext;
import com.plumtree.openfoundation.io.XPIOException;

public interface IXPRefreshRenderer
{
	/**
	 * Refresh the current control.  This is generally handled by the 
	 * control renderer.
	 * 
	 * @param pageContext -The page context of the webpage
	 * @param contextControl - The control needing to be repainted
	 */
	public void Refresh(IXPPageContext pageContext, IXPRefreshControl contextControl) throws XPIOException;

}
