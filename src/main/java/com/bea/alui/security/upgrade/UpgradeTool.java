/*
 * Copies security data from a legacy store into the new security store as a one-shot command-line
 * run, then exits the JVM with 0 on success or 1 on any failure. main fills the static fields from
 * an OpenConfig context and starts the legacy persistence manager factory, and every later method
 * reads those fields. performUpgrade then runs three steps in order: credential vault, policies,
 * and the Analytics write role. Each copy step reads every legacy row, skips rows whose name or
 * UUID already exists in the new store, and persists the rest in a single transaction. Legacy link
 * rows are replayed through the provider by matching roles and capabilities on their shared UUIDs.
 */
package com.bea.alui.security.upgrade;

import com.bea.alui.security.upgrade.legacy.config.LegacyOpenConfigOpener;
import com.bea.alui.security.upgrade.legacy.data.ILegacyPersistenceManagerFactory;
import com.bea.alui.security.upgrade.legacy.data.XPApplicationLegacy;
import com.bea.alui.security.upgrade.legacy.data.XPCapabilityLegacy;
import com.bea.alui.security.upgrade.legacy.data.XPCredentialPropertyLegacy;
import com.bea.alui.security.upgrade.legacy.data.XPCredentialValueLegacy;
import com.bea.alui.security.upgrade.legacy.data.XPGroupRoleLinksLegacy;
import com.bea.alui.security.upgrade.legacy.data.XPRoleCapabilityLinksLegacy;
import com.bea.alui.security.upgrade.legacy.data.XPRoleLegacy;
import com.bea.alui.security.upgrade.legacy.data.XPUserRoleLinksLegacy;
import com.bea.alui.security.upgrade.legacy.data.dao.LegacyEntityDaoFactory;
import com.bea.alui.security.upgrade.legacy.data.dao.XPApplicationLegacyDao;
import com.bea.alui.security.upgrade.legacy.data.dao.XPCapabilityLegacyDao;
import com.bea.alui.security.upgrade.legacy.data.dao.XPCredentialPropertyLegacyDao;
import com.bea.alui.security.upgrade.legacy.data.dao.XPCredentialValueLegacyDao;
import com.bea.alui.security.upgrade.legacy.data.dao.XPGroupRoleLinksLegacyDao;
import com.bea.alui.security.upgrade.legacy.data.dao.XPRoleCapabilityLinksLegacyDao;
import com.bea.alui.security.upgrade.legacy.data.dao.XPRoleLegacyDao;
import com.bea.alui.security.upgrade.legacy.data.dao.XPUserRoleLinksLegacyDao;
import com.bea.alui.security.upgrade.legacy.data.impl.LegacyPersistenceManagerFactory;
import com.bea.common.logger.service.LoggerService;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.security.client.css.XPGroupCss;
import com.bea.security.client.css.XPUserCss;
import com.bea.security.client.css.data.XPApplicationCss;
import com.bea.security.client.css.data.XPCapabilityCss;
import com.bea.security.client.css.data.XPCredentialPropertyCss;
import com.bea.security.client.css.data.XPCredentialValueCss;
import com.bea.security.client.css.data.XPRoleCss;
import com.bea.security.client.css.data.dao.EntityDaoFactory;
import com.bea.security.client.css.data.dao.XPApplicationCssDao;
import com.bea.security.client.css.data.dao.XPCapabilityCssDao;
import com.bea.security.client.css.data.dao.XPCredentialPropertyCssDao;
import com.bea.security.client.css.data.dao.XPCredentialValueCssDao;
import com.bea.security.client.css.data.dao.XPRoleCssDao;
import com.bea.security.client.css.exceptions.XPSecurityServiceException;
import com.bea.security.service.css.CssSecurityProviderWrapper;
import com.plumtree.openfoundation.util.XPUUID;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.security.ISecurityConfig;
import com.plumtree.security.SecurityConfigWrapper;
import com.plumtree.security.SecurityFactory;
import com.plumtree.security.SecurityServiceException;
import com.plumtree.security.client.config.util.SecurityClientConfig;
import com.plumtree.security.client.impl.SecurityConfigImpl;
import com.plumtree.security.client.impl.entity.ApplicationImpl;
import com.plumtree.security.client.impl.logging.SpyLoggerService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

public class UpgradeTool 
{
	/**
	 * Source of legacy persistence managers; main constructs it and initLegacyFactory initializes
	 * it before any step calls getPersistenceManager, and each step closes the manager it
	 * obtained.
	 */
	private static ILegacyPersistenceManagerFactory legacyFactory = null;
	/**
	 * Built from the config context; each step unwraps it to a SecurityConfigImpl to reach the new
	 * store's persistence manager, so any other underlying type fails with a ClassCastException.
	 */
	private static ISecurityConfig securityConfig = null;
	/**
	 * Wraps the CSS from securityConfig; used both for directory lookups (ids to names or UUIDs)
	 * and for writing role, user, group and capability links.
	 */
	private static CssSecurityProviderWrapper provider = null;
	private static LoggerService logService = null;	
	/**
	 * Stays null until main creates it, which is why main's catch block checks it before logging.
	 */
	private static LoggerSpi log = null;
	private static SecurityClientConfig config = null;
	/**
	 * Names of the directory attributes that hold the legacy integer ids of users and groups; the
	 * id-to-name and id-to-UUID helpers search on them.
	 */
	private static String userIdAttribute = null;
	private static String groupIdAttribute = null;
	/** Contains the command line parameter passed into the application. */
	private static String contextString = null;

