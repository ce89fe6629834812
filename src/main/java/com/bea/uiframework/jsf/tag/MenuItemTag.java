package com.bea.uiframework.jsf.tag;

import com.bea.uiframework.jsf.util.TagUtils;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentBodyTag;

/**
 * JSP tag for a MenuItem. The null renderer type leaves the component to encode itself.
 */
public class MenuItemTag extends UIComponentBodyTag
{
  private String label;
  private String value;
  private String disabled;
  private String onclick;


  public String getComponentType()
  {
    return "com.bea.uiframework.MenuItem";
  }

  public String getRendererType()
  {
    return null;
  }


  /**
   * Copies each tag attribute onto the component through TagUtils. disabled arrives as a string
   * and goes through the boolean setter.
   */
  public void setProperties(UIComponent component)
  {
    super.setProperties(component);
    FacesContext facesContext = getFacesContext();
    TagUtils.setStringProperty(component, "label", label, facesContext);
    TagUtils.setStringProperty(component, "value", value, facesContext);
    TagUtils.setBooleanProperty(component, "disabled", disabled, facesContext);
    TagUtils.setStringProperty(component, "onclick", onclick, facesContext);
  }

  /**
   * Clears the attributes so a reused tag instance carries none into its next use.
   */
  public void release()
  {
    super.release();
    label = null;
    value = null;
    disabled = null;
    onclick = null;
  }

  public void setDisabled(String disabled)
  {
    this.disabled = disabled;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public void setOnclick(String onclick)
  {
    this.onclick = onclick;
  }

}
