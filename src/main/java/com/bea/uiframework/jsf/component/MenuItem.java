package com.bea.uiframework.jsf.component;

import java.io.IOException;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

/**
 * Encodes itself, since its tag gives no renderer type. As a tab, TabMenuRenderer sets disabled
 * just before each encode.
 */
public class MenuItem extends UIComponentBase
{
  private String  label;
  private String  value;
  private boolean disabled = false;
  private String  onclick;


  public String getFamily()
  {
    return "com.bea.uiframework.Menu";
  }

  /**
   * A label set locally wins. The "label" binding is read only while the field is null, and its
   * result is not cached.
   */
  public String getLabel()
  {
    if(null == label) {
      ValueBinding vb = getValueBinding("label");
      if(null != vb) return (String)vb.getValue(getFacesContext());
    }
    return label;
  }
  public void setLabel(String label)
  {
    this.label = label;
  }

  public String getValue()
  {
    if(null == value) {
      ValueBinding vb = getValueBinding("value");
      if(null != vb) return (String)vb.getValue(getFacesContext());
    }
    return value;
  }
  public void setValue(String value)
  {
    this.value = value;
  }

  public boolean getDisabled()
  {
    return disabled;
  }
  public void setDisabled(boolean disabled)
  {
    this.disabled = disabled;
  }

  public String getOnclick()
  {
    if(null == onclick) {
      ValueBinding vb = getValueBinding("onclick");
      if(null != vb) return (String)vb.getValue(getFacesContext());
    }
    return onclick;
  }
  public void setOnclick(String onclick)
  {
    this.onclick = onclick;
  }


  /**
   * Slot order 0-4 must match restoreState. disabled is autoboxed to Boolean here and unboxed
   * there.
   */
  public Object saveState(FacesContext context)
  {
    Object[] values = new Object[5];
    values[0] = super.saveState(context);
    values[1] = label;
    values[2] = value;
    values[3] = disabled;
    values[4] = onclick;
    return values;
  }

  public void restoreState(FacesContext context, Object state)
  {
    Object[] values = (Object[])state;
    super.restoreState(context, values[0]);
    label = (String)values[1];
    value = (String)values[2];
    disabled = (Boolean)values[3];
    onclick = (String)values[4];
  }

  public void encodeBegin(FacesContext facesContext) throws IOException
  {
    if(isRendered()) {
      ResponseWriter writer = facesContext.getResponseWriter();
      // render as a link only when there is a target and the item is enabled
      if(null != getValue() && !disabled) {
        writer.startElement("a", this);
        writer.writeAttribute("id", getClientId(facesContext), null);
        if(null != getValue()) writer.writeAttribute("href", getValue(), null);
        if(null != getOnclick()) writer.writeAttribute("onclick", getOnclick(), null);
        // write sends the label out unescaped, unlike writeText.
        writer.write(getLabel());
        writer.endElement("a");
      }
      else {
        // A null target or a disabled item gives bare label text with no element and no id.
        writer.write(getLabel());
      }
    }
  }

}