    /**
     * exitcode starts at 1 and only becomes 0 once performUpgrade returns, and the finally block
     * always prints it and calls System.exit, so any Throwable ends the process with 1.
     */
    public static void main(String[] args) 
    {
    	int exitcode = 1;
    	
    	try
    	{
    		// A missing argument is thrown, caught below and reported only as a stack trace,
    		// because log is still null at this point.
    		if(args.length < 1)
    		{
    			throw new SecurityServiceException("Pass OpenConfig context name as command line argument.");
    		}
    		
    		contextString = args[0];
    		
    		// Use the new AquaLogic UI config context
    		LegacyOpenConfigOpener configOpener = new LegacyOpenConfigOpener(contextString);
    		// The same property and environment variable names are given to the second opener in
    		// upgradeAnalytics.
    		configOpener.setJavaProperty("bid.application.config");
    		configOpener.setEnvironmentVariable("PT_HOME");
    		IOKContext configContext = configOpener.getConfigContext();
    		
    		// Initially loads all settings
    		SecurityClientConfig.initializeInstance(configContext);
    		// initializeInstance must run before getInstance, and the logger, attributes and LDAP
    		// settings below all come from this instance.
    		config = SecurityClientConfig.getInstance();
    		// The log server name comes from config, so failures before this line reach only
    		// standard error.
    		logService = new SpyLoggerService(config.getLogServerName(), "ALUI Security");
    		log = logService.getLogger(UpgradeTool.class.getName());
    		    		    		
    		securityConfig = SecurityFactory.createSecurity(configContext);
    		provider = new CssSecurityProviderWrapper(securityConfig.getCss(), logService);
    		userIdAttribute = config.getAluiDirectoryUserIntIdAttribute();
    		groupIdAttribute = config.getAluiDirectoryGroupIntIdAttribute();
    		    		
    		// Constructed here but only usable after initLegacyFactory runs on the next lines.
    		legacyFactory = new LegacyPersistenceManagerFactory();

    		log.debug("Loading old SDS settings...");
    		initLegacyFactory();
    		log.debug("Successfully loaded old SDS settings.");
    		
    		// Reaching the next line means every step finished without throwing.
    		performUpgrade();
    		exitcode = 0;
    	}
    	catch(Throwable t)
    	{
    		if(log != null)
    		{
    			log.error("Error during upgrade.", t);
    		}
    		
    		t.printStackTrace();
    		// Returning here does not skip the finally block, so the process still exits with code
    		// 1.
    		return;
    	}
    	finally
    	{
    		System.out.println("Exiting operation with exitcode: " + exitcode);
    		// Ends the JVM in both the success and failure paths.
    		System.exit(exitcode);
    	}
    }
    
    /**
     * Steps run in a fixed order, and an exception aborts the ones after it, while transactions
     * already committed by earlier steps stay in place. Copy steps skip records that already
     * exist, so rerunning after a failure does not duplicate copied applications, roles,
     * capabilities or credential properties.
     */
    private static void performUpgrade() throws XPSecurityServiceException
    {
		log.info("Begin Upgrade...");
		upgradeCredentialVault();
		upgradePolicies();
		upgradeAnalytics();		
		log.info("Upgrade Successful.");
    }

