// Stand-in for the outside security service's client DAOs: capabilitys of applications (table css_capability).
package com.bea.security.client.css.data.dao;

import java.util.Set;

import javax.jdo.PersistenceManager;

import com.bea.security.client.css.data.XPApplicationCss;
import com.bea.security.client.css.data.XPCapabilityCss;

public class XPCapabilityCssDao extends ApplicationPartCssDao<XPCapabilityCss>
{
	public XPCapabilityCssDao(PersistenceManager persistenceManager)
	{
		super(persistenceManager, "css_capability");
	}

	Set<XPCapabilityCss> of(XPApplicationCss application)
	{
		return application.getCapabilities();
	}

	XPCapabilityCss newRecord()
	{
		return new XPCapabilityCss();
	}

	XPApplicationCss applicationOf(XPCapabilityCss record)
	{
		return record.getApplication();
	}

	void setApplication(XPCapabilityCss record, XPApplicationCss application)
	{
		record.setApplication(application);
	}
}
