// Stand-in for the outside openkernel library: IOKApplicationDescriptor, an application and the
// components (dependencies) it is configured by.
package com.plumtree.openkernel.metaconfig;

public interface IOKApplicationDescriptor
{
	String getLabel();

	String getDescription();

	String getHelpContent();

	/** The application's key (for example its install folder name). */
	String getExtractionSource();

	boolean getVisible();

	/** Every dependency, in file order; never null. */
	IOKDependencyDescriptor[] getAllDependencyDescriptors();

	/** The visible dependencies; never null. */
	IOKDependencyDescriptor[] getAllVisibleDependencyDescriptors();

	/** The contexts the dependencies live in, each once; never null. */
	IOKContextDescriptor[] getContextDescriptors();
}
