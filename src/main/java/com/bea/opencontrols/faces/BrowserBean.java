/*
 * Gives EL access to the requesting browser's capabilities and version, parsed from the request's
 * User-Agent header; for example, getIsMSIE is reached as browser.isMSIE. Every getter delegates
 * to one XPBrowserInfo created in the constructor, either calling its methods or reading its
 * public fields. The constructor reads FacesContext.getCurrentInstance, so an instance can only be
 * made while a JSF request is being processed, which is when BeanPhaseListener calls getBean.
 */
package com.bea.opencontrols.faces;

import com.bea.opencontrols.XPBrowserInfo;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class BrowserBean {
  /**
   * Key under which BeanPhaseListener stores a new instance in the request map.
   */
  protected static final String BEAN_NAME = "browser";

  public boolean getIsCSSOK() {
    return browserInfo.IsCSSOK();
  }

  public boolean getIsDHTMLOK() {
    return browserInfo.IsDHTMLOK();
  }

  public boolean getIsFileUploadOK() {
    return browserInfo.IsFileUploadOK();
  }

  public boolean getIsJavaScriptOK() {
    return browserInfo.IsJavaScriptOK();
  }

  public String getName() {
    return browserInfo.GetBrowserName();
  }

  public String getPlatform() {
    return browserInfo.GetBrowserPlatform();
  }

  public float getVersion() {
    return browserInfo.GetBrowserVersion();
  }

  public int getGeckoVersion() {
    return browserInfo.GetGeckoVersion();
  }

  public String getUserAgent() {
    return browserInfo.GetUserAgent();
  }

  public boolean getIsOpera() {
    return browserInfo.IsOpera;
  }

  public boolean getIsSafari() {
    return browserInfo.IsSafari;
  }

  public boolean getIsMSIE() {
    return browserInfo.IsMSIE;
  }

  public boolean getIsMSIE_4() {
    return browserInfo.IsMSIE_4;
  }

  public boolean getIsMSIE_5() {
    return browserInfo.IsMSIE_5;
  }

  public boolean getIsMSIE_5_5() {
    return browserInfo.IsMSIE_5_5;
  }

  public boolean getIsMSIE_6() {
    return browserInfo.IsMSIE_6;
  }

  public boolean getIsMSIE_7() {
    return browserInfo.IsMSIE_7;
  }

  public boolean getIsNetscape_4() {
    return browserInfo.IsNetscape_4;
  }

  public boolean getIsNetscape_6() {
    return browserInfo.IsNetscape_6;
  }

  public boolean getIsNetscape_7() {
    return browserInfo.IsNetscape_7;
  }

  public boolean getIsNetscape_8() {
    return browserInfo.IsNetscape_8;
  }

  public boolean getIsFirefox() {
    return browserInfo.IsFirefox;
  }

  public boolean getIsFirefox_1_0() {
    return browserInfo.IsFirefox_1_0;
  }

  public boolean getIsFirefox_1_1() {
    return browserInfo.IsFirefox_1_1;
  }

  public boolean getIsFirefox_1_5() {
    return browserInfo.IsFirefox_1_5;
  }

  public boolean getIsFirefox_2_0() {
    return browserInfo.IsFirefox_2_0;
  }

  public boolean getIsMozilla() {
    return browserInfo.IsMozilla;
  }

  public boolean getIsNetscapeDOM() {
    return browserInfo.IsNetscapeDOM;
  }

  public boolean getIsWindows() {
    return browserInfo.IsWindows;
  }

  public boolean getIsMacintosh() {
    return browserInfo.IsMacintosh;
  }

  public boolean getIsUnix() {
    return browserInfo.IsUnix;
  }

  public boolean getIsXP_SP2() {
    return browserInfo.IsXP_SP2;
  }

  public boolean getIsNT4() {
    return browserInfo.IsNT4;
  }

  protected static BrowserBean getBean()
  {
    return new BrowserBean();
  }
  
  /**
   * Set only by the constructor, and read by every getter.
   */
  private XPBrowserInfo browserInfo = null;

  private BrowserBean() {
    final FacesContext context = FacesContext.getCurrentInstance();
    // The cast assumes a servlet request and fails with ClassCastException under any other request
    // type; when the User-Agent header is missing, getHeader returns null and that null is passed
    // to XPBrowserInfo.
    final HttpServletRequest request = (HttpServletRequest)context.getExternalContext().getRequest();
    this.browserInfo = new XPBrowserInfo(request.getHeader("User-Agent"));
  }
}
