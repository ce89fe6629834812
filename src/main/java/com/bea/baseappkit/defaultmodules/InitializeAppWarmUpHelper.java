/*
 * Startup task that runs in three steps, chosen by the step number passed to loadConfigData: step
 * 0 clears the held warm-up helper, step 1 logs that the helper is initialized, and step 2 reports
 * success. Each step returns a ReturnValue, and the result is FATAL only when logging throws in
 * step 1 or when the step number is outside 0 to 2. getTaskID returns -1 because the task has no
 * entry in the BaseStartupTasks enumeration. getMsgArray supplies the recommendation texts shown
 * for startup problems on each platform.
 */
package com.bea.baseappkit.defaultmodules;

import com.bea.baseappkit.diagnostic.reporter.Reporter;
import com.bea.baseappkit.interfaces.IAppWarmUpHelper;
import com.bea.baseappkit.startup.AStartupTask;
import com.bea.baseappkit.startup.exceptions.StackTracer;
import com.bea.baseappkit.startup.messages.StartupTaskMessage;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.uiinfrastructure.util.Platform;

/**
 * Steps are independent: none of them reads a value written by another, so calling them out of
 * order still gives the same results.
 */
public class InitializeAppWarmUpHelper extends AStartupTask
{
	public static final String PORTAL_APPWARMUPHELPER_COMPONENT_TYPE = "http://www.plumtree.com/config/component/types/portal/appwarmuphelper";
	/**
	 * Holds the warm-up helper between steps; step one sets it back to null.
	 */
	private IAppWarmUpHelper 			m_ptAppWarmUpHelper = null;
    private IOKComponent        m_component = null;
	private String	m_strLibHome = "";
	private String m_strAppWarmUpFile = "";
	private String m_strLibFileName = "";
	
		/*
		 * The message array used to display recommendations for startup problems
		 */
		private static StartupTaskMessage [] m_diag =
		{
			new StartupTaskMessage(0, Platform.ALL, PT_STARTUP_RESULTCODES.FATAL, "Unable to locate or read application warmup XML (AppWarmUpHelper setting) in portalconfig.xml",
					"RECOMMENDATION: " +
					"Check that portalconfig.xml is in the portal settings directory and is accessible to the user running the web application, " +
					"and contains the setting for AppWarmUpHelper.  Check for security rights.  " +
					"Verify that the file has the correct default entry and is not corrupt."),
					
			new StartupTaskMessage(1, Platform.JAVA, PT_STARTUP_RESULTCODES.FATAL,  "Unable to dynamically load AppWarmup instances",
					"RECOMMENDATION: " +
					"This usually indicates missing JAR files from the classpath. " +
					"Has your install been tampered with? Please check all relevant " +
					"environment variables and ensure that the relevant jar files (uiinfrastructure, portaluiinfrastructure)" +
					"  are present in both lib/java and webapp/portal.war. " +
					"Please ensure that \"WebHome\" setting in the portalconfig.xml is configured properly."),
			
			new StartupTaskMessage(1, Platform.DOTNET, PT_STARTUP_RESULTCODES.FATAL,  "Unable to dynamically load AppWarmup instances",
					"RECOMMENDATION: " +
					"This usually indicates missing DLL assembly files from the refpath. " +
					"Has your install been tampered with? Please check all relevant " +
					"environment variables and ensure that the relevant DLL files (uiinfrastructure, portaluiinfrastructure) are present in both PORTAL_HOME"+
					"/bin/assemblies and PORTAL_HOME/webapp/portal/web/bin. " +
					"Please ensure that \"WebHome\" setting in the portalconfig.xml is configured properly."),
					
			new StartupTaskMessage(2, Platform.JAVA, PT_STARTUP_RESULTCODES.FATAL, "Unable to dynamically load AppWarmup ConfigVarPack",
					"RECOMMENDATION: " +
					"This usually indicates missing JAR files from the classpath. " +
					"Has your install been tampered with? Please check all relevant " +
					"environment variables and ensure that the relevant jar files (uiinfrastructure, portaluiinfrastructure)" +
					" are present in both lib/java and webapp/portal.war.  This can also " +
					"mean core XML files have been tampered with."),
					
			new StartupTaskMessage(2, Platform.DOTNET, PT_STARTUP_RESULTCODES.FATAL, "Unable to dynamically load AppWarmup ConfigVarPack",
					"RECOMMENDATION: " +
					"This usually indicates missing DLL assembly files from the refpath. " +
					"Has your install been tampered with? Please check all relevant " +
					"environment variables and ensure that the relevant DLL files (uiinfrastructure, portaluiinfrastructure) are present in both PORTAL_HOME"+
					"/bin/assemblies and PORTAL_HOME/webapp/portal/web/bin. This can also " +
					"mean core XML files have been tampered with."),
		};

