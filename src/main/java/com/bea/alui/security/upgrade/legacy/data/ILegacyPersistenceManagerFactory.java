/*
 * Contract for something that is initialised once and then hands out JDO PersistenceManagers for
 * the legacy data, with shared key names for its connection settings.
 */
package com.bea.alui.security.upgrade.legacy.data;

import javax.jdo.PersistenceManager;

public interface ILegacyPersistenceManagerFactory
{
	/**
	 * These constants are setting names, not values, for the connection's username, password, URL
	 * and driver.
	 */
	public static final String USERNAME = "Username";
	public static final String PASSWORD = "Password";
	public static final String CONNECTION_URL = "ConnectionURL";
	public static final String DRIVER_NAME = "DriverName";

    void initialize();
	PersistenceManager getPersistenceManager();
}
