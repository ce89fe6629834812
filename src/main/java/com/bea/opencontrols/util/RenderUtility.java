/*
 * Writes HTML attributes to a response writer, mainly event-handler attributes that also call the
 * client-side oc.event.broadcast function. The RenderBroadcastAttribute overloads append the
 * script from GetBroadcastJavaScript to any handler code and pass the result to RenderAttribute.
 * RenderAttribute drops empty values, moves the last "return true/false" in on* attributes to the
 * end and HTML-escapes the value. CanBroadcast decides whether any script is produced at all. A
 * shared string bundle supplies the localized broadcaster info header.
 */
package com.bea.opencontrols.util;

import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPRenderUtility;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.ajax.XPJsonEncoder;
import com.plumtree.openfoundation.util.XPMatch;
import com.plumtree.openfoundation.util.XPRegex;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.log.IOKLogger;

public class RenderUtility extends XPRenderUtility
{
    private static IOKLogger logger = OpenControls.GetUtilLogger(RenderUtility.class);
    /**
     * Loaded once and then shared by all callers, using the locale of the first page context that
     * asks; later callers get that same bundle whatever their locale.
     */
    private static XPStringBundle strings = null;
    /**
     * Matches "return", one or more whitespace characters, true or false, then any number of
     * semicolons, for example "return  false;;".
     */
    private static XPRegex returnTrueOrFalsePattern = new XPRegex("return[\\s]+(true|false)[;]*", 0);

    private static XPStringBundle GetStrings(IXPPageContext pageContext)
    {
        if (strings == null)
        {
            String stringPath = "/plumtree/common/private/opencontrols/strings/Common.xml";
            strings = XPStringBundle.GetBundle(stringPath,  RenderUtility.class, pageContext.GetLocale());
        }
        return strings;
    }

    public static void RenderAttribute(IXPResponseWriter out, String attrName, String attrValue)
    {
        // With no default, a null or empty value writes nothing.
        RenderAttribute(out, attrName, attrValue, null);
    }

    public static void RenderAttribute(IXPResponseWriter out, String attrName, String attrValue, String defaultValue)
    {

        // Without a name nothing is written, not even the default.
        if ((attrName == null) || ("".equals(attrName)))
        {
            return;
        }
        if ((attrValue == null) || ("".equals(attrValue)))
        {
            attrValue = defaultValue;
        }
        // The default replaces only null or empty values, so "  " does not take the default and is
        // dropped here because it trims to empty.
        if ((attrValue== null) || "".equals(XPStringUtility.Trim(attrValue)))
        {
            return;
        }

        //strip out return true or return false from on* attrs
        if (XPStringUtility.StartsWith(XPStringUtility.ToLowerCase(attrName), "on"))
        {
            XPMatch m = null;
            String lastReturn = "";
            try
            {
                //remove every return true; and return false; from the string, remembering the last one
                while (!"".equals(XPStringUtility.Trim(attrValue)) &&
                       (m = returnTrueOrFalsePattern.Match(attrValue)).Success())
                {
                    lastReturn = m.GetValue();
                    //remove return true or return false from the string
                    attrValue = XPStringUtility.Substring(attrValue, 0, m.GetIndex()) +
                            XPStringUtility.Substring(attrValue, m.GetIndex() + m.GetLength());
                }
                //add the last return back on the end
                attrValue = attrValue + lastReturn;
            }
            catch (Exception e)
            {
                logger.Error(e, "Error Regex Matching 'return (true|false)' in attribute: " + attrName + " = '" + attrValue +"'");
            }
        }
        // Produces a leading space, then name="value" with only the value escaped.
        out.Write(" " + attrName + "=" + "\"" + XPRenderUtility.EscapeHTMLAttribute(attrValue) + "\"");
    }

    public static void RenderBroadcastAttribute(IXPResponseWriter out, IXPControl control, String attrName, String attrValue)
    {
        RenderBroadcastAttribute(out, control, attrName, attrValue, null, null);
    }

    public static void RenderBroadcastAttribute(IXPResponseWriter out, IXPControl control, String attrName, String attrValue, Object eventObj)
    {
        RenderBroadcastAttribute(out, control, attrName, attrValue, eventObj, null);
    }

