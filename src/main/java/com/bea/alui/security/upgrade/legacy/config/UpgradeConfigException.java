/*
 * Unchecked exception for upgrade-time configuration errors that cannot be recovered from; because
 * it is a RuntimeException, it needn't be declared where it is thrown.
 */
package com.bea.alui.security.upgrade.legacy.config;

/**
 * The UpgradeConfigException indicates a configuration error at
 * upgrade-time that the upgrade engine is not able to recover from
 */
public class UpgradeConfigException extends RuntimeException
{
	public static final long	serialVersionUID = 1000L;

	public UpgradeConfigException()
	{
	}
	
	public UpgradeConfigException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public UpgradeConfigException(String message)
	{
		super(message);
	}
	
	public UpgradeConfigException(Throwable cause)
	{
		// Passes an explicit null message, so getMessage returns null instead of the cause's
		// description that RuntimeException(Throwable) would supply.
		super(null, cause);
	}
}
