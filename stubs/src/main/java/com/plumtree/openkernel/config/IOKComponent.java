// Stand-in for the outside openkernel library: IOKComponent, a named and typed group of settings
// in a configuration repository (see OKConfig).
package com.plumtree.openkernel.config;

public interface IOKComponent
{
	String getName();

	/** The component type URN. */
	String getType();

	boolean settingExists(String name);

	/** The named setting; throws OKConfigItemNotFoundException when absent. */
	IOKSetting getSetting(String name);

	/** Every setting, in file order; never null. */
	IOKSetting[] querySettings();

	/** The contexts that subscribe to this component; never null. */
	IOKContext[] getSubscribers();

	/** The setting's text, or dflt when the setting is absent. */
	String getSettingValue(String name, String dflt);

	/** The setting as an int, or dflt when it is absent or not a number. */
	int getSettingValue(String name, int dflt);

	/** The setting as a boolean, or dflt when it is absent or not true/false. */
	boolean getSettingValue(String name, boolean dflt);
}
