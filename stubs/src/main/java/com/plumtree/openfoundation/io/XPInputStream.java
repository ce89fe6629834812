// Stand-in for the outside openfoundation library: XPInputStream, a holder of a java.io.InputStream.
package com.plumtree.openfoundation.io;

import java.io.InputStream;

public class XPInputStream
{
	private final InputStream in;

	public XPInputStream(InputStream in)
	{
		this.in = in;
	}

	public InputStream GetUnderlyingObject()
	{
		return in;
	}
}
