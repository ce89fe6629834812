// Stand-in for the outside openfoundation library: IXPEnumerator, a C#-style enumerator
// (starts before the first element; MoveNext() then GetCurrent()).
package com.plumtree.openfoundation.util;

public interface IXPEnumerator
{
	boolean MoveNext();

	Object GetCurrent();
}
