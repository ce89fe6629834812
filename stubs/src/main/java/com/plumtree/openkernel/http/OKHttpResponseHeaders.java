// Stand-in for the outside openkernel library: the headers of an HTTP response.
package com.plumtree.openkernel.http;

import java.util.List;
import java.util.Map;

public class OKHttpResponseHeaders
{
	private final Map<String, List<String>> headers;

	OKHttpResponseHeaders(Map<String, List<String>> headers)
	{
		this.headers = headers;
	}

	/** The first value of the header (any case), or null. */
	String getHeader(String name)
	{
		for (Map.Entry<String, List<String>> e : headers.entrySet())
		{
			if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty())
			{
				return e.getValue().get(0);
			}
		}
		return null;
	}

	/** The media type of Content-Type without parameters, in lower case; "" when there is none. */
	public String GetMimeType()
	{
		String type = getHeader("Content-Type");
		if (type == null)
		{
			return "";
		}
		int semi = type.indexOf(';');
		return (semi < 0 ? type : type.substring(0, semi)).trim().toLowerCase();
	}
}
