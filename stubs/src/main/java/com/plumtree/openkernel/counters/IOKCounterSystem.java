// Stand-in for the outside openkernel library: IOKCounterSystem, a service's registry of
// published counters (implemented in memory by OKCounterSystem).
package com.plumtree.openkernel.counters;

public interface IOKCounterSystem
{
	String getServiceName();

	/**
	 * Publishes the counter, replacing one of the same category instance and name. Throws
	 * XPException when its category declares no counter of that name and type.
	 */
	void registerCounter(IOKCounter counter);
}