    /**
     * Will check to see if the Analytics application exists in the new
     * DB.  If it does exist and a Write Capability/Role do not exist for
     * it, then this will create the write Capability/Role; the capability
     * is then given to the role and the role to the Portal administrator user.
     */
    @SuppressWarnings("unchecked")
	private static void upgradeAnalytics() throws XPSecurityServiceException
    {
    	// Only the context name "analytics-aluisecurity" triggers this step; any other context
    	// name returns without doing anything.
    	if(contextString != null
    			&& contextString.equals("analytics-aluisecurity"))
    	{
    		log.info("Upgrading Analytics...");
    		
    		PersistenceManager newPm =
    			((SecurityConfigImpl)((SecurityConfigWrapper)securityConfig).getUnderlyingObject()).getPersistenceManager();
    		XPApplicationCssDao _newAppDao = (XPApplicationCssDao)EntityDaoFactory.getInstance(XPApplicationCss.class.getName(), newPm);
    		// The application is found by exact name; if it is absent the method logs and returns
    		// normally, so the run can still exit with 0.
    		XPApplicationCss analyticsAppCss = _newAppDao.findByName("Analytics");
    				
    		if(analyticsAppCss == null)
    		{
        		log.info("Could not find Analytics application to upgrade.");
        		log.info("End Analytics Upgrade.");
        		return;
    		}
    		ApplicationImpl analyticsApp = new ApplicationImpl(analyticsAppCss, null);
    		
    		// Get the Portal admin user's username (so it can be given write rights)
    		LegacyOpenConfigOpener configOpener = new LegacyOpenConfigOpener("analytics-console");
    		configOpener.setJavaProperty("bid.application.config");
    		configOpener.setEnvironmentVariable("PT_HOME");
    		IOKContext configContext = configOpener.getConfigContext();
    		IOKComponent component = configContext.getComponentByType("http://www.plumtree.com/config/component/types/portal");
    		String adminUser = component.getSettingValue("portal:username", (String)null);
    		
    		// Try to create new objects
    		Transaction tx = newPm.currentTransaction();
    		try
    		{
    			// An already active transaction is reused rather than begun twice.
    			if(!tx.isActive())
    			{
					tx.begin();
    			}
    			    			
    			// Matches the exact, case-sensitive role name and stops at the first match;
    			// roleCss stays null only if no role of the application has that name.
    			Set<XPRoleCss> roles = analyticsAppCss.getRoles();
    			XPRoleCss roleCss = null;
    			Iterator<XPRoleCss> rolesItr = roles.iterator();
    			while(rolesItr.hasNext())
    			{
    				XPRoleCss currRole = rolesItr.next();
    				if(currRole.getName().equals("Application write role"))
    				{
    					roleCss = currRole;
    					break;
    				}
    			}
    			
    			// A missing role gets a fresh UUID and a description ending in the application's
    			// name, e.g. "Do not delete: write role for application: Analytics".
    			if(roleCss == null)
    			{
    				log.info("Application Write role not found.  Creating...");
    				XPRoleCssDao _newRoleDao = (XPRoleCssDao)EntityDaoFactory.getInstance(XPRoleCss.class.getName(), newPm);    				

    				String roleUuid = XPUUID.GenerateUUID();			
    				String roleName = "Application write role";
    				StringBuffer roleDescription = new StringBuffer();
    				roleDescription.append("Do not delete: write role for application: ");
    				roleDescription.append(analyticsAppCss.getName());
    				
    				roleCss = new XPRoleCss();
    				roleCss.setApplication(analyticsAppCss);
    				roleCss.setName(roleName);
    				roleCss.setDescription(roleDescription.toString());
    				roleCss.setUuid(roleUuid);
    				_newRoleDao.persistObject(roleCss);

    				log.info("Application Write role succesfully created.");
    			}
    			else
    			{
    				log.info("Application Write role already exists in new DB.  Will not upgrade.");
    			}
    			
    			// Same search and create pattern as for the role, keyed on the exact name
    			// "Application write capability".
    			Set<XPCapabilityCss> capabilities = analyticsAppCss.getCapabilities();
    			XPCapabilityCss capabilityCss = null;
    			Iterator<XPCapabilityCss> capsItr = capabilities.iterator();
    			while(capsItr.hasNext())
    			{
    				XPCapabilityCss currCap = capsItr.next();
    				if(currCap.getName().equals("Application write capability"))
    				{
    					capabilityCss = currCap;
    					break;
    				}
    			}
    			
    			if(capabilityCss == null)
    			{
    				log.info("Application Write capability not found.  Creating...");
    				XPCapabilityCssDao _newCapDao = (XPCapabilityCssDao)EntityDaoFactory.getInstance(XPCapabilityCss.class.getName(), newPm);
    				
    				String capabilityUuid = XPUUID.GenerateUUID();
    				String capabilityName = "Application write capability";
    				StringBuffer capabilityDescription = new StringBuffer();
    				capabilityDescription.append("Do not delete: write capability for application: ");
    				capabilityDescription.append(analyticsAppCss.getName());
    				
    				capabilityCss = new XPCapabilityCss();
    				capabilityCss.setApplication(analyticsAppCss);
    				capabilityCss.setName(capabilityName);
    				capabilityCss.setDescription(capabilityDescription.toString());
    				capabilityCss.setUuid(capabilityUuid);
    				_newCapDao.persistObject(capabilityCss);

    				log.info("Application Write capability successfully created.");
    			}
    			else
    			{
    				log.info("Application Write capability already exists in new DB.  Will not upgrade.");
    			}
    			
    			// Committing before the provider calls keeps the role and capability stored even
    			// if linking them fails below.
    			tx.commit();
    			
    			log.info("Giving Application Write capability to Application Write role...");
    			// Links are added on every run, including when both the role and the capability
    			// already existed.
    			provider.addCapabilityToRole(capabilityCss.getUuid(), capabilityCss.getName(), roleCss.getUuid());
    			log.info("Giving Application Write role to user: " + adminUser);
    			provider.addUserToRole(analyticsAppCss.getUuid(), roleCss.getUuid(), roleCss.getName(), adminUser);
    		}
    		finally
    		{
    			// Only an exception before the commit leaves the transaction active; in that case
    			// a rollback discards any role or capability created in this pass.
    			if(tx.isActive())
    			{
    				tx.rollback();
    			}
    		}
    		
    		log.info("End Analytics Upgrade.");
    	}
    }

