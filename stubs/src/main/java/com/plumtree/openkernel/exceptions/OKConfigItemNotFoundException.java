// Stand-in for the outside openkernel library: OKConfigItemNotFoundException, thrown for a configuration item (context, component or setting) that is not in the repository.
// Unchecked, like every openkernel exception (it extends XPException).
package com.plumtree.openkernel.exceptions;

import com.plumtree.openfoundation.util.XPException;

public class OKConfigItemNotFoundException extends XPException
{
	public OKConfigItemNotFoundException()
	{
		super();
	}

	public OKConfigItemNotFoundException(String message)
	{
		super(message);
	}
}
