/*
 * Defines a table footer control whose settings live in the XPControl property store under string
 * keys such as "Label", "Position" and "PaginationStyle". The "ChangePage" binding is kept in a
 * separate event-method store. Setters store raw values unchanged, while the position and
 * pagination-style getters map whatever was stored onto a fixed lowercase choice when it is read.
 * The broadcast info getter combines the stored value with a page-context init parameter to supply
 * a default list of published client events.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.el.MethodBinding;

/**
 * <code>Footer</code> control Open Control Java Class
 **/

public class Footer extends XPControl implements IHTMLElement, IXPBroadcaster {
  
  public String getFamily()
  {
    return "com.bea.opencontrols.table.Footer";
  }
  
  public String getLabel() {
    return (String)getPropertyValue("Label");
  }
  public void setLabel(String label) {
    setPropertyValue("Label", label);
  }
  
  /**
   * Only a case-insensitive match of "left" yields "left"; everything else yields "right",
   * including null or an unknown value such as "center". For example, a stored "LEFT" returns
   * "left".
   */
  public String getPosition() {
    String pos = (String)getPropertyValue("Position", "right");
    if(XPStringUtility.EqualsIgnoreCase("left", pos)) {
      return "left";
    }
      return "right";
  }
  
  public void setPosition(String position) {
    setPropertyValue("Position", position);
  }
  
  /**
   * Maps the stored value onto one of six lowercase names by case-insensitive comparison, so
   * "Pages" returns "pages". A missing value, or an unrecognized one such as "grid", falls through
   * to "none", so callers never see null or the original casing.
   */
  public String getPaginationStyle() {
    String mode = (String)getPropertyValue("PaginationStyle");
    if(mode == null) {
      return "none";
    }
    if(XPStringUtility.EqualsIgnoreCase("basic", mode)) {
      return "basic";
    }
    if(XPStringUtility.EqualsIgnoreCase("pages", mode)) {
      return "pages";
    }
    if(XPStringUtility.EqualsIgnoreCase("records", mode)) {
      return "records";
    }
    if(XPStringUtility.EqualsIgnoreCase("short", mode)) {
      return "short";
    }
    if(XPStringUtility.EqualsIgnoreCase("long", mode)) {
      return "long";
    }
    return "none";
  }
  
  public void setPaginationStyle(String pagination) {
    setPropertyValue("PaginationStyle", pagination);
  }
  
  /**
   * The page-change handler is kept in the event-method store rather than the property store, so
   * it is read and written only through getEventMethod and setEventMethod with the "ChangePage"
   * key.
   */
  public MethodBinding getChangePage() {
    return getEventMethod("ChangePage");
  }
  
  public void setChangePage(MethodBinding binding) {
    setEventMethod("ChangePage", binding);
  }
  
  public String getCssStyle() {
    return (String)getPropertyValue("CssStyle");
  }
  
  public void setCssStyle(String cssStyle) {
    setPropertyValue("CssStyle", cssStyle);
  }
  
  public String getOnClick() {
    return (String)getPropertyValue("OnClick");
  }
  
  public void setOnClick(String onclick) {
    setPropertyValue("OnClick", onclick);
  }
  
  public String getOnDblClick() {
    return (String)getPropertyValue("OnDblClick");
  }
  
  public void setOnDblClick(String ondblclick) {
    setPropertyValue("OnDblClick", ondblclick);
  }
  
  public String getOnContextMenu() {
    return (String)getPropertyValue("OnContextMenu");
  }
  
  public void setOnContextMenu(String oncontextmenu) {
    setPropertyValue("OnContextMenu", oncontextmenu);
  }
  
  public String getOnMouseOver() {
    return (String)getPropertyValue("OnMouseOver");
  }
  
  public void setOnMouseOver(String onmouseover) {
    setPropertyValue("OnMouseOver", onmouseover);
  }
  
  public String getOnMouseOut() {
    return (String)getPropertyValue("OnMouseOut");
  }
  
  public void setOnMouseOut(String onmouseout) {
    setPropertyValue("OnMouseOut", onmouseout);
  }
  
  public String getOnMouseDown() {
    return (String)getPropertyValue("OnMouseDown");
  }
  
  public void setOnMouseDown(String onmousedown) {
    setPropertyValue("OnMouseDown", onmousedown);
  }
  
  public String getOnMouseUp() {
    return (String)getPropertyValue("OnMouseUp");
  }
  
  public void setOnMouseUp(String onmouseup) {
    setPropertyValue("OnMouseUp", onmouseup);
  }
  
  public String getOnMouseMove() {
    return (String)getPropertyValue("OnMouseMove");
  }
  
  public void setOnMouseMove(String onmousemove) {
    setPropertyValue("OnMouseMove", onmousemove);
  }
  
  public String getOnKeyPress() {
    return (String)getPropertyValue("OnKeyPress");
  }
  
  public void setOnKeyPress(String onkeypress) {
    setPropertyValue("OnKeyPress", onkeypress);
  }
  
  public String getOnKeyDown() {
    return (String)getPropertyValue("OnKeyDown");
  }
  
  public void setOnKeyDown(String onkeydown) {
    setPropertyValue("OnKeyDown", onkeydown);
  }
  
  public String getOnKeyUp() {
    return (String)getPropertyValue("OnKeyUp");
  }
  
  public void setOnKeyUp(String onkeyup) {
    setPropertyValue("OnKeyUp", onkeyup);
  }
  
  public String getBroadcastName() {
    return super.getBroadcastName();
  }
  
  public void setBroadcastName(String broadcastName) {
    super.setBroadcastName(broadcastName);
  }
  
  /**
   * Returns the stored value unless it is null or empty while publishing is enabled, in which case
   * a default is built. GetInitParameter is called on the page context without a null check, so a
   * page context must be available whenever this runs.
   */
  public String getBroadcastInfo() {
    String info = (String)getPropertyValue("BroadcastInfo");
    IXPPageContext context = getPageContext();
    String publishParam = context.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
    // Publishing is on unless the parameter is present and equals "false" ignoring case. An absent
    // parameter or "yes" enables it, while "FALSE" disables it, and then a null or empty stored
    // value is returned as is.
    boolean alwaysPublish = (publishParam == null) || (!XPStringUtility.EqualsIgnoreCase("false", publishParam));
    if (((info == null) || ("".equals(info))) && (alwaysPublish)) {
      info = RenderUtility.GetBroadcastInfoHeader("Footer", this);
      // The event names are appended directly after the header text; no separator is added here,
      // so any separator must come from GetBroadcastInfoHeader.
      info += "oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, onkeypress, onkeyup, onkeydown";
    }
    return info;
  }
  
  public void setBroadcastInfo(String info) {
    setPropertyValue("BroadcastInfo", info);
  }
}
