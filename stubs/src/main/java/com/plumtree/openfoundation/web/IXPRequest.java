// Stand-in for the outside openfoundation library: IXPRequest, an HTTP request.
package com.plumtree.openfoundation.web;

import com.plumtree.openfoundation.util.IXPEnumerator;

public interface IXPRequest
{
	String GetHeader(String name);

	/** The accepted locales as XPLocale, preferred first. */
	IXPEnumerator GetLocales();

	String GetMethod();

	String GetParameterValue(String name);
}
