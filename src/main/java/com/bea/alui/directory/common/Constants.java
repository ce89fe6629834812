/*
 * Holds string keys for the session user and SASL mechanism values.
 */
package com.bea.alui.directory.common;

public class Constants 
{
	// Session
	public static final String _SESSION_USER_KEY = "SESSION_USER_KEY";
	public static final String _SASL_MECHANISM = "SASL_MECHANISM";
}
