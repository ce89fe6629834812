// Stand-in for the outside openkernel library: the counter category instance implementation.
package com.plumtree.openkernel.counters;

public class OKCounterCategoryInstance implements IOKCounterCategoryInstance
{
	private final IOKCounterCategory category;
	private final String instanceName;

	public OKCounterCategoryInstance(IOKCounterCategory category, String instanceName, String description)
	{
		this.category = category;
		this.instanceName = instanceName;
	}

	public IOKCounterCategory getCategory()
	{
		return category;
	}

	public String getInstanceName()
	{
		return instanceName;
	}
}
