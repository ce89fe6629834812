package com.bea.cm.service.providers;

import com.bea.cm.Application;
import com.bea.cm.service.ApplicationInfo;
import com.bea.cm.service.ComponentInfo;
import com.bea.cm.service.HotfixInfo;
import com.bea.cm.service.IApplicationInfoProvider;
import com.bea.cm.tag.CMFunctions;
import com.plumtree.openfoundation.io.XPDirectory;
import com.plumtree.openfoundation.io.XPFile;
import com.plumtree.openfoundation.io.XPFileSystemObject;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openfoundation.xml.dom.XPBuilder;
import com.plumtree.openfoundation.xml.dom.XPDocument;
import com.plumtree.openfoundation.xml.dom.XPElement;
import com.plumtree.openfoundation.xml.dom.XPNodeList;
import com.plumtree.openkernel.config.IOKConfig;
import com.plumtree.openkernel.exceptions.OKConfigItemNotFoundException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 
 * Purpose
 * 
 * Implementation to obtain the ConfigMgr and applications installed info
 * 
 */
public class ApplicationInfoProvider implements IApplicationInfoProvider {
	
	private static final Log log = LogFactory.getLog(ApplicationInfoProvider.class);
	
	private static final String VERSION_COMPONENTS_TAG = "components";
	private static final String VERSION_HOTFIXES_TAG = "hotfixes";
	private static final String VERSION_COMPONENT_TAG = "component";
	private static final String VERSION_HOTFIX_TAG = "hotfix";
	
	private static final String VERSION_APP_NAME_ATTR = "name";
	private static final String VERSION_APP_VERSION_ATTR = "version";
	private static final String VERSION_APP_ORAVERSION_ATTR = "oraversion";
	
	private static final String VERSION_COMP_NAME_ATTR = "name";
	private static final String VERSION_COMP_CMNAME_ATTR = "CMComponent";
	private static final String VERSION_COMP_VERSION_ATTR = "version";
	private static final String VERSION_COMP_ORAVERSION_ATTR = "oraversion";
	
	private static final String VERSION_HOTFIX_COMP_NAME_ATTR = "componentname";
	private static final String VERSION_HOTFIX_ORAVERSION_ATTR = "oraversion";
	private static final String VERSION_HOTFIX_VERSION_ATTR = "version";
	private static final String VERSION_HOTFIX_INSTALLER_VERSION_ATTR = "installerVersion";
	
	private static final String EXTENSION_WAR = ".war";
	
	private static final int LEVELS_TO_SEARCH_FOR_VERSION = 3;
	
	/**
	 * @see com.bea.cm.service.IApplicationInfoProvider#getConfigMgrInfo(java.lang.String)
	 */
	public ApplicationInfo getConfigMgrInfo(String installationPath) {
		ApplicationInfo appInfo = new ApplicationInfo();
		// Null when no version.xml is found within three directory levels; name, version and
		// installation path then stay unset.
		String appPath = getInstallationPath(installationPath);
		if (appPath != null) {
			String filePath = appPath + File.separator
					+ "version.xml";
			parseVersionFile(appInfo, filePath);
			appInfo.setInstallationPath(appPath);
		}
		return appInfo;
	}
	
	/**
	 * @see com.bea.cm.service.IApplicationInfoProvider#getApplicationInfo(com.bea.cm.Application,
	 *      com.plumtree.openkernel.config.IOKConfig, com.bea.cm.service.ApplicationInfo)
	 */
	public ApplicationInfo getApplicationInfo(Application app,
			IOKConfig okConfig, ApplicationInfo CMInfo) {
		ApplicationInfo appInfo = null;
		try {
			String warsPath = getWarsPath(app, okConfig);
			// Reuses the catch below, so an unset, blank or nonexistent WAR location returns null
			// rather than an empty ApplicationInfo.
			if (warsPath == null)
				throw new OKConfigItemNotFoundException();
			appInfo = new ApplicationInfo();
			// get name and version from version.xml file
			String installationPath = getInstallationPath(warsPath);
			// WAR contents are still collected when no version.xml is found; only the name,
			// version and installation path are missing then.
			if (installationPath != null) {
				appInfo.setInstallationPath(installationPath);
				String versionFilePath = installationPath + File.separator
						+ "version.xml";
				parseVersionFile(appInfo, versionFilePath);
			}
			appInfo.setWarPath(warsPath);
			getApplicationFiles(appInfo, warsPath);
		} catch (OKConfigItemNotFoundException exc) {
			log.warn("SDI:WARlocation not configured for app: "
					+ app.getLabel());
		}
		return appInfo;
	}
	
