/*
 * Renders the loader's button inside a hidden span, then writes a script defining a JavaScript
 * function named by the component. That function asks the optional confirm function whether to go
 * on, copies its key argument into the named input, clicks the hidden button and calls onLoadExtra
 * if the page defines it, returning the confirmation result.
 */
package com.bea.uiframework.jsf.renderer;

import com.bea.uiframework.jsf.component.EditorLoader;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.myfaces.shared_impl.renderkit.html.HtmlButtonRendererBase;

public class EditorLoaderRenderer extends HtmlButtonRendererBase {
  public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
    ResponseWriter writer = context.getResponseWriter();
    // The span is opened before the superclass writes the button and closed after it finishes, so
    // display: none hides the button.
    writer.startElement("span", component);
    writer.writeAttribute("style", "display: none", null);
    super.encodeBegin(context, component);
  }

  public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
    super.encodeEnd(context, component);
    ResponseWriter writer = context.getResponseWriter();
    writer.endElement("span");

    writer.startElement("script", component);
    writer.writeAttribute("type", "text/javascript", null);

    StringBuilder sb = new StringBuilder();
    sb.append("function " + ((EditorLoader)component).getJsLoadFunction() + "(");

    if(null != ((EditorLoader)component).getLoadKeyInputId()) {
      sb.append("keyID");
    }
    sb.append(") {\n");
    if(null != ((EditorLoader)component).getJsConfirmFunction()) {
      sb.append("\tvar discardChanges = " + ((EditorLoader)component).getJsConfirmFunction() +"();\n");
    } else {
      sb.append("\tvar discardChanges = true;\n");
    }
    sb.append("\tif(discardChanges) {\n");
    if(null != ((EditorLoader)component).getLoadKeyInputId()) {
      // With parent id form1 and input id key, the script sets the value of form1:key; the id is
      // built from the parent's plain id, not its client id.
      sb.append("\t\tdocument.getElementById('" + component.getParent().getId() + ":" +
          ((EditorLoader)component).getLoadKeyInputId() +
          "').value = keyID;\n");
    }
    sb.append("  \t\tdocument.getElementById('" + component.getClientId(context) + "').click();\n");
    sb.append("  \t\tif(window.onLoadExtra) {\n");
    sb.append("  \t\t\tonLoadExtra(" +
        (null != ((EditorLoader)component).getLoadKeyInputId() ? "keyID" : "") + ");\n");
    sb.append("\t\t\t}\n");
    sb.append("\t}\n");
    sb.append("  return discardChanges;\n");
    sb.append("}\n");

    writer.write(sb.toString());
    writer.endElement("script");
  }
}
