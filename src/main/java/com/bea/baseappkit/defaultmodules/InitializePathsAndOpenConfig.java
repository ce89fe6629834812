/*
 * Runs three ordered startup steps that share state through instance fields and BaseApp settings.
 * Step 0 reads the config directory from the bid.application.config system property, confirms it
 * exists and publishes it as PathOKConfigSettings. Step 1 loads the application's OpenConfig
 * context from that path, registers the context and a log service with BaseApp, and routes
 * Reporter to the new logger. It then confirms that the openhttp and opencounters components are
 * configured. Step 2 records the platform and derives the i18n path from the step 0 setting, then
 * checks it; failures in steps 0 and 1 are FATAL, while failures in step 2 are only WARN.
 */
package com.bea.baseappkit.defaultmodules;

import com.bea.baseappkit.application.BaseApp;
import com.bea.baseappkit.diagnostic.reporter.Reporter;
import com.bea.baseappkit.interfaces.AppConstants;
import com.bea.baseappkit.startup.AStartupTask;
import com.bea.baseappkit.startup.BaseStartupTasks;
import com.bea.baseappkit.startup.exceptions.StackTracer;
import com.bea.baseappkit.startup.messages.RecommendationHelper;
import com.bea.baseappkit.startup.messages.StartupTaskMessage;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.io.XPDirectory;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPSystem;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.factory.OKConfigFactory;
import com.plumtree.openkernel.factory.OKLogFactory;
import com.plumtree.openkernel.log.IOKLogService;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.uiinfrastructure.util.Platform;

/**
 * Performs multiple actions, first to determine the paths for OpenConfig, and
 * load the OpenConfig settings.  Secondly it initializes additional paths 
 * necessary for the application to load more settings.
 * 
 * Uses {@link BaseStartupTasks#INITPATHS}
 */
public class InitializePathsAndOpenConfig extends AStartupTask
{

	/**
	 * Component types that must be present in the loaded config for step 1 to succeed.
	 */
	private static final String openhttp_type = "http://www.plumtree.com/config/component/types/openhttp";
	private static final String opencounter_type = "http://www.plumtree.com/config/component/types/opencounters";
	/**
	 * Set in step 0 and read in step 1, so step 1 relies on step 0 having run first on the same
	 * instance.
	 */
	private String m_strAppConfigPath = "";
	private String m_strI18NPath =  "";
	/**
	 * Context created in step 1; it is kept here and also published to BaseApp under OpenConfigApp
	 * and as the OK config context.
	 */
	private IOKContext m_appConfigContext = null;
	/**
	 * Set in step 2 from the runtime platform check.
	 */
	private boolean m_bIsDOTNET = false;

	
	/**
	 * (id: {@link BaseStartupTasks#INITPATHS})
	 * <p>
	 * This task will initialize Paths required for the application
	 */
	public int getTaskID()
	{
		return BaseStartupTasks.INITPATHS.getOrdinal();
	}

	/**
	 * There are three steps involved in this task:
	 * 1. Check the settings path
	 * 2. Init the openkernel
	 * 3. Check the i18n path
	 */
	public int getNumSteps()
	{
		return 3;
	}

