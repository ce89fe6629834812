// Stand-in for the outside openkernel library: IOKHttpRequest, one HTTP request that runs on its
// own thread once submitted.
package com.plumtree.openkernel.http;

import com.plumtree.openkernel.exceptions.OKHttpException;

public interface IOKHttpRequest
{
	OKHttpRequestHeaders GetRequestHeaders();

	void EnableCaching(boolean enable);

	/** Sends and stores the cookies of the session. */
	void EnableCookieManagement(boolean enable);

	/** Redirects are followed only to URLs under a prefix of the space (none for an empty space). */
	void SetRedirectSpace(IOKRedirectSpace space);

	/** Connect and read timeout in milliseconds; a request that runs out ends CANCELED. */
	void SetTimeout(int millis);

	/** Starts the request on its own thread. */
	void Submit();

	OKHttpRequestState GetRequestState();

	/**
	 * The response once the request has ended: for DONE the server's answer, for ERROR and
	 * CANCELED an empty response with code 0. Null while the request is running.
	 */
	IOKHttpResponse GetResponse();

	/** What went wrong for ERROR or CANCELED, else null. */
	OKHttpException GetErrorInfo();

	/** The URL last requested (after redirects). */
	IOKUrl GetRequestUrl();
}
