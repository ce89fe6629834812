package com.bea.alui.security.upgrade.legacy.data.dao;

import com.bea.alui.security.upgrade.legacy.data.LegacyBaseEntity;
import com.bea.alui.security.upgrade.legacy.data.XPCredentialValueLegacy;

import java.util.Date;
import java.util.List;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import kodo.jdo.KodoPersistenceManager;

public class XPCredentialValueLegacyDao extends LegacyBaseEntityDao
{
	@Override
	protected Class getEntityClass()
	{
		return com.bea.alui.security.upgrade.legacy.data.XPCredentialValueLegacy.class;
	}
	
	public XPCredentialValueLegacyDao(PersistenceManager persistenceManager) {
        setPersistenceManager(persistenceManager);
    }
	
    @Override
    public void persistObject(LegacyBaseEntity obj)
    {
		// The detached branch casts to Kodo's persistence manager. Any other implementation fails
		// with ClassCastException.
		XPCredentialValueLegacy _obj = (XPCredentialValueLegacy)obj;
		
		// store a copy of detached object
		if (JDOHelper.isDetached(_obj)) {
			((KodoPersistenceManager)getPersistenceManager()).attachCopy(_obj, true);
		} else {
			// Only newly persisted values are stamped with the current date.
			getPersistenceManager().makePersistent(_obj);
	        Date currentDate = new Date();
	        _obj.setCreationDate(currentDate);
		}	
    }

	@Override
	public void deleteObject(LegacyBaseEntity obj)
	{
		XPCredentialValueLegacy _obj = (XPCredentialValueLegacy)obj;
		getPersistenceManager().deletePersistent(_obj);		
	}	
	
	/**
	 * The legacy store keeps the user's integer id (field userid), so userUUID is that id as a
	 * decimal string. Both conditions must hold. The property is matched by name through its link,
	 * so a value with no credential property is never found. Returns null if nothing matches.
	 */
	public XPCredentialValueLegacy findByUserUUIDAndPropertyName(String userUUID, String credentialPropertyName)
	{
		XPCredentialValueLegacy _credvalue = null;

		Query _query = getPersistenceManager().newQuery(XPCredentialValueLegacy.class, "userid == :uuid && credentialProperty.name == :name");
		
        List<XPCredentialValueLegacy> _results = (List<XPCredentialValueLegacy>)_query.execute(Integer.valueOf(userUUID), credentialPropertyName);

        if (_results != null && _results.size() > 0)
        {
        	_credvalue = _results.get(0);
        }
        
		return _credvalue;
	}
	
	/**
	 * Returns every value stored for the user (integer id as a decimal string), across all
	 * credential properties. The list may be empty.
	 */
	public List findByUserUUID(String userUUID)
	{
		return findByPropertyValue("userid", Integer.valueOf(userUUID));
	}

}
