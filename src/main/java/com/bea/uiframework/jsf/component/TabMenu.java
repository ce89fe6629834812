package com.bea.uiframework.jsf.component;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

/**
 * Holds tab-menu settings. The constructor sets the "com.bea.uiframework.TabMenu" renderer, which
 * also encodes the children.
 */
public class TabMenu extends UIComponentBase
{
  private String styleClass;
  private String selectedID;
  private boolean disableSelected;
  private String value;
  private boolean setup;


  /**
   * True so the framework leaves child encoding to the renderer instead of encoding each tab
   * itself.
   */
  public boolean getRendersChildren()
  {
    return true;
  }

  public TabMenu()
  {
    setRendererType("com.bea.uiframework.TabMenu");
    this.disableSelected = false;
    this.setup = false;
  }

  public String getFamily()
  {
    return "com.bea.uiframework.Menu";
  }

  public boolean isDisableSelected()
  {
    return disableSelected;
  }

  public void setDisableSelected(boolean disableSelected)
  {
    this.disableSelected = disableSelected;
  }

  public String getSelectedID()
  {
    return selectedID;
  }

  public void setSelectedID(String selectedID)
  {
    this.selectedID = selectedID;
  }

  public String getStyleClass()
  {
    return styleClass;
  }

  public void setStyleClass(String styleClass)
  {
    this.styleClass = styleClass;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public boolean isSetup()
  {
    return setup;
  }

  public void setSetup(boolean isSetup)
  {
    this.setup = isSetup;
  }

  /**
   * Slot order must match restoreState. Booleans are boxed here and unboxed there, so a null slot
   * would throw on restore.
   */
  public Object saveState(FacesContext context) {
    Object values[] = new Object[5];
    values[0] = super.saveState(context);
    values[1] = styleClass;
    values[2] = selectedID;
    values[3] = disableSelected;
    values[4] = setup;
    return values;
  }
  public void restoreState(FacesContext context, Object state) {
    Object values[] = (Object[])state;
    super.restoreState(context, values[0]);
    styleClass = (String)values[1];
    selectedID = (String)values[2];
    disableSelected = (Boolean)values[3];
    setup = (Boolean)values[4];
  }

}
