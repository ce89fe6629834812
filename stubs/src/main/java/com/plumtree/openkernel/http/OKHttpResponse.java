// Stand-in for the outside openkernel library: the HTTP response implementation (IOKHttpResponse).
package com.plumtree.openkernel.http;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OKHttpResponse implements IOKHttpResponse
{
	private final int code;
	private final byte[] body;
	private final OKHttpResponseHeaders headers;

	OKHttpResponse(int code, Map<String, List<String>> headers, byte[] body)
	{
		this.code = code;
		this.headers = new OKHttpResponseHeaders(headers);
		this.body = body;
	}

	/** The empty response of a request that got no answer. */
	static OKHttpResponse none()
	{
		return new OKHttpResponse(0, Collections.<String, List<String>>emptyMap(), new byte[0]);
	}

	public int GetResponseCode()
	{
		return code;
	}

	public String GetBodyAsString()
	{
		Charset charset = Charset.forName("UTF-8");
		String type = headers.getHeader("Content-Type");
		if (type != null)
		{
			for (String part : type.split(";"))
			{
				String p = part.trim();
				if (p.toLowerCase().startsWith("charset="))
				{
					try
					{
						charset = Charset.forName(p.substring(8).replace("\"", "").trim());
					}
					catch (Exception e)
					{
						// unknown charset: keep UTF-8
					}
				}
			}
		}
		return new String(body, charset);
	}

	public OKHttpResponseHeaders GetResponseHeaders()
	{
		return headers;
	}
}
