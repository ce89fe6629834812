// Stand-in for the outside openkernel library: IOKIntegerCounter, a count.
package com.plumtree.openkernel.counters;

public interface IOKIntegerCounter extends IOKCounter
{
	void incr();
}
