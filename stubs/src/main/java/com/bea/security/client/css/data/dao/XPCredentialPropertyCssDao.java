// Stand-in for the outside security service's client DAOs: credential-vault properties
// (table css_credential_property).
package com.bea.security.client.css.data.dao;

import java.util.List;

import javax.jdo.PersistenceManager;

import com.bea.security.client.css.data.XPCredentialPropertyCss;

public class XPCredentialPropertyCssDao extends EntityDao
{
	public XPCredentialPropertyCssDao(PersistenceManager persistenceManager)
	{
		super(persistenceManager);
	}

	public XPCredentialPropertyCss findByName(String name)
	{
		List<Object[]> rows = query("SELECT name, creation_date FROM css_credential_property WHERE name = ?", name);
		if (rows.isEmpty())
		{
			return null;
		}
		XPCredentialPropertyCss property = new XPCredentialPropertyCss();
		property.setName((String) rows.get(0)[0]);
		property.setCreationDate(date(rows.get(0)[1]));
		return property;
	}

	public void persistObject(Object entity)
	{
		XPCredentialPropertyCss property = (XPCredentialPropertyCss) entity;
		update("INSERT INTO css_credential_property (name, creation_date) VALUES (?, ?)", property.getName(),
				created(property.getCreationDate()));
	}
}
