// Stand-in for the outside security service's client DAOs: users' credential-vault values
// (table css_credential_value, keyed by user UUID and property name).
package com.bea.security.client.css.data.dao;

import java.util.List;

import javax.jdo.JDOUserException;
import javax.jdo.PersistenceManager;

import com.bea.security.client.css.data.XPCredentialValueCss;

public class XPCredentialValueCssDao extends EntityDao
{
	public XPCredentialValueCssDao(PersistenceManager persistenceManager)
	{
		super(persistenceManager);
	}

	public XPCredentialValueCss findByUserUUIDAndPropertyName(String userUuid, String propertyName)
	{
		List<Object[]> rows = query("SELECT value, creation_date FROM css_credential_value"
				+ " WHERE user_uuid = ? AND property_name = ?", userUuid, propertyName);
		if (rows.isEmpty())
		{
			return null;
		}
		XPCredentialValueCss value = new XPCredentialValueCss();
		value.setValue((String) rows.get(0)[0]);
		value.setCreationDate(date(rows.get(0)[1]));
		value.setUserUuid(userUuid);
		value.setCredentialProperty(new XPCredentialPropertyCssDao(getPersistenceManager()).findByName(propertyName));
		return value;
	}

	public void persistObject(Object entity)
	{
		XPCredentialValueCss value = (XPCredentialValueCss) entity;
		if (value.getCredentialProperty() == null)
		{
			throw new JDOUserException("A credential value needs its property");
		}
		update("INSERT INTO css_credential_value (user_uuid, property_name, value, creation_date) VALUES (?, ?, ?, ?)",
				value.getUserUuid(), value.getCredentialProperty().getName(), value.getValue(),
				created(value.getCreationDate()));
	}
}
