// Stand-in for the outside openkernel library: IOKCounterCategory, a named set of counter
// declarations.
package com.plumtree.openkernel.counters;

public interface IOKCounterCategory
{
	String getName();

	/** The declaration of the named counter, or null. */
	CounterInfo getCounterInfo(String counterName);
}
