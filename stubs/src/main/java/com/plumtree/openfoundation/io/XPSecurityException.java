// Stand-in for the outside openfoundation library: XPSecurityException (unchecked).
package com.plumtree.openfoundation.io;

import com.plumtree.openfoundation.util.XPException;

public class XPSecurityException extends XPException
{
	public XPSecurityException(String message)
	{
		super(message);
	}
}
