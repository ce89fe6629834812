// Stand-in for the outside openkernel library: IOKRateCounter, events per second.
package com.plumtree.openkernel.counters;

public interface IOKRateCounter extends IOKCounter
{
	/** Records one event. */
	void incr();
}
