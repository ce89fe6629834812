// Stand-in for the outside openfoundation library: IXPCollection, the base collection interface.
package com.plumtree.openfoundation.util;

public interface IXPCollection
{
	int GetSize();

	boolean Contains(Object element);

	IXPEnumerator GetEnumerator();

	Object[] ToArray();
}
