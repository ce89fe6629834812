// Stand-in for the outside openkernel library: IOKValidator, a rule on a setting's value (its
// type names the rule, its properties the parameters).
package com.plumtree.openkernel.metaconfig;

public interface IOKValidator
{
	String getType();

	/** Every value of the property, in file order; an empty array when there is none. */
	String[] getProperty(String name);

	/** The error text, may be null. */
	String getMessage();

	/** For a group validator: the component type URN of the setting it checks. */
	String getComponentType();

	/** For a group validator: the name of the setting it checks. */
	String getSettingURN();
}
