// Stand-in for the outside openfoundation library: XPEnvironment, the process environment.
package com.plumtree.openfoundation.util;

public final class XPEnvironment
{
	private XPEnvironment()
	{
	}

	/** The variable's value, or null when it is not set. */
	public static String GetEnvironmentVariable(String name)
	{
		return System.getenv(name);
	}
}
