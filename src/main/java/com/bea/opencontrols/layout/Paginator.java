package com.bea.opencontrols.layout;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.IXPRefreshRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

/**
 * The Paginator component allows users to navigate over a set of data.
 *
 */
public class Paginator extends XPControl implements IXPBroadcaster,
                       IXPRefreshControl, IXPAjaxControl, IHTMLElement,
                       IToolbarItem {

    /**
     * Held in a plain field rather than in the property store that backs the other attributes.
     */
    private boolean refreshed = false;

    public Paginator() {
        // The renderer type is the same string that getFamily returns.
        setRendererType("com.bea.opencontrols.layout.Paginator");
    }

    /**
     * Defines the family name of the component.
     */
    public String getFamily() {
        return "com.bea.opencontrols.layout.Paginator";
    }

    /**
     * Refresh the control.
     */
    public void Refresh(IXPPageContext context) throws XPIOException {
        // With a renderer that does not implement IXPRefreshRenderer this call does nothing and
        // throws nothing.
        IXPRenderer renderer = getControlRenderer();
        if (renderer instanceof IXPRefreshRenderer)
            ((IXPRefreshRenderer)renderer).Refresh(context, this);
    }

    public String getContainerId() {
        // For example, a client id of "form1:pager" gives "form1:pager_Container".
        return getClientId() + "_Container";
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    /**
     * Returns true if the Paginator has been marked as validated.
     */
    public boolean isValidated() {
        // Defaults to false when the property has never been set.
        return getBooleanPropertyValue("Validated", false);
    }

    public void setValidated(boolean validated) {
        setBooleanPropertyValue("Validated", validated);
    }

    /**
     * Passes the AJAX event on to the renderer if it is an AJAX renderer.
     *
     * @param response The AJAX response.
     * @param parameters A collection of object names and javascript function names
     * (ie. "objectName", "javascriptFunction").
     * @param headers Miscellaneous headers
     */
     public void broadcastAjaxEvent(XPAjaxResponse response, IXPDictionary parameters, IXPDictionary headers) {
        IXPRenderer renderer = getControlRenderer();
        // Renderers that are not AJAX renderers get no call, so the event passes without anything
        // being written to the response.
        if (renderer != null && renderer instanceof IXPAjaxRenderer) {
            ((IXPAjaxRenderer)renderer).broadcastAjaxEvent(getPageContext(),
                    this, response, parameters, headers);
        }
    }

  /**
   * Gets whether or not the Paginator is using Immediate event processing.
   * @return true if it's using immediate event processing, false otherwise.
   */
  public boolean isImmediate() {
    // Defaults to false when the property has never been set.
    return getBooleanPropertyValue("Immediate", false);
  }

  /**
   * Sets whether or not the Paginator should use immediate processing.
   * @param immediate true if immediate should be used, false otherwise.
   */
  public void setImmediate(boolean immediate) {
    setBooleanPropertyValue("Immediate", immediate);
  }

  /**
   * Gets the pagination style.  Valid values are:
   *
   *    basic
   *    pages (default)
   *    records
   *    short
   *    long
   */
  public String getPaginationStyle() {
    // Matching ignores case, and the result is always one of the five lower-case names. Null or
    // any unknown string falls back to "pages", so "RECORDS" reads as "records" and "grid" reads
    // as "pages".
    String mode = (String) getPropertyValue("PaginationStyle");
    if (mode == null) {
      return "pages";
    } else if (XPStringUtility.EqualsIgnoreCase("basic", mode)) {
      return "basic";
    } else if (XPStringUtility.EqualsIgnoreCase("pages", mode)) {
      return "pages";
    } else if (XPStringUtility.EqualsIgnoreCase("records", mode)) {
      return "records";
    } else if (XPStringUtility.EqualsIgnoreCase("short", mode)) {
      return "short";
    } else if (XPStringUtility.EqualsIgnoreCase("long", mode)) {
      return "long";
    } else {
      return "pages";
    }
  }

  /**
   * Sets the pagination style.
   */
  public void setPaginationStyle(String pagination) {
    // The raw string is stored as given, and normalisation happens only when it is read back.
    setPropertyValue("PaginationStyle", pagination);
  }

  /**
   * Gets the current view page index.
   */
  public int getViewPage() {
    // Returns -1 when no view page has been set.
    return getIntPropertyValue("ViewPage", -1);
  }

  /**
   * Sets the view page index.
   */
  public void setViewPage(int page) {
    setIntPropertyValue("ViewPage", page);
  }

  /**
   * Gets the number of items shown on one page.
   */
  public int getPageSize() {
    // Returns 10 when no page size has been set. The value is not checked here, so zero or
    // negative sizes pass through.
    return getIntPropertyValue("PageSize", 10);
  }

  /**
   * Sets the number of items shown on one page.
   */
  public void setPageSize(int pageSize) {
    setIntPropertyValue("PageSize", pageSize);
  }

  /**
   * Gets the number of total items displayed by the paginator.
   */
  public int getItemCount() {
    // Returns -1 when no item count has been set.
    return getIntPropertyValue("ItemCount", -1);
  }

  /**
   * Sets the number of total items displayed by the paginator.
   */
  public void setItemCount(int itemCount) {
    setIntPropertyValue("ItemCount", itemCount);
  }

  /**
   * Gets the method binding for the page change event.
   *
   * The method should take the following signature:
   * public void pageChangeHandler(Integer pageNumber, Paginator paginatorInstance);
   */
  public MethodBinding getChangePage() {
    return getEventMethod("ChangePage");
  }

  /**
   * Sets the method binding for the page change event.
   */
  public void setChangePage(MethodBinding binding) {
    // The binding created for onChangePage takes an Integer and a Paginator, matching the
    // signature documented on getChangePage.
    setEventMethod("ChangePage", binding);
  }

  /**
   * Gets the position of the paginator.
   * Valid values are "left" or "right".
   */
  public String getPosition() {
    // Only "left" and "right" survive, returned in lower case whatever case was stored. Null or
    // any other stored value reads back as null.
    String align = (String) getPropertyValue("Position");
    if (align == null) {
      return null;
    } else if (XPStringUtility.EqualsIgnoreCase(align, "left")) {
      return "left";
    } else if (XPStringUtility.EqualsIgnoreCase(align, "right")) {
      return "right";
    } else {
      return null;
    }
  }

  /**
   * Sets the position of the paginator.
   */
  public void setPosition(String align) {
    // Stored as given, so an unsupported value is kept but getPosition reports null for it.
    setPropertyValue("Position", align);
  }

  /**
   * Client event handler strings are stored and returned unchanged, and they are null when unset.
   */
  public String getOnClick() {
    return (String) getPropertyValue("OnClick");
  }

  public void setOnClick(String onclick) {
    setPropertyValue("OnClick", onclick);
  }

  public String getOnDblClick() {
    return (String) getPropertyValue("OnDblClick");
  }

  public void setOnDblClick(String ondblclick) {
    setPropertyValue("OnDblClick", ondblclick);
  }

  public String getOnContextMenu() {
    return (String) getPropertyValue("OnContextMenu");
  }

  public void setOnContextMenu(String oncontextmenu) {
    setPropertyValue("OnContextMenu", oncontextmenu);
  }

  public String getOnMouseOver() {
    return (String) getPropertyValue("OnMouseOver");
  }

  public void setOnMouseOver(String onmouseover) {
    setPropertyValue("OnMouseOver", onmouseover);
  }

  public String getOnMouseOut() {
    return (String) getPropertyValue("OnMouseOut");
  }

  public void setOnMouseOut(String onmouseout) {
    setPropertyValue("OnMouseOut", onmouseout);
  }

  public String getOnMouseDown() {
    return (String) getPropertyValue("OnMouseDown");
  }

  public void setOnMouseDown(String onmousedown) {
    setPropertyValue("OnMouseDown", onmousedown);
  }

  public String getOnMouseUp() {
    return (String) getPropertyValue("OnMouseUp");
  }

  public void setOnMouseUp(String onmouseup) {
    setPropertyValue("OnMouseUp", onmouseup);
  }

  public String getOnMouseMove() {
    return (String) getPropertyValue("OnMouseMove");
  }

  public void setOnMouseMove(String onmousemove) {
    setPropertyValue("OnMouseMove", onmousemove);
  }

  public String getOnKeyPress() {
    return (String) getPropertyValue("OnKeyPress");
  }

  public void setOnKeyPress(String onkeypress) {
    setPropertyValue("OnKeyPress", onkeypress);
  }

  public String getOnKeyDown() {
    return (String) getPropertyValue("OnKeyDown");
  }

  public void setOnKeyDown(String onkeydown) {
    setPropertyValue("OnKeyDown", onkeydown);
  }

  public String getOnKeyUp() {
    return (String) getPropertyValue("OnKeyUp");
  }

  public void setOnKeyUp(String onkeyup) {
    setPropertyValue("OnKeyUp", onkeyup);
  }

   /**
    * Gets the CSS style for this Paginator
    * @return the CSS style for this Paginator
    */
  public String getCssStyle() {
     return (String)getPropertyValue("CssStyle");
  }

   /**
    * Sets the CSS style for this Paginator
    * @param cssStyle the CSS style
    */
   public void setCssStyle(String cssStyle) {
     setPropertyValue("CssStyle", cssStyle);
   }

   /**
    * Get the unique name
    * @return the unique name
    */
  @Override
  public String getBroadcastName() {
    return super.getBroadcastName();
  }

  /**
   * Set the unique name
   * @param broadcastName a String specifying the unique name
   */
  @Override
  public void setBroadcastName(String broadcastName) {
    super.setBroadcastName(broadcastName);
  }

  /**
   * Broadcast information
   */
  public String getBroadcastInfo() {
    String info = (String)getPropertyValue("BroadcastInfo");
    IXPPageContext context = getPageContext();
    // Events are published unless this init parameter equals "false", ignoring case. A missing
    // parameter, or any other value such as "no", keeps publishing on.
    String publishParam = context.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
    boolean alwaysPublish = (publishParam == null ||
                             !XPStringUtility.EqualsIgnoreCase("false", publishParam));

    // An explicit non-empty value always wins. Only an unset or empty value is replaced, and only
    // when publishing is on. Otherwise the null or empty string is returned unchanged.
    if ((info == null || "".equals(info)) && alwaysPublish) {
      // The generated value is the header RenderUtility builds for this control, followed by the
      // "onpage" event name.
      info = RenderUtility.GetBroadcastInfoHeader("Paginator", this);
      info += "onpage";
    }

    return info;
  }

  /**
   * Set the broadcast information
   */
  public void setBroadcastInfo(String info) {
    setPropertyValue("BroadcastInfo", info);
  }
}
