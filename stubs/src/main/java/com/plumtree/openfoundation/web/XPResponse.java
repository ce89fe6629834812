// Stand-in for the outside openfoundation library: XPResponse, an IXPResponse holding a HttpServletResponse.
package com.plumtree.openfoundation.web;

import javax.servlet.http.HttpServletResponse;

public class XPResponse implements IXPResponse
{
	private final HttpServletResponse wrapped;

	public XPResponse(HttpServletResponse wrapped)
	{
		this.wrapped = wrapped;
	}
}
