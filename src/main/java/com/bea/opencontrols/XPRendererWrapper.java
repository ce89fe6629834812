/*
 * Adapts a plain JSF Renderer to the IXPRenderer interface so the control framework can drive it
 * with its own calls. Each method unwraps the control with GetControlObject, casts it to
 * UIComponent and forwards to the matching Renderer method using the current FacesContext. The
 * page context and writer arguments are not used, since the wrapped renderer writes through that
 * FacesContext. Checked IOExceptions from encoding are rethrown as XPIOException.
 */
package com.bea.opencontrols;

import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

/**
 * Wrapper around JSF Renderer classes for those that the control framework needs to wrap.
 */
public class XPRendererWrapper implements IXPRenderer
{
    /**
     * The delegate for every call; set once by the constructor.
     */
    private Renderer renderer = null;

    protected XPRendererWrapper(Renderer renderer)
    {
        this.renderer = renderer;
    }
    
    public boolean GetRendersChildren()
    {
        return renderer.getRendersChildren();
    }
    
    /**
     * The controlID and parameter dictionary are ignored because decode reads the request from the
     * FacesContext itself. The result is true whenever decode returns without throwing.
     */
    public boolean UpdateControl(String controlID,
                                 IXPControl control, IXPDictionary requestQueryParams)
    {
        renderer.decode(FacesContext.getCurrentInstance(),(UIComponent)control.GetControlObject());
        return true;
    }
    
    public void RenderStart(IXPPageContext context, 
                            IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        try
        {
            renderer.encodeBegin(FacesContext.getCurrentInstance(),
                                 (UIComponent)control.GetControlObject());
        }
        catch(IOException io)
        {
            throw new XPIOException(io);
        }
    }
    
    public void RenderContents(IXPPageContext context, 
                               IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        try
        {
            renderer.encodeChildren(FacesContext.getCurrentInstance(),
                                    (UIComponent)control.GetControlObject());
        }
        catch(IOException io)
        {
            throw new XPIOException(io);
        }
    }
    
    public void RenderEnd(IXPPageContext context, 
                          IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        try
        {
            renderer.encodeEnd(FacesContext.getCurrentInstance(),
                               (UIComponent)control.GetControlObject());
        }
        catch(IOException io)
        {
            throw new XPIOException(io);
        }
    }
    
    public void Render(IXPPageContext context, 
                       IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        try
        {
            FacesContext jsfCtx = FacesContext.getCurrentInstance();
            renderer.encodeBegin(jsfCtx,
                                 (UIComponent)control.GetControlObject());
            // Children are encoded if either the component or the renderer claims them. The
            // component is asked first, so the renderer is not consulted when the component
            // already returns true.
            if( ((UIComponent)control.GetControlObject()).getRendersChildren() || renderer.getRendersChildren() )
            {
                renderer.encodeChildren(jsfCtx,
                                        (UIComponent)control.GetControlObject());
            }
            renderer.encodeEnd(jsfCtx,
                               (UIComponent)control.GetControlObject());
        }
        catch(IOException io)
        {
            throw new XPIOException(io);
        }
    }

    /**
     * Any exception from getConvertedValue propagates unchanged, since nothing is caught here.
     */
    public Object ConvertValue(IXPPageContext context, 
                               IXPControl control, Object submittedValue)
    {
        return renderer.getConvertedValue(FacesContext.getCurrentInstance(),
                                          (UIComponent)control.GetControlObject(),
                                          submittedValue);
    }
}
