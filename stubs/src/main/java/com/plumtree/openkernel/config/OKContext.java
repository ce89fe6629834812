// Stand-in for the outside openkernel library: the context implementation of the configuration
// repository (OKConfig): a name and the components it subscribes to.
package com.plumtree.openkernel.config;

import java.util.ArrayList;
import java.util.List;

public class OKContext implements IOKContext
{
	private final String name;
	private final String source;
	private final OKConfig config;
	private final List<OKComponent> subscriptions = new ArrayList<OKComponent>();

	OKContext(OKConfig config, String name, String source)
	{
		this.config = config;
		this.name = name;
		this.source = source;
	}

	void subscribe(OKComponent component)
	{
		subscriptions.add(component);
		component.addSubscriber(this);
	}

	/** The base name of the file the context is stored in. */
	String getSource()
	{
		return source;
	}

	public String getName()
	{
		return name;
	}

	/** The first subscribed component of that type, or null. */
	public IOKComponent getComponentByType(String type)
	{
		for (OKComponent c : subscriptions)
		{
			if (c.getType().equals(type))
			{
				return c;
			}
		}
		return null;
	}

	public IOKComponent[] getSubscriptions()
	{
		return subscriptions.toArray(new IOKComponent[subscriptions.size()]);
	}

	List<OKComponent> subscriptionList()
	{
		return subscriptions;
	}

	public IOKConfig getConfig()
	{
		return config;
	}

	public String toString()
	{
		return name;
	}
}
