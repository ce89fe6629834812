// Stand-in for the outside openfoundation library: IXPDictionary, a key/value map.
package com.plumtree.openfoundation.util;

public interface IXPDictionary
{
	Object GetElement(Object key);

	Object PutElement(Object key, Object value);

	IXPEnumerator GetKeys();

	int GetSize();
}
