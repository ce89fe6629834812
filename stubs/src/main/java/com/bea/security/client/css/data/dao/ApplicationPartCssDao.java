// Stand-in for the outside security service's client DAOs: what the role and capability DAOs share
// (a table of records that belong to an application).
package com.bea.security.client.css.data.dao;

import java.util.List;
import java.util.Set;

import javax.jdo.PersistenceManager;

import com.bea.security.client.css.data.XPApplicationCss;
import com.bea.security.client.css.data.XPEntityCss;

abstract class ApplicationPartCssDao<T extends XPEntityCss> extends EntityDao
{
	private final String table;

	ApplicationPartCssDao(PersistenceManager persistenceManager, String table)
	{
		super(persistenceManager);
		this.table = table;
	}

	/** The application's records of this kind. */
	abstract Set<T> of(XPApplicationCss application);

	abstract T newRecord();

	abstract XPApplicationCss applicationOf(T record);

	abstract void setApplication(T record, XPApplicationCss application);

	/** The record with that UUID, its application read with it, or null. */
	public T findByUuid(String uuid)
	{
		List<Object[]> rows = query("SELECT application_uuid, name, description, creation_date FROM " + table
				+ " WHERE uuid = ?", uuid);
		if (rows.isEmpty())
		{
			return null;
		}
		Object[] row = rows.get(0);
		XPApplicationCss application = row[0] == null ? null
				: new XPApplicationCssDao(getPersistenceManager()).findByUuid((String) row[0]);
		if (application != null)
		{
			for (T record : of(application))
			{
				if (uuid.equals(record.getUuid()))
				{
					return record;
				}
			}
		}
		T record = newRecord();
		record.setUuid(uuid);
		record.setName((String) row[1]);
		record.setDescription((String) row[2]);
		record.setCreationDate(date(row[3]));
		setApplication(record, application);
		return record;
	}

	@SuppressWarnings("unchecked")
	public void persistObject(Object entity)
	{
		T record = (T) entity;
		XPApplicationCss application = applicationOf(record);
		update("INSERT INTO " + table + " (uuid, application_uuid, name, description, creation_date)"
				+ " VALUES (?, ?, ?, ?, ?)", record.getUuid(), application == null ? null : application.getUuid(),
				record.getName(), record.getDescription(), created(record.getCreationDate()));
	}
}
