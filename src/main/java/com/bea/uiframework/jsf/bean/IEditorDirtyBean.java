/*
 * Declares a bean contract that reads and writes a boolean dirty flag.
 */
package com.bea.uiframework.jsf.bean;

public interface IEditorDirtyBean {
  public boolean isDirty();
  public void setDirty(boolean dirty);
}
