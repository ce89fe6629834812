// Stand-in for the outside openfoundation library: XPSession, an IXPSession made from a HttpSession.
package com.plumtree.openfoundation.web;

import javax.servlet.http.HttpSession;

public class XPSession implements IXPSession
{
	public XPSession(HttpSession wrapped)
	{
	}
}
