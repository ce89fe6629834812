// Stand-in for the outside openfoundation library: XPUUID, unique identifier generation.
package com.plumtree.openfoundation.util;

import java.util.UUID;

public final class XPUUID
{
	private XPUUID()
	{
	}

	public static String GenerateUUID()
	{
		return UUID.randomUUID().toString().toUpperCase();
	}
}
