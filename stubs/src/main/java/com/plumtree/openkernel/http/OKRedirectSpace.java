// Stand-in for the outside openkernel library: the redirect space implementation
// (IOKRedirectSpace), a list of URL prefixes compared in canonical form.
package com.plumtree.openkernel.http;

import java.util.ArrayList;
import java.util.List;

public class OKRedirectSpace implements IOKRedirectSpace
{
	private final List<String> prefixes = new ArrayList<String>();

	OKRedirectSpace()
	{
	}

	public synchronized void AddPrefix(IOKUrl prefix)
	{
		prefixes.add(prefix.GetCanonicalForm());
	}

	synchronized boolean contains(IOKUrl url)
	{
		String canonical = url.GetCanonicalForm();
		for (String p : prefixes)
		{
			if (canonical.startsWith(p))
			{
				return true;
			}
		}
		return false;
	}
}
