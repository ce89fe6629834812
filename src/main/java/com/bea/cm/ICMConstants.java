package com.bea.cm;

/**
 * A collection of contants that are used throughout Configuration Manager
 */
public interface ICMConstants {
	/**
	 * Property key that provides the path of the OpenConfiguration repository
	 */
	public static final String OPEN_CONFIG_REPOSITORY_PATH = "com.bea.cm.OpenConfigRepositoryPath";

	/**
	 * Property key for the path to MetaConfig descriptor files
	 */
	public static final String META_CONFIG_REPOSITORY_PATH = "com.bea.cm.MetaConfigRepositoryPath";

	/**
	 * Property key for the path to the MetaConfig i18n strings
	 */
	public static final String META_CONFIG_I18N_STRINGS_PATH = "com.bea.cm.MetaConfigI18NStringPath";

	/**
	 * Indicator of the debug messages
	 */
	public static final String DEBUG_INDICATOR = "###";

	/**
	 * Indicator of the warning messages
	 */
	public static final String WARN_INDICATOR = "+++";

	/**
	 * Indicator of the error messages
	 */
	public static final String ERROR_INDICATOR = "!!!";

	/**
	 * String that is used to delineate application from other objects in the string representation of the application,
	 * component panel and settings group
	 */
	public static final String APPLICATION_ID = "app";

	/**
	 * String that is used to delineate component from other objects in the string representation of a component panel
	 * and a settings group
	 */
	public static final String COMPONENT_ID = "comp";

	/**
	 * String that is used to delineate component panel from other objects in the string representation of a component
	 * and a settings group
	 */
	public static final String PANEL_ID = "pnl";

	/**
	 * String that is used to delineate settings group from other objects in the string representation of a setting
	 */
	public static final String SETTINGS_GROUP_ID = "setgrp";

	/**
	 * String that is used to delineate setting object in the string representation of a setting
	 */
	public static final String SETTING_ID = "set";

	/**
	 * This constant defines sub object delimiter that is used in the string representation of an Object.
	 */
	public static final String OBJECT_DELIMITER = "";

	/**
	 * This constant defines index delimiter that is used in the string representation of an Object.
	 */
	public static final String INDEX_DELIMITER = "";

	/**
	 * Property key for the Configuration Manager settings path
	 */
	public static final String CM_APPLICATION_HOME = "com.bea.cm.SettingsConfigPath";

	/**
	 * Configuration Manager security context name
	 */
	public static final String CM_CONTEXT_NAME = "CM:Security";

	/**
	 * Configuration Manager default component type
	 */
	public static final String CM_COMPONENT_TYPE = "http://www.plumtree.com/config/component/types/config-manager/security";

	/**
	 * Configuration Manager service type name
	 */
	public static final String CM_SERVICE_TYPE = "http://www.plumtree.com/config/component/types/servicetype";

	/**
	 * Configuration Manager service script name
	 */
	public static final String CM_SERVICE_SCRIPT_NAME = "SDI:scriptlocation";

	/**
	 * Configuration Manager service Location of the war file
	 */
	public static final String CM_SERVICE_WAR_LOCATION = "SDI:WARlocation";

	/**
	 * Configuration Manager administration user name setting
	 */
	public static final String CM_USERNAME_SETTING_NAME = "username";

	/**
	 * Configuration Manager administration user password setting
	 */
	public static final String CM_PASSWORD_SETTING_NAME = "password";

	/**
	 * Base file name for strings files that are used by Configuration Manager
	 */
	public static final String CM_STRING_FILE_BASE_NAME = "strings";

	/**
	 * Session attribute that indicates that the user session timed out
	 */
	public static final String CM_TIMED_OUT_SESSION_ATTR = "sessionTimedOut";

	/**
	 * Normal browsing mode for Configuration Manager.
	 */
	public static final String CM_DISPLAY_MODE_NORMAL = "displayModeNormal";

	/**
	 * Wizard mode for Configuration Manager.
	 */
	public static final String CM_DISPLAY_MODE_WIZARD = "displayModeWizard";

	/**
	 * The name of the folder containing Configuration Manager settings files on the disk
	 */
	public static final String CM_COMMON_SETTINGS_DIR = "cm";

	/**
	 * Name of the file that contains installed applications
	 */
	public static final String CM_INSTALLED_APPS_FILENAME = "installedApps.txt";

	/**
	 * Java property name that allows Configuration Manager to access the returned value which is an Installation
	 * Directory.
	 */
	public static final String CM_INSTALLATION_PATH_VAR = "bid.application";

	/** Configuration manager's current version number */
	public static final String CONFIG_MGR_VERSION = "2.0";

	/** Configuration manager's component name */
	public static final String CONFIG_MGR_COMPONENT_NAME = "configuration-manager";

	/** Version file name */
	public static final String VERSION_FILE_NAME = "version.xml";

	/**
	 * String to travel one directory back using file system path.
	 */
	public static final String BACK_FOLDER = "..";

	/** The path to a placeholder JSP for generic AJAX reload. */
	public static final String AJAX_RELOAD_JSP = "/ajaxReload.jsp";

	/**
	 * The name of the request attribute that indicates what kind of request is being processed.
	 */
	public static final String ALUI_REQUEST_TYPE = "alui_request_type";

	/**
	 * Main page url.
	 */
	public static final String MAIN_PAGE = "/ui/cm.jsf";

	/**
	 * String that represents a login page
	 */
	public static final String LOGIN_PAGE = "login.jsf";

	/**
	 * String that represents main configuration page form name used by JSF.
	 */
	public static final String PAGE_MAIN_FORM = "cmForm";

	/**
	 * String that represents new lines on the current OS
	 */
	public static final String NEWLINE = System.getProperty("line.separator");
}
