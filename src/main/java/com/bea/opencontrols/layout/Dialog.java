package com.bea.opencontrols.layout;

import com.bea.opencontrols.IBroadcastListener;
import com.bea.opencontrols.IFeedbackProvider;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.IXPRefreshRenderer;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.component.UIComponent;

/**
 * Dialog window control. Settings live in the property store under string keys, and getters supply
 * defaults when a key is unset.
 */
public class Dialog extends XPControl implements IXPRefreshControl, IXPBroadcaster, IBroadcastListener, IFeedbackProvider
{
    /**
     * Held in a field rather than the property store that every other setting uses.
     */
    private boolean refreshed = false;
    
    public Dialog()
    {
        // Renderer type and family share this string. Change both together with the registered
        // renderer.
        setRendererType("com.bea.opencontrols.layout.Dialog");
    }
    /**
     * JSF tag family value.
     * 
     * @return Used internally by faces
     * @see javax.faces.component.UIComponentBase#getFamily()
     */
    public String getFamily() {
        return "com.bea.opencontrols.layout.Dialog";
    }
    
    /**
     * Refresh the control.
     * 
     * Causes the entire component to be refreshed including all subcomponents.
     * 
     * @see com.bea.opencontrols.ajax.IXPRefreshControl#Refresh(com.bea.opencontrols.IXPPageContext)
     */
    public void Refresh( IXPPageContext context ) throws XPIOException
    {
        // Does nothing when the renderer does not implement IXPRefreshRenderer.
        IXPRenderer renderer = getControlRenderer();
        if (renderer instanceof IXPRefreshRenderer) {
            ((IXPRefreshRenderer)renderer).Refresh(context, this);
        }
    }

    /* (non-Javadoc)
     * @see com.bea.opencontrols.ajax.IXPRefreshControl#setRefreshed(boolean)
     */
    public void setRefreshed( boolean rfd )
    {
        refreshed = rfd;        
    }

    /* (non-Javadoc)
     * @see com.bea.opencontrols.ajax.IXPRefreshControl#isRefreshed()
     */
    public boolean isRefreshed()
    {
        return refreshed;
    }
    
    /**
     * Get the container id for this control. <BR/>
     */
    public String getContainerId()
    {
        // Example: client id "form:dlg" gives "form:dlg_Overlay". GetFeedbackContainerID uses the
        // bare client id instead.
        return getClientId() + "_Overlay";
    }
    
    // ---------------------------------------------------------------------------------------------
    // Events
    // ---------------------------------------------------------------------------------------------
    
    /**
     * Is Validated (to display error icon)
     */
    public boolean isValidated()
    {
        return getBooleanPropertyValue("Validated", false);
    }
    
    /**
     * Set whether the Dialog is validated.  When it is, then the feedback may be displayed.
     */
    public void setValidated(boolean validated)
    {
        setBooleanPropertyValue("Validated", validated);
    }
    
    // -----------------------------------------------------------------------------------
    // IFeedbackProvider implementation
    // -----------------------------------------------------------------------------------
    
    public String GetFeedbackContainerID()
    {
        // Feedback targets the dialog's own client id, not the overlay id from getContainerId.
        return getClientId();
    }
    
    /**
     * ID of the publishing control to tie into
     */
    public String getListenTo()
    {
        return (String)getPropertyValue("ListenTo");
    }
    
    /**
     * Sets the ID of the control to bind to
     * 
     * @param broadcastName
     */
    public void setListenTo(String broadcastName)
    {
        setPropertyValue("ListenTo", broadcastName);
    }
    
    /**
     * Get a comma delimited list of events to create listeners for
     */
    public String getEventNames()
    {
        // With no value set, listeners are created for "onclick,ondblclick".
        return (String)getPropertyValue("EventNames", "onclick,ondblclick");
    }
    
    /**
     * Sets the comma separated list of event names to bind to
     * 
     * @param eventNames
     */
    public void setEventNames(String eventNames)
    {
        setPropertyValue("EventNames", eventNames);
    }
    
