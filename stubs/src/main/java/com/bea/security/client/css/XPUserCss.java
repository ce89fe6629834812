// Stand-in for the outside security service's directory API: a user found in the directory.
package com.bea.security.client.css;

public class XPUserCss
{
	private final String uuid;
	private final String name;

	public XPUserCss(String uuid, String name)
	{
		this.uuid = uuid;
		this.name = name;
	}

	public String getUuid()
	{
		return uuid;
	}

	public String getName()
	{
		return name;
	}
}
