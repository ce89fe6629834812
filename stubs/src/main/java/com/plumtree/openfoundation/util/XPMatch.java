// Stand-in for the outside openfoundation library: XPMatch, one regular-expression match.
package com.plumtree.openfoundation.util;

public class XPMatch
{
	private final boolean success;
	private final String value;
	private final int index;

	XPMatch(boolean success, String value, int index)
	{
		this.success = success;
		this.value = value;
		this.index = index;
	}

	public boolean Success()
	{
		return success;
	}

	public String GetValue()
	{
		return value;
	}

	public int GetIndex()
	{
		return index;
	}

	public int GetLength()
	{
		return value == null ? 0 : value.length();
	}
}
