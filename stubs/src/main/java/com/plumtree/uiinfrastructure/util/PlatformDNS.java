// Stand-in for the outside uiinfrastructure library: PlatformDNS, the local host's address via InetAddress.
package com.plumtree.uiinfrastructure.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PlatformDNS
{
	private InetAddress local;

	public PlatformDNS()
	{
	}

	/** Resolves the local host; false when that fails. */
	public boolean init()
	{
		try
		{
			local = InetAddress.getLocalHost();
			return true;
		}
		catch (UnknownHostException e)
		{
			local = null;
			return false;
		}
	}

	/** The local host's IP address in text form (e.g. "192.168.1.5"); null before a successful init(). */
	public String getLocalIPAddrAsString()
	{
		return local == null ? null : local.getHostAddress();
	}
}
