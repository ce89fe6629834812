// Stand-in for the outside security service's client DAOs: roles of applications (table css_role).
package com.bea.security.client.css.data.dao;

import java.util.Set;

import javax.jdo.PersistenceManager;

import com.bea.security.client.css.data.XPApplicationCss;
import com.bea.security.client.css.data.XPRoleCss;

public class XPRoleCssDao extends ApplicationPartCssDao<XPRoleCss>
{
	public XPRoleCssDao(PersistenceManager persistenceManager)
	{
		super(persistenceManager, "css_role");
	}

	Set<XPRoleCss> of(XPApplicationCss application)
	{
		return application.getRoles();
	}

	XPRoleCss newRecord()
	{
		return new XPRoleCss();
	}

	XPApplicationCss applicationOf(XPRoleCss record)
	{
		return record.getApplication();
	}

	void setApplication(XPRoleCss record, XPApplicationCss application)
	{
		record.setApplication(application);
	}
}
