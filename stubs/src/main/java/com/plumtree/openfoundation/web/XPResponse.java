// Stand-in for the outside openfoundation library: XPResponse, an IXPResponse made from a HttpServletResponse.
package com.plumtree.openfoundation.web;

import javax.servlet.http.HttpServletResponse;

public class XPResponse implements IXPResponse
{
	public XPResponse(HttpServletResponse wrapped)
	{
	}
}