    /**
     * Properties are copied before values because each new value is linked to the new property
     * found by name. Both persistence managers are closed only when both copies return normally.
     */
    private static void upgradeCredentialVault()
    {
    	log.info("Begin Credential Vault Upgrade...");
    	
    	PersistenceManager oldPm = legacyFactory.getPersistenceManager();
    	XPCredentialPropertyLegacyDao _oldPropDao = (XPCredentialPropertyLegacyDao)LegacyEntityDaoFactory
			.getInstance(XPCredentialPropertyLegacy.class.getName(), oldPm);
    	XPCredentialValueLegacyDao _oldValueDao = (XPCredentialValueLegacyDao)LegacyEntityDaoFactory
			.getInstance(XPCredentialValueLegacy.class.getName(), oldPm);
    	
    	PersistenceManager newPm =
    		((SecurityConfigImpl)((SecurityConfigWrapper)securityConfig).getUnderlyingObject()).getPersistenceManager();
    	XPCredentialPropertyCssDao _newPropDao = (XPCredentialPropertyCssDao)EntityDaoFactory
			.getInstance(XPCredentialPropertyCss.class.getName(), newPm);
    	XPCredentialValueCssDao _newValueDao = (XPCredentialValueCssDao)EntityDaoFactory
    		.getInstance(XPCredentialValueCss.class.getName(), newPm);

    	// Runs first so the findByName lookups in upgradeCredentialValues can find every property.
    	copyCredentialProperties(newPm, _oldPropDao, _newPropDao);
    	upgradeCredentialValues(newPm, _oldValueDao, _newValueDao, 
			_newPropDao);
    	
    	oldPm.close();
    	newPm.close();
    	
    	log.info("End Credential Vault Upgrade...");
    }
    
    /**
     * Matches on name, not UUID, and the new property carries only the name and creation date. For
     * example, with 5 legacy properties of which 2 already exist, 3 are queued and persisted
     * together, and the log reports 3. findByName queries the store, not the pending list, so two
     * legacy properties sharing a name would both be queued. A failure during persist or commit
     * rolls back the whole batch.
     */
    @SuppressWarnings("unchecked")
    private static void copyCredentialProperties(PersistenceManager newPm, 
    		XPCredentialPropertyLegacyDao _oldPropDao, XPCredentialPropertyCssDao _newPropDao)
    {
    	List oldProperties = _oldPropDao.findAll();
    	ArrayList<XPCredentialPropertyCss> _newCredProps = new ArrayList<XPCredentialPropertyCss>(oldProperties.size());

    	log.debug("Found " + oldProperties.size() + " credential properties to copy.");
    	for(int propIndex = 0; propIndex < oldProperties.size(); propIndex++)
    	{
    		XPCredentialPropertyLegacy oldProp = (XPCredentialPropertyLegacy)oldProperties.get(propIndex);
    		XPCredentialPropertyCss _newCredProp = _newPropDao.findByName(oldProp.getName());

    		// skip if this is already there
    		if(_newCredProp == null)
    		{
    			log.debug("Copying " + oldProp.getName());
    	    	_newCredProp = (XPCredentialPropertyCss)_newPropDao.createNewObject(XPCredentialPropertyCss.class);    	    	
    	    	_newCredProp.setName(oldProp.getName());
    	    	_newCredProp.setCreationDate(oldProp.getCreationDate());
    	    	_newCredProps.add(_newCredProp);
    		}
    		else
    		{
    			log.debug("Credential Property " + oldProp.getName() + " already exists.  Will not copy.");
    		}
    	}

    	// persist in new DB
    	Transaction tx = newPm.currentTransaction();
    	try
    	{
    		if(!tx.isActive())
    		{
    			tx.begin();
    		}
    		
    		// With nothing queued, the transaction is still begun and committed around an empty
    		// list.
    		_newPropDao.persistObjects(_newCredProps);
    		tx.commit();
 
    		log.debug("Successfully copied " + _newCredProps.size() + " credential properties.");
    	}
    	finally
    	{
    		if(tx.isActive())
    		{
    			tx.rollback();
    		}
    	}    	
    }
    
