// Stand-in for the outside openkernel library: the log service implementation (IOKLogService),
// a named service whose loggers write through commons-logging (see OKLogger).
package com.plumtree.openkernel.log;

import java.util.HashMap;
import java.util.Map;

public class OKLogService implements IOKLogService
{
	private final String name;
	private final boolean restrictedToLocalHost;
	private final Map<String, OKLogComponent> components = new HashMap<String, OKLogComponent>();

	public OKLogService(String name, boolean restrictedToLocalHost)
	{
		this.name = name;
		this.restrictedToLocalHost = restrictedToLocalHost;
	}

	public synchronized IOKLogComponent GetComponent(String name)
	{
		OKLogComponent c = components.get(name);
		if (c == null)
		{
			c = new OKLogComponent(name);
			components.put(name, c);
		}
		return c;
	}

	public IOKLogger GetLogger(IOKLogComponent component, Class<?> clazz)
	{
		return GetLogger(component, clazz == null ? name : clazz.getName());
	}

	/** A logger of the component that writes under the given commons-logging category. */
	public IOKLogger GetLogger(IOKLogComponent component, String category)
	{
		return new OKLogger(name, String.valueOf(component), category);
	}

	public String GetName()
	{
		return name;
	}

	public boolean IsRestrictedToLocalHost()
	{
		return restrictedToLocalHost;
	}

	public String toString()
	{
		return "OKLogService[" + name + "]";
	}
}
