// Stand-in for the outside openkernel library: IOKCounterCategoryInstance, one named instance of a
// counter category (its counters are counted apart from other instances').
package com.plumtree.openkernel.counters;

public interface IOKCounterCategoryInstance
{
	IOKCounterCategory getCategory();

	String getInstanceName();
}
