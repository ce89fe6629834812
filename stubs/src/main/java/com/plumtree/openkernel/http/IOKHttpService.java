// Stand-in for the outside openkernel library: IOKHttpService, the HTTP client service
// (implemented by OKHttpService over java.net.HttpURLConnection).
package com.plumtree.openkernel.http;

public interface IOKHttpService
{
	IOKHttpSession CreateHttpSession();

	/** The parsed URL; throws XPException when the text is not an absolute http(s) URL. */
	IOKUrl CreateUrl(String url);

	IOKRequestWaiter GetWaiterObject();

	IOKRedirectSpace CreateRedirectSpace();
}
