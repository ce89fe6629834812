// Stand-in for the outside openfoundation library: XPApplication, an IXPApplication holding a ServletContext.
package com.plumtree.openfoundation.web;

import javax.servlet.ServletContext;

public class XPApplication implements IXPApplication
{
	private final ServletContext wrapped;

	public XPApplication(ServletContext wrapped)
	{
		this.wrapped = wrapped;
	}
}
