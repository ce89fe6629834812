// Stand-in for the outside openkernel library: IOKHttpSession, a set of HTTP requests sharing
// one cookie store.
package com.plumtree.openkernel.http;

public interface IOKHttpSession
{
	/** A GET request of the URL; change it through GetRequestHeaders() before Submit(). */
	IOKHttpRequest CreateRequest(IOKUrl url);
}