		/**
		 * This task is not published in the BaseStartupTasks
		 * enumeration, so it returns -1.
		 *
		 */
		public int getTaskID()
		{
			return (-1); 
		}

		/**
		 * Returns number of steps for startup task; helps determine
		 * progress of startup.
		 *
		 */
		public int getNumSteps()
		{
			// This count must match cases 0 to 2 in loadConfigData. A count of 4, for example,
			// would send step 3 to the default branch and return FATAL.
			return (3);
		}

		/**
		 * Load the data; this is called once per step
		 * as reported by getNumSteps.
		 *
		 * @param sequentialStepID The internal step ID corresponding to the sequential order of the step
		 *                            (0 to 2 for this task).
		 * @return Success or failure object and optional data (not required to be parsed).
		 */
		public ReturnValue loadConfigData(int sequentialStepID)
		{
			// The failure result is built before the switch, so any step number with no case, such
			// as -1 or 3, returns it unchanged. Its XPException carries an internal stack trace,
			// and that exception is created on every call, even when a valid step replaces the
			// result.
			ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, "Incorrect step request on init", StackTracer.MakeXPException("(internal stacktrace)"));
			switch (sequentialStepID)
			{
				case 0:
				{
					// Each case stores its step's result and then breaks, so only one step runs
					// per call.
					retVal = executeStepOne();
				}
				break;
	
				case 1: 
				{
					retVal = executeStepTwo();
				}
				break;
	
				case 2: 
				{
					retVal = executeStepThree();
				}
				break;
	
				default:
				{
					// unknown step: the error result is returned
				}
				break;
			}

			return (retVal);
		}

		private ReturnValue executeStepOne()
		{
			ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "InitializeAppWarmup load config file successful", null);
			
			// Clears any helper left from an earlier run of this step, so the task never carries
			// one across a reload.
			m_ptAppWarmUpHelper = null; 
			
			

			return (retVal);
		}

		private ReturnValue executeStepTwo()
		{
			ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "InitializeAppWarmup process config file successful", null);

			// Catching Throwable turns any failure while logging into a FATAL ReturnValue whose
			// exception wraps the cause. Without the catch, the error would escape loadConfigData
			// instead.
			try
			{
				Reporter.logInfo(null, "AppWarmUpHelper initialized.");
			}
			catch (Throwable ex)
			{
				String errorMessage = "Error initializing AppWarmUpHelper; cannot continue without AppWarmUpHelper. ";
				retVal =  new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, errorMessage, XPException.GetInstance(ex));
			}
			return (retVal);
		}

		private ReturnValue executeStepThree()
		{
			// This step has no failing path, so it always returns this OK result.
			ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "InitializeAppWarmup load and process config varpack successful!", null);
			
            String strConfigPath = "";

			return (retVal);
		}

		/** Get the array of task types which this loaded startus code 
		 * can handle.  It can handle multiple types and give the proper
		 * messaging.
		 * @return An array of startup task messages.
		 */
		public StartupTaskMessage [] getMsgArray()
		{
			// Returns the shared static array itself rather than a copy, so a change made by a
			// caller is seen by every instance of this task.
			return (m_diag);
		}
}
