// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// an application as the client sees it, made from the stored application record.
package com.plumtree.security.client.impl.entity;

import com.bea.security.client.css.data.XPApplicationCss;
import com.plumtree.security.client.impl.SecurityConfigImpl;
import com.plumtree.security.entity.IApplication;
import com.plumtree.security.entity.util.UUID;

public class ApplicationImpl implements IApplication
{
	private final XPApplicationCss application;

	/** The record may be null; such an object knows no name or UUID. The service is not kept. */
	public ApplicationImpl(XPApplicationCss application, SecurityConfigImpl service)
	{
		this.application = application;
	}

	public String getName()
	{
		return application == null ? null : application.getName();
	}

	/** An application's UUID has the kind -1 (it is no principal). */
	public UUID getUUID()
	{
		return application == null ? null : new UUID(application.getUuid(), -1);
	}
}
