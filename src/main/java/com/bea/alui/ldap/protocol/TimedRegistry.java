/*
 * Holds objects by string key for a limited time, in a single process-wide instance. Every get and
 * put first sweeps out expired keys, closing any expired NamingEnumeration. All public methods are
 * synchronized on the instance, so the two maps stay in step.
 */
package com.bea.alui.ldap.protocol;

import com.bea.alui.ldap.server.Config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingEnumeration;

/**
 * Keeps the open search enumerations of paged searches between pages, keyed by their cookie. An
 * entry lives for the search time limit (query:timelimit seconds) after its last put; expired
 * entries are dropped, and closed when they are enumerations, on the next access.
 */
public class TimedRegistry
{
	private static final TimedRegistry _instance = new TimedRegistry();

	/**
	 * values and expiries always hold the same keys: put writes both, and remove and purge delete
	 * from both.
	 */
	private final Map<String, Object> values = new HashMap<String, Object>();

	private final Map<String, Long> expiries = new HashMap<String, Long>();

	private TimedRegistry()
	{
	}

	public static TimedRegistry instance()
	{
		return _instance;
	}

	public synchronized Object get(String key)
	{
		purge();
		return values.get(key);
	}

	public synchronized void put(String key, Object value)
	{
		purge();
		values.put(key, value);
		// Each put resets the deadline. With searchTimeLimit 60, an entry put at time t expires at
		// t + 60000 ms.
		expiries.put(key, Long.valueOf(System.currentTimeMillis() + 1000L * Config.searchTimeLimit));
	}

	/**
	 * The object is handed back without being closed, and the caller is responsible for it from
	 * then on.
	 */
	public synchronized Object remove(String key)
	{
		expiries.remove(key);
		return values.remove(key);
	}

	private void purge()
	{
		long now = System.currentTimeMillis();
		for (Iterator<Map.Entry<String, Long>> i = expiries.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry<String, Long> e = i.next();
			// An entry whose deadline equals the current time already counts as expired.
			if (e.getValue().longValue() <= now)
			{
				// Removing through the iterator avoids a concurrent modification error while the
				// map is being walked.
				i.remove();
				Object value = values.remove(e.getKey());
				if (value instanceof NamingEnumeration)
				{
					// Close failures are ignored, so one bad enumeration cannot stop the rest of
					// the sweep.
					try
					{
						((NamingEnumeration) value).close();
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}
	}
}