    /**
     * For each legacy value, the legacy property name leads to the new property and the legacy
     * integer user id is turned into a directory UUID. The pair (user UUID, property name) decides
     * whether the value already exists. userIdToUuid throws an unchecked SecurityServiceException
     * that is not caught here, so one user missing from the directory aborts the method before
     * anything is persisted and ends the whole upgrade with exit code 1.
     */
    @SuppressWarnings("unchecked")
    private static void upgradeCredentialValues(PersistenceManager newPm, 
    		XPCredentialValueLegacyDao _oldValueDao, XPCredentialValueCssDao _newValueDao, 
    		XPCredentialPropertyCssDao _newPropDao)
    {
    	List oldValues = _oldValueDao.findAll();
    	ArrayList<XPCredentialValueCss> _newCredValues = new ArrayList<XPCredentialValueCss>(oldValues.size());
    	
    	log.debug("Found " + oldValues.size() + " credential values to copy.");
    	for(int valueIndex = 0; valueIndex < oldValues.size(); valueIndex++)
    	{
    		XPCredentialValueLegacy oldValue = (XPCredentialValueLegacy)oldValues.get(valueIndex);
    		XPCredentialPropertyLegacy oldProperty = oldValue.getCredentialProperty();
    		XPCredentialPropertyCss newProperty = _newPropDao.findByName(oldProperty.getName()); 
    		
    		String userUUID = userIdToUuid(oldValue.getUserId());
    		// This duplicate check uses the translated UUID, so a value already present under that
    		// user and property is left untouched.
    		XPCredentialValueCss _newCredValue = _newValueDao.findByUserUUIDAndPropertyName(userUUID, 
    				oldProperty.getName());
    		
    		if(_newCredValue == null)
    		{
    			log.debug("Copying credential value for user UUID " + userUUID + " and property " + oldProperty.getName());
    	    	_newCredValue = (XPCredentialValueCss)_newValueDao.createNewObject(XPCredentialValueCss.class);
    	    	_newCredValue.setValue(oldValue.getValue());
    	    	_newCredValue.setCredentialProperty(newProperty);
    	    	_newCredValue.setUserUuid(userIdToUuid(oldValue.getUserId()));
    	    	_newCredValue.setCreationDate(oldValue.getCreationDate());
    	    	_newCredValues.add(_newCredValue);
    		}
    		else
    		{
    			log.debug("Credential Value for user UUID " + userUUID + " and property " + oldProperty.getName() +
    					" already exists.  Will not copy.");
    		}
    	}    	
    	
    	// persist in new DB
    	Transaction tx = newPm.currentTransaction();
    	try
    	{
    		if(!tx.isActive())
    		{
    			tx.begin();
    		}
    		
    		// All new values are written in one transaction, so a failure stores none of them.
    		_newValueDao.persistObjects(_newCredValues);
    		tx.commit();
 
    		log.debug("Successfully copied " + _newCredValues.size() + " credential values.");
    	}
    	finally
    	{
    		if(tx.isActive())
    		{
    			tx.rollback();
    		}
    	}    	
    }
    
    /**
     * Order matters: applications come before roles and capabilities because those link to the new
     * application by UUID, and all entities come before the link conversions, which look up new
     * roles and capabilities by the legacy UUIDs.
     */
    private static void upgradePolicies() throws XPSecurityServiceException
    {
    	log.info("Begin Policy Upgrade...");
    	
    	PersistenceManager oldPm = legacyFactory.getPersistenceManager();
    	XPApplicationLegacyDao _oldAppDao = (XPApplicationLegacyDao)LegacyEntityDaoFactory
			.getInstance(XPApplicationLegacy.class.getName(), oldPm);
    	XPRoleLegacyDao _oldRoleDao = (XPRoleLegacyDao)LegacyEntityDaoFactory
			.getInstance(XPRoleLegacy.class.getName(), oldPm);
    	XPCapabilityLegacyDao _oldCapDao = (XPCapabilityLegacyDao)LegacyEntityDaoFactory
    		.getInstance(XPCapabilityLegacy.class.getName(), oldPm);
    	// The link DAOs are constructed directly on the legacy persistence manager rather than
    	// through LegacyEntityDaoFactory.
    	XPGroupRoleLinksLegacyDao _oldGroupRoleLinksDao = new XPGroupRoleLinksLegacyDao(oldPm);
    	XPUserRoleLinksLegacyDao _oldUserRoleLinksDao = new XPUserRoleLinksLegacyDao(oldPm);
    	XPRoleCapabilityLinksLegacyDao _oldRoleCapabilityLinksDao = new XPRoleCapabilityLinksLegacyDao(oldPm);
    	
    	PersistenceManager newPm =
			((SecurityConfigImpl)((SecurityConfigWrapper)securityConfig).getUnderlyingObject()).getPersistenceManager();
    	XPApplicationCssDao _newAppDao = (XPApplicationCssDao)EntityDaoFactory
			.getInstance(XPApplicationCss.class.getName(), newPm);
    	XPRoleCssDao _newRoleDao = (XPRoleCssDao)EntityDaoFactory
    		.getInstance(XPRoleCss.class.getName(), newPm);
    	XPCapabilityCssDao _newCapDao = (XPCapabilityCssDao)EntityDaoFactory
			.getInstance(XPCapabilityCss.class.getName(), newPm);
    	
    	copyApplications(newPm, _oldAppDao, _newAppDao);
    	copyRoles(newPm, _oldRoleDao, _newRoleDao, _newAppDao);
    	copyCapabilities(newPm, _oldCapDao, _newCapDao, _newAppDao);
    	
    	// Role and capability link conversion goes through the provider instead of these DAOs, and
    	// failures there are logged per link rather than thrown.
    	convertRolePolicies(_oldGroupRoleLinksDao, _oldUserRoleLinksDao, _oldRoleDao, _newRoleDao);
    	convertCapabilityPolicies(_oldRoleCapabilityLinksDao, _oldRoleDao, _oldCapDao, _newRoleDao, _newCapDao);
    	
    	oldPm.close();
    	newPm.close();
    	
    	log.info("End Policy Upgrade...");
    }
    
