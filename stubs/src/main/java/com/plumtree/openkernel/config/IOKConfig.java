// Stand-in for the outside openkernel library: IOKConfig, a loaded configuration repository
// (components and the contexts that subscribe to them). The implementation and its file format
// are described in OKConfig.
package com.plumtree.openkernel.config;

public interface IOKConfig
{
	/** The named context; throws OKConfigItemNotFoundException when there is none. */
	IOKContext getContext(String name);

	boolean contextExists(String name);

	/** Every component of the repository, never null. */
	IOKComponent[] queryComponents();

	/** Every context of the repository, never null (empty when the repository failed to load). */
	IOKContext[] queryContexts();

	/** Writes every component and context back to dir/&lt;source&gt;.xml. */
	void save(String dir);
}
