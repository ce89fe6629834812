// Stand-in for the outside openkernel library: IOKSettingDescriptor, the description of one
// setting.
package com.plumtree.openkernel.metaconfig;

public interface IOKSettingDescriptor
{
	String getLabel();

	String getDescription();

	String getHelpContent();

	/** The setting name in the configuration repository. */
	String getName();

	String getURN();

	/** The default as text, or null. */
	String getDefaultValue();

	/** Never null. */
	IOKValidator[] getValidators();
}
