/*
 * A JSP tag handler that collects the Listener tag's attribute strings through its setters and, in
 * setProperties, copies them onto a Listener component. Each attribute that is a value-binding
 * expression is stored as a binding under a property key, so it is evaluated later; any other
 * value is converted by JSFUtility and set as a literal. The onBroadcast attribute is only used
 * when it is an expression, becoming a method binding. release clears every field so a reused
 * handler starts empty.
 */
package com.bea.opencontrols.general;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPCommandTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class ListenerTag extends XPCommandTag
{
    private String broadcast = null;
    private String listenTo = null;
    private String eventNames = null;
    private String functionName = null;
    private String encodingDepth = null;

    /**
     * The superclass is released first, then each field is reset to null; a value left over would
     * otherwise be applied again to the next component this handler sets up.
     */
    public void release()
    {
        super.release();

        this.broadcast = null;
        this.listenTo = null;
        this.eventNames = null;
        this.functionName = null;
        this.encodingDepth = null;
    }

    /**
     * The superclass must run first so the shared command attributes are set before the
     * Listener-specific ones.
     */
    public void setProperties(UIComponent component)
    {
        //First set common attributes
        super.setProperties(component);
        
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
        
        // The cast assumes the component created for getComponentType is a Listener.
        Listener control = (Listener) component;

        // The broadcast attribute accepts a method binding expression
        if ( broadcast != null && isValueReference(broadcast))
        {
            //OnBroadcast(Object eventObject, Listener listener, IXPControl broadcaster)
            Class[] paramTypes = {Object.class, Listener.class, IXPControl.class};
            // These three parameter types match the argument array that
            // ListenerRenderer.broadcastAjaxEvent passes: decoded event object, listener, then
            // broadcaster (null when none is found). A literal onBroadcast value is ignored.
            MethodBinding mb = context.getApplication().createMethodBinding(broadcast, paramTypes);
            control.setBroadcast(mb);
        }
        
        if(listenTo != null)
        {
            // An expression is stored as a binding under "ListenTo" and resolved when read; a
            // plain string is converted once and set now.
            if ( isValueReference(listenTo))
            {
                ValueBinding vb = context.getApplication().createValueBinding(listenTo);
                control.setValueBinding("ListenTo", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(
                        listenTo, "java.lang.String", req);
                control.setListenTo((String)attr);
            }
        }

        if(eventNames != null)
        {
            if ( isValueReference(eventNames))
            {
                ValueBinding vb = context.getApplication().createValueBinding(eventNames);
                control.setValueBinding("EventNames", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(
                        eventNames, "java.lang.String", req);
                control.setEventNames((String)attr);
            }
        }
        
        if(functionName != null)
        {
            if ( isValueReference(functionName))
            {
                ValueBinding vb = context.getApplication().createValueBinding(functionName);
                control.setValueBinding("FunctionName", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(
                        functionName, "java.lang.String", req);
                control.setFunctionName((String)attr);
            }
        }
        
        // The literal is converted to an Integer; if the conversion yields null, setEncodingDepth
        // is skipped and the component keeps whatever depth it already had.
        if(encodingDepth != null)
        {
            if ( isValueReference(encodingDepth))
            {
                ValueBinding vb = context.getApplication().createValueBinding(encodingDepth);
                control.setValueBinding("EncodingDepth", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(
                        encodingDepth, "java.lang.Integer", req);
                if ( attr != null ) {
                    control.setEncodingDepth(((Number)attr).intValue());
                }
            }
        }
        
    }

    /**
     * The tag attribute onBroadcast is stored in the broadcast field read by setProperties.
     */
    public void setOnBroadcast(String broadcast)
    {
        this.broadcast = broadcast;
    }
    
    public void setListenTo(String listenTo)
    {
        this.listenTo = listenTo;
    }

    public void setEventNames(String eventNames)
    {
        this.eventNames = eventNames;
    }

    public void setFunctionName(String functionName)
    {
        this.functionName = functionName;
    }

    public void setEncodingDepth(String encodingDepth)
    {
        this.encodingDepth= encodingDepth;
    }

    /**
     * The literal is never empty, so this always returns the id; the null branch is reached only
     * if the string were changed to "".
     */
    public String getRendererType()
    {
        String rt = "com.bea.opencontrols.general.Listener";
        return (rt.toString().length() == 0) ? null : rt;
    }

    /**
     * The same id as the renderer type, so one identifier selects both.
     */
    public String getComponentType()
    {
        return "com.bea.opencontrols.general.Listener";
    }
    
    
}
