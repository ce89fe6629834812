// Stand-in for the outside openfoundation library: XPIOException, an unchecked I/O failure.
package com.plumtree.openfoundation.io;

import com.plumtree.openfoundation.util.XPException;

public class XPIOException extends XPException
{
	public XPIOException(Throwable cause)
	{
		super(cause);
	}

	public XPIOException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