    public String getCssStyle()
    {
        return (String) getPropertyValue("CssStyle");
    }
    
    public void setCssStyle(String style)
    {
        setPropertyValue("CssStyle", style);
    }
    
    public boolean isTemporary()
    {
        // Temporary, Modal, Opened, Maximized and DropShadow default to false. Resize,
        // DragAndDrop, TitleBar and both button flags default to true.
        return getBooleanPropertyValue("Temporary", false);
    }
    
    /**
     * Set the temporary value. If this property is true, the top window will be
     * removed when it is closed.
     */
    public void setTemporary(boolean temporary)
    {
        setBooleanPropertyValue("Temporary", temporary);
    }
    
    public boolean isModal()
    {
        return getBooleanPropertyValue("Modal", false);
    }
    
    public void setModal(boolean modal)
    {
        setBooleanPropertyValue("Modal", modal);
    }
    
    public boolean isOpened()
    {
        return getBooleanPropertyValue("Opened", false);
    }
    
    public void setOpened(boolean opened)
    {
        setBooleanPropertyValue("Opened", opened);
    }
    
    public boolean isMaximized()
    {
        return getBooleanPropertyValue("Maximized", false);
    }
    
    public void setMaximized(boolean maximized)
    {
        setBooleanPropertyValue("Maximized", maximized);
    }
    
    /**
     * The name of an Javascript object which will be created to represent this control. 
     */
    public String getJsObjectName()
    {
        return (String) getPropertyValue("JsObjectName");
    }
    
    /**
     * Set the name of an Javascript object which will be created to represent this
     * control. 
     * 
     * @param javaScriptObjectName
     */
    public void setJsObjectName(String javaScriptObjectName)
    {
        setPropertyValue("JsObjectName", javaScriptObjectName);
    }
    
    /**
     * Horizontal alignment of the Dialog. ("left", "center" or "right")
     * Default is "center".
     */
    public String getAlign()
    {
        // Null, or any value that is not left/right/center after lower-casing, reads as "center".
        // For example "RIGHT" gives "right" and "middle" gives "center". The stored value itself
        // is not rewritten.
        String align = (String) getPropertyValue("Align");
        if (align == null)
        {
            align = "center";
        }
        
        // Normalize the align string
        align = XPStringUtility.ToLowerCase(align);
        if (!("left".equals(align) || "right".equals(align) || "center".equals(align)))
        {
            align = "center";
        }
        return align;
    }
    
    public void setAlign(String align)
    {
        setPropertyValue("Align", align);
    }
    
    /**
     * Vertical Alignment of the window. (top, middle, bottom) Default is middle.
     */
    public String getVerticalAlign()
    {
        // Same rule vertically: "Top" gives "top", and null or "center" gives "middle". Only the
        // returned value is normalized.
        String valign = (String) getPropertyValue("VerticalAlign");
        if (valign == null)
        {
            valign = "middle";
        }
        
        // Normalize the align string
        valign = XPStringUtility.ToLowerCase(valign);
        if (!("top".equals(valign) || "bottom".equals(valign) || "middle".equals(valign)))
        {
            valign = "middle";
        }
        return valign;
    }
    
    public void setVerticalAlign(String vAlign)
    {
        setPropertyValue("VerticalAlign", vAlign);
    }
    
    public int getOffsetX()
    {
        // Offsets default to 0. Setters apply no range check, so negative pixel offsets are stored
        // as given.
        return getIntPropertyValue("OffsetX", 0);
    }
    
    /**
     * Number of pixels of horizontal offset from default location
     */
    public void setOffsetX(int x)
    {
        setIntPropertyValue("OffsetX", x);
    }
    
    public int getOffsetY()
    {
        return getIntPropertyValue("OffsetY", 0);
    }
    
    /**
     * Number of pixels of vertical offset from default location
     */
    public void setOffsetY(int y)
    {
        setIntPropertyValue("OffsetY", y);
    }
    
