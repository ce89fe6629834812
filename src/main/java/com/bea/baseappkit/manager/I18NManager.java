/*
 * Loads localized message resources from one directory and logs which languages they support,
 * using a logger taken from the given log service under the I18NManager component. The resource
 * manager is static, so the first Init on any instance picks the directory for all instances.
 * GetSupportedLanguages needs Init to have run first, while GetResourceManager returns null until
 * then.
 */
package com.bea.baseappkit.manager;

import com.plumtree.openfoundation.internationalization.IXPResourceManager;
import com.plumtree.openfoundation.internationalization.XPResourceManager;
import com.plumtree.openfoundation.io.XPFileNotFoundException;
import com.plumtree.openkernel.log.IOKLogService;
import com.plumtree.openkernel.log.IOKLogger;

public class I18NManager {

	public static final String COMPONENT_I18N = "I18NManager";

	protected IOKLogService m_logservice = null;
	protected IOKLogger m_logger = null;
	private static IXPResourceManager m_resourceManager = null;

	public I18NManager(IOKLogService logservice) {

		super();

		this.m_logservice = logservice;

		this.m_logger = logservice.GetLogger(
				logservice.GetComponent(COMPONENT_I18N), getClass());

	}

	public IOKLogService GetLogService() {
		return m_logservice;
	}

	public void Init(String i18nDirectory) {

		// Later calls keep the existing manager and ignore their directory, but still log the
		// languages and reload the resources.
		if (null == m_resourceManager) {

			try {

				m_resourceManager = XPResourceManager.CreateResourceManager(i18nDirectory);

			}
			catch (XPFileNotFoundException fnfe) {
				// Rethrown with the missing directory in the message, keeping the original
				// exception as the cause.
				throw new XPFileNotFoundException("Could not find directory [" + i18nDirectory
						+ "] to load message files from.", fnfe);

			}
		}


		String[] arrLanguages = ((XPResourceManager) m_resourceManager)
				.GetSupportedLanguages();

		m_logger.Info(
				"Supported languages:");

		for (int i=0; i<arrLanguages.length; i++) {

			m_logger.Info(" " + i + " - " + arrLanguages[i]);

		}

		m_logger.Info(
				"Loading I18N resources... ");

		((XPResourceManager) m_resourceManager).LoadResources();

		m_logger.Info("Done loading I18N resources.");

	}

	public String[] GetSupportedLanguages() {
		return ( (XPResourceManager) m_resourceManager ).GetSupportedLanguages();
	}
	
	public IXPResourceManager GetResourceManager() {
		return m_resourceManager;
	}

}
