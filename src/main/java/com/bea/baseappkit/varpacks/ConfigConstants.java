/*
 * Configuration section, subsection and attribute names, grouped by section. Every field is a
 * compile-time constant, so Java copies its value into each class that uses it, and changing a
 * value means recompiling those classes too.
 */
package com.bea.baseappkit.varpacks;

public class ConfigConstants
{
	/**
	 * An attribute name, kept apart from the section and subsection names below.
	 */
	public static final String VALUE_ATTRIBUTE = "value";
	/**
	 * Each group opens with a section name followed by its subsection names; only declaration
	 * order shows which subsections belong to which section.
	 */
	public static final String AUTHENTICATION_SECTION = "Authentication";
	public static final String GUEST_ACCESS_SUBSECTION = "AllowGuestAccess";
	public static final String GUEST_ACCESS_STYLE_OVERRIDE = "OverrideGuestAccessStyle";
	public static final String AUTHTOKENEXPIRATION = "AuthTokenExpiration";
	public static final String AUTHOVERRIDESSO = "AuthOverrideSSO";
	
	public static final String PERSONAL_SETTINGS_SECTION = "PersonalSettings";
	public static final String ACCESSIBILITY_SUBSECTION = "Accessibility";
	
	public static final String SECURITY_SECTION = "Security";
	public static final String SECURITY_MODE_SUBSECTION = "SecurityMode";
	
	public static final String INTERNATIONAL_SECTION = "International";
	public static final String LOCALE_SUBSECTION = "Locale";
	public static final String TIMEZONE_SUBSECTION = "TimeZone";
	
	public static final String URL_MAPPING_SECTION = "URLMapping";
	public static final String URL_FROM_REQUEST_SUBSECTION = "URLFromRequest";
	public static final String APPLICATION_URL_SUBSECTION = "ApplicationURL";
	public static final String SECURE_APPLICATION_URL_SUBSECTION = "SecureApplicationURL";
	/**
	 * A second section name declared inside the URL mapping group; the two image-server names
	 * after it have no suffix.
	 */
	public static final String MAIN_URLS_SECTION = "MainURLs";
	public static final String IMAGE_SERVER_CONNECTION_URL = "ImageServerConnectionURL";
	public static final String IMAGE_SERVER_CONNECTION_URL_TIMEOUT = "ImageServerConnectionURLTimeout";

	
	public static final	String SYSTEM_PROPERTIES_SECTION="SystemProperties";
	public static final String MACHINE_NAME_SUBSECTION="MachineName";
	public static final String SERVER_NAME_SUBSECTION="ServerName";
	public static final String PERFORMANCE_COMMENTS_SUBSECTION="PerformanceComments";
	
	/**
	 * These HTTP and path names follow the system properties group, but nothing in the code ties
	 * them to that section.
	 */
	public static final String HTTP_ENTRY_POINT_SUBSECTION="HTTPEntryPoint";
	public static final String HTTP_PORT_SUBSECTION="HTTPPort";
	public static final String HTTP_SECURE_PORT_SUBSECTION="HTTPSecurePort";
	public static final String VIRTUAL_DIRECTORY_PATH_SUBSECTION="VirtualDirectoryPath";
	
	public static final String MAX_REQUEST_QUEUE_LENGTH_SUBSECTION="MaxRequestQueueLength";
	
	public static final String _SUBSECTION="";
	
	public static final String SSO_SERVLET_NAME_SUBSECTION="SSOServletName";
		
	/**
	 * A section with no subsections declared here.
	 */
	public static final String CACHED_SETTINGS_SECTION="CachedSettings";
}
