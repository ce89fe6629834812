// Stand-in for the outside openkernel library: IOKRequestWaiter, which waits for a set of HTTP
// requests.
package com.plumtree.openkernel.http;

public interface IOKRequestWaiter
{
	void AddRequest(IOKHttpRequest request);

	/**
	 * Blocks until every added request has ended or the time is up; requests still running then
	 * are cancelled (state CANCELED).
	 */
	void Wait(int millis);
}
