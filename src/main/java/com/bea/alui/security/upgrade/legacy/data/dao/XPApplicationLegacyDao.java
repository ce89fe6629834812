/*
 * DAO for legacy application entities: it supplies the entity class used by the base queries,
 * saves new or detached applications, and looks them up by name or uuid, returning the first match
 * or null.
 */
package com.bea.alui.security.upgrade.legacy.data.dao;

import com.bea.alui.security.upgrade.legacy.data.LegacyBaseEntity;
import com.bea.alui.security.upgrade.legacy.data.XPApplicationLegacy;

import java.util.Date;
import java.util.List;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;

import kodo.jdo.KodoPersistenceManager;

public class XPApplicationLegacyDao extends LegacyBaseEntityDao
{
	@Override
	public void deleteObject(LegacyBaseEntity obj)
	{
		XPApplicationLegacy _obj = (XPApplicationLegacy)obj;
		getPersistenceManager().deletePersistent(_obj);		
	}

	public XPApplicationLegacyDao(PersistenceManager persistenceManager)
    {
	    setPersistenceManager(persistenceManager);
    }
	@Override
	protected Class getEntityClass()
	{
		return com.bea.alui.security.upgrade.legacy.data.XPApplicationLegacy.class;
	}

	@Override
	public void persistObject(LegacyBaseEntity obj)
	{
		// A detached instance is merged through Kodo's attachCopy, which needs the manager to be a
		// KodoPersistenceManager; only the new-object branch stamps a creation date.
		XPApplicationLegacy _obj = (XPApplicationLegacy)obj;
		
		// store a copy of detached object
		if (JDOHelper.isDetached(_obj)) {
			((KodoPersistenceManager)this.getPersistenceManager()).attachCopy(_obj, true);
		} else {
			getPersistenceManager().makePersistent(_obj);
	        Date currentDate = new Date();
	        // The date is set after makePersistent, so it is written on the now-managed instance.
	        _obj.setCreationDate(currentDate);
		}	
	}
	
	public XPApplicationLegacy findByName(String name)
	{
		XPApplicationLegacy _application = null;		
		
        List<XPApplicationLegacy> _results = findByPropertyValue("name", name);

        // The query has no ordering, so with duplicate names the code does not fix which row comes
        // first.
        if (_results != null && _results.size() > 0)
        {
        	_application = _results.get(0);
        }		
		
		return _application;
	}
	
    public XPApplicationLegacy findByUuid(String uuid) {

    	XPApplicationLegacy _application = null;

        List<XPApplicationLegacy> _results = findByPropertyValue("uuid", uuid);

        if (_results != null && _results.size() > 0)
        {
        	_application = _results.get(0);
        }
        
        return _application;
    }	
	
}
