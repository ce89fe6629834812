// Stand-in for the outside openkernel library: IOKContextDescriptor, a reference to a context of
// the configuration repository.
package com.plumtree.openkernel.metaconfig;

public interface IOKContextDescriptor
{
	/** The context name. */
	String getType();
}