    /**
     * Matches on UUID and copies the legacy UUID onto the new application, which is what lets
     * copyRoles and copyCapabilities resolve their application links. Pending objects are
     * persisted in a single transaction that rolls back as a whole on failure.
     */
    @SuppressWarnings("unchecked")
    private static void copyApplications(PersistenceManager newPm, 
    		XPApplicationLegacyDao _oldAppDao, XPApplicationCssDao _newAppDao)
    {
    	List oldApps = _oldAppDao.findAll();
    	ArrayList<XPApplicationCss> _newApps = new ArrayList<XPApplicationCss>(oldApps.size());

    	log.debug("Found " + oldApps.size() + " applications to copy.");
    	for(int appIndex = 0; appIndex < oldApps.size(); appIndex++)
    	{
    		XPApplicationLegacy oldApp = (XPApplicationLegacy)oldApps.get(appIndex);
    		XPApplicationCss _newApp = _newAppDao.findByUuid(oldApp.getUuid());

    		// skip if this is already there
    		if(_newApp == null)
    		{
    			log.debug("Copying " + oldApp.getName());
    	    	_newApp = (XPApplicationCss)_newAppDao.createNewObject(XPApplicationCss.class);
    	    	_newApp.setName(oldApp.getName());
    	    	_newApp.setDescription(oldApp.getDescription());
    	    	_newApp.setUuid(oldApp.getUuid());
    	    	_newApp.setCreationDate(oldApp.getCreationDate());
    	    	_newApps.add(_newApp);
    		}
    		else
    		{
    			log.debug("Application " + oldApp.getName() + " already exists.  Will not copy.");
    		}
    	}

    	// persist in new DB
    	Transaction tx = newPm.currentTransaction();
    	try
    	{
    		if(!tx.isActive())
    		{
    			tx.begin();
    		}
    		
    		_newAppDao.persistObjects(_newApps);
    		tx.commit();
 
    		log.debug("Successfully copied " + _newApps.size() + " applications.");
    	}
    	finally
    	{
    		if(tx.isActive())
    		{
    			tx.rollback();
    		}
    	}
    }
    
    /**
     * Like copyApplications, this keeps the legacy UUID. It also links each new role to the new
     * application that has the same UUID as the legacy role's application.
     */
    @SuppressWarnings("unchecked")
    private static void copyRoles(PersistenceManager newPm, 
    		XPRoleLegacyDao _oldRoleDao, XPRoleCssDao _newRoleDao, 
    		XPApplicationCssDao _newAppDao)
    {
    	List oldRoles = _oldRoleDao.findAll();
    	ArrayList<XPRoleCss> _newRoles = new ArrayList<XPRoleCss>(oldRoles.size());
    	
    	log.debug("Found " + oldRoles.size() + " roles to copy.");
    	for(int roleIndex = 0; roleIndex < oldRoles.size(); roleIndex++)
    	{
    		XPRoleLegacy oldRole = (XPRoleLegacy)oldRoles.get(roleIndex);
    		XPRoleCss _newRole = _newRoleDao.findByUuid(oldRole.getUuid());
    		
    		// skip if this is already there
    		if(_newRole == null)
    		{
    			log.debug("Copying " + oldRole.getName());
    	    	_newRole = (XPRoleCss)_newRoleDao.createNewObject(XPRoleCss.class);
    	    	_newRole.setName(oldRole.getName());
    	    	_newRole.setDescription(oldRole.getDescription());
    	    	_newRole.setUuid(oldRole.getUuid());
    	    	_newRole.setCreationDate(oldRole.getCreationDate());
    	    	
    	    	// Resolves only because copyApplications ran first and preserved application
    	    	// UUIDs.
    	    	XPApplicationCss linkedApp = _newAppDao.findByUuid(oldRole.getApplication().getUuid());
    	    	_newRole.setApplication(linkedApp);    	    	
    	    	
    	    	_newRoles.add(_newRole);
    		}
    		else
    		{
    			log.debug("Role " + oldRole.getName() + " already exists.  Will not copy.");
    		}
    	}
    	
    	// persist in new DB
    	Transaction tx = newPm.currentTransaction();
    	try
    	{
    		if(!tx.isActive())
    		{
    			tx.begin();
    		}
    		
    		// Roles created earlier in this loop are persisted together; existing roles keep their
    		// current application link.
    		_newRoleDao.persistObjects(_newRoles);    		    		
    		tx.commit();
 
    		log.debug("Successfully copied " + _newRoles.size() + " roles.");
    	}
    	finally
    	{
    		if(tx.isActive())
    		{
    			tx.rollback();
    		}
    	}
    }
    
