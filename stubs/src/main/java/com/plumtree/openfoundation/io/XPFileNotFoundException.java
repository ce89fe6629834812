// Stand-in for the outside openfoundation library: XPFileNotFoundException (unchecked).
package com.plumtree.openfoundation.io;

import com.plumtree.openfoundation.util.XPException;

public class XPFileNotFoundException extends XPException
{
	public XPFileNotFoundException(String message)
	{
		super(message);
	}

	public XPFileNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
