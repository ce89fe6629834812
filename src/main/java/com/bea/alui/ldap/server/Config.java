/*
 * Loads the directory server's settings from a configuration context built from a directory, and
 * sets up logging. The constructor reads the codec, search limits and schema interval inside one
 * guarded block, then the listener ports and LDAPS settings, and last starts the log service and
 * points Apache commons logging at it. The static getLogger methods use the log service that only
 * the constructor sets, so a Config must be built before any logger is requested. The search
 * limits and schema interval are static, so the most recently built Config sets them for all
 * readers.
 */
package com.bea.alui.ldap.server;

import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.factory.OKConfigFactory;
import com.plumtree.openkernel.factory.OKLogFactory;
import com.plumtree.openkernel.log.IOKLogComponent;
import com.plumtree.openkernel.log.IOKLogService;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.openlog.apache.ApacheOpenLogFactory;
import com.plumtree.openlog.apache.IComponentMapper;

import javax.naming.ConfigurationException;

public class Config {
	/**
	 * Kept so the server can hand the same context to the protocol layer.
	 */
	IOKContext _ctx = null;
	
	String codec = "(default)";

	/**
	 * -1 means unset; the server opens the plain listener only for a value above 0.
	 */
	int tcpPort = -1;

	boolean isSSLEnabled = false;
	
	int sslPort = -1;
	
	String keyManagerType = "SunX509";
	
	String keyStoreType = "JKS";
	
	String keyStorePath = null;
	
	String keyStorePass = null;

	/**
	 * 0 is the default size limit; values are checked to be non-negative when loaded.
	 */
	public static int searchSizeLimit = 0;

	public static int searchTimeLimit = 300;
	
	public static int schemaCheckInterval = 60;
	
	private static IOKLogService _openlog;
	public static final String LOG_COMPONENT_GENERAL = "LDAP.General";
	public static final String LOG_COMPONENT_SERVER = "LDAP.Server";
	public static final String LOG_COMPONENT_SOCKET = "LDAP.Socket";
	public static final String LOG_COMPONENT_HANDLERS = "LDAP.Handlers";
	public static final String LOG_COMPONENT_DATABASE = "LDAP.Backend.Database";
	public static final String LOG_COMPONENT_AUTH = "LDAP.Backend.Auth";
	public static final String LOG_COMPONENT_ASN1 = "LDAP.ASN.1";

	/**
	 * Any failure inside the try block, including a negative search limit, becomes a
	 * ConfigurationException that carries only the original message.
	 */
	Config(String configDir) throws ConfigurationException {
		IOKComponent serverModule = null;
		try {
			_ctx = OKConfigFactory.createInstance(configDir, "aluidirectory");
			serverModule = _ctx.getComponentByType("http://www.plumtree.com/config/components/aluidirectory/ldapserver");
			IOKComponent codecModule = _ctx.getComponentByType("http://www.plumtree.com/config/components/aluidirectory/protocolcodec");
			codec = codecModule.getSettingValue("encoding:type","(default)");
			IOKComponent searchModule = _ctx.getComponentByType("http://www.plumtree.com/config/components/aluidirectory/backend/rdbms");
			searchSizeLimit = searchModule.getSettingValue("query:sizelimit", 0);
			searchTimeLimit = searchModule.getSettingValue("query:timelimit", 300);
			checkPositivity("query:sizelimit", searchSizeLimit);
			checkPositivity("query:timelimit", searchTimeLimit);
			IOKComponent schemaModule = _ctx.getComponentByType("http://www.plumtree.com/config/components/aluidirectory/backend/filesystem");
			schemaCheckInterval = schemaModule.getSettingValue("schema:updateinterval",60);
			
		} catch (Throwable ex) {
			System.out.println("ERROR: Initialization failed due to config exception " + ex.getCause());
			ex.printStackTrace();
			throw new ConfigurationException(ex.getMessage());
		}

		tcpPort = serverModule.getSettingValue("ldap:port", -1);
		isSSLEnabled = serverModule.getSettingValue("ldaps:enabled", false);
		
		// When LDAPS is disabled, the port stays -1 and the keystore path and password stay null.
		if(isSSLEnabled)
		{
			sslPort = serverModule.getSettingValue("ldaps:port", -1);
			keyManagerType = serverModule.getSettingValue("ldaps:keymanager:type", "SunX509");
			keyStoreType = serverModule.getSettingValue("ldaps:keystore:type", "JKS");
			keyStorePath = serverModule.getSettingValue("ldaps:keystore:path", "");
			keyStorePass = serverModule.getSettingValue("ldaps:keystore:password:encrypted", "");
		}
		
		// initialize the openlog framework for Apache commons logging
		_openlog = OKLogFactory.getInstance(_ctx);
		// The log service must exist before this call, because its name and local-host restriction
		// are passed on to the Apache logging factory.
		ApacheOpenLogFactory.initialize(_openlog.GetName(),
				_openlog.IsRestrictedToLocalHost(), false);
		ApacheOpenLogFactory.setComponentMapper(new NativeComponentMapper());
	}

