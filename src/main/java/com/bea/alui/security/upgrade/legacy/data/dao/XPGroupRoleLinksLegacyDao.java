/*
 * Read-only access to the legacy group-to-role link records: it does not extend the base DAO,
 * offers only findAll over its entity class, and keeps the PersistenceManager given at
 * construction, with no setter.
 */
package com.bea.alui.security.upgrade.legacy.data.dao;

import com.bea.alui.security.upgrade.legacy.data.XPGroupRoleLinksLegacy;

import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

public class XPGroupRoleLinksLegacyDao
{
	protected Class getEntityClass()
	{
		return XPGroupRoleLinksLegacy.class;
	}
	
	private PersistenceManager persistenceManager;
	
	public XPGroupRoleLinksLegacyDao(PersistenceManager persistenceManager)
	{
		this.persistenceManager = persistenceManager;
	}
	
	public List findAll()
	{
		Query query = persistenceManager.newQuery(getEntityClass());
		return (List)query.execute();
	}
	
	public PersistenceManager getPersistenceManager()
	{
		return persistenceManager;
	}

}
