/*
 * Lists every legacy user-to-role link record with one unfiltered query; like the other link DAOs
 * it has no save or delete and uses the PersistenceManager fixed at construction.
 */
package com.bea.alui.security.upgrade.legacy.data.dao;

import com.bea.alui.security.upgrade.legacy.data.XPUserRoleLinksLegacy;

import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

public class XPUserRoleLinksLegacyDao
{
	protected Class getEntityClass()
	{
		return XPUserRoleLinksLegacy.class;
	}
	
	private PersistenceManager persistenceManager;
	
	public XPUserRoleLinksLegacyDao(PersistenceManager persistenceManager)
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
