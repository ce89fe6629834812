/*
 * A JSF command component for a progress bar whose settings live in the inherited property store,
 * each getter supplying its own default when a property is unset. Handlers such as Start, Interval
 * and Finish are method bindings kept under those names through getEventMethod and setEventMethod.
 * Ajax events are forwarded to the component's renderer. As a broadcaster, it publishes either
 * stored broadcast info or, unless an init parameter turns it off, a generated list of its event
 * names.
 */
package com.bea.opencontrols.general;

import com.bea.opencontrols.IBroadcastListener;
import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPCommand;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.el.MethodBinding;

/**
 * Progress bar control, driven by the Start, Interval, Pause, Resume, Cancel and Finish event methods.
 */
public class ProgressBar extends XPCommand implements IXPAjaxControl, IXPBroadcaster, IBroadcastListener, IHTMLElement
{
    /**
     * Logger for this class
     */
    private static IOKLogger logger = OpenControls.GetControlAPILogger(ProgressBar.class);

    /**
     * Five distinct integer codes, 0 to 4, so callers can compare a state with == against these
     * names.
     */
    public static final int CONTINUE = 0;
    public static final int FINISH = 1;
    public static final int CANCEL = 2;
    public static final int PAUSE = 3;
    public static final int INITIALIZE= 4;
    
    /**
     * The renderer type must match the id under which the progress bar renderer is registered, or
     * no renderer is found for this component.
     */
    public ProgressBar()
    {
        setRendererType("com.bea.opencontrols.general.ProgressBar");
    }

    /**
     * The event is passed to the renderer only if it implements IXPAjaxRenderer; with no renderer,
     * or another kind, the event is dropped without error.
     */
    public void broadcastAjaxEvent(XPAjaxResponse response, IXPDictionary parameters, IXPDictionary headers)
    {
        IXPRenderer renderer = getControlRenderer();
        if((renderer != null) && (renderer instanceof IXPAjaxRenderer))
        {
            ((IXPAjaxRenderer)renderer).broadcastAjaxEvent(getPageContext(), this, response, parameters, headers);
        }
    }


    public String getFamily()
    {
        //Note, this is not configurable
        return "com.bea.opencontrols.general.ProgressBar";
    }
    
    /**
     * Returning true makes the renderer responsible for the child components; JSF will not render
     * them separately.
     */
    public boolean getRendersChildren()
    {
        return true;
    }
    
    /**
     * Each pair reads and writes the binding stored under the same event name, so getter and
     * setter must use identical keys.
     */
    public MethodBinding getInterval()                     { return this.getEventMethod("Interval"); }
    public void setInterval(MethodBinding eventMethod)     { this.setEventMethod("Interval", eventMethod); }

    public MethodBinding getStart()                     { return this.getEventMethod("Start"); }
    public void setStart(MethodBinding eventMethod)     { this.setEventMethod("Start", eventMethod); }

    public MethodBinding getFinish()                     { return this.getEventMethod("Finish"); }
    public void setFinish(MethodBinding eventMethod)     { this.setEventMethod("Finish", eventMethod); }

    public MethodBinding getCancel()                     { return this.getEventMethod("Cancel"); }
    public void setCancel(MethodBinding eventMethod)     { this.setEventMethod("Cancel", eventMethod); }

    public MethodBinding getPause()                     { return this.getEventMethod("Pause"); }
    public void setPause(MethodBinding eventMethod)     { this.setEventMethod("Pause", eventMethod); }

    public MethodBinding getResume()                     { return this.getEventMethod("Resume"); }
    public void setResume(MethodBinding eventMethod)     { this.setEventMethod("Resume", eventMethod); }

    
    
    
    /**
     * Progress reads as 0 until it is set.
     */
    public int getProgress()                { return this.getIntPropertyValue("Progress", 0); }
    public void setProgress(int progress)   { this.setIntPropertyValue("Progress", progress); }

    
    public String getListenTo()                                 { return (String)this.getPropertyValue("ListenTo"); }
    public void setListenTo(String broadcastName)               { this.setPropertyValue("ListenTo", broadcastName); }

    /**
     * When unset, the bar reacts to "onclick,ondblclick".
     */
    public String getEventNames()                               { return (String)this.getPropertyValue("EventNames", "onclick,ondblclick"); }
    public void setEventNames(String eventNames)                { this.setPropertyValue("EventNames", eventNames); }  
    
    public String getJsObjectName()                             { return (String)this.getPropertyValue("JsObjectName"); }
    public void setJsObjectName(String javaScriptObjectName)    { this.setPropertyValue("JsObjectName", javaScriptObjectName); }
    
    /**
     * Both flags default to false when the property was never set.
     */
    public boolean isBackground()                               { return this.getBooleanPropertyValue("Background", false); }
    public void setBackground(boolean background)               { this.setBooleanPropertyValue("Background", background); }
    
