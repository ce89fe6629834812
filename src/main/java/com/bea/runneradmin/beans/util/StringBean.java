/*
 * Adds one string to the selectable row; the value may be null, and setValue replaces it without
 * any check.
 */
package com.bea.runneradmin.beans.util;

/**
 * A list row holding one string.
 */
public class StringBean extends ListItemBean {

	protected String m_strValue;

	public StringBean(String _strValue) {
		m_strValue = _strValue;
	}

	public String getValue() {
		return m_strValue;
	}

	public void setValue(String _strValue) {
		m_strValue = _strValue;
	}
}
