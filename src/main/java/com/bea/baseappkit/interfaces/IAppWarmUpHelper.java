package com.bea.baseappkit.interfaces;

import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.uiinfrastructure.web.CachingManager;
import com.plumtree.uiinfrastructure.web.VarPackManager;

/**
 * Used by the <code>{@link com.bea.baseappkit.startup.BaseLoaderImpl BaseLoaderImpl}</code> to implement startup tasks like  
 * initializing the <code>VarPackManager</code>, the <code>CachingManager</code> and other managers.
 */
public interface IAppWarmUpHelper
{
	/**
	 * Initializes VarPacks
	 * @param varpackMgr
	 * @param str_ApplicationName
	 * @param openconfigAppName
	 * @return a {@link com.bea.baseappkit.startup.notification.ReturnValue ReturnValue} .
	 */
	ReturnValue InitializeVarPacks(VarPackManager varpackMgr,String str_ApplicationName,String openconfigAppName);
	
	/**
	 * <code>LoadVarPacks</code> loads the <code>VarPackManager</code> with application specific content/data.
	 * @param varpackMgr
	 * @param str_ApplicationName
	 * @param openconfigAppName
	 * @return a {@link com.bea.baseappkit.startup.notification.ReturnValue ReturnValue}.
	 */
	ReturnValue LoadVarPacks(VarPackManager varpackMgr,String str_ApplicationName,String openconfigAppName);
	
	/**
	 * <code>InitializeObjects</code>Adds the Objects, Keys to the <code>CachingManager</code> that are required during application execution
	 * @param str_ApplicationName
	 * @param openconfigAppName
	 * @param openconfigAppContextType
	 * @param cacheMgr
	 * @return a {@link com.bea.baseappkit.startup.notification.ReturnValue ReturnValue}.
	 */
	ReturnValue InitializeObjects(String str_ApplicationName,String openconfigAppName,String openconfigAppContextType, CachingManager cacheMgr);
	
	/**
	 * <code>LoadObjects</code> load the <code>CachingManager</code> with application specific content
	 * @param str_ApplicationName
	 * @param openconfigAppName
	 * @param openconfigAppContextType
	 * @param cacheMgr
	 * @return a {@link com.bea.baseappkit.startup.notification.ReturnValue ReturnValue}.
	 */
	ReturnValue LoadObjects(String str_ApplicationName,String openconfigAppName,String openconfigAppContextType, CachingManager cacheMgr);
	
	/**
	 * <code>InitializeManagers</code> Initializes various managers.
	 * @param str_ApplicationName
	 * @param openconfigAppName
	 * @return a {@link com.bea.baseappkit.startup.notification.ReturnValue ReturnValue}.
	 */
	ReturnValue InitializeManagers(String str_ApplicationName,String openconfigAppName);

	/**
	 * <code>LoadManagers</code> load various managers classes.
	 * @param str_ApplicationName
	 * @param openconfigAppName It is the context name that OpenKernel needs 
	 * @return a {@link com.bea.baseappkit.startup.notification.ReturnValue ReturnValue}.
	 */
	ReturnValue LoadManagers(String str_ApplicationName,String openconfigAppName);
}