	/**
	 * Obtains the value of WAR location from the configuration
	 * 
	 * @param app
	 *            the application to process
	 * @param okConfig
	 * @return the value of WAR location or <code>null</code> in case the
	 *         configured WAR location is empty or not available
	 */
	@SuppressWarnings("unchecked")
	private String getWarsPath(Application app, IOKConfig okConfig) {
		String valueConfig = null; // the "SDI:WARlocation" config value
		valueConfig = (String) CMFunctions.getSettingValue(app, okConfig,
				"http://www.plumtree.com/config/component/types/servicetype", "SDI:WARlocation");
		// A blank or whitespace-only setting is treated the same as a missing one.
		if (valueConfig == null || valueConfig.trim().length() == 0)
			return null;
		// Rewrites separators for the running platform: on '/' systems each backslash becomes '/',
		// otherwise each '/' becomes a backslash. The regex and replacement strings each stand for
		// one literal backslash.
		if ("/".equals(File.separator)) {
			valueConfig = valueConfig.replaceAll("\\\\", "/");
		} else {
			valueConfig = valueConfig.replaceAll("/", "\\\\");
		}
		XPFile xpFile = new XPFile(valueConfig);
		if (!xpFile.Exists()) {
			log.warn("The setting value of SDI:WARlocation for app: " + app.getLabel()
							+ " was not found.");
			return null;
		}
		// A setting that names a file resolves to the directory containing it.
		if (xpFile.IsDirectory())
			return valueConfig;
		return xpFile.GetParent().GetFullPath();
	}
	
	/**
	 * Walks up the parent directories to find the one which contains the version file
	 * 
	 * @param warsPath
	 *            the original tested directory
	 * @return the directory where the version file is located or
	 *         <code>null</code> in case of not found
	 */
	private String getInstallationPath(String warsPath) {
		XPDirectory dir = new XPDirectory(warsPath);
		boolean foundFile = false;
		// Checks at most three directories: the start and two ancestors. For example, from
		// /opt/app/lib/wars it checks wars, lib and app.
		for (int i = 0; (i < LEVELS_TO_SEARCH_FOR_VERSION) && !foundFile; i++) {
			XPFile file = new XPFile(dir.GetFullPath() + File.separator
					+ "version.xml");
			if (file.Exists())
				foundFile = true;
			else {
				try {
					// If there is no parent, dir stays put and the remaining iterations recheck
					// the same directory until the loop limit ends them.
					dir = dir.GetParent();
				} catch (XPException xpe) {
					// unable to advance more up the directory
				}
			}
		}
		// dir is not advanced once the file is found, so it is the directory holding version.xml.
		if (foundFile)
			return dir.GetFullPath();
		return null;
	}
	
	/**
	 * Parse the version.xml file obtaining the name, version, components and hotfixes
	 * 
	 * @param appInfo
	 * @param versionFilePath
	 */
	private void parseVersionFile(ApplicationInfo appInfo, String versionFilePath) {
		// A load or parse failure is only logged; appInfo keeps whatever was set before the
		// failure, and the caller continues.
		try {
			XPDocument doc = XPBuilder.LoadDocument(versionFilePath);
			XPElement productNode = doc.GetDocumentElement();
			appInfo.setName(productNode.GetAttribute(VERSION_APP_NAME_ATTR));
			appInfo.setVersion(getNodeVersion(productNode, VERSION_APP_ORAVERSION_ATTR, VERSION_APP_VERSION_ATTR));
			appInfo.setComponentsInfo(getComponentsInfo(productNode));
			appInfo.setHotfixesInfo(getHotfixesInfo(productNode));
		} catch (XPException xpe) {
			log.warn("Couldn't read " + versionFilePath + " file. Please confirm that the file exists and is readable.");
		}
	}
	
