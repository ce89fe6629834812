/*
 * DAO for legacy credential property entities: it saves new or detached properties and looks one
 * up by name, returning the first match or null. Unlike capabilities and roles, names here are not
 * scoped to an application.
 */
package com.bea.alui.security.upgrade.legacy.data.dao;

import com.bea.alui.security.upgrade.legacy.data.LegacyBaseEntity;
import com.bea.alui.security.upgrade.legacy.data.XPCredentialPropertyLegacy;

import java.util.Date;
import java.util.List;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;

import kodo.jdo.KodoPersistenceManager;

public class XPCredentialPropertyLegacyDao extends LegacyBaseEntityDao
{
	@Override
	public void deleteObject(LegacyBaseEntity obj)
	{
		XPCredentialPropertyLegacy _obj = (XPCredentialPropertyLegacy)obj;
		getPersistenceManager().deletePersistent(_obj);		
	}

	public XPCredentialPropertyLegacyDao(PersistenceManager persistenceManager) {
        setPersistenceManager(persistenceManager);
    }
	
	@Override
	protected Class getEntityClass()
	{
		return com.bea.alui.security.upgrade.legacy.data.XPCredentialPropertyLegacy.class;
	}

	@Override
	public void persistObject(LegacyBaseEntity obj)
	{
		// Detached objects go through Kodo's attachCopy with no date change; new ones get a
		// creation date once made persistent.
		XPCredentialPropertyLegacy _obj = (XPCredentialPropertyLegacy)obj;
		
		// store a copy of detached object
		if (JDOHelper.isDetached(_obj)) {
			((KodoPersistenceManager)this.getPersistenceManager()).attachCopy(_obj, true);
		} else {
			getPersistenceManager().makePersistent(_obj);
	        Date currentDate = new Date();
	        _obj.setCreationDate(currentDate);
		}	
	}
	
	public XPCredentialPropertyLegacy findByName(String name)
	{
		XPCredentialPropertyLegacy _credprop = null;
		
        // Uses the base equality query on the "name" field; with several matches the first row
        // returned wins, and the code sets no order.
        List<XPCredentialPropertyLegacy> _results = findByPropertyValue("name", name);

        if (_results != null && _results.size() > 0) {
            _credprop = _results.get(0);
        }
        
		return _credprop;
	}
	
	
}