    /**
     * Mirrors copyRoles: keeps the legacy UUID and links each new capability to the new
     * application with the matching UUID.
     */
    @SuppressWarnings("unchecked")
    private static void copyCapabilities(PersistenceManager newPm, 
    		XPCapabilityLegacyDao _oldCapDao, XPCapabilityCssDao _newCapDao, 
    		XPApplicationCssDao _newAppDao)
    {
    	List oldCaps = _oldCapDao.findAll();
    	ArrayList<XPCapabilityCss> _newCaps = new ArrayList<XPCapabilityCss>(oldCaps.size());
    	
    	log.debug("Found " + oldCaps.size() + " capabilities to copy.");
    	for(int capIndex = 0; capIndex < oldCaps.size(); capIndex++)
    	{
    		XPCapabilityLegacy oldCap = (XPCapabilityLegacy)oldCaps.get(capIndex);
    		XPCapabilityCss _newCap = _newCapDao.findByUuid(oldCap.getUuid());
    		
    		// skip if this is already there
    		if(_newCap == null)
    		{
    			log.debug("Copying " + oldCap.getName());
    	    	_newCap = (XPCapabilityCss)_newCapDao.createNewObject(XPCapabilityCss.class);
    	    	_newCap.setName(oldCap.getName());
    	    	_newCap.setDescription(oldCap.getDescription());
    	    	_newCap.setUuid(oldCap.getUuid());
    	    	_newCap.setCreationDate(oldCap.getCreationDate());
    	    	
    	    	// Relies on copyApplications having kept application UUIDs.
    	    	XPApplicationCss linkedApp = _newAppDao.findByUuid(oldCap.getApplication().getUuid());
    	    	_newCap.setApplication(linkedApp);
    	    	
    	    	_newCaps.add(_newCap);
    		}
    		else
    		{
    			log.debug("Capability " + oldCap.getName() + " already exists.  Will not copy.");
    		}
    	}
    	
    	// persist in new DB
    	Transaction tx = newPm.currentTransaction();
    	try
    	{
    		if(!tx.isActive())
    		{
    			tx.begin();
    		}
    		
    		_newCapDao.persistObjects(_newCaps);
    		tx.commit();
 
    		log.debug("Successfully copied " + _newCaps.size() + " capabilities.");
    	}
    	finally
    	{
    		if(tx.isActive())
    		{
    			tx.rollback();
    		}
    	}  	
    }
    
    /**
     * Two passes, group links first and then user links. For each link, the legacy integer
     * principal id becomes a directory name, and the legacy role key becomes the legacy role, then
     * its UUID, then the new role. Any exception is caught for that link alone, logged and
     * skipped, so one bad link does not stop the rest.
     */
    @SuppressWarnings("unchecked")
	private static void convertRolePolicies(XPGroupRoleLinksLegacyDao _oldGroupRoleLinksDao, 
    		XPUserRoleLinksLegacyDao _oldUserRoleLinksDao, XPRoleLegacyDao _oldRoleDao, XPRoleCssDao _newRoleDao)
    throws XPSecurityServiceException
    {
    	log.debug("Converting role policies...");
    	   	
    	List oldGroupRoleLinks = _oldGroupRoleLinksDao.findAll();
    	XPGroupRoleLinksLegacy groupLink = null;
    	String groupName = null;
    	for(int linkIndex = 0; linkIndex < oldGroupRoleLinks.size(); linkIndex++)
    	{
    		// Resetting these each pass keeps the warning from showing values left over from the
    		// previous link. If groupIdToName throws, the message reads "ID -1 for group null"; if
    		// the role lookup fails later, it shows both values, e.g. "ID 7 for group Admins".
    		groupName = null;
    		int roleId = -1;
    		try
    		{
				groupLink = (XPGroupRoleLinksLegacy)oldGroupRoleLinks.get(linkIndex);
				groupName = groupIdToName(groupLink.getGroupId());
				roleId = groupLink.getRoleId();
	    		
	    		// Fetches the legacy role by its integer key through the legacy persistence
	    		// manager; a missing key surfaces as an exception caught below.
	    		XPRoleLegacy oldRole = _oldRoleDao.getPersistenceManager().getObjectById(XPRoleLegacy.class, roleId);
	    		XPRoleCss newRole = _newRoleDao.findByUuid(oldRole.getUuid());
	    		
	    		// The group is linked to the role under the application that owns the new role.
	    		provider.internalAddGroupToRole(newRole.getApplication().getUuid(),
	    				newRole.getUuid(), newRole.getName(), groupName);
    		}
    		catch(Exception e)
    		{
    			log.warn("Could not convert role policy with ID " + roleId + " for group " + groupName + ". Skipping...", e);
    		}
    	}
    	
    	XPUserRoleLinksLegacy userLink = null;
    	String userName = null;
    	List oldUserRoleLinks = _oldUserRoleLinksDao.findAll();
    	for(int linkIndex = 0; linkIndex < oldUserRoleLinks.size(); linkIndex++)
    	{
    		userName = null;
    		int roleId = -1;
    		try
    		{
				userLink = (XPUserRoleLinksLegacy)oldUserRoleLinks.get(linkIndex);
				// A directory lookup failure here skips only this link, whereas the same kind of
				// failure during the credential value copy ends the upgrade.
				userName = userIdToName(userLink.getUserId());
				roleId = userLink.getRoleId();
	    		
	    		XPRoleLegacy oldRole = _oldRoleDao.getPersistenceManager().getObjectById(XPRoleLegacy.class, roleId);
	    		XPRoleCss newRole = _newRoleDao.findByUuid(oldRole.getUuid());
	    	    
	    		provider.internalAddUserToRole(newRole.getApplication().getUuid(), newRole.getUuid(),
	    				newRole.getName(), userName);
	    		
    		}
    		catch(Exception e)
    		{
    			log.warn("Could not convert role policy with ID " + roleId + " for user " + userName + ". Skipping...", e);
    		}
    	}
    	
    	log.debug("Role policies converted.");    	
    }
    
