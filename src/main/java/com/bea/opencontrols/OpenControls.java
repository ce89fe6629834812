package com.bea.opencontrols;

import com.plumtree.openkernel.factory.OKLogFactory;
import com.plumtree.openkernel.log.IOKLogComponent;
import com.plumtree.openkernel.log.IOKLogService;
import com.plumtree.openkernel.log.IOKLogger;

import java.net.InetAddress;

/**
 * Static holder for the shared log service and the per-area loggers.
 */
public class OpenControls {

	
	/**
	 * These components are set only inside GetLogService and stay null until it has run once.
	 */
	private static IOKLogComponent ajaxLogComponent = null;
	private static IOKLogComponent utilitiesLogComponent = null;
	private static IOKLogComponent controlAPILogComponent = null;
	private static IOKLogComponent j2cLogComponent = null;
	private static IOKLogComponent libraryLogComponent = null;
	private static IOKLogComponent testLogComponent = null;
	

	/**
	 * Attribute names below all share the com.bea.opencontrols. prefix.
	 */
	public static final String PLATFORM = "jsf";
	public static final String VERSION = "1.2.334617";
	public static final String IMAGESERVER_URI_ATTRIBUTE = "com.bea.opencontrols.IMAGESERVER_URI";
	public static final String UNIT_TEST_MODE_ATTRIBUTE = "com.bea.opencontrols.UNIT_TEST_MODE";
	public static final String DEBUG_MODE_ATTRIBUTE = "com.bea.opencontrols.DEBUG_MODE";
	public static final String RESOURCE_PREFIX_ATTRIBUTE = "com.bea.opencontrols.RESOURCE_PREFIX";
	public static final String RESOURCE_SUFFIX_ATTRIBUTE = "com.bea.opencontrols.RESOURCE_SUFFIX";
	public static final String RESOURCE_SERVLET_PATH_ATTRIBUTE = "com.bea.opencontrols.RESOURCE_SERVLET_PATH";
	public static final String XPPAGECONTEXTFACTORY_ATTRIBUTE = "com.bea.opencontrols.XPPageContextFactory";
	public static final String EXTERNAL_RESOURCE_DIRECTORY = "com.bea.opencontrols.EXTERNAL_RESOURCE_DIRECTORY";
	public static final String ALWAYS_PUBLISH_EVENTS_ATTRIBUTE = "com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS";
	public static final String OPENLOG_NAME_ATTRIBUTE = "com.bea.opencontrols.OPENLOG_NAME";
	public static final String WEBLOGIC_PORTAL_ATTRIBUTE = "com.bea.opencontrols.WLP";
	
	//Global singleton - the OKLogService implementation
    private static IOKLogService logService = null;
	
	

	/**
	 * Creates the log service on first use and reuses it on later calls.
	 */
	private static IOKLogService GetLogService() {
		if (logService == null) {
			String hostName = "";
			try {
				InetAddress inetAddress = InetAddress.getLocalHost();
				// The lowercased host name becomes a suffix. For example, host "Web01" gives the
				// log name "OpenControls.web01". If the lookup fails, the name is just
				// "OpenControls".
				hostName = "." + inetAddress.getHostName();
			} catch (Exception e) {
				System.out
						.println("Unable to find hostname to set up OpenLog.  Logging messages to 'OpenControls'.");
			}

			// The components below can only be fetched once this service exists.
			logService = OKLogFactory.getInstance(
					"OpenControls" + hostName.toLowerCase(), false);

			System.out.println("OpenControls" + hostName.toLowerCase());

			// Set up the log components.
			ajaxLogComponent = logService.GetComponent("AJAX");
			utilitiesLogComponent = logService.GetComponent("Utilities");
			controlAPILogComponent = logService.GetComponent("Control API");
			j2cLogComponent = logService.GetComponent("J2C");
			libraryLogComponent = logService.GetComponent("Controls Library");
			testLogComponent = logService.GetComponent("Tests");

		}

		return logService;
	}

	/**
	 * Gets a Logger for the AJAX log component
	 * 
	 * @param obj
	 *            the associated class, or an instance of it.
	 * @return IOKLogger the log interface.
	 */
	public static IOKLogger GetAJAXLogger(Object obj) {
		// Accepts either a Class or any instance of it. A null obj fails at getClass with
		// NullPointerException.
		IOKLogger l = null;
		Class cls = null;
		if (obj instanceof Class) {
			cls = (Class) obj;
		} else {
			cls = obj.getClass();
		}

		// GetLogService is evaluated before its argument, so ajaxLogComponent is already set when
		// it is read.
		l = OpenControls.GetLogService().GetLogger(ajaxLogComponent, cls);
		return l;
	}

	/**
	 * Gets a Logger for the Utilities log component
	 * 
	 * @param obj
	 *            the associated class, or an instance of it.
	 * @return IOKLogger the log interface.
	 */
	public static IOKLogger GetUtilLogger(Object obj) {
		IOKLogger l = null;
		Class cls = null;
		if (obj instanceof Class) {
			cls = (Class) obj;
		} else {
			cls = obj.getClass();
		}

		// Like GetAJAXLogger, but uses the Utilities component.
		l = OpenControls.GetLogService().GetLogger(utilitiesLogComponent, cls);
		return l;
	}

	/**
	 * Gets a Logger for the Control API log component
	 * 
	 * @param obj
	 *            the associated class, or an instance of it.
	 * @return IOKLogger the log interface.
	 */
	public static IOKLogger GetControlAPILogger(Object obj) {
		IOKLogger l = null;
		Class cls = null;
		if (obj instanceof Class) {
			cls = (Class) obj;
		} else {
			cls = obj.getClass();
		}

		// Like GetAJAXLogger, but uses the Control API component.
		l = OpenControls.GetLogService().GetLogger(controlAPILogComponent, cls);
		return l;
	}

	/**
	 * Gets a Logger for the J2C log component
	 * 
	 * @param obj
	 *            the associated class, or an instance of it.
	 * @return IOKLogger the log interface.
	 */
	public static IOKLogger GetJ2CLogger(Object obj) {
		IOKLogger l = null;
		Class cls = null;
		if (obj instanceof Class) {
			cls = (Class) obj;
		} else {
			cls = obj.getClass();
		}

		// Like GetAJAXLogger, but uses the J2C component.
		l = OpenControls.GetLogService().GetLogger(j2cLogComponent, cls);
		return l;
	}

	/**
	 * Gets a Logger for the Library log component
	 * 
	 * @param obj
	 *            the associated class, or an instance of it.
	 * @return IOKLogger the log interface.
	 */
	public static IOKLogger GetLibraryLogger(Object obj) {
		IOKLogger l = null;
		Class cls = null;
		if (obj instanceof Class) {
			cls = (Class) obj;
		} else {
			cls = obj.getClass();
		}

		// Like GetAJAXLogger, but uses the Controls Library component.
		l = OpenControls.GetLogService().GetLogger(libraryLogComponent, cls);
		return l;
	}

	/**
	 * Logger for the Tests component; obj follows the same rules as in GetAJAXLogger.
	 */
	public static IOKLogger GetTestLogger(Object obj) {
		IOKLogger l = null;
		Class cls = null;
		if (obj instanceof Class) {
			cls = (Class) obj;
		} else {
			cls = obj.getClass();
		}

		l = OpenControls.GetLogService().GetLogger(testLogComponent, cls);
		return l;
	}

	/**
	 * Writes straight to standard output, not through the log service.
	 */
	public static void Debug(String message) {
		System.out.println(message);
	}
}
