package com.bea.opencontrols.menu;

import com.bea.opencontrols.IBroadcastListener;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.IXPRefreshRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.layout.IToolbarItem;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringUtility;

/**
 * Menu control bean. A menu can be shown as a basic, context, select,
 * submenu, button or link menu, supports Ajax refresh and publishes
 * broadcast events.
 */
public class Menu extends MenuItem implements IToolbarItem, IXPRefreshControl,
    IBroadcastListener
{

  /**
   * Only stored here; nothing in this class resets it, so callers that set it must clear it
   * themselves.
   */
  private boolean refreshed = false;

  public Menu()
  {
    super();
    // Set in the constructor so every instance starts with this renderer. A later setRendererType
    // can still replace it.
    setRendererType("com.bea.opencontrols.menu.Menu");
  }

  public String getFamily()
  {
    return "com.bea.opencontrols.menu.Menu";
  }

  @Override
  public void updateModel()
  {
    // An unrendered menu took no input, so its bindings must not overwrite the model.
    if (!isRendered())
    {
      return;
    }

    super.updateModel();
    String menuType = getMenuType();
    // Only select menus carry a chosen Value and Label that are written back to the model. This
    // runs after the base update. The exact comparison is sound because getMenuType returns
    // canonical lowercase names.
    if ("select".equals(menuType))
    {
      updatePropertyValue("Value");
      updatePropertyValue("Label");
    }
  }

  /**
   * Passes the Ajax event on to the renderer if it handles Ajax events.
   */
  public void broadcastAjaxEvent(XPAjaxResponse ajaxResponse,
      IXPDictionary eventData, IXPDictionary responseData)
  {
    IXPRenderer renderer = getControlRenderer();
    // Without an Ajax-capable renderer the event is dropped silently and no response data is
    // written.
    if ((renderer == null) || (!(renderer instanceof IXPAjaxRenderer)))
    {
      return;
    }
    ((IXPAjaxRenderer) renderer).broadcastAjaxEvent(getPageContext(), this,
        ajaxResponse, eventData, responseData);
  }

  /**
   * Lets the renderer refresh this control if it supports refreshing.
   * 
   * @param context
   *          the page context
   * @exception XPIOException
   *              if rendering fails
   */
  public void Refresh(IXPPageContext context) throws XPIOException
  {
    IXPRenderer renderer = getControlRenderer();
    // instanceof is false for null, so a missing renderer also makes this a no-op.
    if (renderer instanceof IXPRefreshRenderer)
    {
      ((IXPRefreshRenderer) renderer).Refresh(context, this);
    }
  }

  public void setRefreshed(boolean rfd)
  {
    refreshed = rfd;
  }

  public boolean isRefreshed()
  {
    return refreshed;
  }

  /**
   * This helps to get the id of the container for subitems.
   * 
   * @return the container id
   */
  public String getContainerId()
  {
    // For a client id of "form1:menu1" this gives "form1:menu1_Container".
    return getClientId() + "_Container";
  }

  /**
   * Whether the menu is marked as validated.
   * 
   * @return the validated flag, false by default
   */
  public boolean isValidated()
  {
    return getBooleanPropertyValue("Validated", false);
  }

  public void setValidated(boolean validated)
  {
    setBooleanPropertyValue("Validated", validated);
  }

  /**
   * Returns the menu type. Valid types are "basic", "context", "select",
   * "submenu", "button" and "link", matched ignoring case. If it is null or
   * any other value, the default value "basic" is returned.
   * 
   * @return The menu type.
   */
  public String getMenuType()
  {
    String type = (String) getPropertyValue("MenuType");
    // The stored value is normalised to a lowercase constant, so "SELECT" becomes "select". The
    // null test comes first so that the comparison never receives null.
    if (type == null || XPStringUtility.EqualsIgnoreCase("basic", type))
    {
      return "basic";
    }
    else if (XPStringUtility.EqualsIgnoreCase("context", type))
    {
      return "context";
    }
    else if (XPStringUtility.EqualsIgnoreCase("select", type))
    {
      return "select";
    }
    else if (XPStringUtility.EqualsIgnoreCase("submenu", type))
    {
      return "submenu";
    }
    else if (XPStringUtility.EqualsIgnoreCase("button", type))
    {
      return "button";
    }
    else if (XPStringUtility.EqualsIgnoreCase("link", type))
    {
      return "link";
    }
    return "basic";
  }

  public void setMenuType(String menuType)
  {
    setPropertyValue("MenuType", menuType);
  }

  /**
   * Return the width of menu.
   * 
   * @return The width info of menu.
   */
  public Unit getMenuWidth()
  {
    // Unit.Empty is returned instead of null when no width is set.
    return (Unit) getPropertyValue("MenuWidth", Unit.Empty);
  }

  public void setMenuWidth(Unit menuWidth)
  {
    setPropertyValue("MenuWidth", menuWidth);
  }

  /**
   * It is used to help to see whether to display the icons of the menu items.
   * 
   * @return is it to display icon
   */
  public boolean isDisplayIcons()
  {
    // Icons are shown unless this is explicitly set to false.
    return getBooleanPropertyValue("DisplayIcons", true);
  }

  public void setDisplayIcons(boolean displayIcons)
  {
    setBooleanPropertyValue("DisplayIcons", displayIcons);
  }

  /**
   * Get the icon shown when the menu is opened.
   * 
   * @return The image url.
   */
  public String getOpenedIcon()
  {
    return (String) getPropertyValue("OpenedIcon");
  }

  public void setOpenedIcon(String image)
  {
    setPropertyValue("OpenedIcon", image);
  }

  /**
   * Get opened state css class.
   * 
   * @return The cssclass.
   */
  public String getOpenedCssClass()
  {
    return (String) getPropertyValue("OpenedCssClass");
  }

  public void setOpenedCssClass(String cssClass)
  {
    setPropertyValue("OpenedCssClass", cssClass);
  }

  /**
   * Get the css class when mouse over happens.
   * 
   * @return The cssclass.
   */
  public String getMouseOverCssClass()
  {
    return (String) getPropertyValue("MouseOverCssClass");
  }

  public void setMouseOverCssClass(String cssClass)
  {
    setPropertyValue("MouseOverCssClass", cssClass);
  }

  /**
   * Get the css class when mouse Down happens.
   * 
   * @return The cssclass.
   */
  public String getMouseDownCssClass()
  {
    return (String) getPropertyValue("MouseDownCssClass");
  }

  public void setMouseDownCssClass(String cssClass)
  {
    setPropertyValue("MouseDownCssClass", cssClass);
  }

  /**
   * Returns the position of the menu: "left" or "right", matched ignoring
   * case; null if unset or any other value.
   * 
   * @return the align info.
   */
  public String getPosition()
  {
    // For example, "Right" gives "right" and "center" gives null.
    String align = (String) getPropertyValue("Position");
    if (align == null)
    {
      return null;
    }
    if (XPStringUtility.EqualsIgnoreCase(align, "left"))
    {
      return "left";
    }
    else if (XPStringUtility.EqualsIgnoreCase(align, "right"))
    {
      return "right";
    }
    return null;
  }

  public void setPosition(String align)
  {
    setPropertyValue("Position", align);
  }

  /**
   * This is the name representing a javascript object.
   * 
   * @return the name to set
   */
  public String getJsObjectName()
  {
    return (String) getPropertyValue("JsObjectName");
  }

  public void setJsObjectName(String javaScriptObjectName)
  {
    setPropertyValue("JsObjectName", javaScriptObjectName);
  }

  /**
   * Names of the controls this component listens to.
   * 
   * @return the from controls
   */
  public String getListenTo()
  {
    return (String) getPropertyValue("ListenTo");
  }

  public void setListenTo(String broadcastName)
  {
    setPropertyValue("ListenTo", broadcastName);
  }

  /**
   * Names of the events this component listens to; "onclick" by default.
   * 
   * @return the event names
   */
  public String getEventNames()
  {
    return (String) getPropertyValue("EventNames", "onclick");
  }

  public void setEventNames(String eventNames)
  {
    setPropertyValue("EventNames", eventNames);
  }

  /**
   * This property defines the events which Menu publishes. When it is not set
   * and publishing is not switched off by the
   * "com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS" init parameter, a default
   * event list is returned.
   * 
   * @return the broadcast information
   */
  public String getBroadcastInfo()
  {
    String info = (String) getPropertyValue("BroadcastInfo");
    IXPPageContext context = getPageContext();
    String publishParam = context
        .GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
    // Only the text "false", in any case, turns default publishing off. A missing parameter or any
    // other value, such as "no", keeps it on.
    boolean alwaysPublish = (publishParam == null) || !XPStringUtility.EqualsIgnoreCase("false", publishParam);
    // when broadcastInfo is not set, define the default broadcastInfo string
    if (alwaysPublish && (info == null || "".equals(info)))
    {
      // The default is the broadcast header for this menu followed by a fixed, comma-separated
      // list of events.
      info = RenderUtility.GetBroadcastInfoHeader("Menu", this);
      info += "onrefresh, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, "
          + "onkeypress, onkeyup, onkeydown";
    }
    return info;
  }

  public void setBroadcastInfo(String info)
  {
    setPropertyValue("BroadcastInfo", info);
  }
}
