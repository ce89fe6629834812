// Stand-in for the outside openkernel library: CounterInfo, the declaration of one performance
// counter of a category (name, description, type: 1 integer count, 3 rate, 4 elapsed time).
package com.plumtree.openkernel.counters;

public class CounterInfo
{
	static final int TYPE_INTEGER = 1;
	static final int TYPE_RATE = 3;
	static final int TYPE_ELAPSED_TIME = 4;

	private final String name;
	private final int type;

	public CounterInfo(String name, String description, int type)
	{
		this.name = name;
		this.type = type;
	}

	String getName()
	{
		return name;
	}

	int getType()
	{
		return type;
	}
}
