// Stand-in for the outside openkernel library: the request waiter implementation
// (IOKRequestWaiter).
package com.plumtree.openkernel.http;

import java.util.ArrayList;
import java.util.List;

public class OKRequestWaiter implements IOKRequestWaiter
{
	private final List<OKHttpRequest> requests = new ArrayList<OKHttpRequest>();

	OKRequestWaiter()
	{
	}

	public synchronized void AddRequest(IOKHttpRequest request)
	{
		requests.add((OKHttpRequest) request);
	}

	public void Wait(int millis)
	{
		List<OKHttpRequest> waiting;
		synchronized (this)
		{
			waiting = new ArrayList<OKHttpRequest>(requests);
		}
		long deadline = System.currentTimeMillis() + Math.max(0, millis);
		for (OKHttpRequest r : waiting)
		{
			r.awaitEnd(deadline - System.currentTimeMillis());
		}
		for (OKHttpRequest r : waiting)
		{
			r.cancel("No answer within " + millis + " ms");
		}
	}
}