    /**
     * Each legacy link row holds a role key and a capability key; both are resolved through the
     * legacy store to UUIDs and then to the new role and capability. A failure on any link is
     * logged with both keys and skipped. A key still shows -1 if the failure happened before it
     * was read.
     */
    @SuppressWarnings("unchecked")
	private static void convertCapabilityPolicies(XPRoleCapabilityLinksLegacyDao _oldRoleCapabilityLinksDao,
    		XPRoleLegacyDao _oldRoleDao, XPCapabilityLegacyDao _oldCapabilityDao, 
    		XPRoleCssDao _newRoleDao, XPCapabilityCssDao _newCapabilityDao) 
	throws XPSecurityServiceException
    {
    	log.debug("Converting capability policies...");    	

    	XPRoleCapabilityLinksLegacy link = null;
    	List oldRoleCapLinks = _oldRoleCapabilityLinksDao.findAll();
    	for(int linkIndex = 0; linkIndex < oldRoleCapLinks.size(); linkIndex++)
    	{
    		int capabilityId = -1;
    		int roleId = -1;
    		
    		try
    		{
    			link = (XPRoleCapabilityLinksLegacy)oldRoleCapLinks.get(linkIndex);
    			capabilityId = link.getCapabilityId();
    			roleId = link.getRoleId();
    		
    			XPRoleLegacy oldRole = _oldRoleDao.getPersistenceManager().getObjectById(XPRoleLegacy.class, roleId);
    			XPRoleCss newRole = _newRoleDao.findByUuid(oldRole.getUuid());
    			// The capability is fetched through the capability DAO's own persistence manager,
    			// the same legacy manager the role uses.
    			XPCapabilityLegacy oldCapability = _oldCapabilityDao.getPersistenceManager()
					.getObjectById(XPCapabilityLegacy.class, capabilityId);
    			XPCapabilityCss newCapability = _newCapabilityDao.findByUuid(oldCapability.getUuid());
    			
    			// The new capability's UUID and name are linked to the new role's UUID.
    			provider.internalAddCapabilityToRole(newCapability.getUuid(), newCapability.getName(), newRole.getUuid());
    		}
    		catch(Exception e)
    		{
    			log.warn("Could not convert capability policy with ID " + capabilityId + " for role " + roleId + ". Skipping...", e);
    		}
    	}
    	
    	log.debug("Capability policies converted.");
    }    
    
    /**
     * Searches the directory for a user whose id attribute equals the id as a decimal string
     * (userId 42 searches for "42") and requests the unique-name LDAP attribute. Any exception,
     * including a null result from the search, is replaced by an unchecked
     * SecurityServiceException without the original cause.
     */
    private static String userIdToUuid(int userId)
    {
    	String uuid = null;
    	try
    	{
    		XPUserCss user = provider.findUserByAttribute(userIdAttribute,
											Integer.toString(userId), new String[] {config.getLDAPSetting("ldap-user-unique-name")});
    		uuid = user.getUuid();
    	}
    	catch(Exception e)
    	{
    		throw new SecurityServiceException("Could not translate user ID to UUID");
    	}
    	
    	return uuid;
    }
    
    /**
     * Same lookup as userIdToUuid but requests the user-name attribute and returns the name used
     * for role links.
     */
    private static String userIdToName(int userId)
    {
    	String name = null;
    	try
    	{
    		XPUserCss user = provider.findUserByAttribute(userIdAttribute,
											Integer.toString(userId), new String[] {config.getLDAPSetting("ldap-user-name")});
    		name = user.getName();
    	}
    	catch(Exception e)
    	{
    		throw new SecurityServiceException("Could not translate user ID to name");
    	}
    	
    	return name;
    }
    
    /**
     * Group counterpart of userIdToName: searches on the group id attribute and requests the
     * group-name attribute; any failure becomes a SecurityServiceException.
     */
    private static String groupIdToName(int groupId)
    {
    	String name = null;
    	try
    	{
    		XPGroupCss group = provider.findGroupByAttribute(groupIdAttribute,
									Integer.toString(groupId), new String[] {config.getLDAPSetting("ldap-group-name")});
    		name = group.getName();
    	}
    	catch(Exception e)
    	{
    		throw new SecurityServiceException("Could not translate group ID to name");
    	}
    	
    	return name;
    }
    
    /**
     * Must run after the factory is constructed and before any step asks it for a persistence
     * manager.
     */
    private static void initLegacyFactory()
    {
    	legacyFactory.initialize();
    }
}