    public boolean isHideWhileInactive()                               { return this.getBooleanPropertyValue("HideWhileInactive", false); }
    public void setHideWhileInactive(boolean hideWhileInactive)        { this.setBooleanPropertyValue("HideWhileInactive", hideWhileInactive); }
    
    /**
     * The update interval defaults to 500 when unset.
     */
    public int getUpdateInterval()                              { return this.getIntPropertyValue("UpdateInterval", 500); }
    public void setUpdateInterval(int updateInterval)           { this.setIntPropertyValue("UpdateInterval", updateInterval); }
    
    
    /**
     * These DOM handler strings are read without a default, so each returns null when unset.
     */
    public String getOnClick()                  { return (String)this.getPropertyValue("OnClick"); }
    public void setOnClick(String onclick)      { this.setPropertyValue("OnClick", onclick); }

    public String getOnDblClick()               { return (String)this.getPropertyValue("OnDblClick"); }
    public void setOnDblClick(String ondblclick){ this.setPropertyValue("OnDblClick", ondblclick); }

    public String getOnContextMenu()                { return (String)this.getPropertyValue("OnContextMenu"); }
    public void setOnContextMenu(String oncontextmenu)  { this.setPropertyValue("OnContextMenu", oncontextmenu); }

    public String getOnMouseOver()                  { return (String)this.getPropertyValue("OnMouseOver"); }
    public void setOnMouseOver(String onmouseover)  { this.setPropertyValue("OnMouseOver", onmouseover); }

    public String getOnMouseOut()                   { return (String)this.getPropertyValue("OnMouseOut"); }
    public void setOnMouseOut(String onmouseout)    { this.setPropertyValue("OnMouseOut", onmouseout); }

    public String getOnMouseDown()                  { return (String)this.getPropertyValue("OnMouseDown"); }
    public void setOnMouseDown(String onmousedown)  { this.setPropertyValue("OnMouseDown", onmousedown); }

    public String getOnMouseUp()                    { return (String)this.getPropertyValue("OnMouseUp"); }
    public void setOnMouseUp(String onmouseup)      { this.setPropertyValue("OnMouseUp", onmouseup); }

    public String getOnMouseMove()                  { return (String)this.getPropertyValue("OnMouseMove"); }
    public void setOnMouseMove(String onmousemove)  { this.setPropertyValue("OnMouseMove", onmousemove); }

    public String getOnKeyPress()                   { return (String)this.getPropertyValue("OnKeyPress"); }
    public void setOnKeyPress(String onkeypress)    { this.setPropertyValue("OnKeyPress", onkeypress); }

    public String getOnKeyDown()                    { return (String)this.getPropertyValue("OnKeyDown"); }
    public void setOnKeyDown(String onkeydown)      { this.setPropertyValue("OnKeyDown", onkeydown); }

    public String getOnKeyUp()                      { return (String)this.getPropertyValue("OnKeyUp"); }
    public void setOnKeyUp(String onkeyup)          { this.setPropertyValue("OnKeyUp", onkeyup); }

    public String getCssStyle()                     { return (String)this.getPropertyValue("CssStyle"); }
    public void setCssStyle(String cssStyle)        { this.setPropertyValue("CssStyle", cssStyle); }    
    
    //
    // XPBroadcaster methods
    //
    
    public String getBroadcastName() //We really are re-exposing this
    {
        // These overrides only make the inherited broadcast-name accessors available on this
        // class.
        return super.getBroadcastName();
    }
    public void setBroadcastName(String broadcastName) //We really are re-exposing this
    {
        super.setBroadcastName(broadcastName);
    }
    
    /**
     * Stored broadcast info wins whenever it is non-empty; otherwise a generated description is
     * returned only when publishing is enabled.
     */
    public String getBroadcastInfo() {
        String t = (String) this.getPropertyValue("BroadcastInfo");
        
        IXPPageContext context = this.getPageContext();
        // This init parameter decides whether a description is generated when none was stored.
        String publishParam = context.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
        // Only the text "false", in any case, disables publishing; for example null gives true,
        // "FALSE" gives false and "no" gives true.
        boolean alwaysPublish = (publishParam == null ) || !XPStringUtility.EqualsIgnoreCase("false",publishParam);
        
        if(((t == null) || "".equals(t)) && alwaysPublish)
        {
            // The generated info is the common header followed by this fixed list of the bar's
            // event names.
            t = RenderUtility.GetBroadcastInfoHeader("ProgressBar",this);
            t += "onstart, oncancel, onfinish, onpause, onresume, oninterval, " +
                "oncontextmenu, onclick, ondblclick, onmouseover, onmousedown, " +
                "onmouseup, onkeypress, onkeyup, onkeydown";
        }
        // When nothing was stored and publishing is disabled, this returns the stored null or
        // empty string unchanged.
        return t;
            
    }
    /**
     * Storing a non-empty value here replaces the generated event list in getBroadcastInfo.
     */
    public void setBroadcastInfo(String info)
    {
        this.setPropertyValue("BroadcastInfo", info);
    }    
}