	/**
	 * Zero passes and only negatives fail, e.g. a time limit of -5 throws
	 * IllegalArgumentException, which the constructor turns into a ConfigurationException.
	 */
	private void checkPositivity(String settingName, int settingVal) {
		if (settingVal < 0) {
			throw new IllegalArgumentException("\"" + settingName
					+ "\" must be a non-negative number.");
		}
	}

	public static IOKLogger getLogger(Class clazz) {
		return getLogger(clazz, null);
	}

	public static IOKLogger getLogger(Class clazz, String componentName) {
		return _openlog.GetLogger(getLogComponent(clazz, componentName), clazz);
	}

	/**
	 * An explicit component name is used as is; otherwise the class name picks one by prefix. The
	 * order matters: the auth prefix is tested before the broader backend prefix, and handlers and
	 * codec before the general ldap prefix. For example, com.bea.alui.ldap.protocol.codec.X maps
	 * to LDAP.ASN.1.
	 */
	private static IOKLogComponent getLogComponent(Class clazz, String component) {
		String className = clazz.getName();
		if (component == null) {
			if (className.startsWith("com.bea.alui.directory.backend.auth")) {
				component = LOG_COMPONENT_AUTH;
			} else if (className.startsWith("com.bea.alui.directory.backend")) {
				component = LOG_COMPONENT_DATABASE;
			} else if (className.startsWith("com.bea.alui.directory.common")) {
				component = LOG_COMPONENT_SERVER;
			} else if (className.startsWith("com.bea.alui.ldap.protocol.handlers")) {
				component = LOG_COMPONENT_HANDLERS;
			} else if (className.startsWith("com.bea.alui.ldap.protocol.codec")) {
				component = LOG_COMPONENT_ASN1;
			} else if (className.startsWith("com.bea.alui.ldap")) {
				component = LOG_COMPONENT_SERVER;
			} else {
				// any other class falls under the general component
				component = LOG_COMPONENT_GENERAL;
			}
		}

		return _openlog.GetComponent(component);
	}

	/**
	 * Used by the Apache logging bridge for library classes: names under org.apache.mina map to
	 * the socket component, names under org.apache.directory map to ASN.1, and a null or any other
	 * name maps to the general component.
	 */
	public static class NativeComponentMapper implements IComponentMapper {
		public String classNameToComponentName(String className) {
			String component = LOG_COMPONENT_GENERAL;

			if (className != null) {
				if (className.startsWith("org.apache.mina")) {
					component = LOG_COMPONENT_SOCKET;
				} else if (className.startsWith("org.apache.directory")) {
					component = LOG_COMPONENT_ASN1;
				}
			}

			return component;
		}
	}

}
