// Stand-in for the outside security service's client DAOs: applications (table css_application),
// read with their roles and capabilities.
package com.bea.security.client.css.data.dao;

import java.util.List;

import javax.jdo.PersistenceManager;

import com.bea.security.client.css.data.XPApplicationCss;
import com.bea.security.client.css.data.XPCapabilityCss;
import com.bea.security.client.css.data.XPEntityCss;
import com.bea.security.client.css.data.XPRoleCss;

public class XPApplicationCssDao extends EntityDao
{
	private static final String COLUMNS = "SELECT uuid, name, description, creation_date FROM ";

	public XPApplicationCssDao(PersistenceManager persistenceManager)
	{
		super(persistenceManager);
	}

	/** The application of that name (the first by UUID if several), or null. */
	public XPApplicationCss findByName(String name)
	{
		return load(query(COLUMNS + "css_application WHERE name = ? ORDER BY uuid", name));
	}

	public XPApplicationCss findByUuid(String uuid)
	{
		return load(query(COLUMNS + "css_application WHERE uuid = ?", uuid));
	}

	private XPApplicationCss load(List<Object[]> rows)
	{
		if (rows.isEmpty())
		{
			return null;
		}
		XPApplicationCss application = fill(new XPApplicationCss(), rows.get(0));
		for (Object[] row : query(COLUMNS + "css_role WHERE application_uuid = ? ORDER BY name", application.getUuid()))
		{
			XPRoleCss role = fill(new XPRoleCss(), row);
			role.setApplication(application);
			application.getRoles().add(role);
		}
		for (Object[] row : query(COLUMNS + "css_capability WHERE application_uuid = ? ORDER BY name", application.getUuid()))
		{
			XPCapabilityCss capability = fill(new XPCapabilityCss(), row);
			capability.setApplication(application);
			application.getCapabilities().add(capability);
		}
		return application;
	}

	private static <T extends XPEntityCss> T fill(T entity, Object[] row)
	{
		entity.setUuid((String) row[0]);
		entity.setName((String) row[1]);
		entity.setDescription((String) row[2]);
		entity.setCreationDate(date(row[3]));
		return entity;
	}

	public void persistObject(Object entity)
	{
		XPApplicationCss application = (XPApplicationCss) entity;
		update("INSERT INTO css_application (uuid, name, description, creation_date) VALUES (?, ?, ?, ?)",
				application.getUuid(), application.getName(), application.getDescription(),
				created(application.getCreationDate()));
	}
}
