// Stand-in for the outside openfoundation library: XPStringTokenizer, a java.util.StringTokenizer wrapper.
package com.plumtree.openfoundation.util;

import java.util.StringTokenizer;

public class XPStringTokenizer
{
	private final StringTokenizer tok;

	public XPStringTokenizer(String s, String delims)
	{
		tok = new StringTokenizer(s, delims);
	}

	public XPStringTokenizer(String s, String delims, boolean returnDelims)
	{
		tok = new StringTokenizer(s, delims, returnDelims);
	}

	public boolean HasMoreTokens()
	{
		return tok.hasMoreTokens();
	}

	public boolean HasMoreElements()
	{
		return tok.hasMoreTokens();
	}

	public String GetNextToken()
	{
		return tok.nextToken();
	}

	public String GetNextElement()
	{
		return tok.nextToken();
	}
}
