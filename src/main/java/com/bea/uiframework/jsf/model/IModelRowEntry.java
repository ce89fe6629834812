/*
 * Lets a row object supply the value of a named column.
 */
package com.bea.uiframework.jsf.model;

public interface IModelRowEntry {
	public Object getColumnData(String col);
}
