/*
 * Holds the settings of a multi-line text input control: rows, columns, a select script, a
 * server-side Activate event method and a broadcast list. All of them are stored through the
 * parent class's property and event-method helpers and read back by the renderer. Getters that
 * find no stored value fall back to defaults: two rows and two columns, and a built broadcast list
 * unless the page context turns publishing off.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

public class ActiveTextArea extends AbstractTextInput
{
    /**
     * The renderer type and the family returned by getFamily are the same string, so JSF pairs
     * this component with the renderer registered under that name.
     */
    public ActiveTextArea() 
    {
        this.setRendererType("com.bea.opencontrols.form.ActiveTextArea");
    }

    public String getFamily() 
    {
        return "com.bea.opencontrols.form.ActiveTextArea";
    }
    
    public MethodBinding getActivate()
    {
        return getEventMethod("Activate");
    }
    
    public void setActivate(javax.faces.el.MethodBinding binding) 
    {
        setEventMethod("Activate", binding);
    }
    
    public String getCols() 
    {
        // A null stored value gives the default "2", but an empty string is returned as is; the
        // value stays a string.
        return (this.getPropertyValue("cols") == null ? "2" : (String) this.getPropertyValue("cols"));
    }
    
    public void setCols(String cols) 
    {
        this.setPropertyValue("cols", cols);
    }

    public String getRows() 
    {
        return (this.getPropertyValue("rows") == null ? "2" : (String) this.getPropertyValue("rows"));
    }
    
    public void setRows(String rows) 
    {
        this.setPropertyValue("rows", rows);
    }

    public String getOnSelect() 
    {
        return (String) this.getPropertyValue("OnSelect");
    }
    
    public void setOnSelect(String script) 
    {
        this.setPropertyValue("OnSelect", script);
    }

    /**
     * Returns the stored list when it is non-empty, otherwise builds one. For example, with no
     * init parameter and nothing stored, the result is this control's broadcast header followed by
     * "oncontextmenu, onselect, ..., onkeydown".
     */
    public String getBroadcastInfo()
    {
        String broadcastPublish = (String)this.getPropertyValue("BroadcastInfo");
        IXPPageContext pageCon = getPageContext();
        String alwaysPublishOnEvent =
            pageCon.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
        // Publishing stays on when the parameter is missing or holds anything other than "false"
        // in any letter case.
        boolean alwaysPublish = true;
        if(alwaysPublishOnEvent != null &&
            XPStringUtility.EqualsIgnoreCase("false", alwaysPublishOnEvent))
                alwaysPublish = false;
        // Null and empty both count as unset; if publishing is off, that null or empty value is
        // returned unchanged.
        if((broadcastPublish == null || "".equals(broadcastPublish)) && alwaysPublish)
        {
            broadcastPublish = RenderUtility.GetBroadcastInfoHeader("ActiveTextArea", this);
            broadcastPublish = broadcastPublish +
                    "oncontextmenu, onselect, onclick, ondblclick, onmouseover, onmousedown, onmouseup, onfocus, onblur, onkeypress, onkeyup, onkeydown";
        }
        return broadcastPublish;
    }
    
    public void setBroadcastInfo(String broadcastInfo)
    {
        this.setPropertyValue("BroadcastInfo", broadcastInfo);
    }
    
}
