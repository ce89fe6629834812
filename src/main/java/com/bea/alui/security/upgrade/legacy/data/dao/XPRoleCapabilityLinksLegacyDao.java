/*
 * Read-only access to the legacy role-to-capability link records through a single findAll query;
 * it stands apart from the base DAO and holds the PersistenceManager passed to its constructor,
 * which cannot be replaced later.
 */
package com.bea.alui.security.upgrade.legacy.data.dao;

import com.bea.alui.security.upgrade.legacy.data.XPRoleCapabilityLinksLegacy;

import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

public class XPRoleCapabilityLinksLegacyDao
{
	protected Class getEntityClass()
	{
		return XPRoleCapabilityLinksLegacy.class;
	}
	
	private PersistenceManager persistenceManager;
	
	public XPRoleCapabilityLinksLegacyDao(PersistenceManager persistenceManager)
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
