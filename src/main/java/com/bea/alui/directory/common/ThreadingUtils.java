/*
 * Builds fixed-size thread pools whose threads get a readable name with a running number, for the
 * server's I/O and backend work.
 */
package com.bea.alui.directory.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools for the server's I/O and backend workers.
 */
public class ThreadingUtils
{
	/**
	 * Returns a fixed pool of n threads named "<name>-1", "<name>-2", ...
	 */
	public static ExecutorService newThreadPool(final String name, int n)
	{
		return Executors.newFixedThreadPool(n, new ThreadFactory()
		{
			// Each pool has its own counter, so numbering starts at 1 in every pool and never
			// repeats within it.
			private final AtomicInteger count = new AtomicInteger();

			public Thread newThread(Runnable r)
			{
				return new Thread(r, name + "-" + count.incrementAndGet());
			}
		});
	}
}