	/**
	 * Obtain the components info from the version.xml file
	 * 
	 * @param node
	 * @return the list of components found
	 */
	private List<ComponentInfo> getComponentsInfo(XPElement node) {
		List<ComponentInfo> result = new ArrayList<ComponentInfo>();
		XPNodeList components = node
				.GetElementsByTagName(VERSION_COMPONENTS_TAG);
		// Every "component" element under every "components" element is collected into one flat
		// list, in document order.
		for (int i = 0; i < components.GetLength(); i++) {
			XPElement componentsNode = (XPElement) components.Item(i);
			XPNodeList component = componentsNode
					.GetElementsByTagName(VERSION_COMPONENT_TAG);
			for (int j = 0; j < component.GetLength(); j++) {
				XPElement componentNode = (XPElement) component.Item(j);
				ComponentInfo compInfo = new ComponentInfo();
				compInfo.setName(componentNode
						.GetAttribute(VERSION_COMP_NAME_ATTR));
				compInfo
						.setCMname(componentNode
								.GetAttribute(VERSION_COMP_CMNAME_ATTR));
				compInfo.setVersion(getNodeVersion(componentNode,
						VERSION_COMP_ORAVERSION_ATTR,
						VERSION_COMP_VERSION_ATTR));
				result.add(compInfo);
			}
		}
		return result;
	}
	
	/**
	 * Obtains the version of a node, preferring the Oracle version attribute
	 * over the plain version attribute
	 * 
	 * @param componentNode
	 * @param oraVersionId
	 * @param versionId
	 * @return the version found
	 */
	private String getNodeVersion(XPElement componentNode, String oraVersionId,
			String versionId) {
		String version = componentNode.GetAttribute(oraVersionId);
		// An oraversion that is absent, empty or only whitespace falls back to the plain version
		// attribute.
		if ((version == null) || (version.trim().length() == 0)) {
			version = componentNode.GetAttribute(versionId);
		}
		return version;
	}
	
	/**
	 * Obtain the hotfixes info from the version.xml file
	 * 
	 * @param node
	 * @return the list of hotfixes found
	 */
	private List<HotfixInfo> getHotfixesInfo(XPElement node) {
		List<HotfixInfo> result = new ArrayList<HotfixInfo>();
		XPNodeList hotfixes = node.GetElementsByTagName(VERSION_HOTFIXES_TAG);
		for (int i = 0; i < hotfixes.GetLength(); i++) {
			XPElement hotfixesNode = (XPElement) hotfixes.Item(i);
			XPNodeList hotfix = hotfixesNode
					.GetElementsByTagName(VERSION_HOTFIX_TAG);
			for (int j = 0; j < hotfix.GetLength(); j++) {
				XPElement hotfixNode = (XPElement) hotfix.Item(j);
				HotfixInfo hotfixInfo = new HotfixInfo();
				hotfixInfo.setComponentName(hotfixNode
						.GetAttribute(VERSION_HOTFIX_COMP_NAME_ATTR));
				hotfixInfo.setVersion(getNodeVersion(hotfixNode,
						VERSION_HOTFIX_ORAVERSION_ATTR,
						VERSION_HOTFIX_VERSION_ATTR));
				hotfixInfo
						.setInstallerVersion(hotfixNode
								.GetAttribute(VERSION_HOTFIX_INSTALLER_VERSION_ATTR));
				result.add(hotfixInfo);
			}
		}
		return result;
	}
	
	/**
	 * Loads the content of every WAR file in the given directory
	 * 
	 * @param appInfo
	 * @param warsPath
	 */
	private void getApplicationFiles(ApplicationInfo appInfo, String warsPath) {
		XPDirectory xpdRoot = new XPDirectory(warsPath);
		if (!xpdRoot.Exists()) {
			log.warn("Couldn't read WARs content on directory: " + warsPath);
			return;
		}
		XPFileSystemObject[] aFSO = xpdRoot.GetChildren();
		for (int i = 0; i < aFSO.length; i++) {
			// Only files directly in the directory are examined; subdirectories are not searched.
			if (!aFSO[i].IsDirectory()) {
				XPFile xpfCurrent = (XPFile) aFSO[i];
				String sFullPath = xpfCurrent.GetFullPath();
				if (XPStringUtility.EndsWith(sFullPath, EXTENSION_WAR)) {
					loadWar(appInfo, xpfCurrent.GetFullPath());
				}
			}
		}
		
	}
	
	/**
	 * Adds the entries of a WAR file to the application info
	 * 
	 * @param appInfo
	 * @param filePath
	 */
	private void loadWar(ApplicationInfo appInfo, String filePath) {
		// The zip is closed even if reading fails; an unreadable WAR is logged and skipped while
		// the other WARs still load.
		try (ZipFile zip = new ZipFile(filePath)) {
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				appInfo.addEntryToWarContent(entry);
			}
		} catch (IOException ioe) {
			log.warn("Couldn't read WAR file: " + filePath);
		}
	}
	
}
