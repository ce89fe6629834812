// Stand-in for the outside openkernel library: OKConfigIllegalAccessException, thrown for a configuration repository that cannot be read or written.
// Unchecked, like every openkernel exception (it extends XPException).
package com.plumtree.openkernel.exceptions;

import com.plumtree.openfoundation.util.XPException;

public class OKConfigIllegalAccessException extends XPException
{
	public OKConfigIllegalAccessException(String message)
	{
		super(message);
	}

	public OKConfigIllegalAccessException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
