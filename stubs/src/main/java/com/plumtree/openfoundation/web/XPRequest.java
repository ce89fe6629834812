// Stand-in for the outside openfoundation library: XPRequest, an IXPRequest over HttpServletRequest.
// With readParameters false (multipart posts) the request body is left unread and GetParameterValue gives null.
package com.plumtree.openfoundation.web;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.util.IXPEnumerator;
import com.plumtree.openfoundation.util.XPEnumerator;

public class XPRequest implements IXPRequest
{
	private final HttpServletRequest request;
	private final boolean readParameters;

	public XPRequest(HttpServletRequest request, boolean readParameters)
	{
		this.request = request;
		this.readParameters = readParameters;
	}

	public String GetHeader(String name)
	{
		return request.getHeader(name);
	}

	public IXPEnumerator GetLocales()
	{
		List<XPLocale> locales = new ArrayList<XPLocale>();
		for (Enumeration e = request.getLocales(); e.hasMoreElements();)
		{
			locales.add(new XPLocale((Locale) e.nextElement()));
		}
		return new XPEnumerator(locales.iterator());
	}

	public String GetMethod()
	{
		return request.getMethod();
	}

	public String GetParameterValue(String name)
	{
		return readParameters ? request.getParameter(name) : null;
	}
}
