/*
 * Renders a text input that can show a list of server-supplied suggestions, and answers the Ajax
 * requests that fill that list. RenderEnd writes the needed includes, then the input element with
 * its attributes. When a FetchSuggestions method is bound and the control is enabled, it also
 * writes a hidden list div and a script that registers a client widget in oc.Page under the client
 * id. The overridden key and blur renderers append calls to that widget. broadcastAjaxEvent reads
 * the field value, invokes FetchSuggestions and returns script that stores the results on the
 * widget and refreshes it.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringBuilder;

public class SuggestionInputRenderer extends AbstractTextInputRenderer
    implements IXPAjaxRenderer {

  public void broadcastAjaxEvent(
        IXPPageContext context, 
        IXPControl control, 
        XPAjaxResponse ajax,
        IXPDictionary parameters, 
        IXPDictionary headers) {

    super.broadcastAjaxEvent(context, control, ajax, parameters, headers);

    // Only the presence of the activate parameter is tested; any value, even an empty string, ends
    // handling once the superclass has run.
    String isActivate = (String)parameters.GetElement("activate");

    // activate requests get no suggestions
    if (isActivate != null) {
      return;
    }

    XPControl suggestionInput = (XPControl) control;
    
    // The field value arrives under the unique id, which is the input's name attribute written in
    // RenderEnd.
    String value = (String)parameters.GetElement(control.getUniqueId());

    String[] suggestions = (String[]) suggestionInput.invokeEventMethod("FetchSuggestions", new Object[] {value});

    XPStringBuilder sb = new XPStringBuilder();
    String widgetRef = "oc.Page['" + control.getClientId() + "']";

    // For client id "q" and suggestions {"a","b"}, this builds oc.Page['q'].suggestions =
    // ['a','b']; followed by oc.Page['q'].refresh(); and each entry is escaped by EscapeJS before
    // it is wrapped in single quotes.
    sb.Append(widgetRef + ".suggestions = [");

    for (int i = 0; i < suggestions.length; i++) {
      sb.Append((i == 0) ? "" : ",");
      sb.Append("'" + RenderUtility.EscapeJS(suggestions[i]) + "'");
    }

    sb.Append("];\n");
    sb.Append(widgetRef + ".refresh();\n");

    ajax.AddJavaScriptEval(sb.toString());
  }

  public void RenderEnd(IXPPageContext context,
      IXPControl control, IXPResponseWriter writer) throws XPIOException {

    // An unrendered control writes nothing, not even its includes.
    if (!control.isRendered()) {
      return;
    }

    SuggestionInput suggest = (SuggestionInput) control;

    // Add includes
    if (suggest.isEnabled()) {
      XPIncludeManager includeMgr = context.GetIncludeManager();

      String path = "";
      XPScriptInclude js = null;

      // The Ajax include is added when either method is bound, but the CSS and the oc scripts are
      // added only for FetchSuggestions.
      if (suggest.hasEventMethod("FetchSuggestions") ||
          suggest.hasEventMethod("Activate")) {
        includeMgr.AddInclude(new XPAjaxInclude());
      }

      if (suggest.hasEventMethod("FetchSuggestions")) {
        path = "/plumtree/common/private/opencontrols/css/opencontrols.css";
        path = context.EncodePortalStyleURL(path);
        XPCssInclude css = new XPCssInclude(path,
            "1.2.334619", SuggestionInputRenderer.class,
            context.GetLocale());
        includeMgr.AddInclude(css);

        path = "/plumtree/common/private/opencontrols/js/oc-common.js";
        js = new XPScriptInclude(path, "1.2.334619",
            SuggestionInputRenderer.class);
        includeMgr.AddInclude(js);

        path = "/plumtree/common/private/opencontrols/js/oc-form.js";
        js = new XPScriptInclude(path, "1.2.334619",
            SuggestionInputRenderer.class);
        includeMgr.AddInclude(js);
      }

      // Includes are written before the input markup, so the oc scripts appear ahead of the inline
      // script below that refers to oc.
      includeMgr.RenderIncludes(control, context, writer);
    }

    writer.Write("<input type=\"text\" name=\"" + suggest.getUniqueId() + "\"");
    writer.Write(" id=\"" + suggest.getClientId() + "\"");

    // A disabled input also skips every event handler and the autocomplete attribute written in
    // the enabled branch.
    if (!suggest.isEnabled()) {
      writer.Write(" disabled=\"true\"");
    }

    RenderUtility.RenderAttribute(writer, "accesskey", suggest
        .getAccessKey());

    RenderAlign(suggest, writer);
    RenderToolTip(suggest, writer);
    RenderCssClass(suggest, writer);

    if (suggest.isEnabled()) {
      RenderOnChange(suggest, writer);
      RenderOnClick(suggest, writer);
      RenderOnDblClick(suggest, writer);
      RenderOnContextMenu(suggest, writer);
      RenderOnFocus(suggest, writer);
      RenderOnBlur(suggest, writer);
      RenderOnKeyPress(suggest, writer);
      RenderOnKeyUp(suggest, writer);
      RenderOnKeyDown(suggest, writer);
      RenderOnMouseOver(suggest, writer);
      RenderOnMouseOut(suggest, writer);
      RenderOnMouseUp(suggest, writer);

      // For example, an onMouseDown of "hide()" becomes "hide();oc.event.cancelBubble(event);",
      // and a missing value leaves only the cancel call.
      String mousedown = suggest.getOnMouseDown();

      // mousedown events on the input must not bubble up
      if (mousedown == null) {
        mousedown = "";
      } else if (!mousedown.endsWith(";")) {
        mousedown += ";";
      }

      mousedown += "oc.event.cancelBubble(event);";

      RenderUtility.RenderBroadcastAttribute(writer, suggest, "onmousedown",
          mousedown);
      RenderOnMouseMove(suggest, writer);

      // Turns off the browser's own list of remembered values, which would otherwise appear
      // alongside the suggestion list.
      RenderUtility.RenderAttribute(writer, "autocomplete", "off");
    }

    RenderCssStyle(suggest, writer);
    RenderValue(suggest, writer);

    writer.Write("/>");

    if (suggest.hasEventMethod("FetchSuggestions") && suggest.isEnabled()) {
      // The list container's id is the client id plus "List", and it starts hidden with absolute
      // positioning.
      writer.Write("\n<div id=\"" + control.getClientId() + "List\" ");
      writer.Write("style=\"display:none;z-index:1002;position:absolute;left:0;top:0;");
      writer.Write("background-color:white;border:1px solid black;cursor:hand;\" ");
      writer.Write(">\n");
      writer.Write("</div>\n");

      writer.Write("<script type=\"text/javascript\">\n");
      writer.Write("\toc.Page['" + control.getClientId() + "'] = ");
      writer.Write("new oc.controls.form.SuggestionInput('"
          + control.getUniqueId() + "'");
      writer.Write(", '" + control.getClientId() + "'");
      writer.Write(",'jsf'"); // type
      writer.Write(");\n");
      writer.Write("\toc.Page['" + control.getClientId()
          + "'].broadcastName = ");

      // broadcastName is either the escaped name as a JavaScript string or the literal false.
      if (RenderUtility.CanBroadcast(suggest))
        writer.Write("'"
            + RenderUtility.EscapeJS(suggest.getBroadcastName())
            + "';\n");
      else
        writer.Write("false;\n");

      writer.Write("</script>\n");
    }
  }

  /**
   * With FetchSuggestions bound, an onKeyDown of "f()" becomes "f();return
   * oc.Page['id'].keyDown(event);", so the widget's return value becomes the handler's result.
   * Without that method, the attribute passes through unchanged.
   */
  protected void RenderOnKeyDown(AbstractTextInput text,
      IXPResponseWriter writer) {

    String attr = text.getOnKeyDown();

    // The semicolon is added before the null check so that a null value becomes an empty string
    // and gains no stray separator.
    if (text.hasEventMethod("FetchSuggestions")) {

      if (attr != null && !attr.endsWith(";")) {
        attr += ";";
      }

      if (attr == null) {
        attr = "";
      }

      String widgetRef = "oc.Page['" + text.getClientId() + "']";
      attr += "return " + widgetRef + ".keyDown(event);";
    }

    RenderUtility.RenderBroadcastAttribute(writer, text, "onkeydown",
        attr);
  }

  /**
   * Works like RenderOnKeyDown, returning the result of the widget's keyUp call after any user
   * script.
   */
  protected void RenderOnKeyUp(AbstractTextInput text,
      IXPResponseWriter writer) {

    String attr = text.getOnKeyUp();

    if (text.hasEventMethod("FetchSuggestions")) {

      if (attr != null && !attr.endsWith(";")) {
        attr += ";";
      }

      if (attr == null) {
        attr = "";
      }
      String widgetRef = "oc.Page['" + text.getClientId() + "']";
      attr += "return " + widgetRef + ".keyUp(event);";
    }
    RenderUtility.RenderBroadcastAttribute(writer, text, "onkeyup", attr);
  }

  /**
   * Appends a call to the widget's close(true) after any user script; unlike the key handlers it
   * has no return, so the blur result is not taken from the widget.
   */
  protected void RenderOnBlur(AbstractTextInput text, IXPResponseWriter writer) {

    String attr = text.getOnBlur();

    if (text.hasEventMethod("FetchSuggestions")) {

      if (attr != null && !attr.endsWith(";")) {
        attr += ";";
      }

      if (attr == null) {
        attr = "";
      }

      String widgetRef = "oc.Page['" + text.getClientId() + "']";
      attr += widgetRef + ".close(true);";
    }
    RenderUtility.RenderBroadcastAttribute(writer, text, "onblur", attr);
  }
}