	public ReturnValue loadConfigData(int sequentialStepID)
	{
		// Default FATAL result for step IDs outside 0 to 2.
		ReturnValue retVal = new ReturnValue (PT_STARTUP_RESULTCODES.FATAL, "Incorrect step request on InitializePathsAndOpenConfig", StackTracer.MakeXPException("(internal stacktrace)"));

		switch (sequentialStepID)
		{
			case 0:
				retVal = checkCoreOpenConfigPaths();
				break;
			case 1:
				retVal = initializeOpenConfig();
				break;
			case 2:
				retVal = checkSecondaryPaths();
				break;
			default:
				break;
		}
		return retVal;
	}

	
	public ReturnValue checkCoreOpenConfigPaths()
	{
		ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "Basic (most primitive) paths are properly set", null);
		Reporter.log(true, "Initializing core settings paths.");
		try 
		{
					
			// Taken only from the system property, with no default applied.
			m_strAppConfigPath = System.getProperty("bid.application.config");

			String msg = "The OpenKernel settings directory, which is under the directory defined by the PT_HOME environment variable, does not exist: " + m_strAppConfigPath;
			// Throws when the directory is missing or cannot be checked; the catch below turns
			// that into FATAL.
			checkDirectoryExists(m_strAppConfigPath, msg);
			// can be used by other tasks:
			BaseApp.putSetting("PathOKConfigSettings", m_strAppConfigPath);
			
			Reporter.log(true, "Initializing application specific setting paths.");
			// The path is already stored before this check, so a null application name still
			// leaves PathOKConfigSettings set while the step reports FATAL.
			if (getAppName() == null) {
				XPException e = new XPException("Error!  Application name is NULL.");
				String reason = "Error!  Application name is NULL.";
				retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, reason, e);				
			}
		}
		catch (Throwable te) {
			// The exception is converted into an operator recommendation that becomes the reason
			// text.
			String reason = RecommendationHelper.ConvertExceptionToRecommendation(XPException.GetInstance(te));
			retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, reason, XPException.GetInstance(te));		
		}


		return retVal;
	}

	public ReturnValue initializeOpenConfig()
	{
		ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "OpenKernel initialized successfully.", null);
		Reporter.log(true, "Initializing OpenKernel core elements (OpenLog, OpenConfig).");

		try
		{
			Reporter.log(true, "Initialize OpenConfig for this specific application: " + getAppContextName());
			// The path and context name select which config files load; a throw here returns FATAL
			// at once and skips the component checks below.
			m_appConfigContext = OKConfigFactory.createInstance(m_strAppConfigPath,  getAppContextName());
			BaseApp.putSetting("OpenConfigApp", m_appConfigContext);
			BaseApp.setOKConfigContext(m_appConfigContext);
			
			// Initialize OpenLog - now that we have the config files loaded, let's set the OpenLogService instance
			IOKLogService logservice = OKLogFactory.getInstance(m_appConfigContext);
			
			// The log service is built from the newly loaded context, so it can only be created
			// after createInstance succeeds.
			BaseApp.setOpenLogService(logservice);
			
			// Reporter is switched to a logger under the BaseAppKit component, so later Reporter
			// calls go to this log service.
			IOKLogger log = logservice.GetLogger(logservice.GetComponent("BaseAppKit"), Reporter.class);
			Reporter.setLogger(log);
			Reporter.log(true, "Logging initialized. PTSpy is now ready to log messages to: " + logservice.GetName());
		}
		catch (Throwable te)
		{			
			String reason = RecommendationHelper.ConvertExceptionToRecommendation(XPException.GetInstance(te));
			return (retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, reason, XPException.GetInstance(te)));		
		}

		// Checks the context through BaseApp first and then the local field; both were set from
		// the same createInstance result above.
		if (null == BaseApp.getOKConfigContext()) {			
			retVal = new ReturnValue (PT_STARTUP_RESULTCODES.FATAL,
					"Base OpenConfig file could not be loaded for context: " + getAppContextName() + " at location " + m_strAppConfigPath, new XPException("core openconfig settings file not loaded"));
		}
		else if (null == m_appConfigContext) {			
			retVal = new ReturnValue (PT_STARTUP_RESULTCODES.FATAL, "Application OpenConfig file could not be loaded for context: " + getAppContextName() + " at location " + m_strAppConfigPath, new XPException("core openconfig settings file not loaded"));
		}
		else {		
			// Verify openhttp is loaded
			try {
				Reporter.logInfo(null, "Verifying openhttp:");
				// A missing component comes back as null and is turned into an exception, so one
				// catch builds the FATAL result; the first failing check returns before the next
				// one runs.
				IOKComponent OpenHttpComponent = BaseApp.getOKConfigContext().getComponentByType(openhttp_type);
				if (null == OpenHttpComponent)
					throw new XPException("The OpenHttp type was not found in any config file: " + openhttp_type);
			}
			catch (Exception ex) {
				String msg = "Error retrieving openhttp elements from common configuration file: ";
				retVal = new ReturnValue (PT_STARTUP_RESULTCODES.FATAL, msg, XPException.GetInstance(msg, ex));
				return retVal;
			}
			
			// Verify opencounters is loaded
			try {
				Reporter.logInfo(null, "Verifying opencounters:");
				IOKComponent OpenCountersComponent = BaseApp.getOKConfigContext().getComponentByType(opencounter_type);
				if (null == OpenCountersComponent)
					throw new XPException("The OpenCounters type was not found in any config file: " + opencounter_type);
			}
			catch (Exception ex) {
				String msg = "Error retrieving opencounters elements from common configuration file: ";
				retVal = new ReturnValue (PT_STARTUP_RESULTCODES.FATAL, msg, XPException.GetInstance(msg, ex));
				return retVal;
			}			
		}

		return retVal;
	}

	
	public ReturnValue checkSecondaryPaths()
	{
		Reporter.logInfo(null, "Initializing application dyamic load paths (platform, I18N, dynaloads).");
		ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "Application home path computed.", null);


		try {
			// Records the runtime as the Platform setting, either dotnet or java; a failure here
			// is only WARN and returns before the i18n check.
			if (XPSystem.IsRunningInDotNet()) {
				m_bIsDOTNET = true;		
				BaseApp.putSetting("Platform", "dotnet");
			}
			else {
				m_bIsDOTNET = false;
				BaseApp.putSetting("Platform", "java");
			}
		}
		catch (Exception ex) {
			String msg = "An error occured while trying to determine the application's platform.";
			retVal = new ReturnValue(PT_STARTUP_RESULTCODES.WARN, msg, XPException.GetInstance(ex));
			return retVal;
		}
		
		try {
			// Built from the step 0 setting; for example, a settings path /cfg, application myapp
			// and a separator of / give /cfg/myapp/i18n/.
			m_strI18NPath = BaseApp.getSettingAsString("PathOKConfigSettings") + AppConstants.PATH_SEPARATOR + 
								getAppName() + AppConstants.PATH_SEPARATOR + "i18n" + AppConstants.PATH_SEPARATOR;
			
			// A missing directory throws and is reported as WARN, and PathSystemI18N is then left
			// unset.
			checkDirectoryExists(m_strI18NPath, "The i18n directory does not exist");
			
        BaseApp.putSetting("PathSystemI18N", m_strI18NPath);
			
		}
		catch (Exception ex) {
			String msg = "The i18n path is not defined for this application";
			retVal = new ReturnValue (PT_STARTUP_RESULTCODES.WARN, msg, XPException.GetInstance(ex));
			return retVal;
		}
	

		if(retVal.getResultCode() == PT_STARTUP_RESULTCODES.OK)
		{
			Reporter.logInfo(null, "The platform is: " + BaseApp.getSettingAsString("Platform"));			
			Reporter.logInfo(null, "The path to the resource files is: " + BaseApp.getSettingAsString("PathSystemI18N"));
			Reporter.logInfo(null, "OpenConfig, OpenHTTP, and OpenLog all initialized.");
			Reporter.logInfo(null, "Application Paths initialized.");
		}

		return retVal;
	}


	// the numbers after this messages: must match the value for "sequentialStepID" in the loadConfigData method.
	private static StartupTaskMessage[] m_diag =
		{
			new StartupTaskMessage(0, Platform.DOTNET, PT_STARTUP_RESULTCODES.FATAL, "Basic Path Failure (.NET)",
								"An error occured while trying to check the paths specified in the bid.application.configsetting. Please correct it."),
			new StartupTaskMessage(0, Platform.JAVA, PT_STARTUP_RESULTCODES.FATAL, "Basic Path Failure (Java)",
								"An error occured while trying to check the paths specified in the bid.application.configsetting. Please correct it."),				
			new StartupTaskMessage(1, Platform.DOTNET, PT_STARTUP_RESULTCODES.FATAL, "OpenKernel Initialization Failure (.NET)",
					"Review the exception listed below for more details.  Please check that the setting files have valid xml format," +
					"and that the entries are valid. "),
			
			new StartupTaskMessage(1, Platform.JAVA, PT_STARTUP_RESULTCODES.FATAL, "OpenKernel Initialization Failure (Java)",
					"Review the exception listed below for more details.  Please check that the setting files have valid xml format," +
					"and that the entries are valid."),
			new StartupTaskMessage(2, Platform.JAVA, PT_STARTUP_RESULTCODES.FATAL, "Secondary PATH initialization error.  Cannot proceed.",
									"This indicates problems with the folder structure beneath the root directory. " +
									"Check that the i18n folder" +
									"and the webapp folder are in the correct location."),
			new StartupTaskMessage(2, Platform.DOTNET, PT_STARTUP_RESULTCODES.FATAL, "Secondary PATH initialization error.  Cannot proceed.",
									"This indicates problems with the folder structure beneath the root directory. " +
									"Check that the i18n folder" +
									"and the webapp folder are in the correct location.")
		};

	public StartupTaskMessage[] getMsgArray()
	{
		return m_diag;
	}
		
	/**
	 * Support method to check to see if a directory exists
	 * @param szPath The directory
	 * @param szMessage The failure message to return is the directory doesn't exist
	 * @throws XPException thrown on any errors
	 * 
	 */
	private void checkDirectoryExists(String szPath, String szMessage) 
	{
		// Errors from the constructor or from Exists are rethrown with the caller's message
		// attached; a directory that simply does not exist raises a file-not-found exception
		// carrying the same message.
		boolean isValid = false;
		try 
		{
			XPDirectory dirItself = new XPDirectory(szPath);
			isValid = dirItself.Exists();
		}
		catch(XPException e) 
		{
			throw XPException.GetInstance(szMessage, e);
		}
		if (!isValid)
		{
			StackTracer.ThrowNewXPFileNotFoundException(szMessage);
		}
	}
}
