package com.bea.opencontrols.general;

import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.ajax.XPJsonDecoder;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPParseException;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.log.IOKLogger;

/**
 * Renders a Listener as oc.event.listen registrations, one per name in EventNames. On the server
 * it decodes the JSON event that the script posts back through a hidden field.
 */
public class ListenerRenderer extends XPRenderer implements IXPAjaxRenderer
{
    /**
     * Logger for this class
     */
    private static IOKLogger logger = OpenControls.GetLibraryLogger(ListenerRenderer.class);

    /**
     * Returns false, leaving the control untouched, unless an Action or ActionListener binding
     * exists. Otherwise it returns true even when the JSON fails to parse. On a parse failure
     * SetEventObject is skipped, so any earlier event object stays on the listener.
     */
    public boolean UpdateControl(String controlId, IXPControl control, IXPDictionary parameters)
    {
        Listener listener = (Listener)control;
        if(!listener.hasEventMethod("Action") && !listener.hasEventMethod("ActionListener"))
        {
            //We only need to process AJAX events if the developer has created the componet
            //. with an "Action" method binding.
            return false;
        }
        
        // The key is the unique id, the same value RenderEnd writes as the hidden input's name.
        String eventStr = (String) parameters.GetElement(control.getUniqueId());
        Object eventObject = null;
        try
        {
            // A missing or empty field is not an error. It stores a null event object, which
            // clears any earlier one.
            if(eventStr != null && !"".equals(eventStr))
            {
                eventObject = XPJsonDecoder.Decode(eventStr);
            }
            listener.SetEventObject(eventObject);
        }
        catch(XPParseException xpParse)
        {
            logger.Error("Unable to parse JSON-encoded event object for " + "Listener" +
                    " '" + listener.getClientId(), xpParse);
        }
        return true;
    }
    
    /**
     * Runs only when a Broadcast binding exists. A parse failure is logged and the Broadcast
     * method is still invoked.
     */
    public void broadcastAjaxEvent(IXPPageContext context, IXPControl control, XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers)
    {
        Listener listener = (Listener)control;
        if(!listener.hasEventMethod("Broadcast"))
        {
            //We only need to process AJAX events if the developer has created the componet
            //. with an "OnBroadcast" method binding.
            return;
        }
        
        
        String eventStr = (String)parameters.GetElement(listener.getUniqueId());
        Object eventObject = null;
        try
        {
            if(eventStr != null && !"".equals(eventStr))
            {
                eventObject = XPJsonDecoder.Decode(eventStr);
            }
            listener.SetEventObject(eventObject);
        }
        catch(XPParseException xpParse)
        {
            logger.Error("Unable to parse JSON-encoded event object for " + "Listener" +
                                " '" + listener.getClientId(), xpParse);
        }


        //Find the broadcaster control
        IXPControl broadcaster = null;
        // An empty or unset ListenTo passes a null broadcaster to the Broadcast method.
        String broadcasterId = listener.getListenTo();
        if(broadcasterId != null && !("".equals(broadcasterId)))
        {
            broadcaster = context.FindControl(broadcasterId);
        }
        
        //OnBroadcast(Object eventObject, Listener listener, IXPControl broadcaster)
        Object[] args = {eventObject, listener, broadcaster};
        // The argument order must match the parameter types ListenerTag gives the Broadcast method
        // binding: Object, Listener, IXPControl.
        listener.invokeEventMethod("Broadcast", args);
    }
    
