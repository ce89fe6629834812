// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// finds capabilities.
package com.plumtree.security.entity;

public interface ICapabilityManager
{
	/** The capability of that exact name in the application, or null. */
	ICapability findCapabilityByName(String name, IApplication application);
}
