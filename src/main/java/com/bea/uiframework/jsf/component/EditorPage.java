/*
 * Component for one page of an editor, holding a displayed flag and a tab label that can come from
 * a tabLabel value binding. Both are saved with the superclass state.
 */
package com.bea.uiframework.jsf.component;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

public class EditorPage extends UIComponentBase {
  public static final String COMPONENT_TYPE = "com.bea.uiframework.EditorPage";
  public static final String RENDERER_TYPE = "com.bea.uiframework.EditorPage";

  public static final String TAB_LABEL = "tablabel";

  /**
   * Null until setDisplayed is called; isDisplayed treats null as false.
   */
  private Boolean _displayed = null;
  private String _tabLabel = null;

  public EditorPage() {
    setRendererType(RENDERER_TYPE);
  }

  public String getFamily() {
    return COMPONENT_TYPE;
  }

  public boolean isDisplayed() {
    return Boolean.TRUE.equals(_displayed);
  }

  public void setDisplayed(boolean displayed) {
    _displayed = displayed;
  }

  public String getTabLabel() {
    // The binding result is returned without being stored, so it is evaluated on every call until
    // a label is set directly.
    if(null == _tabLabel) {
      ValueBinding vb = getValueBinding("tabLabel");
      if (null != vb) {
        return (String) vb.getValue(getFacesContext());
      }
    }
    return _tabLabel;
  }

  public void setTabLabel(String tabLabel) {
    _tabLabel = tabLabel;
  }

  public Object saveState(FacesContext context) {
      Object[] values = new Object[3];
      values[0] = super.saveState(context);
      values[1] = _displayed;
      values[2] = _tabLabel;
      return values;
  }

  public void restoreState(FacesContext context, Object state) {
      Object values[] = (Object[]) state;
      super.restoreState(context, values[0]);
      _displayed = (Boolean) values[1];
      _tabLabel = (String) values[2];
  }
}
