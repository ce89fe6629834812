// Stand-in for the outside openkernel library: OKCounterFactory, which hands out the in-memory
// counter systems (OKCounterSystem), one per service name.
package com.plumtree.openkernel.factory;

import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.counters.IOKCounterSystem;
import com.plumtree.openkernel.counters.OKCounterSystem;

import java.util.HashMap;
import java.util.Map;

public final class OKCounterFactory
{
	private static final Map<String, OKCounterSystem> systems = new HashMap<String, OKCounterSystem>();

	private OKCounterFactory()
	{
	}

	/** The counter system of the context, named after the context. */
	public static IOKCounterSystem getInstance(IOKContext context)
	{
		if (context == null)
		{
			throw new XPException("A configuration context is required for the counter system");
		}
		return system(context.getName());
	}

	/**
	 * The counter system of the service. Location, application and the local-host restriction
	 * only matter to a real monitoring service.
	 */
	public static IOKCounterSystem getInstance(String location, String serviceName, String applicationName,
			boolean restrictToLocalhost)
	{
		if (serviceName == null || serviceName.length() == 0)
		{
			throw new XPException("A counter service name is required");
		}
		return system(serviceName);
	}

	private static synchronized OKCounterSystem system(String serviceName)
	{
		OKCounterSystem s = systems.get(serviceName);
		if (s == null)
		{
			s = new OKCounterSystem(serviceName);
			systems.put(serviceName, s);
		}
		return s;
	}
}
