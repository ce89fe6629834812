// Stand-in for the outside openkernel library: the counter system (IOKCounterSystem). The real one
// publishes counters to a monitoring service; this stand-in keeps the registered counters in
// memory, and toString() lists them with their current values.
package com.plumtree.openkernel.counters;

import com.plumtree.openfoundation.util.XPException;

import java.util.LinkedHashMap;
import java.util.Map;

public class OKCounterSystem implements IOKCounterSystem
{
	private final String serviceName;
	private final Map<String, IOKCounter> counters = new LinkedHashMap<String, IOKCounter>();

	public OKCounterSystem(String serviceName)
	{
		this.serviceName = serviceName;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public synchronized void registerCounter(IOKCounter counter)
	{
		IOKCounterCategoryInstance instance = counter.getCategoryInstance();
		IOKCounterCategory category = instance.getCategory();
		CounterInfo info = category.getCounterInfo(counter.getName());
		if (info == null || info.getType() != counter.getType())
		{
			throw new XPException("Category " + category.getName() + " declares no counter "
					+ counter.getName() + " of type " + counter.getType());
		}
		counters.put(category.getName() + "/" + instance.getInstanceName() + "/" + counter.getName(), counter);
	}

	public synchronized String toString()
	{
		return "OKCounterSystem[" + serviceName + "] " + counters.values();
	}
}
