// Stand-in for the outside openkernel library: OKHttpFactory, which makes the HTTP client service
// (OKHttpService over java.net).
package com.plumtree.openkernel.factory;

import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.openkernel.http.OKHttpService;

public final class OKHttpFactory
{
	private OKHttpFactory()
	{
	}

	/** An HTTP client service; it needs no settings from the context. */
	public static IOKHttpService getInstance(IOKContext context)
	{
		return new OKHttpService();
	}
}
