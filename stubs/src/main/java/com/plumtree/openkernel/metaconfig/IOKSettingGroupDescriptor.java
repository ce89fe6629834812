// Stand-in for the outside openkernel library: IOKSettingGroupDescriptor, a group of settings,
// shown only when its validators pass.
package com.plumtree.openkernel.metaconfig;

public interface IOKSettingGroupDescriptor
{
	String getLabel();

	String getDescription();

	String getHelpContent();

	/** Never null. */
	IOKSettingDescriptor[] getSettingDescriptors();

	/** The descriptor of the named setting, or null. */
	IOKSettingDescriptor getSettingDescriptor(String name);

	/** Never null; each names the component type and setting it checks. */
	IOKValidator[] getValidators();
}
