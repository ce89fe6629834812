/*
 * Shared keys for the security code; the first two are read from system properties once, when the
 * interface is initialised, and are null if unset.
 */
package com.bea.alui.remoting.security.auth;

public interface IAluiSecurityConstant {

	public static final String SECURITY_CONTEXT = System
			.getProperty("SECURITY_CONFIG.CONTEXT");

	public static final String SECURITY_SETTINGS_PATH = System
			.getProperty("bid.application.config");

	public static final String USER_IDENTITY = "USER_IDENTITY";

	public static final String PT_LOGIN_TOKEN = "csp-session-token";

}
