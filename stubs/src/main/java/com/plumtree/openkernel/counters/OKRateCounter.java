// Stand-in for the outside openkernel library: an in-memory rate (IOKRateCounter), the events of
// the last minute per second.
package com.plumtree.openkernel.counters;

import java.util.ArrayDeque;

public class OKRateCounter extends OKCounter implements IOKRateCounter
{
	private static final long WINDOW_MILLIS = 60000L;

	private final ArrayDeque<Long> events = new ArrayDeque<Long>();

	public OKRateCounter(IOKCounterCategoryInstance instance, String name)
	{
		super(instance, name);
	}

	public synchronized void incr()
	{
		long now = System.currentTimeMillis();
		events.addLast(Long.valueOf(now));
		prune(now);
	}

	private void prune(long now)
	{
		while (!events.isEmpty() && events.peekFirst().longValue() <= now - WINDOW_MILLIS)
		{
			events.removeFirst();
		}
	}

	public int getType()
	{
		return CounterInfo.TYPE_RATE;
	}

	public synchronized String getValueText()
	{
		prune(System.currentTimeMillis());
		return String.valueOf(events.size() * 1000.0 / WINDOW_MILLIS) + "/s";
	}
}
