package com.bea.opencontrols;

import com.bea.opencontrols.faces.JSFUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPHashtable;

import java.util.Hashtable;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

/**
 * This class is an abstract class which is a wrapper around JSF's Renderer.  Since JSF has an entirely different
 * model for rendering and event handling, the API's are not very similar.  This class contains basic
 * functionality from the JSF Renderer API and is overriden in subclasses that must implement this functionality.
 * This class extends {@link Renderer}.  If strongly-typed methods are desired, then the implementing class
 * should extend {@link XPRenderer} and NOT override methods which have the same name but lowercase first letter.
 * @see     IXPRenderer
 */
public abstract class XPRenderer extends Renderer implements IXPRenderer
{
    /**
     * Checks if this renderer renders the children of the component.
     * 
     * @return  <code>true</code> if the children are rendered through {@link #RenderContents}; 
     *          <code>false</code> by default
     */
    public boolean GetRendersChildren()
    {
        return false;
    }
    
    /**
     * JSF calls this lowercase form. It forwards to GetRendersChildren, so subclasses override
     * only the capitalized method, as the class comment asks.
     */
    public boolean getRendersChildren()
    {
        return GetRendersChildren();
    }

    /** 
     * Called while decoding the request so the control can update itself from the request parameters.
     * @param   controlID     the client id of the control to update
     * @param   control       the control whose properties are to be updated
     * @param   requestQueryParams   a <code>IXPDictionary</code> of the request parameters
     * @return  <code>true</code> if the update was successful, otherwise <code>false</code>.  The default
     *          implementation returns <code>false</code>.
     */
    public boolean UpdateControl
    (
        String controlID,
        IXPControl control,
        IXPDictionary requestQueryParams
    )
    {
        return false;
    }
    
    /** 
     * Renders the start tag for the control.  If the control is to be rendered as a standard HTML tag, then this
     * method should render the starting tag only.  This method is called before the rendering for the contents
     * of the control occurs.
     * @param   context   the page context this is being rendered under
     * @param   control   the control to be rendered
     * @param   writer    the writer to write output to, such as Write("&lt;DIV&gt;")
     */
    public void RenderStart
    (
        IXPPageContext context,
        IXPControl control,
        IXPResponseWriter writer
    )
        throws XPIOException
    {

    }

    /**
     * Renders the contents for the control.  This is only called if this renderer or the component renders
     * its children.
     * @param   context   the page context this is being rendered under
     * @param   control   the control to be rendered
     * @param   writer    the writer to write output to, such as Write("&lt;DIV&gt;")
     */
    public void RenderContents
    (
        IXPPageContext context,
        IXPControl control,
        IXPResponseWriter writer
    )
        throws XPIOException
    {

    }

    /**
     * Renders the end tag for the control.  If the control is to be rendered as a standard HTML tag, then this
     * method should render the ending tag only.  This method is called after the rendering for the contents of
     * the control occurs.
     * @param   context   the page context this is being rendered under
     * @param   control   the control to be rendered
     * @param   writer    the writer to write output to, such as Write("&lt;/DIV&gt;")
     */
    public void RenderEnd
    (
        IXPPageContext context,
        IXPControl control,
        IXPResponseWriter writer
    )
        throws XPIOException
    {

    }

    /**
     * Renders the control to the response writer by calling the JSF encode methods: the begin, the children if
     * this renderer or the component renders children, and the end.
     * @param   context   the page context this is being rendered under
     * @param   control   the control to be rendered
     * @param   writer    the writer to write output to
     */
    public void Render
    (
        IXPPageContext context,
        IXPControl control,
        IXPResponseWriter writer
    )
        throws XPIOException
    {
        FacesContext jsfCtx = FacesContext.getCurrentInstance();
        // The control object must be the UIComponent itself, because it is handed straight to the
        // JSF encode methods.
        UIComponent page = (UIComponent)control.GetControlObject();
        // Children are encoded when either this renderer or the component claims them. A component
        // that renders its own children still gets encodeChildren when GetRendersChildren is
        // false. Begin always comes before children and end always comes after.
        encodeBegin(jsfCtx, page);
        if( GetRendersChildren()|| page.getRendersChildren() )
            encodeChildren(jsfCtx, page);
        encodeEnd(jsfCtx, page);
    }
    
