// Stand-in for the outside openfoundation library: XPParseException, thrown on unparsable input (unchecked).
package com.plumtree.openfoundation.util;

public class XPParseException extends XPException
{
	public XPParseException(String message)
	{
		super(message);
	}
}
