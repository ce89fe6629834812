// Stand-in for the outside openkernel library: IOKHttpResponse, the answer to an HTTP request.
package com.plumtree.openkernel.http;

public interface IOKHttpResponse
{
	int GetResponseCode();

	/** The body decoded with the charset of its Content-Type (UTF-8 when none); "" when empty. */
	String GetBodyAsString();

	OKHttpResponseHeaders GetResponseHeaders();
}
