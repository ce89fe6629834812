// Stand-in for the outside openkernel library: IOKElapsedTimeCounter, a moving average of
// durations.
package com.plumtree.openkernel.counters;

public interface IOKElapsedTimeCounter extends IOKCounter
{
	void catalogElapsedTime(long millis);
}
