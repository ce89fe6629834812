package com.bea.baseappkit.defaultmodules;

import com.bea.baseappkit.application.BaseApp;
import com.bea.baseappkit.diagnostic.reporter.Reporter;
import com.bea.baseappkit.startup.AStartupTask;
import com.bea.baseappkit.startup.BaseStartupTasks;
import com.bea.baseappkit.startup.exceptions.StackTracer;
import com.bea.baseappkit.startup.messages.StartupTaskMessage;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openfoundation.util.XPSystem;
import com.plumtree.uiinfrastructure.util.Platform;

/**
 * Startup task that records the detected development kit version as the "DevKitVersion" setting.
 * It fails with FATAL when the version is not supported: on .NET it must begin "1.1" or "2.0", on
 * Java it must be 1.4.2 or higher.
 */
public class CheckDevKit extends AStartupTask
{
	private static final String m_net_sdkmsg = "The detected .NET platform version is: ";
	private static final String m_java_sdkmsg = "The detected Java JRE version is: ";
	private static final String m_invalid_sdkmsg = "Core infrastrcture does NOT support this version: ";
	private static final String m_unsup_platform_1 = "The platform '";
	private static final String m_unsup_platform_2 = "' is not supported.";
	private static final String m_checkdevkit_successful = "CheckDevKit startup successful. Platform is fully supported: ";

	/**
	 * Both entries use message index 0. The platform field selects between them.
	 */
	private static StartupTaskMessage [] m_diag =
	{
		new StartupTaskMessage(0, Platform.DOTNET, PT_STARTUP_RESULTCODES.FATAL, ".NET Runtime Version Error",
			"You have not installed the correct version of the " +
			".NET runtime required to run the portal.  It must be .NET Foundation 1.1 or higher."),
			
		new StartupTaskMessage(0, Platform.JAVA, PT_STARTUP_RESULTCODES.FATAL, "Java Runtime Version Error",
			"You have not installed the correct version of the " +
			"Java JRE (JDK)required to run the portal.  It must be JDK 1.4.2 or higher."),
	};

	/**
	 * Return the known task ID for this task as 
	 * published in BaseStartupTasks enumeration.
	 *
	 */
	public int getTaskID()
	{
		return (BaseStartupTasks.DEVKIT.getOrdinal()); 
	}

	/**
	 * Returns number of steps for startup task; helps determine
	 * progress of startup.
	 *
	 */
	public int getNumSteps()
	{
		return (1);
	}

	/** Get the array of task types which this loaded startus code 
	 * can handle.  It can handle multiple types and give the proper
	 * messaging.
	 * @return An array of startup task messages.
	 */
	public StartupTaskMessage [] getMsgArray()
	{
		return (m_diag);
	}

	/**
	 * Load the data; this can be called once per step
	 * if getNumSteps is greater than 1.
	 *
	 * @param sequentialStepID The internal step ID corresponding to the sequential order of the step. 
	 *                            In the case of the default implementation here, there is only a 
	 *                            one 'step' task according to getNumSteps().
	 * @return Success or failure object and optional data (not required to be parsed).
	 */
	public ReturnValue loadConfigData(int sequentialStepID)
	{
		// Initial OK value. Every path below either replaces it or returns directly.
		ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "CheckDevKit successful.", null);
		Reporter.log(true, "Initializing CheckDevKit." );		
		
		try
		{
			String strDevKitVersion = XPSystem.GetDevKitVersion();
			// Stored before the version check, so the setting is present even when the check
			// fails.
			BaseApp.putSetting("DevKitVersion", strDevKitVersion);
			
			if ( XPSystem.IsRunningInDotNet() )
			{
				String strSDK = m_net_sdkmsg + strDevKitVersion;
				// This is a prefix match on the version string. For example, "1.1.4322" and
				// "2.0.50727" pass, while "3.5" returns FATAL.
				if (!XPStringUtility.StartsWith(strDevKitVersion, "1.1") && !XPStringUtility.StartsWith(strDevKitVersion, "2.0"))
				{
					String strErrorString = m_invalid_sdkmsg + strSDK;
					return new ReturnValue (PT_STARTUP_RESULTCODES.FATAL, strErrorString, StackTracer.MakeXPException(strErrorString));
				}
			}
			else
			{
				String strSDK = m_java_sdkmsg + strDevKitVersion;
				// Versions 1.4.2 or higher are accepted, compared number by number. For example,
				// "1.4.2_19", "1.8.0_392" and "17.0.9" pass and "1.4.1_07" returns FATAL.
				if (!isJavaVersionSupported(strDevKitVersion))
				{
					String strErrorString = m_invalid_sdkmsg + strSDK;
					return new ReturnValue (PT_STARTUP_RESULTCODES.FATAL, strErrorString, StackTracer.MakeXPException(strErrorString));
				}
			}

			String result = m_checkdevkit_successful;
			retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, result, null);
		}
		catch (Throwable e)
		{
			// Any Throwable becomes a FATAL result instead of propagating, including one thrown by
			// putSetting.
			String errorMessage = "CheckDevKit Version Problem: ";
			retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, errorMessage, XPException.GetInstance(e));
		}

		return (retVal);
	}

	/**
	 * True when the leading numbers of the version ("1.4.2_19" gives 1, 4, 2) are 1.4.2 or higher;
	 * missing numbers count as 0.
	 */
	private static boolean isJavaVersionSupported(String strVersion)
	{
		String[] parts = strVersion.split("[^0-9]+");
		int[] minimum = { 1, 4, 2 };
		for (int i = 0; i < minimum.length; i++)
		{
			int n = (i < parts.length && parts[i].length() > 0) ? Integer.parseInt(parts[i]) : 0;
			if (n != minimum[i])
				return n > minimum[i];
		}
		return true;
	}
	


}
