// Stand-in for the outside openkernel library: the HTTP client service implementation
// (IOKHttpService) over java.net.HttpURLConnection.
package com.plumtree.openkernel.http;

public class OKHttpService implements IOKHttpService
{
	public OKHttpService()
	{
	}

	public IOKHttpSession CreateHttpSession()
	{
		return new OKHttpSession();
	}

	public IOKUrl CreateUrl(String url)
	{
		return new OKUrl(url);
	}

	public IOKRequestWaiter GetWaiterObject()
	{
		return new OKRequestWaiter();
	}

	public IOKRedirectSpace CreateRedirectSpace()
	{
		return new OKRedirectSpace();
	}
}
