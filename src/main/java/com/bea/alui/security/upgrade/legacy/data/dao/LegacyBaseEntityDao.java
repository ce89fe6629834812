/*
 * Abstract JDO data-access base for the legacy security entities: subclasses name their entity
 * class through getEntityClass and supply single-object persist and delete. This class builds the
 * shared queries and bulk operations on one PersistenceManager, which must be set before any query
 * runs; the subclass constructors do this through setPersistenceManager.
 */
package com.bea.alui.security.upgrade.legacy.data.dao;

import com.bea.alui.security.upgrade.legacy.data.LegacyBaseEntity;

import java.util.Collection;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

public abstract class LegacyBaseEntityDao
{
	protected abstract Class getEntityClass();
	
	public abstract void persistObject(LegacyBaseEntity obj);	
	public abstract void deleteObject(LegacyBaseEntity obj);
	
	private PersistenceManager persistenceManager;
	
	public List findAll()
	{
		Query query = persistenceManager.newQuery(getEntityClass());
		return (List)query.execute();
	}
	
	public List findByPropertyValue(String propertyName, Object propertyValue)
	{
		// The property name is concatenated into the JDOQL filter and only the value is bound, so
		// propertyName must be a field of the entity, such as "uuid".
		Query query = persistenceManager.newQuery(getEntityClass(), propertyName + " == :value");
		return (List)query.execute(propertyValue);
	}
	
	public List findByStringPropertyPartialValue(String propertyName, String partialVal)
	{
		// The partial value is passed as a query parameter rather than embedded in the filter text
		Query query = persistenceManager.newQuery(getEntityClass(), propertyName + ".indexOf(:value) >= 0");
		// The fragment may match anywhere in the field; String.valueOf turns a null fragment into
		// the text "null".
		return (List)query.execute(String.valueOf(partialVal));
	}
	
	public PersistenceManager getPersistenceManager() {
		return persistenceManager;
	}
	public void setPersistenceManager(PersistenceManager persistenceManager) {
		this.persistenceManager = persistenceManager;
	}
	
	public void persistObjects(Collection objs)
	{
		getPersistenceManager().makePersistentAll(objs);
	}
	
	public void deleteObjects(Collection objs)
	{
		getPersistenceManager().deletePersistentAll(objs);
	}
	
	public Object createNewObject(Class objectClass)
	{
		return persistenceManager.newInstance(objectClass);
	}
}
