// Stand-in for the outside openfoundation library: XPStringBuilder, a StringBuilder wrapper.
package com.plumtree.openfoundation.util;

public class XPStringBuilder
{
	private final StringBuilder sb;

	public XPStringBuilder()
	{
		sb = new StringBuilder();
	}

	public XPStringBuilder(String s)
	{
		sb = new StringBuilder(s);
	}

	public XPStringBuilder Append(String s)
	{
		sb.append(s);
		return this;
	}

	public XPStringBuilder Append(char c)
	{
		sb.append(c);
		return this;
	}

	public String ToString()
	{
		return sb.toString();
	}

	public String toString()
	{
		return sb.toString();
	}
}
