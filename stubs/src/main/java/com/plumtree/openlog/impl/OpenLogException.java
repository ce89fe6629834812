// Stand-in for the outside openlog library: OpenLogException (unchecked), thrown by the log
// receiving server.
package com.plumtree.openlog.impl;

import com.plumtree.openfoundation.util.XPException;

public class OpenLogException extends XPException
{
	public OpenLogException(String message)
	{
		super(message);
	}
}
