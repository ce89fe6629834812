// Stand-in for the outside openkernel library: the request line and headers of an HTTP request.
package com.plumtree.openkernel.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class OKHttpRequestHeaders
{
	private String method = "GET";
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	OKHttpRequestHeaders()
	{
	}

	public void SetMethod(String method)
	{
		if (method != null && method.trim().length() > 0)
		{
			this.method = method.trim().toUpperCase();
		}
	}

	public void SetHeader(String name, String value)
	{
		if (value == null)
		{
			headers.remove(name);
		}
		else
		{
			headers.put(name, value);
		}
	}

	/** Adds the headers of a raw block of "Name: value" lines (CRLF or LF separated). */
	public void SetRawHeader(String raw)
	{
		if (raw == null)
		{
			return;
		}
		for (String line : raw.split("\r?\n"))
		{
			int colon = line.indexOf(':');
			if (colon > 0)
			{
				SetHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
	}

	/** Accepted for compatibility: java.net.HttpURLConnection always sends HTTP/1.1 requests. */
	public void SetProtocolVersion(String version)
	{
	}

	String getMethod()
	{
		return method;
	}

	Map<String, String> getHeaders()
	{
		return headers;
	}
}
