// Stand-in for the outside openfoundation library: XPApplication, an IXPApplication made from a ServletContext.
package com.plumtree.openfoundation.web;

import javax.servlet.ServletContext;

public class XPApplication implements IXPApplication
{
	public XPApplication(ServletContext wrapped)
	{
	}
}
