// Stand-in for the outside openfoundation library: XPEncoding, character-set helpers.
package com.plumtree.openfoundation.util;

import java.io.UnsupportedEncodingException;

public final class XPEncoding
{
	private XPEncoding()
	{
	}

	/** The text encoded in the given charset and decoded again (the identity for any charset that holds it). */
	public static String GetString(String s, String charset)
	{
		if (s == null)
		{
			return null;
		}
		try
		{
			return new String(s.getBytes(charset), charset);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new XPException("Unsupported encoding: " + charset, e);
		}
	}
}
