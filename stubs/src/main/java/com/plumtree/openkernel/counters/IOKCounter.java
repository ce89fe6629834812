// Stand-in for the outside openkernel library: IOKCounter, what every counter has in common (what
// IOKCounterSystem.registerCounter takes).
package com.plumtree.openkernel.counters;

public interface IOKCounter
{
	IOKCounterCategoryInstance getCategoryInstance();

	String getName();

	/** The counter type (see CounterInfo). */
	int getType();

	/** The current value as text. */
	String getValueText();
}
