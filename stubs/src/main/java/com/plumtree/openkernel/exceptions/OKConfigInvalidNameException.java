// Stand-in for the outside openkernel library: OKConfigInvalidNameException, thrown for a configuration lookup by a null or empty name.
// Unchecked, like every openkernel exception (it extends XPException).
package com.plumtree.openkernel.exceptions;

import com.plumtree.openfoundation.util.XPException;

public class OKConfigInvalidNameException extends XPException
{
	public OKConfigInvalidNameException(String message)
	{
		super(message);
	}
}
