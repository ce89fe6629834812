package com.bea.baseappkit.defaultmodules;

import com.bea.baseappkit.application.BaseApp;
import com.bea.baseappkit.diagnostic.reporter.Reporter;
import com.bea.baseappkit.helpers.ImgSvrURLHelper;
import com.bea.baseappkit.startup.AStartupTask;
import com.bea.baseappkit.startup.BaseStartupTasks;
import com.bea.baseappkit.startup.exceptions.StackTracer;
import com.bea.baseappkit.startup.messages.StartupTaskMessage;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.uiinfrastructure.util.Platform;

/**
 * Single-step task. It reads the image server URLs from the context's imageserver component and
 * hands them to ImgSvrURLHelper.Init.
 */
public class InitializeImageServerHelper extends AStartupTask 
{
	private String  m_strImageServerBaseURL = null;
	private String  m_strSecureImageServerBaseURL = null;
	private String  m_strImageServerConnectionURL = null;
    private IOKContext  m_baseConfigContext = null;

	private static final String imageserver_type			= "http://www.plumtree.com/config/component/types/imageserver";
	private static final String imageserver_baseurl			= "imageserver:baseurl";
	private static final String imageserver_secureurl		= "imageserver:secureurl";
	private static final String imageserver_connecturl		= "imageserver:connecturl";
		
	/*
	 * The message array used to display recommendations for startup problems
	 */
	private static StartupTaskMessage [] m_diag =
	{
		new StartupTaskMessage(0, Platform.ALL, PT_STARTUP_RESULTCODES.FATAL, "ImageServerBaseURL problem. ",
			"Unable to get the imageserver component using type: http://www.plumtree.com/config/component/types/imageserver. " +
			"Check that your setting files are configured correctly and that the " +
			"context has a subscription to an imageserver component.")
	};
	
	/**
	 * Return the known task ID for this task as 
	 * published in BaseStartupTasks enumeration.
	 *
	 */
	public int getTaskID()
	{
		return (BaseStartupTasks.INITIMGSERVER.getOrdinal()); 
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
		// Only step ID 0 is valid. Any other ID returns this FATAL result.
		ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, "Incorrect step request on init", StackTracer.MakeXPException("(internal stacktrace)"));
		switch (sequentialStepID)
		{
			case 0:
			{
				retVal = executeStepOne();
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
		ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "InitializeImageServerHelper successful.", null);

		Reporter.logInfo(null, "Initializing ImageServerHelper.");
		
		try
		{
            m_baseConfigContext = BaseApp.getOKConfigContext();
			// A null context, a failed lookup, or a null component all raise an exception, by here
			// or at the next reads. The catch below turns it into FATAL.
			IOKComponent imgComponent = m_baseConfigContext.getComponentByType(getImageserverOKContextType());
			
			m_strImageServerBaseURL			= imgComponent.getSettingValue(imageserver_baseurl, "");
			m_strSecureImageServerBaseURL	= imgComponent.getSettingValue(imageserver_secureurl, "");
			// Only the base and secure URLs are passed to Init. The connection URL is kept in a
			// field and logged.
			m_strImageServerConnectionURL	= imgComponent.getSettingValue(imageserver_connecturl, "");

			// Runs before the log lines, so if Init throws, nothing is logged and the task reports
			// FATAL.
			ImgSvrURLHelper.Init(m_strImageServerBaseURL, m_strSecureImageServerBaseURL, "imageserver", getAppName(), true);
			
			Reporter.logInfo(null, "ImageServerBaseURL: "  			+ m_strImageServerBaseURL);
			Reporter.logInfo(null, "SecureImageServerBaseURL: " 	+ m_strSecureImageServerBaseURL);
			Reporter.logInfo(null, "ImageServerConnectionURL: "  	+ m_strImageServerConnectionURL);
			Reporter.logInfo(null, "ImageServerHelper initialized.");
		}
		catch (Throwable ex)
		{
			// Any Throwable from the lookup, the reads or Init is reported with this message.
			String errorMessage = "Failed to get ImageServerBaseURL from ConfigVarPack: ";
			retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, errorMessage, XPException.GetInstance(ex));
		}

		return (retVal);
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
}
