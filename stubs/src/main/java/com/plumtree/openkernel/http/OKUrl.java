// Stand-in for the outside openkernel library: the URL implementation (IOKUrl) over java.net.URL.
package com.plumtree.openkernel.http;

import com.plumtree.openfoundation.util.XPException;

import java.net.MalformedURLException;
import java.net.URL;

public class OKUrl implements IOKUrl
{
	private final String text;
	private final URL url;

	/** @throws XPException when the text is not an absolute http or https URL */
	public OKUrl(String text)
	{
		if (text == null)
		{
			throw new XPException("A URL is required");
		}
		try
		{
			url = new URL(text.trim());
		}
		catch (MalformedURLException e)
		{
			throw new XPException("Not a valid URL: " + text, e);
		}
		String protocol = url.getProtocol().toLowerCase();
		if (!protocol.equals("http") && !protocol.equals("https") || url.getHost().length() == 0)
		{
			throw new XPException("Not an http or https URL: " + text);
		}
		this.text = text.trim();
	}

	URL getURL()
	{
		return url;
	}

	public boolean IsSecure()
	{
		return url.getProtocol().equalsIgnoreCase("https");
	}

	public String GetCanonicalForm()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(url.getProtocol().toLowerCase()).append("://").append(url.getHost().toLowerCase());
		if (url.getPort() != -1 && url.getPort() != url.getDefaultPort())
		{
			sb.append(':').append(url.getPort());
		}
		sb.append(url.getPath().length() == 0 ? "/" : url.getPath());
		if (url.getQuery() != null)
		{
			sb.append('?').append(url.getQuery());
		}
		return sb.toString();
	}

	public String toString()
	{
		return text;
	}
}
