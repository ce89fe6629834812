/*
 * Menu item component that keeps its label, value, description, icons and disabled CSS class as
 * named properties through the inherited getPropertyValue and setPropertyValue, and its Select
 * handler as an event method. Ajax events are passed to the control's renderer when that renderer
 * can handle them. getBroadcastInfo builds a default list of client events whenever no value has
 * been stored.
 */
package com.bea.opencontrols.menu;

import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

/**
 * Menu item control. Extends AbstractMenuItem and also implements the broadcaster and
 * ajax control interfaces, including its own broadcast name and broadcast info.
 */
public class MenuItem extends AbstractMenuItem implements IXPBroadcaster, IXPAjaxControl
{

	public MenuItem() {
		super();
		// JSF looks up the renderer by family and renderer type, and here both are the same
		// string.
		this.setRendererType("com.bea.opencontrols.menu.MenuItem");

	}
	
	@Override
	public String getFamily() {
		return "com.bea.opencontrols.menu.MenuItem";
	}

    /**
     * Implementation of AjaxControl.broadcastAjaxEvent
     * 
     * @param response to the ajax request
     * @param parameters contains parameters on the current event being broadcasted
     * @param headers of the ajax request
     */
    public void broadcastAjaxEvent( XPAjaxResponse response,
                                    IXPDictionary parameters,
                                    IXPDictionary headers )
    {
        IXPRenderer renderer = this.getControlRenderer();
        // Only a renderer that implements IXPAjaxRenderer receives the event; with any other
        // renderer, or none, the method returns without writing to the response.
        if ( renderer != null && renderer instanceof IXPAjaxRenderer )
        {
            IXPPageContext pageContext = this.getPageContext();
            IXPAjaxRenderer ajaxRenderer = (IXPAjaxRenderer) renderer;
            ajaxRenderer.broadcastAjaxEvent( pageContext, this, response, parameters, headers );
        }
    }

    public String getValue()
    {
        return (String) this.getPropertyValue( "Value" );
    }

    public void setValue( String value )
    {
        this.setPropertyValue( "Value", value );
    }

    public MethodBinding getSelect()
    {
        // Select is held as an event method rather than a property, so it is read and written with
        // getEventMethod and setEventMethod under that name.
        return this.getEventMethod( "Select" );
    }

    public void setSelect( MethodBinding binding )
    {
        this.setEventMethod( "Select", binding );
    }

    public String getLabel()
    {
        return (String) this.getPropertyValue( "Label" );
    }

    public void setLabel( String label )
    {
        this.setPropertyValue( "Label", label );
    }

    public String getDescription()
    {
        return (String) this.getPropertyValue( "Description" );
    }

    public void setDescription( String description )
    {
        this.setPropertyValue( "Description", description );
    }

    public String getIcon()
    {
        return (String) this.getPropertyValue( "Icon" );
    }

    public void setIcon( String image )
    {
        this.setPropertyValue( "Icon", image );
    }

    public String getMouseOverIcon()
    {
        return (String) this.getPropertyValue( "MouseOverIcon" );
    }

    public void setMouseOverIcon( String image )
    {
        this.setPropertyValue( "MouseOverIcon", image );
    }

    public String getMouseDownIcon()
    {
        return (String) this.getPropertyValue( "MouseDownIcon" );
    }

    public void setMouseDownIcon( String image )
    {
        this.setPropertyValue( "MouseDownIcon", image );
    }

    public String getDisabledIcon()
    {
        return (String) this.getPropertyValue( "DisabledIcon" );
    }

    public void setDisabledIcon( String image )
    {
        this.setPropertyValue( "DisabledIcon", image );
    }

    public String getDisabledCssClass()
    {
        return (String) this.getPropertyValue( "DisabledCssClass" );
    }

    public void setDisabledCssClass( String cssClass )
    {
        this.setPropertyValue( "DisabledCssClass", cssClass );
    }

    /**
     * Get the name used to broadcast this control
     * 
     * @return the broadcast name
     */
    @Override
    public String getBroadcastName()
    {
        // This override and setBroadcastName only delegate to the superclass.
        return super.getBroadcastName();
    }

    /**
     * Set the broadcast name for the control
     * 
     * @param broadcastName the broadcast name
     */
    @Override
    public void setBroadcastName( String broadcastName )
    {
        super.setBroadcastName( broadcastName );
    }

    /**
     * @see com.bea.opencontrols.IXPBroadcaster#getBroadcastInfo()
     */
    public String getBroadcastInfo()
    {
        String broadcastInfo = (String) this.getPropertyValue( "BroadcastInfo" );
        IXPPageContext pageContext = this.getPageContext();
        // The init parameter is read on every call, so a change to it takes effect the next time
        // broadcast info is requested.
        String alwaysPublish = pageContext.GetInitParameter( "com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS" );
        // publish is true when the parameter is absent or holds any value other than "false" in
        // any letter case; for example "FALSE" gives false and "no" gives true.
        boolean publish = alwaysPublish == null || !XPStringUtility.EqualsIgnoreCase( "false", alwaysPublish );
        // A non-empty stored value is always returned unchanged. A null or empty one is replaced
        // only when publish is true, so with publishing off the result can be null or "".
        if ( ( broadcastInfo == null || "".equals( broadcastInfo ) ) && publish )
        {
            broadcastInfo = RenderUtility.GetBroadcastInfoHeader( "MenuItem", this );
            // The default is the RenderUtility header followed by ten comma-separated client event
            // names, onrefresh through onkeydown. It is not stored back, so it is rebuilt on every
            // call.
            broadcastInfo += "onrefresh, "
                             + "onclick, "
                             + "ondblclick, "
                             + "onmouseover, "
                             + "onmouseout, "
                             + "onmouseup, " + "onmousedown, " + "onkeypress, " + "onkeyup, " + "onkeydown";

        }
        return broadcastInfo;
    }

    /**
     * @see com.bea.opencontrols.IXPBroadcaster#setBroadcastInfo(java.lang.String)
     */
    public void setBroadcastInfo( String broadcastInfo )
    {
        // Stores the value under "BroadcastInfo", the key getBroadcastInfo reads; storing ""
        // brings back the generated default whenever publishing is on.
        this.setPropertyValue( "BroadcastInfo", broadcastInfo );
    }
}
