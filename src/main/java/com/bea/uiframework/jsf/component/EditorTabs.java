/*
 * Component for a tab set that records which page id is selected and which is the default, both
 * held as plain strings with no value binding lookup. The two ids are saved after the superclass
 * state and restored from the same indices.
 */
package com.bea.uiframework.jsf.component;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

public class EditorTabs extends UIComponentBase {
  public static final String COMPONENT_TYPE = "com.bea.uiframework.EditorTabs";
  public static final String RENDERER_TYPE = "com.bea.uiframework.EditorTabs";

  public static final String DEFAULT_PAGE_ID_ATTR = "defaultpageid";

  /**
   * Both ids start as null and stay null until set or restored.
   */
  private String _selectedPageId = null;
  private String _defaultPageId = null;

  public EditorTabs() {
    setRendererType(RENDERER_TYPE);
  }

  public String getFamily() {
    return COMPONENT_TYPE;
  }

  public String getSelectedPageId() {
    return _selectedPageId;
  }

  public void setSelectedPageId(String tab) {
    _selectedPageId = tab;
  }

  public String getDefaultPageId() {
    return _defaultPageId;
  }

  public void setDefaultPageId(String tab) {
    _defaultPageId = tab;
  }

  public Object saveState(FacesContext context) {
      Object[] values = new Object[3];
      values[0] = super.saveState(context);
      values[1] = _selectedPageId;
      values[2] = _defaultPageId;
      return values;
  }

  public void restoreState(FacesContext context, Object state) {
      Object values[] = (Object[]) state;
      super.restoreState(context, values[0]);
      _selectedPageId = (String) values[1];
      _defaultPageId = (String) values[2];
  }
}
