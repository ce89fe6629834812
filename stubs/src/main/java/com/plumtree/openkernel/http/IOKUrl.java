// Stand-in for the outside openkernel library: IOKUrl, an absolute URL made by
// IOKHttpService.CreateUrl (implemented by OKUrl).
package com.plumtree.openkernel.http;

public interface IOKUrl
{
	/** Whether the URL is https. */
	boolean IsSecure();

	/** The URL with scheme and host in lower case, the default port left out and "/" for an empty path. */
	String GetCanonicalForm();
}
