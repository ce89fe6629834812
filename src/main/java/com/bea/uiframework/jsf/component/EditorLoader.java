/*
 * Command component that names a JavaScript load function, an optional input id that receives a
 * key, and an optional JavaScript confirm function for a renderer to generate script from. The
 * three strings are kept across requests in a state array alongside the superclass state.
 */
package com.bea.uiframework.jsf.component;

import javax.faces.component.UICommand;
import javax.faces.context.FacesContext;

public class EditorLoader extends UICommand {
  public static final String COMPONENT_TYPE = "com.bea.uiframework.EditorLoader";
  public static final String RENDERER_TYPE = "javax.faces.Button";

  public static final String JS_LOAD_FUNCTION_ATTR = "jsLoadFunction";

  /**
   * Used as the name of the generated JavaScript function and written into the script as given.
   */
  private String _jsLoadFunction = null;
  private String _loadKeyInputId = null;
  private String _jsConfirmFunction = null;

  public EditorLoader() {
    setRendererType(RENDERER_TYPE);
  }

  public String getFamily() {
    return COMPONENT_TYPE;
  }

  public void setJsLoadFunction(String loadFunction) {
    _jsLoadFunction = loadFunction;
  }

  public String getJsLoadFunction() {
    return _jsLoadFunction;
  }

  public void setLoadKeyInputId(String key) {
    _loadKeyInputId = key;
  }

  public String getLoadKeyInputId() {
    return _loadKeyInputId;
  }


  public String getJsConfirmFunction() {
    return _jsConfirmFunction;
  }

  public void setJsConfirmFunction(String jsConfirmFunction) {
    _jsConfirmFunction = jsConfirmFunction;
  }


  public Object saveState(FacesContext context) {
      // Index 0 holds the superclass state and indices 1 to 3 hold the load function, key input id
      // and confirm function; restoreState must read the same order.
      Object[] values = new Object[4];
      values[0] = super.saveState(context);
      values[1] = _jsLoadFunction;
      values[2] = _loadKeyInputId;
      values[3] = _jsConfirmFunction;
      return values;
  }

  public void restoreState(FacesContext context, Object state) {
      Object values[] = (Object[]) state;
      super.restoreState(context, values[0]);
      _jsLoadFunction = (String) values[1];
      _loadKeyInputId = (String) values[2];
      _jsConfirmFunction = (String) values[3];
  }
}
