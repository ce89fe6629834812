// Stand-in for the outside openkernel library: IOKContext, a named view of a configuration
// repository made of the components it subscribes to (see OKConfig).
package com.plumtree.openkernel.config;

public interface IOKContext
{
	String getName();

	/** The subscribed component of that type URN, or null when the context has none. */
	IOKComponent getComponentByType(String type);

	/** The subscribed components, in subscription order; never null. */
	IOKComponent[] getSubscriptions();

	/** The repository this context belongs to. */
	IOKConfig getConfig();
}
