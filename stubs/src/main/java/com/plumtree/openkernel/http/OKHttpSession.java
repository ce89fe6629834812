// Stand-in for the outside openkernel library: the HTTP session implementation (IOKHttpSession);
// its requests share one cookie store.
package com.plumtree.openkernel.http;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class OKHttpSession implements IOKHttpSession
{
	private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	OKHttpSession()
	{
	}

	public IOKHttpRequest CreateRequest(IOKUrl url)
	{
		return new OKHttpRequest(cookies, (OKUrl) url);
	}
}
