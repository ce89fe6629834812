/*
 * Adds a mutable int id to the name/value row. Equality and hashing ignore the id, so changing it
 * never breaks the equals/hashCode contract.
 */
package com.bea.runneradmin.beans.util;

/**
 * A list row with the id of the object it shows (-1 for a row not yet saved), a name and a value.
 * Rows are equal when their names and values are, whatever their ids.
 */
public class IdNameValueBean extends NameValueBean {

	protected int m_nId;

	public IdNameValueBean(int _nId, String _strName, String _strValue) {
		super(_strName, _strValue);
		m_nId = _nId;
	}

	public int getId() {
		return m_nId;
	}

	public void setId(int _nId) {
		m_nId = _nId;
	}

	public boolean equals(Object _obj) {
		if (!(_obj instanceof IdNameValueBean)) {
			return false;
		}
		IdNameValueBean other = (IdNameValueBean) _obj;
		return same(m_strName, other.m_strName) && same(m_strValue, other.m_strValue);
	}

	public int hashCode() {
		// Example: name "a" (hash 97) with a null value gives 97 * 31 + 0 = 3007, and a null name
		// contributes 0.
		return (m_strName == null ? 0 : m_strName.hashCode()) * 31 + (m_strValue == null ? 0 : m_strValue.hashCode());
	}

	/**
	 * Two nulls count as equal, while null and a string do not.
	 */
	private static boolean same(String _a, String _b) {
		return _a == null ? _b == null : _a.equals(_b);
	}
}
