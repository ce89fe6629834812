/*
 * Input component that carries the settings for editor dirty tracking: comma-separated id lists
 * for elements to confirm, show and hide, plus a confirmation message. The id lists are plain
 * properties, while the message can also come from a value binding named confirmMsg. All four
 * strings are persisted with the superclass state across requests.
 */
package com.bea.uiframework.jsf.component;

import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

public class EditorDirty extends UIInput {
  public static final String COMPONENT_TYPE = "com.bea.uiframework.EditorDirty";
  public static final String RENDERER_TYPE = "javax.faces.Input";

  public static final String CONFIRM_IDS_ATTR = "confirmids";
  public static final String SHOW_IDS_ATTR = "showids";
  public static final String HIDE_IDS_ATTR = "hideids";

  private String _confirmIds = null;
  private String _showIds = null;
  private String _hideIds = null;
  private String _confirmMsg = null;

  public EditorDirty() {
    setRendererType(RENDERER_TYPE);
  }

  public String getFamily() {
    return COMPONENT_TYPE;
  }

  public String getConfirmIds() {
    return _confirmIds;
  }

  public void setConfirmIds(String ids) {
    _confirmIds = ids;
  }

  public String getHideIds() {
    return _hideIds;
  }

  public void setHideIds(String ids) {
    _hideIds = ids;
  }

  public String getShowIds() {
    return _showIds;
  }

  public void setShowIds(String ids) {
    _showIds = ids;
  }

  /**
   * When the field is null, the confirmMsg binding is evaluated and a non-null result is stored in
   * the field, so later calls and saveState reuse it without evaluating the binding again.
   */
  public String getConfirmMsg() {
    if(null == _confirmMsg) {
      ValueBinding vb = getValueBinding("confirmMsg");
      if (null != vb) {
        _confirmMsg = (String) vb.getValue(getFacesContext());
      }
    }
    return _confirmMsg;
  }

  public void setConfirmMsg(String msg) {
    _confirmMsg = msg;
  }

  public Object saveState(FacesContext context) {
      // Slot order is superclass state, confirm ids, hide ids, show ids, message; restoreState
      // reads the same indices, so both methods must change together.
      Object[] values = new Object[5];
      values[0] = super.saveState(context);
      values[1] = _confirmIds;
      values[2] = _hideIds;
      values[3] = _showIds;
      values[4] = _confirmMsg;
      return values;
  }

  public void restoreState(FacesContext context, Object state) {
      Object values[] = (Object[]) state;
      super.restoreState(context, values[0]);
      _confirmIds = (String) values[1];
      _hideIds = (String) values[2];
      _showIds = (String) values[3];
      _confirmMsg = (String) values[4];
  }
}
