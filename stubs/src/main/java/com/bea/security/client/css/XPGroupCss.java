// Stand-in for the outside security service's directory API: a group found in the directory.
package com.bea.security.client.css;

public class XPGroupCss
{
	private final String name;

	public XPGroupCss(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
