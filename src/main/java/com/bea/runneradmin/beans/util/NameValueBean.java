/*
 * Carries a name and value pair for list display and converts between maps and lists of such
 * pairs.
 */
package com.bea.runneradmin.beans.util;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NameValueBean extends ListItemBean {

	protected String m_strName;
	protected String m_strValue;
	
	public NameValueBean(String _strName, String _strValue) {
		m_strName = _strName;
		m_strValue = _strValue;
	}
	
	public String getName() {
		return m_strName;
	}
	
	public void setName(String _strName) {
		m_strName = _strName;
	}
	
	public String getValue() {
		return m_strValue;
	}
	
	public void setValue(String _strValue) {
		m_strValue = _strValue;
	}
	
	/**
	 * List order follows the map's iteration order, and an empty map gives an empty list.
	 */
	public static List<NameValueBean> convertToList(Map<String, String> _map) {
		List<NameValueBean> list = new LinkedList<NameValueBean>();
		Set<Map.Entry <String, String>> pairs = _map.entrySet();
		 
		for (Map.Entry<String, String> pair : pairs) {
			list.add(new NameValueBean(pair.getKey(), pair.getValue()));
		}
		
		return list;
	}
	
	/**
	 * A later pair with a repeated name overwrites an earlier one. Because the map is a Hashtable,
	 * a null name or value throws NullPointerException.
	 */
	public static Map<String, String> convertToMap(List<NameValueBean> _list) {
		Map<String, String> map = new Hashtable<String, String>();
		
		for (NameValueBean pair : _list) {
			map.put(pair.getName(), pair.getValue());
		}
		
		return map;
	}
}