    /**
     * Translates the submitted value of the rendered control into its model value representation.  Override this
     * method if the model value is something other than a <code>String</code>.
     *
     * @param context the page context.
     * @param control the control associated with the model value.
     * @param submittedValue The submitted value that needs conversion to model value.
     * @return The model value.  If not overriden, this will be the <code>toString()</code> of the submitted
     * value, or <code>null</code> if it is <code>null</code>.
     */
    public Object ConvertValue(IXPPageContext context,
                               IXPControl control,
                               Object submittedValue)
    {
        // A null submission stays null rather than becoming the text "null". Any other value is
        // passed through toString, so Integer 42 becomes "42".
        return submittedValue != null ? submittedValue.toString() : null;
    }

    /**
     * @see javax.faces.render.Renderer#getConvertedValue(javax.faces.context.FacesContext, 
     * javax.faces.component.UIComponent, java.lang.Object)
     */
    public Object getConvertedValue(FacesContext context, UIComponent component, Object submittedValue)
    {
        IXPControl control = null;
        // Components that are not XPControl are wrapped in an XPControlWrapper, so ConvertValue
        // always receives an IXPControl.
        if (component instanceof XPControl)
            control = (XPControl)component;
        else
            control = new XPControlWrapper(component);
        return ConvertValue(XPPageContextFactory.GetFactory().GetPageContext(context), control, submittedValue);     
    }
    
    /**
     * @see javax.faces.render.Renderer#decode(javax.faces.context.FacesContext, 
     * javax.faces.component.UIComponent)
     */
    public void decode(FacesContext context, UIComponent component)
    {
        // The multi-valued request parameter map is copied into a Hashtable before wrapping.
        // UpdateControl therefore sees every request parameter, not only this control's.
        Hashtable reqParams = JSFUtility.toRequestMap(
                                    context.getExternalContext().getRequestParameterValuesMap()
                              );
        IXPDictionary dic = new XPHashtable(reqParams);
        // The component must be an XPControl or this cast throws ClassCastException. The boolean
        // from UpdateControl is not checked, and the base decode always runs afterwards.
        UpdateControl(component.getClientId(context), (XPControl)component, dic);

        super.decode(context, component);
    }

    /**
     * @see javax.faces.render.Renderer#encodeBegin(javax.faces.context.FacesContext, 
     * javax.faces.component.UIComponent)
     */
    public void encodeBegin(FacesContext context, UIComponent component) 
    {
        // Each encode call wraps the current JSF ResponseWriter anew, so RenderStart,
        // RenderContents and RenderEnd all write to the same JSF stream.
        XPResponseWriter writer = new XPResponseWriter(context.getResponseWriter());
        IXPPageContext pageContext = XPPageContextFactory.GetFactory().GetPageContext(context);
        
        // Broadcast info is written as an HTML comment ahead of the start tag, outside the
        // control's own markup. The component must implement IXPBroadcaster whenever
        // CanPublishBroadcastInfo is true.
        if( XPRenderUtility.CanPublishBroadcastInfo((IXPControl)component) )
        {
            writer.Write("<!--\n");
            writer.Write(((IXPBroadcaster)component).getBroadcastInfo());
            writer.Write("\n-->");
        }
        
        // This cast requires an XPControl. Another component fails here, after any broadcast
        // comment has already been written.
        RenderStart(pageContext, (XPControl)component, writer);
    }

    /**
     * @see javax.faces.render.Renderer#encodeChildren(javax.faces.context.FacesContext, 
     * javax.faces.component.UIComponent)
     */
    public void encodeChildren(FacesContext context, UIComponent component) 
    {
        XPResponseWriter writer = new XPResponseWriter(context.getResponseWriter());
        RenderContents(XPPageContextFactory.GetFactory().GetPageContext(context), (XPControl)component, writer);
    }

    /**
     * @see javax.faces.render.Renderer#encodeEnd(javax.faces.context.FacesContext, 
     * javax.faces.component.UIComponent)
     */
    public void encodeEnd(FacesContext context, UIComponent component) 
    {
        XPResponseWriter writer = new XPResponseWriter(context.getResponseWriter());
        RenderEnd(XPPageContextFactory.GetFactory().GetPageContext(context), (XPControl)component, writer);
    }
}
