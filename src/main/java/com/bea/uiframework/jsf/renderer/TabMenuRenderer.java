package com.bea.uiframework.jsf.renderer;

import com.bea.uiframework.jsf.component.MenuItem;
import com.bea.uiframework.jsf.component.TabMenu;
import com.bea.uiframework.jsf.util.RendererUtils;

import java.io.IOException;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;
import javax.faces.render.Renderer;

/**
 * Writes a ul with one li per rendered tab. After the list it renders the selected tab's own
 * children as a sub-navigation.
 */
public class TabMenuRenderer extends Renderer
{

  public boolean getRendersChildren()
  {
    return true;
  }

  public void encodeBegin(FacesContext facesContext, UIComponent uiComponent) throws IOException
  {
    String styleClass = ((TabMenu)uiComponent).getStyleClass();
    if(null == styleClass) styleClass = (String)getValueBinding(facesContext, uiComponent, "styleClass");

    String id = ((TabMenu)uiComponent).getId();

    ResponseWriter writer = facesContext.getResponseWriter();
    writer.startElement("ul", uiComponent);
    if(null != id) writer.writeAttribute("id", id, null);
    if(null != styleClass) writer.writeAttribute("class", styleClass, null);
    writer.write("\n");

    // The spacer li appears only when there are child components. Tabs supplied only through the
    // value binding get none.
    if(uiComponent.getChildCount() > 0) {
      writer.write("\t");
      writer.startElement("li", uiComponent);
      writer.writeAttribute("class", "spacer", null);
      writer.write("&nbsp;");
      writer.endElement("li");
      writer.write("\n");
    }
  }


  public void encodeChildren(FacesContext facesContext, UIComponent uiComponent) throws IOException
  {
    // Child components win over the "value" binding. A null list gives an empty ul.
    List tabs = getTabs(facesContext, uiComponent);
    if(null != tabs) {

      String selectedID = ((TabMenu)uiComponent).getSelectedID();
      if(null == selectedID) selectedID = (String)getValueBinding(facesContext, uiComponent, "selectedID");
      boolean disableSelected = ((TabMenu)uiComponent).isDisableSelected();

      ResponseWriter writer = facesContext.getResponseWriter();

      for(int i = 0; i < tabs.size(); i++) {
        MenuItem tab = (MenuItem) tabs.get(i);

        if(tab.isRendered()) {
          writer.write("\t");
          writer.startElement("li", uiComponent);

          // Each tab needs a non-null id. A null selectedID leaves every tab unselected.
          if(tab.getId().equals(selectedID)) {
            writer.writeAttribute("class", "selected", null);
            // Overrides any disabled setting from the page: only the selected tab can be disabled,
            // and only through disableSelected.
            tab.setDisabled(disableSelected);
            facesContext.getExternalContext().getRequestMap().put(selectedItemKey(facesContext, uiComponent), tab);
          }
          else {
            writer.writeAttribute("class", "unselected", null);
            tab.setDisabled(false);
          }

          // A disabled MenuItem writes no id of its own, so this span carries its client id.
          if(tab.getId().equals(selectedID) && tab.getDisabled()) {
            writer.startElement("span", uiComponent);
            writer.writeAttribute("id", tab.getClientId(facesContext), null);
          }

          tab.encodeBegin(facesContext);
          tab.encodeEnd(facesContext);

          if(tab.getId().equals(selectedID) && tab.getDisabled()) writer.endElement("span");

          writer.endElement("li");
          writer.write("\n");
        }
      }

    }
  }

  public void encodeEnd(FacesContext facesContext, UIComponent uiComponent) throws IOException
  {
    ResponseWriter writer = facesContext.getResponseWriter();
    writer.endElement("ul");
    writer.write("\n");

    MenuItem selectedItem = (MenuItem) facesContext.getExternalContext().getRequestMap().remove(selectedItemKey(facesContext, uiComponent));
    if(null != selectedItem && selectedItem.getChildCount() > 0) {
      MenuItem subNav = selectedItem;
      RendererUtils.renderChildren(facesContext, subNav);
    }
  }

  private Object getValueBinding(FacesContext facesContext, UIComponent uiComponent, String attributeName)
  {
    Object retVal = null;
    ValueBinding vb = uiComponent.getValueBinding(attributeName);
    if (null != vb) retVal = vb.getValue(facesContext);
    return retVal;
  }

  private String selectedItemKey(FacesContext facesContext, UIComponent uiComponent)
  {
    return TabMenuRenderer.class.getName() + ".selectedItem:" + uiComponent.getClientId(facesContext);
  }

  /**
   * Items from the binding are cast to MenuItem in encodeChildren, so it must hold only MenuItems.
   */
  private List getTabs(FacesContext facesContext, UIComponent uiComponent)
  {
    List tabs;
    if(uiComponent.getChildCount() > 0)
      tabs = uiComponent.getChildren();
    else
      tabs = (List) getValueBinding(facesContext, uiComponent, "value");

    return tabs;
  }

}
