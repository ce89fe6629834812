// Stand-in for the outside openkernel library: an in-memory moving average of durations
// (IOKElapsedTimeCounter) over the last 100 samples.
package com.plumtree.openkernel.counters;

public class OKElapsedTimeCounter extends OKCounter implements IOKElapsedTimeCounter
{
	private static final int SAMPLES = 100;

	private final long[] samples = new long[SAMPLES];
	private int count;
	private int next;

	public OKElapsedTimeCounter(IOKCounterCategoryInstance instance, String name)
	{
		super(instance, name);
	}

	public synchronized void catalogElapsedTime(long millis)
	{
		samples[next] = millis;
		next = (next + 1) % SAMPLES;
		if (count < SAMPLES)
		{
			count++;
		}
	}

	public int getType()
	{
		return CounterInfo.TYPE_ELAPSED_TIME;
	}

	public synchronized String getValueText()
	{
		long sum = 0;
		for (int i = 0; i < count; i++)
		{
			sum += samples[i];
		}
		return (count == 0 ? "0" : String.valueOf((double) sum / count)) + " ms";
	}
}
