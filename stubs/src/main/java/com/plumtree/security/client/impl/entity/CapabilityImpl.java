// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// a capability of an application.
package com.plumtree.security.client.impl.entity;

import com.plumtree.security.entity.IApplication;
import com.plumtree.security.entity.ICapability;

public class CapabilityImpl implements ICapability
{
	private final IApplication application;
	private final String name;

	public CapabilityImpl(IApplication application, String name)
	{
		this.application = application;
		this.name = name;
	}

	public IApplication getApplication()
	{
		return application;
	}

	public String getName()
	{
		return name;
	}
}
