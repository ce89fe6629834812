// Stand-in for the outside openfoundation library: XPFormatException, thrown on text that is not a number (unchecked).
package com.plumtree.openfoundation.util;

public class XPFormatException extends XPException
{
	public XPFormatException(String message)
	{
		super(message);
	}

	public XPFormatException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
