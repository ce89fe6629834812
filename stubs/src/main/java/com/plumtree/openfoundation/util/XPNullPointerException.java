// Stand-in for the outside openfoundation library: XPNullPointerException (unchecked).
package com.plumtree.openfoundation.util;

public class XPNullPointerException extends XPException
{
	public XPNullPointerException(String message)
	{
		super(message);
	}
}
