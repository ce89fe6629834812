// Stand-in for the outside openkernel library: IOKComponentDescriptor, the description of a
// component type: its groups of settings.
package com.plumtree.openkernel.metaconfig;

public interface IOKComponentDescriptor
{
	String getLabel();

	String getDescription();

	String getHelpContent();

	String getURN();

	String getDescriptorType();

	String getExtractionSource();

	/** The component type URN of the configuration repository. */
	String getType();

	/** Never null. */
	IOKSettingGroupDescriptor[] getSettingGroupDescriptors();
}
