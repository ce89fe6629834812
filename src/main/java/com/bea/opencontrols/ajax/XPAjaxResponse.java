/*
 * Collects the commands a server-side AJAX handler sends back to the browser and writes them as
 * one XPAjaxResponse XML document. GetAjaxResponse keeps one instance per page context, and
 * callers add alerts, HTML refreshes, control refresh IDs, portlet refreshes, broadcasts, errors,
 * script evaluations, a postback or navigation, forms and state. ProcessControlRefreshHTML asks
 * each queued refresh control to refresh itself and can add an onrefresh broadcast for it. ToXML
 * then writes the fragments in a fixed order. For requests through a Plumtree or Proxy portal the
 * XML is wrapped in HTML comment markers. When any error exists, only the errors are written.
 */
package com.bea.opencontrols.ajax;

import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPRenderUtility;
import com.bea.opencontrols.faces.JSFUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.XPDateTime;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.context.FacesContext;

public class XPAjaxResponse {
  /**
   * CASE_INSENSITIVE makes a lower-case "<![cdata[" match too; MULTILINE has no effect on these
   * literal patterns.
   */
  private static final Pattern CDATA_START_PATTERN = 
      Pattern.compile("\\<\\!\\[CDATA\\[", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
  private static final Pattern CDATA_END_PATTERN = 
      Pattern.compile("\\]\\]\\>", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

  protected final static String AJAX_RESPONSE_ATTR = 
      "com.bea.opencontrols.AJAX_RESPONSE";

  private static IOKLogger logger = 
      OpenControls.GetAJAXLogger(XPAjaxResponse.class);

  private ArrayList alerts = new ArrayList();

  private ArrayList refreshs = new ArrayList();

  private ArrayList controlRefreshs = new ArrayList();

  private ArrayList broadcasts = new ArrayList();

  private ArrayList errors = new ArrayList();

  private ArrayList javaScriptEvals = new ArrayList();

  private ArrayList portletRefreshs = new ArrayList();

  private String postback = null;

  private String navigate = null;

  private ArrayList state = new ArrayList();

  private ArrayList forms = new ArrayList();

  /**
   * Taken once at construction and written as the ts attribute of the root element.
   */
  private long timestamp = new XPDateTime().GetTimeInMilliSeconds();

  /**
   * Once expire() sets this, ToXML returns an empty string whatever has been collected.
   */
  private boolean expired = false;

  public static XPAjaxResponse GetAjaxResponse(IXPPageContext context) {
    // Created lazily and stored on the context, so every caller in the same page context adds to
    // the same instance.
    XPAjaxResponse response = 
        (XPAjaxResponse) context.GetAttribute(AJAX_RESPONSE_ATTR);
    if(response == null) {
      response = new XPAjaxResponse();
      context.SetAttribute(AJAX_RESPONSE_ATTR, response);
    }
    return response;
  }

  protected String ToXML(IXPPageContext context) {
    if(expired) { return ""; }
    String portalType = context.GetPortalType();
    // Portal encoding needs a portal request whose portal type is "Plumtree" or "Proxy", ignoring
    // case; a null type turns it off.
    boolean encodeForALIPortal = 
        context.IsPortalRequest() &&
        portalType != null && 
        ("Plumtree".equalsIgnoreCase(portalType) || 
         "Proxy".equalsIgnoreCase(portalType));
    StringBuffer sb = new StringBuffer();
    // Error path: forms, refreshes, scripts, broadcasts, alerts, postback and state are all
    // dropped, and only the error broadcasts are written.
    if(!errors.isEmpty()) {
      if(encodeForALIPortal) {
        sb.append("<html><body><!--starthtml-->");
        sb.append("<!--startxml-->");
      }
      sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
      sb.append("<XPAjaxResponse ts=\"" + 
          timestamp + "\">\n");

      for(int i = 0; i < errors.size(); i++) {
        sb.append((String) errors.get(i));
      }              
      sb.append("</XPAjaxResponse>");
      if(encodeForALIPortal) {
        sb.append("</body></html>");
      }
      return sb.toString();
    } 
    // In portal mode each refresh goes before the XML as a comment-delimited HTML block; otherwise
    // it goes inside a CDATA refresh element below.
    if(encodeForALIPortal) {
      sb.append("<html><body><!--starthtml-->");
      for(int i = 0; i < refreshs.size(); i++) {
        String[] refresh = (String[]) refreshs.get(i);
        sb.append("<!--startrefresh--><!--target=" + 
            refresh[0] + "-->");
        sb.append( EncodeRefreshHTML(refresh[1]));
        sb.append("<!--endrefresh-->\n");
      }       
      sb.append("<!--startxml-->");
    }

    sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
    sb.append("<XPAjaxResponse ts=\"" + timestamp + "\">\n");

    if(!forms.isEmpty()) {
      sb.append("\t<forms names=\"");
      for(int i = 0; i < forms.size(); i++) {
        sb.append((i == 0 ? "" : ",")+forms.get(i));
      }
      sb.append("\"/>\n");                    
    }

    if(!encodeForALIPortal) {
      for(int i = 0; i < refreshs.size(); i++) {
        String[] refresh = (String[]) refreshs.get(i);
        sb.append("\t<refresh target=\"" + refresh[0] + "\"><![CDATA[");
        sb.append(EncodeRefreshHTML(refresh[1])+"]]></refresh>\n");
      }
    }

    // Fixed output order: forms, refreshes, scripts, portlet refreshes, broadcasts, alerts, then
    // postback or navigation, then state.
    for(int i = 0; i < javaScriptEvals.size(); i++) {
      sb.append((String) javaScriptEvals.get(i));
    }

    for(int i = 0; i < portletRefreshs.size(); i++) {
      sb.append((String) portletRefreshs.get(i));
    }

    for(int i = 0; i < broadcasts.size(); i++) {
      sb.append((String) broadcasts.get(i));
    }

    for(int i = 0; i < alerts.size(); i++) {
      sb.append((String) alerts.get(i));
    }
    // A postback takes precedence, so a navigation is written only when no postback was set.
    if(postback != null) {
      sb.append(postback);
    } else if(navigate != null) {
      sb.append(navigate);
    }          
    // State entries are written only when at least one form was added.
    if(!forms.isEmpty()) {
      for(int i = 0; i < state.size(); i++) {
        sb.append((String) state.get(i));
      }
    }
    sb.append("</XPAjaxResponse>");
    if(encodeForALIPortal) {
      sb.append("</body></html>");
    }
    return sb.toString();    
  }

  /**
   * Lists are appended, but postback and navigate are overwritten, even with null from the other
   * response; timestamp and the expired flag are not copied.
   */
  public void AddAll(XPAjaxResponse response) {
    if(response == null) { return; }
    this.alerts.addAll(response.alerts);
    this.refreshs.addAll(response.refreshs);
    this.controlRefreshs.addAll(response.controlRefreshs);
    this.portletRefreshs.addAll(response.portletRefreshs);
    this.broadcasts.addAll(response.broadcasts);
    this.errors.addAll(response.errors);
    this.javaScriptEvals.addAll(response.javaScriptEvals);
    this.forms.addAll(response.forms);
    this.state.addAll(response.state);
    this.postback = response.postback;
    this.navigate = response.navigate;
  }

  public void AddJavaScriptEval(String javaScript) {
    AddJavaScriptEval(javaScript, -1, true);
  }

  public void AddJavaScriptEval(String javaScript, int timeout) {
    AddJavaScriptEval(javaScript, timeout, true);
  }

  public void AddJavaScriptEval(String javaScript, int timeout, boolean escapeJS) {
    String js = "\t<javascript";
    // The default timeout of -1, like any value at or below zero, leaves the attribute out.
    if(timeout > 0) {
      js += " timeout=\"" + timeout + "\"";          
    }       
    js += ">";
    // With escapeJS false the script is inserted raw, so it must already be valid XML character
    // data.
    if(escapeJS) { js += "<![CDATA["; }
    js += javaScript;
    if(escapeJS) { js += "]]>"; }
    js +="</javascript>\n";
    javaScriptEvals.add(js);
  }

  public void AddAlert(String alertMessage) {
    // The message is escaped and wrapped in an alert(...) call inside CDATA.
    this.alerts.add("\t<alert><![CDATA[alert('" +
        XPRenderUtility.EscapeJS(alertMessage, true) + "');]]></alert>\n");
  }

  /**
   * Both CDATA markers are rewritten so the html cannot close the CDATA wrapper added in ToXML
   * early; "a]]>b" is stored as "a]]&gt;b".
   */
  public void AddRefresh(String targetElementId, String html) {
    // neutralize CDATA markers so the html can be wrapped in a CDATA section
    Matcher m = CDATA_START_PATTERN.matcher(html);
    html = m.replaceAll("&lt;![CDATA[");
    m = CDATA_END_PATTERN.matcher(html);
    html = m.replaceAll("]]&gt;");
    // Stored as a [target, html] pair, and read by index in ToXML.
    this.refreshs.add(new String[] { targetElementId, html });
  }

  public void AddRefresh(IXPRefreshControl control) {
    FacesContext context = FacesContext.getCurrentInstance();
    AddRefresh(((UIComponent) control).getClientId(context));
  }

  public void AddRefresh(String refreshControlId) {
    // Only the ID is queued here; any output comes later from ProcessControlRefreshHTML.
    this.controlRefreshs.add(refreshControlId);
  }

  public void RemoveRefresh(IXPRefreshControl control) {
    FacesContext context = FacesContext.getCurrentInstance();
    RemoveRefresh(((UIComponent) control).getClientId(context));
  }

  public void RemoveRefresh(String refreshControlId) {
    // ArrayList.remove(Object) removes only the first match, so an ID added twice needs two
    // removals.
    this.controlRefreshs.remove(refreshControlId);
  }

  public void AddRefreshPortlet(String portletName,String url) { 
    // A null url produces refresh() with no argument; the window.PTPortlet guard turns the script
    // into a no-op when the portlet API is absent.
    String js = 
      "if(window.PTPortlet) { PTPortlet.getPortletByName('" +
      XPRenderUtility.EscapeJS(portletName) + 
      "')" + ".refresh("+ 
      (url != null ? "'" + XPRenderUtility.EscapeJS(url) + "'" : "") +
      "); }";
    this.portletRefreshs.add("\t<portletRefresh><![CDATA["+js+"]]></portletRefresh>\n");
  }

  public void AddRefreshPortlet(int portletId,String url) { 
    // The numeric ID is written unquoted, so the client receives a number.
    String js = "if(window.PTPortlet) { " +
      "PTPortlet.getPortletByID(" + 
      (portletId) + ")" +
      ".refresh("+ 
      (url != null ? "'" + XPRenderUtility.EscapeJS(url) + "'" : "") +
      "); }";
    this.portletRefreshs.add("\t<portletRefresh><![CDATA["+js+"]]></portletRefresh>\n");
  }

  public void AddPostPortlet(String portletName, String formId) { 
    String js =
      "if(window.PTPortlet) { PTPortlet.getPortletByName('"+
      XPRenderUtility.EscapeJS(portletName)+"')"+
      ".formRefresh('" + XPRenderUtility.EscapeJS(formId) + "'); }";
    this.portletRefreshs.add("\t<portletRefresh><![CDATA["+js+"]]></portletRefresh>\n");
  }

  public void AddPostPortlet(int portletId, String formId) { 
    String js = "if(window.PTPortlet) { PTPortlet.getPortletByID("+(portletId)+")"+
      ".formRefresh('" + XPRenderUtility.EscapeJS(formId) + "'); }";
    this.portletRefreshs.add("\t<portletRefresh><![CDATA["+js+"]]></portletRefresh>\n");
  }

  public void DoPostback(UIComponent component) {
    UIForm form = JSFUtility.getParentForm(component);
    // With no enclosing form, any postback set earlier stays unchanged.
    if(form != null) {
      this.postback = "\t<postback form=\"" + form.getClientId(
        FacesContext.getCurrentInstance()) + "\"/>\n";
    }
  }

  public void DoPostback(String formId) {
    this.postback = "\t<postback form=\"" + formId + "\"/>\n";
  }

  public void DoNavigate(String url) {
    // A value starting with "<" is taken as markup and placed as element content; anything else
    // goes into the url attribute.
    if(url != null && url.startsWith("<")) {
      this.navigate =
        "\t<navigate>" + url + "</navigate>\n";
    } else {
      this.navigate =
        "\t<navigate url=\"" + url + "\"/>\n";
    }
  }

  public void AddBroadcast(
      IXPBroadcaster broadcaster, String eventName) {
    AddBroadcast(broadcaster,eventName,null);
  }

  public void AddBroadcast(
      IXPBroadcaster broadcaster, String eventName, Object eventObject) {
    AddBroadcast(broadcaster.getBroadcastName(),eventName,eventObject);
  }

  public void AddBroadcast(String broadcastName, String eventName) {
    AddBroadcast(broadcastName,eventName,null);
  }

  public void AddBroadcast(
      String broadcastName, String eventName, Object eventObject) {
    // A blank broadcast name is logged and the broadcast is dropped.
    if(broadcastName == null || "".equals(broadcastName.trim())) {
      logger.Warn("XPAjaxResponse.AddBroadcast() called with null "+
        "argument 'broadcastName'");
      return;
    }
    AddBroadcast(broadcastName,eventName,eventObject,broadcasts);
  }

  /**
   * Shared by broadcasts and errors through the list argument. A null event object gives a
   * self-closing element; otherwise the object is JSON-encoded by XPJsonEncoder inside CDATA.
   */
  private void AddBroadcast(
      String broadcastName, String eventName, Object eventObject, List list) {
    StringBuffer sb = new StringBuffer();
    sb.append("\t<broadcast name=\"" + eventName + "\""); 
    sb.append(" broadcastname=\"" + broadcastName + "\"");
    if(eventObject == null) {
      sb.append("/>\n");
    } else {
      sb.append(">");
      sb.append("<![CDATA[");
      sb.append(XPJsonEncoder.Encode(eventObject));
      sb.append("]]>");
      sb.append("</broadcast>\n");
    }
    list.add(sb.toString());              
  }

  public void AddError(
      String broadcastName, String errorName, Object errorObject) {
    if(broadcastName == null || "".equals(broadcastName.trim())) {
      logger.Warn("XPAjaxResponse.AddError() called with null "+
        "argument 'broadcastName'");
      return;
    }
    AddBroadcast(broadcastName,errorName,errorObject,errors);        
  }

  public void AddError(
      String broadcastName, String errorName) {
    AddError(broadcastName,errorName,null);        
  }

  public boolean IsEmpty() {          
    // Queued control refresh IDs count as content here, even though ToXML does not write them
    // itself.
    return alerts.isEmpty() && refreshs.isEmpty() &&
           controlRefreshs.isEmpty() && errors.isEmpty() &&
           broadcasts.isEmpty() && javaScriptEvals.isEmpty() &&
           state.isEmpty() && forms.isEmpty() && 
           portletRefreshs.isEmpty() && postback == null &&
           navigate == null;
  }

  protected void AddState(String id, String encodedState) {
    this.state.add("<state name=\""+id+"\"><![CDATA["+
      encodedState+"]]></state>\n");
  }

  protected void AddForm(String formName) {
    this.forms.add(formName);
  }

  protected void expire() {
    this.expired = true;
  }

  protected void ProcessControlRefreshHTML(IXPPageContext pageContext) {
    // Skips IDs whose component is missing, is not an IXPRefreshControl or is not rendered.
    Iterator itr = controlRefreshs.iterator();
    while(itr.hasNext()) {
      String id = (String) itr.next();
      UIComponent comp = JSFUtility.findComponent(id);
      if(comp == null || 
          !(comp instanceof IXPRefreshControl) || 
          !comp.isRendered()) {
        continue;
      }

      try {
        ((IXPRefreshControl)comp).Refresh(pageContext);

        if(comp instanceof IXPBroadcaster) {
          // Non-XPControl broadcasters always count as enabled; an XPControl must report
          // isEnabled.
          boolean valid = true;
          if(comp instanceof XPControl) {
            XPControl ctrl = (XPControl) comp;
            valid = ctrl.isEnabled();
          } 
          String broadcastName = ((IXPBroadcaster)comp).getBroadcastName();
          if(valid && 
              broadcastName != null && 
              !"".equals(broadcastName.trim())) {
            // The onrefresh payload carries three IDs: the component ID, the JSF client ID and,
            // for an XPControl, its own client ID, which otherwise equals the JSF client ID.
            XPHashtable idObj = new XPHashtable();
            idObj.PutElement("ID",comp.getId());
            String uid = comp.getClientId(
              (FacesContext)pageContext.GetUnderlyingObject());
            idObj.PutElement("UniqueID",uid);
            String cid = uid;
            if(comp instanceof XPControl) {
              cid = ((XPControl)comp).getClientId();
            }
            idObj.PutElement("ClientID",cid);
            AddBroadcast((IXPBroadcaster)comp,
              "onrefresh", idObj);
          }
        }
      } catch(XPIOException io) {
        logger.Error(io,"Error adding refresh of IXPRefreshControl '"+
          comp.getId()+"' to XPAjaxResponse commands");
        // Logged and rethrown, so any IDs after the failing control are not processed.
        throw io;
      }
    }
  }

  // characters above Latin-1 are written as numeric character references
  private static String EncodeRefreshHTML(String html) {
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < html.length(); i++) {
      char c = html.charAt(i);
      // This works per UTF-16 unit: the euro sign (8364) becomes "&#8364;", and a character
      // outside the BMP becomes two references, one per surrogate.
      if(c > 255) {
        // Because each value is at most 65535, the reference is always a decimal number between
        // 256 and 65535.
        sb.append("&#"+((int)c)+";");
      } else {
        sb.append(c);
      }
    }  
    return sb.toString();
  }
}
