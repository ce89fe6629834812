// Stand-in for the outside openkernel library: an in-memory count (IOKIntegerCounter).
package com.plumtree.openkernel.counters;

public class OKIntegerCounter extends OKCounter implements IOKIntegerCounter
{
	private long value;

	public OKIntegerCounter(IOKCounterCategoryInstance instance, String name)
	{
		super(instance, name);
	}

	public synchronized void incr()
	{
		value++;
	}

	public int getType()
	{
		return CounterInfo.TYPE_INTEGER;
	}

	public synchronized String getValueText()
	{
		return String.valueOf(value);
	}
}
