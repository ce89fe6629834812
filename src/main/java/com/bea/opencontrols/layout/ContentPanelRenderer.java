/*
 * Renderer for content panels whose start, contents and end phases are all empty, so it writes no
 * markup of its own for the control.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPRenderer;
import com.plumtree.openfoundation.io.XPIOException;

public class ContentPanelRenderer extends XPRenderer
{
    /**
     * Stateless and needs no setup.
     */
    public ContentPanelRenderer()
    {
    }
    
    public void RenderStart(IXPPageContext context, IXPControl control, IXPResponseWriter writer) throws XPIOException
    {
    }
    
    public void RenderContents(IXPPageContext context, IXPControl control, IXPResponseWriter writer) throws XPIOException
    {
    }
    
    public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer) throws XPIOException
    {
    }
    
}
