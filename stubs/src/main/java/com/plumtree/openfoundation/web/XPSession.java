// Stand-in for the outside openfoundation library: XPSession, an IXPSession holding a HttpSession.
package com.plumtree.openfoundation.web;

import javax.servlet.http.HttpSession;

public class XPSession implements IXPSession
{
	private final HttpSession wrapped;

	public XPSession(HttpSession wrapped)
	{
		this.wrapped = wrapped;
	}
}
