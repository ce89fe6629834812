/*
 * DAO for legacy capability entities, which belong to an application. It saves new or detached
 * capabilities and finds them by name within an application, by uuid, or as the full list for one
 * application uuid. Single lookups return the first match or null.
 */
package com.bea.alui.security.upgrade.legacy.data.dao;

import com.bea.alui.security.upgrade.legacy.data.LegacyBaseEntity;
import com.bea.alui.security.upgrade.legacy.data.XPCapabilityLegacy;
import com.plumtree.security.entity.IXPApplication;

import java.util.Date;
import java.util.List;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import kodo.jdo.KodoPersistenceManager;

public class XPCapabilityLegacyDao extends LegacyBaseEntityDao
{
	@Override	
	public void deleteObject(LegacyBaseEntity obj)
	{
		XPCapabilityLegacy _obj = (XPCapabilityLegacy)obj;
		getPersistenceManager().deletePersistent(_obj);		
	}

	public XPCapabilityLegacyDao(PersistenceManager persistenceManager) {
        setPersistenceManager(persistenceManager);
    }
	
	@Override
	protected Class getEntityClass()
	{
		return com.bea.alui.security.upgrade.legacy.data.XPCapabilityLegacy.class;
	}

	@Override
	public void persistObject(LegacyBaseEntity obj)
	{
		// Detached capabilities are merged with Kodo's attachCopy and keep their creation date;
		// new ones are made persistent and then stamped with the current time.
		XPCapabilityLegacy _obj = (XPCapabilityLegacy)obj;
		
		// store a copy of detached object
		if (JDOHelper.isDetached(_obj)) {
			((KodoPersistenceManager)this.getPersistenceManager()).attachCopy(_obj, true);
		} else {
			getPersistenceManager().makePersistent(_obj);
	        Date currentDate = new Date();
	        _obj.setCreationDate(currentDate);
		}	
	}
	
	public XPCapabilityLegacy findByName(String name, IXPApplication application)
	{
		XPCapabilityLegacy _capability = null;		
		
        Query query = getPersistenceManager()
                .newQuery(getEntityClass(),
                "name == :name && application.uuid == :appUuid");

        // The name is matched together with the application's uuid string through the capability's
        // application link, so equal names under different applications stay apart; a null
        // application throws NullPointerException before the query runs.
        List<XPCapabilityLegacy> _results = (List<XPCapabilityLegacy>) query.execute(name, application.getUUID()
                .getUUIDString());

        if (_results != null && _results.size() > 0)
        {                   
			_capability = _results.get(0);              
        }		
		                
		return _capability;
	}

	public XPCapabilityLegacy findByUuid(String uuid)
	{
		XPCapabilityLegacy _capability = null;		
		
        List<XPCapabilityLegacy> _results = findByPropertyValue("uuid", uuid);

        if (_results != null && _results.size() > 0)
        {
        	_capability = _results.get(0);
        }		
		                
		return _capability;
	}
	
	public List findByApplication(String applicationUuid)
	{
		// Takes the uuid string directly rather than an IXPApplication, and returns every match,
		// possibly an empty list.
		Query query = getPersistenceManager().newQuery(getEntityClass(), "application.uuid == :appUuid");
		return (List)query.execute(applicationUuid);
	}	
}
