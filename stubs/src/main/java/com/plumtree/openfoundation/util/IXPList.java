// Stand-in for the outside openfoundation library: IXPList, an indexed list.
package com.plumtree.openfoundation.util;

public interface IXPList extends IXPCollection
{
	Object GetElement(int index);

	int Add(Object element);

	void Clear();
}
