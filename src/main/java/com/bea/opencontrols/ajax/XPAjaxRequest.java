/*
 * Builds the JavaScript call that a rendered page uses to start an AJAX request through the
 * client-side oc.ajax.jsf functions. Callers first register control IDs, refresh targets, page
 * event references, parameters, headers, handler names and processing instructions. They then call
 * GetReference, which finds the enclosing form and turns the collected state into the argument
 * list of doCallback or doLightweightCallback. Page events are also recorded in a session-wide
 * set. Outside unit-test mode every step that reads the session or the view needs a current
 * FacesContext.
 */
package com.bea.opencontrols.ajax;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.XPRenderUtility;
import com.bea.opencontrols.faces.JSFUtility;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPEnumerator;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.context.FacesContext;

public class XPAjaxRequest {
  protected static final String REFRESH_CONTROLS_HEADER = "ALUI_REFRESH_CONTROLS";
  protected static final String PAGE_EVENTS_HEADER = "ALUI_PAGE_EVENTS";
  /** Session attribute: the set of page event references rendered for the session. */
  protected static final String PAGE_EVENTS_ATTRIBUTE = "com.bea.opencontrols.PAGE_EVENTS";
  public static final String REQUEST_TYPE_HEADER = "ALUI_REQUEST_TYPE";
  public static final String AJAX_CONTROLS_HEADER = "ALUI_AJAX_CONTROLS";
  public static final String SCRIPTING_REQUEST_TYPE_HEADER = "PT-HTTPRequest-Type";
  public static final String PROCESSING_INSTRUCTIONS_HEADER = "ALUI_PROCESSING_INSTRUCTIONS";
  public static final String AJAX_CALLBACK_REQUEST_TYPE = "AJAX_CALLBACK";
  public static final String AJAX_POSTBACK_REQUEST_TYPE = "AJAX_POSTBACK";
  public static final String IMMEDIATE = "IMMEDIATE";
  private static IOKLogger logger = OpenControls.GetAJAXLogger(XPAjaxRequest.class);

  /**
   * Fixed at construction by the two factory methods, and read only in GetReference to choose
   * doLightweightCallback over doCallback.
   */
  private boolean lightweight = false;

  /**
   * The three ID lists keep insertion order and do not filter duplicates; each list is later
   * joined with commas into a single argument.
   */
  private ArrayList ajaxControlIDs = new ArrayList();

  private ArrayList refreshableControlIDs = new ArrayList();

  private ArrayList eventRefs = new ArrayList();

  /**
   * Never null through the setters, because SetParameters and SetHeaders replace null with an
   * empty table.
   */
  private IXPDictionary params = new XPHashtable();

  private IXPDictionary headers = new XPHashtable();

  private ArrayList processingInstructions = new ArrayList(); 

  private String preProcessHandler = null;

  private String postProcessHandler = null;

  /**
   * When true, AddPageEvent skips the session and GetReference uses a placeholder form ID, so
   * neither needs a live FacesContext.
   */
  private boolean unitTestMode = false;

  public static XPAjaxRequest GetLightweightRequest(
      IXPPageContext context) {
    return new XPAjaxRequest(context,true);
  }

  public static XPAjaxRequest GetRequest(IXPPageContext context) {
    return new XPAjaxRequest(context,false);
  }

  private XPAjaxRequest(IXPPageContext context, boolean isLightweight) {
    String inUnitTest = (String) context.GetAttribute(
        "com.bea.opencontrols.UNIT_TEST_MODE");
    // Only the exact string "true" turns test mode on; a missing attribute or any other value
    // leaves it off.
    unitTestMode = inUnitTest != null ? 
        "true".equals(inUnitTest) : false;

    this.lightweight = isLightweight;
  }

