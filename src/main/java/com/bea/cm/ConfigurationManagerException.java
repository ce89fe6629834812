package com.bea.cm;

/**
 * Unchecked exception raised when Configuration Manager cannot proceed.
 */
public class ConfigurationManagerException extends RuntimeException {
	/**
	 * The message is left null.
	 */
	public ConfigurationManagerException() {

	}

	public ConfigurationManagerException(String message) {
		super(message);
	}
}
