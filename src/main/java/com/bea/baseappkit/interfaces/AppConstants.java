package com.bea.baseappkit.interfaces;

import com.plumtree.openfoundation.io.XPFileSystemObject;

/**
 * This class wraps all the constants to be used by all the other classes and interfaces in this application.
 * Please avoid any duplication. This is a wrapper class and cannot be extended.
 */
public class AppConstants
{
	/**
	 * 
	 * Private constructor. No instances of this object can be created.
	 */
	private AppConstants() {}
	
	/**
	 * Suffixes include the leading dot, so they append straight to a base name: "config" +
	 * SUFFIX_XML_FILE gives "config.xml".
	 */
	public static final String 	SUFFIX_XML_FILE			= ".xml";
	public static final String 	SUFFIX_WAR_FILE 		= ".war";
	
	/**
	 * Read once when the class loads, so it matches the host file system and never changes
	 * afterwards.
	 */
	public static final String 	PATH_SEPARATOR = XPFileSystemObject.GetPathSeparator();;

	/**
	 * Platform identifiers, one per supported runtime; the library folder constants below come in
	 * matching Java and .NET pairs.
	 */
	public static final String	APP_PLATFORM_JAVA = "java";
	public static final String	APP_PLATFORM_DOT_NET = "dotnet";


	/**
	 * Java libraries sit under "lib" with a "java" subfolder, and .NET ones under "bin" with an
	 * "assemblies" subfolder. The markers keep these literals out of translation.
	 */
	public static final String 	FOLDER_JAVA_LIB					= "lib";					//$NON-NLS-1$
	public static final String 	FOLDER_DOTNET_LIB				= "bin";					//$NON-NLS-1$
	public static final String 	FOLDER_JAVA_SUBLIB				= "java";					//$NON-NLS-1$
	public static final String 	FOLDER_DOTNET_SUBLIB			= "assemblies";				//$NON-NLS-1$

	/**
	 * A String constant holding the value of the required major and minor
	 * version of the .NET Dev Kit installed on each Server in the Ensemble
	 * domain.
	 */
	public static final String STR_SUPPORTED_DOTNET_SDK		= "1.1";
	/**
	 * A second accepted .NET Dev Kit version, kept alongside "1.1".
	 */
	public static final String STR_SUPPORTED_DOTNET_SDK2	= "2.0";
	
	/** 
	 * A String constant holding the value of the required major and minor
	 * version of the JDK installed on each Server in the Ensemble domain.
	 */
	public static final String STR_SUPPORTED_JAVA_JDK_4		= "1.4";
	/**
	 * A second accepted JDK version, kept alongside "1.4".
	 */
	public static final String STR_SUPPORTED_JAVA_JDK_5		= "1.5";

	/**
	 * Bare folder names without separators; join them with PATH_SEPARATOR to build a path.
	 */
	public static final String 	FOLDER_I18N						= "i18n";
	public static final String	FOLDER_SETTINGS					= "settings";
	public static final String	FOLDER_DYNAMIC_LOADS			= "dynamicloads";
	public static final String	FOLDER_COMMON					= "common";
	
	/**
	 * Folder name constant "webapp"
	 */
	public static final String 	FOLDER_WEBAPP					= "webapp";

	/** Java property key to specify the base directory of the BID application. */
	public static final String CONFIG_BASEDIRECTORY_JAVAPROPERTY_KEY = "bid.application.config";

	/** <code>PARAM_APPWARMUPHELPER_LIBFILE</code> Parameter keyname in the BID configuration to use the a given library file for initialization. */
	public static final String PARAM_APPWARMUPHELPER_LIBFILE = "libfile";
	
	/** <code>PARAM_APPWARMUPHELPER_NAME</code> Parameter keyname in the BID configuration to use the a given class name for initialization. */
	public static final String PARAM_APPWARMUPHELPER_NAME 	= "name";


