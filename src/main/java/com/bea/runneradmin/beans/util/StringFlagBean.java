/*
 * Adds a boolean flag to the string row. Equality and hashing use the string and the flag but not
 * the inherited selection state, so selecting a row does not change how it compares.
 */
package com.bea.runneradmin.beans.util;

/**
 * A list row holding a string and a flag. Rows are equal when both their strings and their flags
 * are.
 */
public class StringFlagBean extends StringBean {

	protected boolean m_bFlag;

	public StringFlagBean(String _strValue, boolean _bFlag) {
		super(_strValue);
		m_bFlag = _bFlag;
	}

	public boolean getFlag() {
		return m_bFlag;
	}

	public void setFlag(boolean _bFlag) {
		m_bFlag = _bFlag;
	}

	public boolean equals(Object _obj) {
		if (!(_obj instanceof StringFlagBean)) {
			return false;
		}
		StringFlagBean other = (StringFlagBean) _obj;
		return m_bFlag == other.m_bFlag && (m_strValue == null ? other.m_strValue == null : m_strValue.equals(other.m_strValue));
	}

	public int hashCode() {
		// Example: value "a" (hash 97) with the flag set gives 97 * 2 + 1 = 195, and a null value
		// with the flag cleared gives 0.
		return (m_strValue == null ? 0 : m_strValue.hashCode()) * 2 + (m_bFlag ? 1 : 0);
	}
}
