/*
 * Writes the div around one editor page's children. The styleClass attribute becomes the class
 * when it is present, and the inline display style follows isDisplayed.
 */
package com.bea.uiframework.jsf.renderer;

import com.bea.uiframework.jsf.component.EditorPage;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

/**
 * Wraps one editor page in the div that EditorTabsRenderer's showPage script switches: id
 * "<page id>Page", shown when the page is the displayed one.
 */
public class EditorPageRenderer extends Renderer {

  public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("div", component);
    // Uses getId rather than the client id, so the id has no naming-container prefix; a page with
    // id "general" gives "generalPage".
    writer.writeAttribute("id", component.getId() + "Page", null);
    Object styleClass = component.getAttributes().get("styleClass");
    if (styleClass != null) {
      writer.writeAttribute("class", styleClass, null);
    }
    writer.writeAttribute("style", ((EditorPage) component).isDisplayed() ? "display:block" : "display:none", null);
  }

  public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
    context.getResponseWriter().endElement("div");
  }
}