    public static void RenderBroadcastAttribute(IXPResponseWriter out, IXPControl control, String attrName, String attrValue, Object eventObj, String defaultValue)
    {
        if ((attrName == null) || ("".equals(attrName)))
        {
            return;
        }

        // A null handler is treated as empty, so only the broadcast script is rendered.
        if (attrValue == null)
        {
            attrValue = "";
        }
        // Terminating the existing code keeps the broadcast call a separate statement, so "doIt()"
        // becomes "doIt();oc.event.broadcast(...)".
        if (!"".equals(attrValue) && !XPStringUtility.EndsWith(attrValue, ";"))
        {
            attrValue = attrValue + ";";
        }

        // The attribute name, such as "onclick", is used as the broadcast event name.
        String broadcastJS = GetBroadcastJavaScript(control, attrName, eventObj);

        attrValue = attrValue + broadcastJS;
        // If both the handler code and the broadcast script are empty, RenderAttribute falls back
        // to defaultValue.
        RenderAttribute(out, attrName, attrValue, defaultValue);
    }

    public static String GetBroadcastJavaScript(IXPControl control, String eventName, Object eventObj)
    {
        // A null control, or one that CanBroadcast rejects, gets an empty script.
        if (control != null && CanBroadcast(control))
        {
            IXPPageContext pageContext = control.getPageContext();
            XPBrowserInfo bi = pageContext.GetBrowserInfo();
            // The cast holds because CanBroadcast has already checked that the control object is
            // an IXPBroadcaster.
            IXPBroadcaster broadcaster = (IXPBroadcaster)control.GetControlObject();
            return GetBroadcastJavaScript(bi, broadcaster.getBroadcastName(), eventName, eventObj);
        }
        return "";
    }

    public static String GetBroadcastJavaScript(XPBrowserInfo bi, String broadcastName, String eventName, Object eventObj)
    {
        // No event name means no script, whatever the other arguments are.
        if ((eventName == null) || ("".equals(eventName)))
        {
            return "";
        }

        //broadcast event to listeners.
        String val = "oc.event.broadcast('" + EscapeJS(broadcastName) + "'";
        // Example: broadcast name "menu1", event "onclick", no event object and a non-IE browser
        // give "oc.event.broadcast('menu1','onclick', event);".
        val += (",'" + EscapeJS(eventName) + "'");
        //pass the given event object, otherwise the browser's event (window.event on IE)
        if (eventObj != null)
        {
            // The object is JSON-encoded inline as the third argument.
            val += ("," + XPJsonEncoder.Encode(eventObj));
        }
        else if (bi.IsMSIE)
        {
            val += ", window.event";
        }
        else
        {
            val += ", event";
        }
        val += ");";

        //for contextmenu, return false
        if (XPStringUtility.EqualsIgnoreCase("oncontextmenu", eventName))
        {
            // Returning false from oncontextmenu stops the browser's own menu; RenderAttribute
            // then keeps this as the final return.
            val += "return false;";
        }

        return val;
    }

    public static boolean CanBroadcast(IXPControl control)
    {
        Object controlObject = control.GetControlObject();

        if (controlObject instanceof IXPBroadcaster)
        {
            //check if XPControl is enabled, if not, disable broadcast
            if (control instanceof XPControl)
            {
                // Only XPControl instances are checked for being enabled; other IXPControl types
                // skip this test.
                if (!(((XPControl)control).isEnabled()))
                {
                    return false;
                }
            }

            IXPBroadcaster broadcaster =  (IXPBroadcaster)controlObject;
            String broadcastName = broadcaster.getBroadcastName();
            // A blank or whitespace-only broadcast name counts as having no name.
            return (broadcastName != null && !"".equals(XPStringUtility.Trim(broadcastName)));
        }
        else
        {
            return false;
        }
    }

    public static String GetBroadcastInfoHeader(String controlName, IXPBroadcaster broadcaster)
    {
        // The broadcaster must also be an IXPControl, or this cast throws ClassCastException.
        IXPControl ctrl = (IXPControl)broadcaster;
        // The arguments fill the "BroadcasterInfoHeader" string in order: control name, control
        // id, broadcast name.
        Object[] args = new Object[] {controlName, ((IXPControl)broadcaster).getId(), broadcaster.getBroadcastName()};
        return GetStrings(ctrl.getPageContext()).GetString("BroadcasterInfoHeader", args);
    }

    public static boolean CanRenderBackgroundImageCSS(IXPPageContext pageContext)
    {
        //get the portal type
        String type = pageContext.GetPortalType();

        //if we could not determine portal type, return true
        if (type == null)
        {
            // An unknown portal type allows the background-image CSS; only the two named types
            // below, compared case-insensitively, block it.
            return true;
        }
        //if plumtree; return false
        if (XPStringUtility.EqualsIgnoreCase(type, "Plumtree"))
        {
            return false;
        }

        //if proxy, return false
        if (XPStringUtility.EqualsIgnoreCase(type, "Proxy"))
        {
            return false;
        }

        //else return true
        return true;
    }
}
