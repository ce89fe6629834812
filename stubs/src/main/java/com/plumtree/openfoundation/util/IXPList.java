// Stand-in for the outside openfoundation library: IXPList, an indexed list.
package com.plumtree.openfoundation.util;

public interface IXPList extends IXPCollection
{
	Object GetElement(int index);

	Object SetElement(int index, Object element);

	int Add(Object element);

	void AddRange(IXPCollection collection);

	void Clear();

	boolean ContainsAll(IXPCollection collection);

	void Insert(int index, Object element);

	void InsertRange(int index, IXPCollection collection);

	void Remove(Object element);

	void RemoveAll(IXPCollection collection);

	Object RemoveAt(int index);

	void RetainAll(IXPCollection collection);

	Object[] ToArray(Object[] ary);
}
