package com.bea.baseappkit.defaultmodules;

import com.bea.baseappkit.application.BaseApp;
import com.bea.baseappkit.diagnostic.reporter.Reporter;
import com.bea.baseappkit.startup.AStartupTask;
import com.bea.baseappkit.startup.BaseStartupTasks;
import com.bea.baseappkit.startup.messages.StartupTaskMessage;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.counters.IOKCounterSystem;
import com.plumtree.openkernel.factory.OKCounterFactory;
import com.plumtree.openkernel.factory.OKHttpFactory;
import com.plumtree.openkernel.factory.OKLogFactory;
import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.openkernel.log.IOKLogService;
import com.plumtree.uiinfrastructure.util.Platform;

/**
 * Startup task that creates the http and counter services from the config context and registers
 * them in BaseApp.
 */
public class InitServices extends AStartupTask
{
	/*
	 * The message array used to display recommendations for startup problems
	 */
	private static StartupTaskMessage [] m_diag =
	{
                new StartupTaskMessage(0, Platform.DOTNET, PT_STARTUP_RESULTCODES.FATAL, "OpenKernel Services Startup Error - .NET",
				"The listed OpenKernel service will not start.  Review the eror message and correct the problem."),
                                
        new StartupTaskMessage(0, Platform.JAVA, PT_STARTUP_RESULTCODES.FATAL, "OpenKernel Services Startup Error - Java",
				"The listed OpenKernel service will not start.  Review the eror message and correct the problem.")
	};

	/**
	 * Return the known task ID for this task as 
	 * published in BaseStartupTasks enumeration.
	 *
	 */
	public int getTaskID()
	{
		return (BaseStartupTasks.INITSVCS.getOrdinal()); 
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
		// Only the catch block replaces this, so finishing the try keeps this OK result.
		ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "InitServices successful.", null);
		
		Reporter.logInfo(null, "Initializing InitServices." );
		
		try
        {
            // Load the OpenKernel services; the log service must be available.
            IOKLogService m_logservice = OKLogFactory.getInstance(BaseApp.getOKConfigContext());
            // A null log service throws here. The http and counter services are then never loaded,
            // and the task reports FATAL.
            assertNotNullObject("IOKLogService from OKLogFactory was null", m_logservice);
             
			Reporter.logInfo(null, "Beginning services initialization..." );            		
		
			IOKHttpService m_httpservice = OKHttpFactory.getInstance(BaseApp.getOKConfigContext());		
			BaseApp.setOpenHttpService(m_httpservice);
			// toString throws on a null service, which the catch below turns into FATAL. By then
			// the null service has already been stored in BaseApp.
			Reporter.logInfo(null, "Loaded IOKHttpService: " + m_httpservice.toString() );
		
			IOKCounterSystem m_countersystem = OKCounterFactory.getInstance(BaseApp.getOKConfigContext());
			BaseApp.setOpenCounterService(m_countersystem);
			Reporter.logInfo(null, "Loaded IOKCounterSystem: " + m_countersystem.toString() );
		}
		catch (Throwable e)
        {
		 	// Any Throwable from the factories or setters ends up here as a FATAL result.
		 	String errorMessage = "InitServices Problem: "; 
		 	retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, errorMessage, XPException.GetInstance(e));
        }

        return retVal;
    }
    /**
     * Throws XPException carrying msg when o is null. Otherwise it does nothing.
     */
    void assertNotNullObject(String msg, Object o) throws XPException {
    	if(null == o) {
    		throw new XPException(msg);
    	}
    }
}
