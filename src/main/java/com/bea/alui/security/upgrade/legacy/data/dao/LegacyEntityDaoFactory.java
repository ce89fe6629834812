/*
 * Maps a fully qualified legacy entity class name to a new DAO bound to the given
 * PersistenceManager, building a fresh instance on each call. Only the five names in the constants
 * are accepted; the link DAOs are not produced here.
 */
package com.bea.alui.security.upgrade.legacy.data.dao;

import com.plumtree.openfoundation.io.XPSecurityException;

import javax.jdo.PersistenceManager;

public class LegacyEntityDaoFactory
{
	public static final String CLASS_NAME_CREDENTIAL_PROPERTY = "com.bea.alui.security.upgrade.legacy.data.XPCredentialPropertyLegacy";
	public static final String CLASS_NAME_CREDENTIAL_VALUE = "com.bea.alui.security.upgrade.legacy.data.XPCredentialValueLegacy";

	public static final String CLASS_NAME_APPLICATION = "com.bea.alui.security.upgrade.legacy.data.XPApplicationLegacy";
	public static final String CLASS_NAME_ROLE = "com.bea.alui.security.upgrade.legacy.data.XPRoleLegacy";
	public static final String CLASS_NAME_CAPABILITY = "com.bea.alui.security.upgrade.legacy.data.XPCapabilityLegacy";
	
	public static LegacyBaseEntityDao getInstance(String classname, PersistenceManager persistenceManager)
	{
		LegacyBaseEntityDao _dao = null;
		
		// Names are compared exactly with equals, so a null classname throws NullPointerException
		// here, and a simple name such as "XPRoleLegacy" falls through to the exception.
		if (classname.equals(CLASS_NAME_CREDENTIAL_PROPERTY))
		{
			_dao = new XPCredentialPropertyLegacyDao(persistenceManager);			
		}
		else if (classname.equals(CLASS_NAME_CREDENTIAL_VALUE))
		{
			_dao = new XPCredentialValueLegacyDao(persistenceManager);			
		}
		else if (classname.equals(CLASS_NAME_APPLICATION))
		{
			_dao = new XPApplicationLegacyDao(persistenceManager);
		}
		else if (classname.equals(CLASS_NAME_ROLE))
		{
			_dao = new XPRoleLegacyDao(persistenceManager);
		}
		else if (classname.equals(CLASS_NAME_CAPABILITY))
		{
			_dao = new XPCapabilityLegacyDao(persistenceManager);
		}
		else
		{
			// Any other name ends here rather than returning null.
			throw new XPSecurityException("Requested unsupported DAO class");
		}
		
		return _dao;
	}

}
