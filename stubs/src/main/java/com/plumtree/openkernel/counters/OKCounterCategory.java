// Stand-in for the outside openkernel library: the counter category implementation.
package com.plumtree.openkernel.counters;

public class OKCounterCategory implements IOKCounterCategory
{
	private final String name;
	private final CounterInfo[] counters;

	public OKCounterCategory(String name, String description, CounterInfo[] counters)
	{
		this.name = name;
		this.counters = counters == null ? new CounterInfo[0] : counters.clone();
	}

	public String getName()
	{
		return name;
	}

	public CounterInfo getCounterInfo(String counterName)
	{
		for (CounterInfo info : counters)
		{
			if (info.getName().equals(counterName))
			{
				return info;
			}
		}
		return null;
	}
}