    public boolean isResize()
    {
        return getBooleanPropertyValue("Resize", true);
    }
    
    /**
     * Can the content area of this dialog be resized
     */
    public void setResize(boolean resizable)
    {
        setBooleanPropertyValue("Resize", resizable);
    }
    
    public boolean isDragAndDrop()
    {
        return getBooleanPropertyValue("DragAndDrop", true);
    }
    
    public void setDragAndDrop(boolean dragNdrop)
    {
        setBooleanPropertyValue("DragAndDrop", dragNdrop);
    }
    
    public boolean isTitleBar()
    {
        return getBooleanPropertyValue("TitleBar", true);
    }
    
    public void setTitleBar(boolean displayTitleBar)
    {
        setBooleanPropertyValue("TitleBar", displayTitleBar);
    }
    
    public boolean isDisplayCloseButton()
    {
        return getBooleanPropertyValue("DisplayCloseButton", true);
    }
    
    public void setDisplayCloseButton(boolean displayCloseButton)
    {
        setBooleanPropertyValue("DisplayCloseButton", displayCloseButton);
    }
    
    public boolean isDisplayMaximizeButton()
    {
        return getBooleanPropertyValue("DisplayMaximizeButton", true);
    }
    
    public void setDisplayMaximizeButton(boolean displayMaximizeButton)
    {
        setBooleanPropertyValue("DisplayMaximizeButton", displayMaximizeButton);
    }
    
    public String getTitle()
    {
        return (String) getPropertyValue("Title");
    }
    
    public void setTitle(String title)
    {
        setPropertyValue("Title", title);
    }
    
    public Color getTitleColor()
    {
        // An unset color reads as Color.Empty rather than null. A stored value that is not a Color
        // throws ClassCastException.
        Object color = getPropertyValue("TitleColor");
        if (color == null)
        {
            return Color.Empty;
        }
        return (Color)color;
    }
    
    public void setTitleColor(Color color)
    {
        setPropertyValue("TitleColor", color);
    }
    
    public Color getTitleBarColor()
    {
        // Same defaulting as getTitleColor: unset reads as Color.Empty.
        Object color = getPropertyValue("TitleBarColor");
        if (color == null)
        {
            return Color.Empty;
        }
        return (Color)color;
    }
    
    public void setTitleBarColor(Color color)
    {
        setPropertyValue("TitleBarColor", color);
    }
    
    public boolean isDropShadow()
    {
        return getBooleanPropertyValue("DropShadow", false);
    }
    
    /**
     * Set the window drop shadow.
     */
    public void setDropShadow(boolean displayDropShadow)
    {
        setBooleanPropertyValue("DropShadow", displayDropShadow);
    }
    
    // ---------------------------------------------------------------------------------------------
    // Facets
    // ---------------------------------------------------------------------------------------------
    
    /**
     * Get the UIComponent for this facet. <BR/>
     * 
     */
    public UIComponent getCloseButton()
    {
        // Facet getters return null when no facet of that name has been set.
        return getFacet("CloseButton");
    }
    
    public void setCloseButton(UIComponent closeButton)
    {
        setFacet("CloseButton", closeButton);
    }
    
    /**
     * Get the UIComponent for this facet. <BR/>
     * 
     */
    public UIComponent getMaximizeButton()
    {
        return getFacet("MaximizeButton");
    }
    
    public void setMaximizeButton(UIComponent maximizeButton)
    {
        setFacet("MaximizeButton", maximizeButton);
    }
    
    /**
     * Get the UIComponent for this facet. <BR/>
     * 
     */
    public UIComponent getMinimizeButton()
    {
        return getFacet("MinimizeButton");
    }
    
    public void setMinimizeButton(UIComponent minimizeButton)
    {
        setFacet("MinimizeButton", minimizeButton);
    }
    