    public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer) throws XPIOException
    {
        Listener listener = (Listener)control;
        if(!listener.isRendered())
        {
            return;
        }
        
        //ListenTo holds either the ID of a broadcaster control or a broadcast name
        String broadcastName = listener.getListenTo();
        String eventNames = listener.getEventNames();
        String functionName = listener.getFunctionName();
        if(broadcastName != null && !("".equals(broadcastName)))
        {
            IXPControl broadcaster = context.FindControl(broadcastName);
            if(broadcaster != null && RenderUtility.CanBroadcast(broadcaster)) // Check if this is an IXPBroadcaster
            {
                IXPBroadcaster broadcasterCtrl =(IXPBroadcaster) broadcaster.GetControlObject();
                broadcastName = broadcasterCtrl.getBroadcastName();
            }
        }
        
        // This check runs before any include or script is written, so a listener without
        // eventNames leaves no output at all.
        if(eventNames == null || ("".equals(eventNames)))
        {
            logger.Error("You must specify a \"eventNames\" attribute for the Listener control.");
            return;
        }
        
        // Example: a Broadcast binding alone gives true, and so does an Action binding (its
        // postback posts the event through the hidden field too).
        boolean doAjax = listener.hasEventMethod("Broadcast") ||
            listener.hasEventMethod("Action") || listener.hasEventMethod("ActionListener");
        
        XPIncludeManager includeMgr = context.GetIncludeManager();
        // The ajax include is added only for enabled listeners, because the disabled branch writes
        // only oc.event.remove calls. Includes are still rendered in both cases.
        if(doAjax && listener.isEnabled())
        {
            includeMgr.AddInclude(new XPAjaxInclude());
        }
        //Render the bridge js needed to connect us to the event.listen JS framework
        includeMgr.RenderIncludes(control, context, writer);
        
        if(listener.isEnabled() == false)
        {
            //If the listener is disabled, we just remove
            writer.Write("<script type=\"text/javascript\">\n");
            // "onclick, ondblclick" yields "onclick" and "ondblclick" after trimming. Each remove
            // uses the same client id, broadcast name and event name as the matching listen call.
            for(XPStringTokenizer removeTokenizer = new XPStringTokenizer(eventNames, ",", false); removeTokenizer.HasMoreTokens(); )
            {
                String eventName = XPStringUtility.Trim(removeTokenizer.GetNextToken());
                writer.Write("\toc.event.remove(");
                writer.Write("'" + control.getClientId() + "'");
                writer.Write(",'" + RenderUtility.EscapeJS(broadcastName) + "'");
                writer.Write(",'" + RenderUtility.EscapeJS(eventName) + "'");
                writer.Write(");\n");
            }
            writer.Write("</script>");

            //if the ctrl is disabled, our job ends here
            return;
        }



        // The name must be the unique id that the server reads from the request parameters. The id
        // must be the client id that the script finds with getElementById.
        if(doAjax)
        {
            //Render a hidden text box that the js bridge uses to facilitate data transfer to the server processing
            writer.Write("<input type=\"hidden\"");
            RenderUtility.RenderAttribute(writer, "name", listener.getUniqueId());
            RenderUtility.RenderAttribute(writer, "id", listener.getClientId());
            writer.Write(">");
        }

        writer.Write("<script type=\"text/javascript\">\n");
        for(XPStringTokenizer listenTokenizer = new XPStringTokenizer(eventNames, ",", false); listenTokenizer.HasMoreTokens(); )
        {
            String eventName = XPStringUtility.Trim(listenTokenizer.GetNextToken());
            writer.Write("\toc.event.listen(");
            writer.Write("'" + control.getClientId() + "'");
            writer.Write(",'" + RenderUtility.EscapeJS(broadcastName) + "'");
            writer.Write(",'" + RenderUtility.EscapeJS(eventName) + "'");
            writer.Write(",function(evt) {\n");
            // The client function runs first, before the field is filled and the server is called.
            if(functionName != null && !("".equals(functionName)))
            {
                //Use eval so that dotted names like "oc.myFunction" work, which window[] would not handle.
                writer.Write("\t\teval('" + functionName + "(evt)');\n");
            }
            

            if(doAjax)
            {
                writer.Write("\t\tvar txt = document.getElementById('" + control.getClientId() + "');\n");
                // If the hidden field is absent, the handler stops here and no server call is
                // made.
                writer.Write("\t\tif(!txt) { return; }\n");

                // A null or undefined event is sent as the text 'null' rather than an empty
                // string.
                writer.Write("\t\tif((evt === null) || (typeof(evt) == 'undefined')) { txt.value = 'null'; }\n");
                // The encoding depth is written into the script as a numeric literal.
                writer.Write("\t\telse { txt.value = oc.event.encode(evt," + listener.getEncodingDepth() + "); }\n");
            }
            
            //Finally make the client to server callback
            if(listener.hasEventMethod("Action") || listener.hasEventMethod("ActionListener"))
            {
                // The target falls back from the action target to the portlet container id, then
                // to an empty string.
                String targetId = listener.getActionTarget();
                if(targetId == null || "".equals(targetId))
                    targetId = context.GetPortletContainerID();
                  
                if(targetId == null || "".equals(targetId))
                    targetId = "";
                
                writer.Write("\t\toc.ajax.jsf.doPostBack(txt, txt.value");
                if(targetId != null)
                    writer.Write(",'" + RenderUtility.EscapeJS(targetId) + "'");
                writer.Write(");\n");
            }
            else if(listener.hasEventMethod("Broadcast"))
            {
                writer.Write("\t\toc.ajax.jsf.doCallback(");
                writer.Write("txt");
                // The unique id tells the server which control's Broadcast method should handle
                // the callback.
                writer.Write(",'" + control.getUniqueId() + "'");
                writer.Write(");\n");
            }
            
            //Cleanup for future calls
            if(doAjax)
            {
                // The field is cleared so that a later request does not resend this event.
                writer.Write("\t\ttxt.value = '';\n");
            }

            //Finish the listen and close
            writer.Write("\t});\n");
        }
        writer.Write("</script>\n");
    }
}
