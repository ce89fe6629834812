package com.bea.uiframework.jsf.tag;

import com.bea.uiframework.jsf.util.TagUtils;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentBodyTag;

/**
 * JSP tag for a TabMenu, pairing the component type with the renderer of the same name.
 */
public class TabMenuTag extends UIComponentBodyTag
{
  private String styleClass;
  private String selectedID;
  private String disableSelected;
  private String value;


  public String getComponentType()
  {
    return "com.bea.uiframework.TabMenu";
  }

  public String getRendererType()
  {
    return "com.bea.uiframework.TabMenu";
  }

  public void setProperties(UIComponent component)
  {
    super.setProperties(component);
    FacesContext facesContext = getFacesContext();
    TagUtils.setStringProperty(component, "styleClass", styleClass, facesContext);
    TagUtils.setStringProperty(component, "selectedID", selectedID, facesContext);

    // Decides whether the selected tab is written as plain text in a span instead of as a link.
    TagUtils.setBooleanProperty(component, "disableSelected", disableSelected, facesContext);

    // value goes through setValueBinding rather than a plain property. The renderer reads the tab
    // list from the "value" binding only when the menu has no child components.
    TagUtils.setValueBinding(component, "value", value, facesContext);
  }

  public void release()
  {
    super.release();
    styleClass = null;
    selectedID = null;
    disableSelected = null;
    value = null;
  }

  public void setDisableSelected(String disableSelected)
  {
    this.disableSelected = disableSelected;
  }

  public void setSelectedID(String selectedID)
  {
    this.selectedID = selectedID;
  }

  public void setStyleClass(String styleClass)
  {
    this.styleClass = styleClass;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
