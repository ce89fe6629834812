/*
 * Column component that stores per-column settings in its property store under capitalized keys.
 * The settings are client event-handler scripts, an inline style, no-wrap and immediate flags, and
 * a cell-focus method binding. Ajax events are forwarded to the renderer of the nearest
 * renderer-container ancestor. Broadcast info falls back to a generated header plus a list of ten
 * DOM event names. That fallback applies only when no info was set and publishing has not been
 * disabled by an init parameter.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IRendererContainer;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.data.XPFieldTemplate;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

public class Columns extends XPFieldTemplate implements IHTMLElement, IXPBroadcaster
{
	public String getFamily()
	{
		return "com.bea.opencontrols.table.Columns";
	}
    /**
     * Forwarding needs three conditions: an IRendererContainer ancestor, that ancestor being an
     * XPControl, and its renderer implementing IXPAjaxRenderer. If any is missing, the event is
     * dropped without error. This component is passed to the renderer as the source.
     */
    public void broadcastAjaxEvent(XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers)
    {
        IRendererContainer container = (IRendererContainer) RenderUtility.GetParentControlByType(this, IRendererContainer.class);
        if (container instanceof XPControl)
        {
            IXPRenderer renderer = ((XPControl) container).getControlRenderer();
            if (renderer instanceof IXPAjaxRenderer)
            {
                ((IXPAjaxRenderer) renderer).broadcastAjaxEvent(getPageContext(), this, ajax,
                        parameters, headers);            
            }
        }
    }
    
    /**
     * Supplies no data for added items and always returns null.
     */
    protected Object GetAddItemData()
    {
        return null;
    }
    
    public boolean isImmediate()
    {
        // Reads "Immediate" from the property store and returns false when it was never set.
        return getBooleanPropertyValue("Immediate", false);
    }

    public void setImmediate(boolean immediate)
    {
        setBooleanPropertyValue("Immediate", immediate);
    }

    public MethodBinding getCellFocus()
    {
        // The cell-focus handler is kept as an event method under "CellFocus". It is the binding
        // that both tag paths assign via setCellFocus.
        return getEventMethod("CellFocus");
    }

    public void setCellFocus(MethodBinding binding)
    {
        setEventMethod("CellFocus", binding);
    }

    public boolean isNoWrap()
    {
        // Returns false unless no-wrap was set. The tag handlers also store false when a literal
        // fails to convert.
        return getBooleanPropertyValue("NoWrap", false);
    }

    public void setNoWrap(boolean noWrap)
    {
        setBooleanPropertyValue("NoWrap", noWrap);
    }

    public String getCssStyle()
    {
        // Cast straight to String, so a non-String value stored under "CssStyle" would throw here.
        return (String) getPropertyValue("CssStyle");
    }

    public void setCssStyle(String cssStyle)
    {
        setPropertyValue("CssStyle", cssStyle);
    }

    public String getOnClick()
    {
        // Event-handler getters read script text from keys such as "OnClick". These are the same
        // keys the tag handlers use when they register value bindings.
        return (String) getPropertyValue("OnClick");
    }

    public void setOnClick(String onclick)
    {
        setPropertyValue("OnClick", onclick);
    }

    public String getOnDblClick()
    {
        return (String) getPropertyValue("OnDblClick");
    }

    public void setOnDblClick(String ondblclick)
    {
        setPropertyValue("OnDblClick", ondblclick);
    }

    public String getOnContextMenu()
    {
        return (String) getPropertyValue("OnContextMenu");
    }

    public void setOnContextMenu(String oncontextmenu)
    {
        setPropertyValue("OnContextMenu", oncontextmenu);
    }

    public String getOnMouseOver()
    {
        return (String) getPropertyValue("OnMouseOver");
    }

    public void setOnMouseOver(String onmouseover)
    {
        setPropertyValue("OnMouseOver", onmouseover);
    }

    public String getOnMouseOut()
    {
        return (String) getPropertyValue("OnMouseOut");
    }

    public void setOnMouseOut(String onmouseout)
    {
        setPropertyValue("OnMouseOut", onmouseout);
    }

    public String getOnMouseDown()
    {
        return (String) getPropertyValue("OnMouseDown");
    }

    public void setOnMouseDown(String onmousedown)
    {
        setPropertyValue("OnMouseDown", onmousedown);
    }

    public String getOnMouseUp()
    {
        return (String) getPropertyValue("OnMouseUp");
    }

    public void setOnMouseUp(String onmouseup)
    {
        setPropertyValue("OnMouseUp", onmouseup);
    }

    public String getOnMouseMove()
    {
        return (String) getPropertyValue("OnMouseMove");
    }

    public void setOnMouseMove(String onmousemove)
    {
        setPropertyValue("OnMouseMove", onmousemove);
    }

    public String getOnKeyPress()
    {
        return (String) getPropertyValue("OnKeyPress");
    }

    public void setOnKeyPress(String onkeypress)
    {
        setPropertyValue("OnKeyPress", onkeypress);
    }

    public String getOnKeyDown()
    {
        return (String) getPropertyValue("OnKeyDown");
    }

    public void setOnKeyDown(String onkeydown)
    {
        setPropertyValue("OnKeyDown", onkeydown);
    }

    public String getOnKeyUp()
    {
        return (String) getPropertyValue("OnKeyUp");
    }

    public void setOnKeyUp(String onkeyup)
    {
        setPropertyValue("OnKeyUp", onkeyup);
    }

    @Override
    public String getBroadcastName()
    {
        // Delegates unchanged to the superclass.
        return super.getBroadcastName();
    }

    @Override
    public void setBroadcastName(String broadcastName)
    {
        super.setBroadcastName(broadcastName);
    }

    public String getBroadcastInfo()
    {
        // An explicitly set, non-empty value is returned unchanged, and the init parameter is not
        // consulted for it.
        String info =  (String)getPropertyValue("BroadcastInfo");
        
        // columns default to always publishing events, unless the
        // init parameter is explicitly set to "false"
        IXPPageContext pageContext = getPageContext();
        String pubInitParam = pageContext.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS"); 
        // Publishing is on unless the parameter equals "false", compared case-insensitively. For
        // example, an absent parameter or "no" keeps it on, while "FALSE" turns it off.
        boolean bAlwaysPublish = pubInitParam == null || !XPStringUtility.EqualsIgnoreCase("false", pubInitParam);
        
        // Null and "" count as unset. An unset value with publishing off returns whatever was
        // stored, null or empty.
        if((info == null || "".equals(info)) && bAlwaysPublish)
        {
            // The header comes from RenderUtility for the "Columns" name. The ten event names are
            // appended directly after it, with no separator added here.
            info = RenderUtility.GetBroadcastInfoHeader("Columns", this);
            info+="oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, onkeypress, onkeyup, onkeydown";
        }
        return info;
    }

    public void setBroadcastInfo(String broadcastInfo) 
    {
       // Storing "" or null here makes getBroadcastInfo treat the value as unset and use the
       // generated default.
       setPropertyValue("BroadcastInfo", broadcastInfo);
    } 
       
}
