// Stand-in for the outside openkernel library: IOKDependencyDescriptor, one component of an
// application: which component descriptor describes it, and in which context it lives.
package com.plumtree.openkernel.metaconfig;

public interface IOKDependencyDescriptor
{
	String getLabel();

	String getDescription();

	String getHelpContent();

	String getURN();

	/** The descriptor type of the component descriptor that describes the component. */
	String getDescriptorType();

	IOKContextDescriptor getContextDescriptor();

	boolean getVisible();

	/** Whether the component is a step of the setup wizard. */
	boolean isWizardStep();
}