    /**
     * Get the UIComponent for this facet. <BR/>
     * 
     */
    public UIComponent getFeedback()
    {
        return getFacet("Feedback");
    }
    
    public void setFeedback(UIComponent feedback)
    {
        setFacet("Feedback", feedback);
    }
    
    public String getOnMouseOver()
    {
        return (String)getPropertyValue("OnMouseOver");
    }
    
    /**
     * The JavaScript to call when the mouse is over the control.  The value 
     * should start with the string &quot;javascript:&quot;.
     */
    public void setOnMouseOver(String script)
    {
        setPropertyValue("OnMouseOver", script);
    }
    
    public String getOnMouseOut()
    {
        return (String)getPropertyValue("OnMouseOut");
    }

    public String getOnMouseDown()
    {
        return (String)getPropertyValue("OnMouseDown");
    }
    
    /**
     * The JavaScript to call when the mouse is down on the control.  The value 
     * should start with the string &quot;javascript:&quot;.
     */
    public void setOnMouseDown(String script)
    {
        setPropertyValue("OnMouseDown", script);
    }

    public String getOnMouseUp()
    {
        return (String)getPropertyValue("OnMouseUp");
    }
    
    /**
     * The JavaScript to call when the mouse is up on the control.  The value 
     * should start with the string &quot;javascript:&quot;.
     */
    public void setOnMouseUp(String script)
    {
        setPropertyValue("OnMouseUp", script);
    }

    /**
     * The JavaScript to call when the mouse is out off the control.  The value 
     * should start with the string &quot;javascript:&quot;.
     */
    public void setOnMouseOut(String script)
    {
        setPropertyValue("OnMouseOut", script);
    }

    public String getOnKeyPress()
    {
        return (String)getPropertyValue("OnKeyPress");
    }

    public void setOnKeyPress(String onKeyPress)
    {
        setPropertyValue("OnKeyPress", onKeyPress);
    }
    
    public String getOnKeyDown()
    {
        return (String)getPropertyValue("OnKeyDown");
    }
    
    public void setOnKeyDown(String onKeyDown)
    {
        setPropertyValue("OnKeyDown", onKeyDown);
    }
    
    public String getOnKeyUp()
    {
        return (String)getPropertyValue("OnKeyUp");
    }
    
    public void setOnKeyUp(String onKeyUp)
    {
        setPropertyValue("OnKeyUp", onKeyUp);
    }

    public String getBroadcastName()
    {
        // Overrides only delegate to the superclass.
        return super.getBroadcastName();
    }
    
    public void setBroadcastName(String broadcastName)
    {
        super.setBroadcastName(broadcastName);
    }
    
    /**
     * Naming information used internally on the rendered control (encoded into the HTML). 
     */
    public String getBroadcastInfo()
    {
        String info = (String) getPropertyValue("BroadcastInfo");
        // If the broadcast info is null (or it's empty), then substitute in a
        // value which publishes all events
        IXPPageContext context = getPageContext();
        // Substitution is on unless this init parameter equals "false", ignoring case. A missing
        // parameter counts as on, and so does "no".
        String publishParam = context.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
        boolean alwaysPublish = (publishParam == null || !XPStringUtility.EqualsIgnoreCase("false", publishParam));
        // A non-empty stored value is always returned unchanged. When substitution is off, a null
        // or "" value is returned as stored.
        if ((info == null || "".equals(info)) && alwaysPublish) {
            // The result is the RenderUtility header for "Dialog" followed by the fixed event list
            // below. Keep that list in step with the events the dialog can raise.
            info = RenderUtility.GetBroadcastInfoHeader("Dialog", this);
            info += "onrefresh, onopen, onclose, onmove, onresize, onmaximize, onminimize, onmouseover, onmouseout, onmouseup, onmousedown, onkeypress, onkeyup, onkeydown";
        }
        return info;
    }
    
    public void setBroadcastInfo(String info)
    {
        setPropertyValue("BroadcastInfo", info);
    }
}
