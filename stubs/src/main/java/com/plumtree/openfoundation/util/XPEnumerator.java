// Stand-in for the outside openfoundation library: an IXPEnumerator over a java.util.Iterator.
package com.plumtree.openfoundation.util;

import java.util.Iterator;

public class XPEnumerator implements IXPEnumerator
{
	private final Iterator it;
	private Object current;
	private boolean positioned;

	public XPEnumerator(Iterator it)
	{
		this.it = it;
	}

	public boolean MoveNext()
	{
		if (it.hasNext())
		{
			current = it.next();
			positioned = true;
			return true;
		}
		current = null;
		positioned = false;
		return false;
	}

	public Object GetCurrent()
	{
		if (!positioned)
		{
			throw new IllegalStateException("enumerator is not on an element");
		}
		return current;
	}
}
