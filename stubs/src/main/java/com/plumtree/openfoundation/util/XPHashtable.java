// Stand-in for the outside openfoundation library: XPHashtable, an IXPDictionary over a java.util.Map
// (a new one is backed by a HashMap; a given Map is wrapped, not copied).
package com.plumtree.openfoundation.util;

import java.util.HashMap;
import java.util.Map;

public class XPHashtable implements IXPDictionary
{
	private final Map map;

	public XPHashtable()
	{
		map = new HashMap();
	}

	public XPHashtable(Map map)
	{
		this.map = map;
	}

	public Object GetElement(Object key)
	{
		return map.get(key);
	}

	public Object PutElement(Object key, Object value)
	{
		return map.put(key, value);
	}

	public boolean ContainsKey(Object key)
	{
		return map.containsKey(key);
	}

	public IXPEnumerator GetKeys()
	{
		return new XPEnumerator(map.keySet().iterator());
	}

	public int GetSize()
	{
		return map.size();
	}

	public Map GetUnderlyingObject()
	{
		return map;
	}

	public String toString()
	{
		return map.toString();
	}
}
