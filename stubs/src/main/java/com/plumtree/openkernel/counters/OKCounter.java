// Stand-in for the outside openkernel library: the common part of the in-memory counters.
package com.plumtree.openkernel.counters;

abstract class OKCounter implements IOKCounter
{
	private final IOKCounterCategoryInstance instance;
	private final String name;

	OKCounter(IOKCounterCategoryInstance instance, String name)
	{
		this.instance = instance;
		this.name = name;
	}

	public IOKCounterCategoryInstance getCategoryInstance()
	{
		return instance;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return instance.getCategory().getName() + "/" + instance.getInstanceName() + "/" + name + "=" + getValueText();
	}
}
