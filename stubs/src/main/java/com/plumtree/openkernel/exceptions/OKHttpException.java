// Stand-in for the outside openkernel library: OKHttpException, thrown for a failed HTTP request (returned by IOKHttpRequest.GetErrorInfo).
// Unchecked, like every openkernel exception (it extends XPException).
package com.plumtree.openkernel.exceptions;

import com.plumtree.openfoundation.util.XPException;

public class OKHttpException extends XPException
{
	public OKHttpException(String message)
	{
		super(message);
	}

	public OKHttpException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
