// Stand-in for the outside openfoundation library: XPArrayList, an IXPList over java.util.ArrayList.
package com.plumtree.openfoundation.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XPArrayList implements IXPList
{
	private final ArrayList list;

	public XPArrayList()
	{
		list = new ArrayList();
	}

	public XPArrayList(int capacity)
	{
		list = new ArrayList(capacity);
	}

	public XPArrayList(java.util.Collection elements)
	{
		list = new ArrayList(elements);
	}

	static List toList(IXPCollection collection)
	{
		return Arrays.asList(collection.ToArray());
	}

	public Object GetElement(int index)
	{
		return list.get(index);
	}

	public int Add(Object element)
	{
		list.add(element);
		return list.size() - 1;
	}

	public void Clear()
	{
		list.clear();
	}

	public boolean Contains(Object element)
	{
		return list.contains(element);
	}

	public boolean ContainsAll(IXPCollection collection)
	{
		return list.containsAll(toList(collection));
	}

	public IXPEnumerator GetEnumerator()
	{
		return new XPEnumerator(list.iterator());
	}

	public int GetSize()
	{
		return list.size();
	}

	public int IndexOf(Object element)
	{
		return list.indexOf(element);
	}

	public boolean IsEmpty()
	{
		return list.isEmpty();
	}

	public void Remove(Object element)
	{
		list.remove(element);
	}

	public Object RemoveAt(int index)
	{
		return list.remove(index);
	}

	public Object[] ToArray()
	{
		return list.toArray();
	}

	public Object[] ToArray(Object[] ary)
	{
		return list.toArray(ary);
	}

	public String toString()
	{
		return list.toString();
	}
}