  public void AddPageEvent(String eventRef) {
    this.eventRefs.add(eventRef);
    // The session's AJAX callbacks run only the page events rendered for it.
    if(!unitTestMode) {
      Map session = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
      // Locking on the class object makes the check-and-create step atomic across all instances,
      // so two threads cannot each install a new set and lose one thread's additions.
      synchronized(XPAjaxRequest.class) {
        if(session.get(PAGE_EVENTS_ATTRIBUTE) == null) {
          session.put(PAGE_EVENTS_ATTRIBUTE, Collections.synchronizedSet(new HashSet()));
        }
        ((Set) session.get(PAGE_EVENTS_ATTRIBUTE)).add(eventRef);
      }
    }
  }

  public void AddControlEvent(IXPAjaxControl control) {
    // The control must also be a UIComponent or the cast throws ClassCastException; the ID sent is
    // the JSF client ID.
    AddControlEvent(((UIComponent) control).getClientId(
      FacesContext.getCurrentInstance())); 
  }

  public void AddControlEvent(String controlID) {
    this.ajaxControlIDs.add(controlID);
  }

  public void AddRefresh(IXPRefreshControl control) {
    AddRefresh(((UIComponent) control).getClientId(
      FacesContext.getCurrentInstance())); 
  }

  public void AddRefresh(String controlID) {
    this.refreshableControlIDs.add(controlID);
  }

  public void SetPreProcessingHandler(String jsHandlerName) {
    this.preProcessHandler = jsHandlerName;
  }

  public void SetPostProcessingHandler(String jsHandlerName) {
    this.postProcessHandler = jsHandlerName;
  }

  public void SetParameters(IXPDictionary params) {
    // A null argument resets to an empty table so that a later SetParameter call still works; a
    // non-null dictionary is stored by reference, so later SetParameter calls write into the
    // caller's object.
    if(params == null) {
      this.params = new XPHashtable();
    } else {
      this.params = params;
    }
  }

  public void SetParameter(String param, String value) {
    params.PutElement(param, value);
  }

  public void SetHeaders(IXPDictionary headers) {
    if(headers == null) {
      this.headers = new XPHashtable();
    } else {
      this.headers = headers;
    }
  }

  public void SetHeader(String header, String value) {
    headers.PutElement(header, value);
  }

  public void AddProcessingInstruction(String instruction) {
    this.processingInstructions.add(instruction);
  }

  /**
   * The form is chosen in this order: the form around the first AJAX control, else the form around
   * the first refresh control, else the first form under the view root.
   */
  public String GetReference() {
    if(unitTestMode) {
      return GetReference("fakeformID");
    } 
    FacesContext context = FacesContext.getCurrentInstance();
    IXPPageContext pageContext = 
        XPPageContextFactory.GetFactory().GetPageContext(context);
    IXPControl ctrl = null;
    UIComponent comp = null;
    if(!ajaxControlIDs.isEmpty()) {
      ctrl = pageContext.FindControl((String)ajaxControlIDs.get(0));
    } else if(!refreshableControlIDs.isEmpty()) {
      ctrl = pageContext.FindControl((String)refreshableControlIDs.get(0));
    }
    if(ctrl != null) {
      comp = (UIComponent) ctrl.GetControlObject();
    }
    if(comp == null) {
      comp = context.getViewRoot();
    }
    UIForm form = JSFUtility.getParentForm(comp);
    if(form == null) {
      form = AjaxRefreshPhaseListener.GetFirstChildForm(context.getViewRoot());
    }
    if(form == null) {
      String msg = 
        "XPAjaxRequest.GetReference() being called by component ["+
        comp.getClientId(context) + 
        "], which is not inside of a UIForm component.  AJAX requests will only work from "+
        "inside UIForm components.";
      logger.Error(msg);
      // An alert expression is returned in place of the callback, so the page still gets runnable
      // script and the user sees the message.
      return "alert('" + XPRenderUtility.EscapeJS(msg)+"')";
    }

    String formID = form.getClientId(context);

    return GetReference(formID);
  }

