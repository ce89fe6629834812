// Stand-in for the outside openkernel library: IOKMetaConfig, the descriptions of applications,
// components and settings that a configuration editor shows (implemented by MetaConfig, which
// describes the file format).
package com.plumtree.openkernel.metaconfig;

public interface IOKMetaConfig
{
	/** The visible applications, in file order; never null. */
	IOKApplicationDescriptor[] getVisibleApplicationDescriptors();

	/** The component descriptors of that descriptor type; never null. */
	IOKComponentDescriptor[] getComponentDescriptorByDescriptorType(String descriptorType);

	/** The component descriptors of that component type URN; never null. */
	IOKComponentDescriptor[] getComponentDescriptorsByComponentType(String componentType);
}
