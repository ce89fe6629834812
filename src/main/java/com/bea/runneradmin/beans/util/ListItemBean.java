/*
 * Holds one selection flag, which is false for a new row and changes only through setSelected;
 * subclasses add the row's data.
 */
package com.bea.runneradmin.beans.util;

/**
 * Base of the rows of the editable lists: holds the row's selection checkbox, which the
 * "remove selected" actions read.
 */
public class ListItemBean {

	protected boolean m_bSelected = false;

	public ListItemBean() {
	}

	public boolean isSelected() {
		return m_bSelected;
	}

	public void setSelected(boolean _bSelected) {
		m_bSelected = _bSelected;
	}
}
