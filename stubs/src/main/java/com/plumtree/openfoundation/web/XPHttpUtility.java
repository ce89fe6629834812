// Stand-in for the outside openfoundation library: XPHttpUtility, URL encoding.
package com.plumtree.openfoundation.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.plumtree.openfoundation.util.XPException;

public final class XPHttpUtility
{
	private XPHttpUtility()
	{
	}

	/** The text encoded for a URL query (application/x-www-form-urlencoded) in the given charset. */
	public static String UrlEncode(String s, String charset)
	{
		try
		{
			return URLEncoder.encode(s, charset);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new XPException("Unsupported encoding: " + charset, e);
		}
	}
}