	/**
	 * Keys under which shared objects are stored in the CachingManager. Changing a value breaks
	 * lookups of anything stored under the old key, and two keys with equal values would collide.
	 */
	public static final String KEY_CACHEMAN_IMAGE_SERVER_HELPER		= "ImageServerHelper";
	public static final String KEY_CACHEMAN_RESOURCE_MANAGER 		= "ResourceManager";
	public static final String KEY_CACHEMAN_JS_REGISTRY 			= "JSRegistry";
	/**
	 * Use this value as it stands, even though it does not follow the naming pattern of the other
	 * keys.
	 */
	public static final String KEY_CACHEMAN_SECURE_JS_REGISTRY 		= "ptSecureJSReg";
	public static final String KEY_CACHEMAN_CLASS_TYPE_MANAGER 		= "ClassDescMgr";
	
	/** <code>KEY_APP_WARMUP_HELPER</code> Key name to be used while interacting with the CacheManager to get reference to the AppWarmUpHelper implementation. */
	public static final String KEY_APP_WARMUP_HELPER 				= "AppWarmUpHelper";
	
	/** <code>KEY_STR_APPLICATION_NAME</code> Use to fetch the name of the application. */
	public static final String KEY_STR_APPLICATION_NAME 			= "ApplicationName";
	
	/** <code>KEY_PATH_APP_HOME</code> Used by fetch the full path of the application's App Home. */
	public static final String KEY_PATH_APP_HOME 					= "PathAppHome";
		
	/** <code>KEY_PATH_CONFIG_SETTINGS</code> Used by fetch the full path of the application's Configuration Settings folder. */
	public static final String KEY_PATH_CONFIG_SETTINGS 			= "PathOKConfigSettings";	
	
	/** <code>KEY_PATH_APPLICATION_HOME</code> Use to fetch the full path of the application's Home. */
	public static final String KEY_PATH_APPLICATION_HOME 			= "PathApplicationHome";
	
	/** <code>KEY_I18N_PATH</code> Use to fetch the full path of the application's I18N directory. */
	public static final String KEY_I18N_PATH 						= "PathSystemI18N";

	/** <code>KEY_PATH_APPLICATION_DYNAMIC_LOADS</code> Use to fetch the full path of the application's dynamicloads directory. */
	public static final String KEY_PATH_APPLICATION_DYNAMIC_LOADS 	= "PathApplicationDynamicLoads";

	/** <code>KEY_PATH_WEB_HOME</code> Use to fetch the full path of the application's web apps directory. */
	public static final String KEY_PATH_WEB_HOME 					= "PathWebHome";
	
	/** <code>KEY_PATH_LIB_HOME</code> Use to fetch the full path of the application's Lib directory. */
	public static final String KEY_PATH_LIB_HOME 					= "PathLibHome";

	/** <code>KEY_STR_DEV_KIT_VERSION</code> Use to fetch the String describing the software version of the Development Kit of the programming language used to create the business logic. */
	public static final String KEY_STR_DEV_KIT_VERSION 				= "DevKitVersion";
	
	/** <code>KEY_STR_PLATFORM</code> Use to fetch the String describing the current Operating System type. */
	public static final String KEY_STR_PLATFORM 					= "Platform";
	
	/** <code>KEY_STR_IMAGESERVER_BASE_URL</code> Use to fetch the String describing the current base Imageserver URL. */
	public static final String KEY_STR_IMAGESERVER_BASE_URL 		= "ImageServerBaseURL";
	
	/** <code>KEY_STR_SECURE_IMAGESERVER_BASE_URL</code> Use to fetch the String describing the current base HTTPS Imageserver URL. */
	public static final String KEY_STR_SECURE_IMAGESERVER_BASE_URL 	= "SecureImageServerBaseURL";
	
	/** <code>KEY_STR_IMAGESERVER_CONNECTION_URL</code> Use to fetch the String describing the current Imageserver connection URL. */
	public static final String KEY_STR_IMAGESERVER_CONNECTION_URL 	= "ImageServerConnectionURL";

	/** <code>KEY_OPENCONFIG_APP</code> Use to fetch the OpenKernel application reference that needs to be applied to the Imageserver URL. */
	public static final String KEY_OPENCONFIG_APP 					= "OpenConfigApp";
}
