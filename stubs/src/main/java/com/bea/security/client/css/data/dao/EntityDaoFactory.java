// Stand-in for the outside security service's client DAOs: the DAO of a record class.
package com.bea.security.client.css.data.dao;

import javax.jdo.JDOUserException;
import javax.jdo.PersistenceManager;

import com.bea.security.client.css.data.XPApplicationCss;
import com.bea.security.client.css.data.XPCapabilityCss;
import com.bea.security.client.css.data.XPCredentialPropertyCss;
import com.bea.security.client.css.data.XPCredentialValueCss;
import com.bea.security.client.css.data.XPRoleCss;

public final class EntityDaoFactory
{
	private EntityDaoFactory()
	{
	}

	public static EntityDao getInstance(String entityClassName, PersistenceManager persistenceManager)
	{
		if (XPApplicationCss.class.getName().equals(entityClassName))
		{
			return new XPApplicationCssDao(persistenceManager);
		}
		if (XPRoleCss.class.getName().equals(entityClassName))
		{
			return new XPRoleCssDao(persistenceManager);
		}
		if (XPCapabilityCss.class.getName().equals(entityClassName))
		{
			return new XPCapabilityCssDao(persistenceManager);
		}
		if (XPCredentialPropertyCss.class.getName().equals(entityClassName))
		{
			return new XPCredentialPropertyCssDao(persistenceManager);
		}
		if (XPCredentialValueCss.class.getName().equals(entityClassName))
		{
			return new XPCredentialValueCssDao(persistenceManager);
		}
		throw new JDOUserException("No DAO for " + entityClassName);
	}
}
