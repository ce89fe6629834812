// Stand-in for the outside openkernel library: OKConfigUninitializedSettingException, thrown for a setting read as a typed value that it has not got.
// Unchecked, like every openkernel exception (it extends XPException).
package com.plumtree.openkernel.exceptions;

import com.plumtree.openfoundation.util.XPException;

public class OKConfigUninitializedSettingException extends XPException
{
	public OKConfigUninitializedSettingException(String message)
	{
		super(message);
	}
}
