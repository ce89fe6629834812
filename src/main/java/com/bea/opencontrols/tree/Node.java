/*
 * A tree node control that keeps its settings (selectability, icons, CSS style, client event
 * scripts and a node-focus method binding) in the property storage it inherits, each value keyed
 * by a fixed string name. Ajax events that reach the node are not handled here but passed to the
 * renderer of the nearest enclosing renderer container. getBroadcastInfo returns the stored event
 * list, or builds a default list when none is stored and the ALWAYS_PUBLISH_EVENTS init parameter
 * does not turn defaulting off.
 */
package com.bea.opencontrols.tree;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IRendererContainer;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.data.XPNodeTemplate;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

/**
 * Adds Ajax event handling, HTML element and client event broadcasting roles to the XPNodeTemplate
 * data node.
 */
public class Node extends XPNodeTemplate implements IXPAjaxControl,
		IHTMLElement, IXPBroadcaster {

	/**
	 * Get the Family name. The familly is used to register the new
	 * FacesComponents.
	 */
	public String getFamily() {
		// Matches the fully qualified name of this class.
		return "com.bea.opencontrols.tree.Node";
	}

	/**
	 * Forwards the Ajax event to the renderer of the enclosing renderer
	 * container, if that renderer handles Ajax events.
	 */
	public void broadcastAjaxEvent(XPAjaxResponse ajaxResponse,
			IXPDictionary requestParameters, IXPDictionary requestHeaders) {
		// Walks up the control tree for the nearest ancestor implementing IRendererContainer; a
		// null result fails the instanceof test below, so nothing is forwarded.
		IRendererContainer container = (IRendererContainer) RenderUtility
				.GetParentControlByType(this, IRendererContainer.class);
		// Only an XPControl exposes getControlRenderer, so a container of any other type gets no
		// event.
		if (container instanceof XPControl) {
			IXPRenderer renderer = ((XPControl) container).getControlRenderer();
			// A renderer that does not handle Ajax drops the event; otherwise the node passes
			// itself as the source control, together with the page context.
			if (renderer instanceof IXPAjaxRenderer)
				((IXPAjaxRenderer) renderer).broadcastAjaxEvent(
						getPageContext(), this, ajaxResponse,
						requestParameters, requestHeaders);
		}
	}

    
    /**
     * Kept in event-method storage under "NodeFocus", apart from the plain property values.
     */
    public MethodBinding getNodeFocus() {
        return getEventMethod("NodeFocus");
    }
    public void setNodeFocus(MethodBinding eventMethodBinding) {
        setEventMethod("NodeFocus", eventMethodBinding);
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isImmediate() {
        return getBooleanPropertyValue("Immediate", false);
    }
    public void setImmediate(boolean immediate) {
        setBooleanPropertyValue("Immediate", immediate);
    }

    /**
     * Defaults to true, so a node is selectable unless it is set to false.
     */
    public boolean isSelectable()
    {
        return getBooleanPropertyValue("Selectable", true);
    }

    /**
     * @see #isSelectable()
     */
    public void setSelectable(boolean selectable)
    {
        setBooleanPropertyValue("Selectable", selectable);
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isSelectChildNodes()
    {
    	return getBooleanPropertyValue("SelectChildNodes", false);
    }

    /**
     * @see #isSelectChildNodes()
     */
    public void setSelectChildNodes(boolean selectChildNodes)
    {
    	setBooleanPropertyValue("SelectChildNodes", selectChildNodes);
    }
    
    /**
     * Icon, ExpandedIcon and CssStyle are plain string properties read with no default value.
     */
    public String getIcon()
    {
        return (String) getPropertyValue("Icon");
    }

    /**
     * @see #getIcon()
     */
    public void setIcon(String icon)
    {
        setPropertyValue("Icon", icon);
    }

    public String getExpandedIcon()
    {
        return (String) getPropertyValue("ExpandedIcon");
    }

    /**
     * @see #getExpandedIcon()
     */
    public void setExpandedIcon(String expandedIcon)
    {
        setPropertyValue("ExpandedIcon", expandedIcon);
    }

    public String getCssStyle()
    {
        return (String) getPropertyValue("CssStyle");
    }

    /**
     * @see #getCssStyle()
     */
    public void setCssStyle(String cssStyle)
    {
        setPropertyValue("CssStyle", cssStyle);
    }

    /**
     * The On* properties hold client script text under keys that match their property names.
     */
    public String getOnClick()
    {
        return (String) getPropertyValue("OnClick");
    }

    /**
     * @see #getOnClick()
     */
    public void setOnClick(String onClickEvent)
    {
        setPropertyValue("OnClick", onClickEvent);
    }

    public String getOnDblClick()
    {
        return (String) getPropertyValue("OnDblClick");
    }

    /**
     * @see #getOnDblClick()
     */
    public void setOnDblClick(String onDblClickEvent)
    {
        setPropertyValue("OnDblClick", onDblClickEvent);
    }

    public String getOnContextMenu()
    {
        return (String) getPropertyValue("OnContextMenu");
    }

    /**
     * @see #getOnContextMenu()
     */
    public void setOnContextMenu(String onContextMenuEvent)
    {
        setPropertyValue("OnContextMenu", onContextMenuEvent);
    }

    public String getOnMouseOver()
    {
        return (String) getPropertyValue("OnMouseOver");
    }

    /**
     * @see #getOnMouseOver()
     */
    public void setOnMouseOver(String onMouseOverEvent)
    {
        setPropertyValue("OnMouseOver", onMouseOverEvent);
    }

    public String getOnMouseOut()
    {
        return (String) getPropertyValue("OnMouseOut");
    }

    /**
     * @see #getOnMouseOut()
     */
    public void setOnMouseOut(String onMouseOutEvent)
    {
        setPropertyValue("OnMouseOut", onMouseOutEvent);
    }

    public String getOnMouseDown()
    {
        return (String) getPropertyValue("OnMouseDown");
    }

    /**
     * @see #getOnMouseDown()
     */
    public void setOnMouseDown(String onMouseDownEvent)
    {
        setPropertyValue("OnMouseDown", onMouseDownEvent);
    }

    public String getOnMouseUp()
    {
        return (String) getPropertyValue("OnMouseUp");
    }

    /**
     * @see #getOnMouseUp()
     */
    public void setOnMouseUp(String onMouseUpEvent)
    {
        setPropertyValue("OnMouseUp", onMouseUpEvent);
    }

    /**
     * onmousemove is not among the default events built in getBroadcastInfo.
     */
    public String getOnMouseMove()
    {
        return (String) getPropertyValue("OnMouseMove");
    }

    /**
     * @see #getOnMouseMove()
     */
    public void setOnMouseMove(String onMouseMoveEvent)
    {
        setPropertyValue("OnMouseMove", onMouseMoveEvent);
    }

    public String getOnKeyPress()
    {
        return (String) getPropertyValue("OnKeyPress");
    }

    /**
     * @see #getOnKeyPress()
     */
    public void setOnKeyPress(String onKeyPressEvent)
    {
        setPropertyValue("OnKeyPress", onKeyPressEvent);
    }

    public String getOnKeyDown()
    {
        return (String) getPropertyValue("OnKeyDown");
    }

    /**
     * @see #getOnKeyDown()
     */
    public void setOnKeyDown(String onKeyDownEvent)
    {
        setPropertyValue("OnKeyDown", onKeyDownEvent);
    }

    public String getOnKeyUp()
    {
        return (String) getPropertyValue("OnKeyUp");
    }

    /**
     * @see #getOnKeyUp()
     */
    public void setOnKeyUp(String onKeyUpEvent)
    {
        setPropertyValue("OnKeyUp", onKeyUpEvent);
    }

    /**
     * The broadcast name used for client event broadcasting.
     */
    public String getBroadcastName() {
        // Pure delegation, so the value lives in the superclass's storage.
        return super.getBroadcastName();
    }
    public void setBroadcastName(String broadcastName) {
        super.setBroadcastName(broadcastName);
    }

    /**
     * <p> Return comma-separated list of events string of strings. These events
     * are broadcasted by specified commands in addition to other default events
     * broadcasted by the command. </p>
     *
     * @return String representing events
     */
    public String getBroadcastInfo() {
        // A stored non-empty value always wins and is returned unchanged.
        String value = (String) getPropertyValue("BroadcastInfo");
        IXPPageContext pc = getPageContext();
        // Web application init parameter that controls whether default events are filled in.
        String alwaysPublishEvents = pc.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
        // Absent parameter gives true; "FALSE" gives false; any other text, such as "no", gives
        // true, since only a case-insensitive "false" turns defaulting off.
        boolean alwaysPublish = (alwaysPublishEvents == null) ||
                !XPStringUtility.EqualsIgnoreCase("false", alwaysPublishEvents);
        // An empty string counts as unset; with defaulting off, the stored null or "" is returned
        // as is.
        if ((value == null || "".equals(value)) && alwaysPublish) {
            // The event names are appended directly to the header string; no separator is added
            // here.
            value = RenderUtility.GetBroadcastInfoHeader("Node", this);
            // Eleven default events: onnodefocus plus the mouse, key, click and context-menu
            // events.
            value += "onnodefocus, oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, onkeypress, onkeyup, onkeydown";
        }
        return value;
    }

    /**
     * <p> Sets the event string. Events are represented as a comma
     * separated list of strings(not case sensitive)</p>
     *
     * @param broadcastInfo String to be lookedup for events
     */
    public void setBroadcastInfo(String broadcastInfo) {
        // Stored verbatim; getBroadcastInfo replaces it with defaults only when it is null or
        // empty.
        setPropertyValue("BroadcastInfo", broadcastInfo);
    }


}