  protected String GetReference(String formID) {
    // Slot order: form ID, AJAX control IDs, refresh IDs, page events, parameters, headers,
    // pre-handler, post-handler, processing instructions; every slot after the first carries its
    // own leading comma.
    String[] args = new String[9];
    args[0] = "'" + XPRenderUtility.EscapeJS(formID,false) + "'";
    if(!ajaxControlIDs.isEmpty()) {
      String str = "";
      for(int i = 0; i < ajaxControlIDs.size(); i++) {
        if(i > 0) { str += ","; }
        // IDs are joined first and escaped as one string, so the client splits them on commas.
        str += ajaxControlIDs.get(i);
      }

      args[1] = ",'" + XPRenderUtility.EscapeJS(str,false) + "'";
    }
    if(!refreshableControlIDs.isEmpty()) {
      String str = "";
      for(int i = 0; i < refreshableControlIDs.size(); i++) {
        if(i > 0) { str += ","; }
        str += refreshableControlIDs.get(i);
      }

      args[2] = ",'" + XPRenderUtility.EscapeJS(str,false) + "'";
    }
    if(!eventRefs.isEmpty()) {
      String str = "";
      for(int i = 0; i < eventRefs.size(); i++) {
        if(i > 0) { str += ","; }
        str += eventRefs.get(i);
      }

      args[3] = ",'" + XPRenderUtility.EscapeJS(str,false) + "'";
    }
    // Produces "&key=value" pairs with a leading "&", skips null values and follows the
    // dictionary's key order; {a:1} becomes ",'&a=1'". If every value is null the slot is still
    // set, to ",''".
    if(params != null && params.GetSize() > 0) {
      String queryString = ",'";
      IXPEnumerator enm = params.GetKeys();
      while(enm.MoveNext()) {
        Object key = enm.GetCurrent();
        Object val = params.GetElement(key);
        if(val != null) {
          queryString +=  "&" + XPRenderUtility.EscapeJS(key.toString(), false);
          queryString +=  "=" + XPRenderUtility.EscapeJS(val.toString(), false);
        }
      }          
      queryString += "'";
      args[4] = queryString;
    }
    // Headers use the same "&key=value" encoding as parameters, in their own slot.
    if(headers != null && headers.GetSize() > 0) {
      String queryString = ",'";
      IXPEnumerator enm = headers.GetKeys();
      while(enm.MoveNext()) {
        Object key = enm.GetCurrent();
        Object val = headers.GetElement(key);
        if(val != null) {
          queryString +=  "&" + XPRenderUtility.EscapeJS(key.toString(), false);
          queryString +=  "=" + XPRenderUtility.EscapeJS(val.toString(), false);
        }
      }         
      queryString += "'";
      args[5] = queryString;
    }
    // Handler names go through the one-argument EscapeJS overload, while the other slots pass
    // false.
    args[6] = preProcessHandler != null ? ",'" + 
        XPRenderUtility.EscapeJS(preProcessHandler) + "'" : null;
    args[7] = postProcessHandler != null ? ",'" + 
        XPRenderUtility.EscapeJS(postProcessHandler) + "'" : null;
    if(!processingInstructions.isEmpty()) {
      String str = "";
      for(int i = 0; i < processingInstructions.size(); i++) {
        if(i > 0) { str += ","; }
        str += processingInstructions.get(i);
      }

      args[8] = ",'" + XPRenderUtility.EscapeJS(str,false) + "'";
    }
    StringBuffer js = new StringBuffer();
    String mthdSuffix = lightweight ? "LightweightCallback" : "Callback";
    js.append("oc.ajax.jsf.do"+mthdSuffix+"(");
    // trailing unset arguments are omitted; inner gaps are filled with false
    int lastArg;
    // Finds the last non-null slot. For example, with only the form "f" and the event "e1" set,
    // lastArg is 3 and the result is oc.ajax.jsf.doCallback('f',false,false,'e1').
    for(lastArg = args.length-1; lastArg >= 0 && args[lastArg] == null; lastArg--);
    for(int i = 0; i <= lastArg; i++) {
      String arg = args[i];
      if(arg == null) {
        arg = i == 0 ? "false" : ",false";
      }
      js.append(arg);
    }
    js.append(")");
    return js.toString();
  }
}
