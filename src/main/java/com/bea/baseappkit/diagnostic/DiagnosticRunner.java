package com.bea.baseappkit.diagnostic;

import com.bea.baseappkit.diagnostic.reporter.EventLog;
import com.bea.baseappkit.diagnostic.reporter.Reporter;
import com.bea.baseappkit.interfaces.IMessage;
import com.bea.baseappkit.interfaces.IProgressTracker;
import com.bea.baseappkit.interfaces.IStartupNotification;
import com.bea.baseappkit.manager.BaseLoaderFactoryMgr;
import com.bea.baseappkit.startup.messages.RecommendationHelper;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPSystem;
import com.plumtree.uiinfrastructure.util.Platform;

/**
 * Startup notification listener that tracks the progress of each startup task
 * and reports the results of the diagnostic run.
 * 
 * @see com.bea.baseappkit.manager.BaseLoaderImpl
*/


public class DiagnosticRunner implements IStartupNotification
{
	/**
	 * Holds the runner built by create(); instance() returns null until create() has run, and each
	 * create() call replaces the previous runner.
	 */
	private static DiagnosticRunner m_instance = null;
	private int m_numTests = 0;
    private ProgressManager m_progressMgr = null;
    /**
     * Set from PT_VERIFY in init() and copied into every tracker when runStart() builds the
     * ProgressManager, so it must be decided before runStart.
     */
    private boolean m_bVerbose = false;
    
    DiagnosticRunner()
    {
    }
    
    public static void create()
    {
        m_instance = new DiagnosticRunner();
    }
    
    /**
     * Reads PT_VERIFY, then passes this runner to the base loader's setNotification;
     * executeAllTests does not register it. Returns false only when an XPException is thrown
     * during this setup.
     */
    public boolean init()
    {
    	boolean bRetVal = false;
    	// check for environment variable "PT_VERIFY"
		try {
			String verifyValue = com.plumtree.openfoundation.util.XPEnvironment.GetEnvironmentVariable("PT_VERIFY");
			// This is a case-insensitive substring test: "true", "TRUE" and "untrue" all enable
			// verbose output. An unset variable or any other value leaves it off.
			if(verifyValue!=null && com.plumtree.openfoundation.util.XPStringUtility.IndexOf(com.plumtree.openfoundation.util.XPStringUtility.ToUpperCase(verifyValue), "TRUE") != - 1)
			{
				m_bVerbose = true;
				XPSystem.Out.WriteLine("verbose output enabled.");
			}
			
	        BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().setNotification(this);
	        Reporter.log(true, "Diagnostic system initialization OK.");
	        bRetVal = true;
		} catch (XPException e) {
			bRetVal = false;
			Reporter.log(true, "Cannot initialize diagnostic tool. Primary classpath or referencepath error. Exiting.");
		}    	
        return bRetVal;
    }
    
    public static DiagnosticRunner instance()
    {
        return m_instance;
    }

    /**
     * Console diagnostic tool. Arguments: application name, openconfig context name and
     * imageserver component type; the settings folder comes from -Dbid.application.config.
     */
    public static void main(String[] args)
    {
        if (args.length < 3)
        {
            XPSystem.Out.WriteLine("usage: DiagnosticRunner <application name> <openconfig context> <imageserver type>");
            return;
        }
        create();
        instance().init();
        instance().diagnosticToolExecuteAndPause(args[0], args[1], args[2]);
    }

    /**
     * Runs all startup tasks.
     *
     * @param pthomeAppName application name to use when loading the PTHOME config framework
     * @param openconfigAppName application name to use in the openconfig file (this is the name in the <ApplicationInfo> tag)
     * @param openconfigImageserverType imageserver type in the openconfig file
     * @return true if the system started up successfully
     * @throws XPException on error
     */
    public boolean executeAllTests(String pthomeAppName, String openconfigAppName, String openconfigImageserverType) throws XPException
    {
        //parameter sanity check
        if (null == pthomeAppName) throw new XPException("The pthome application name is not specified.");
        if (null == openconfigAppName) throw new XPException("The openconfig client (application) name is not specified.");
        if (null == openconfigImageserverType) throw new XPException("The openconfig type for the imageserver context has not been specified.");
        
        //hand the names over to the base loader's init process
 		BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().init(pthomeAppName, openconfigAppName, openconfigImageserverType);
 		com.bea.baseappkit.diagnostic.reporter.Reporter.log(true, "Diagnostic Test execution complete.");
		// Returns the loader's own success flag, read after init returns. It is independent of the
		// completion percentage logged in runEnd.
		return BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().getSystemStartupSuccessful();
    }

    
    /**
     * Runs all startup tasks, then waits for the enter key.
     *
     * @param pthomeAppName application name to use when loading the PTHOME config framework
     * @param openconfigAppName application name to use in the openconfig file (this is the name in the <ApplicationInfo> tag)
     * @param openconfigImageserverType imageserver type in the openconfig file
     * @return true if the system started up successfully
     * @throws XPException on error
     */
    public boolean diagnosticToolExecuteAndPause(String pthomeAppName, String openconfigAppName, String openconfigImageserverType) throws XPException
    {
    	// If executeAllTests throws, the prompt is skipped and the exception propagates without
    	// waiting for input.
    	boolean bResult = this.executeAllTests(pthomeAppName, openconfigAppName, openconfigImageserverType);
		XPSystem.Out.WriteLine("Press <enter> key to exit.");
		// Blocks until a line is read; the line itself is discarded.
		XPSystem.In.ReadLine();
		return bResult;
    }
    
	/**
	 * Called when the startup system has begun running.
	 * Called before all individual processes are started.
	 * @param numTasks - number of individual startup tasks
	 * @return true if client wants to continue processing, false otherwise.
	 */
    public boolean runStart(int numTasks)
    {
        // Every task callback and runEnd index m_progressMgr, which is null until this point. Each
        // tracker copies m_bVerbose here, so later changes to the flag do not reach them.
        m_numTests = numTasks;
        m_progressMgr = new ProgressManager(m_numTests, m_bVerbose);
        com.bea.baseappkit.diagnostic.reporter.Reporter.log(true, "Portal Startup begins: " + new Integer(numTasks).toString() + " total tasks.");
        return true;
    }
    
    public boolean runStart()
    {
    	// Always throws; only the counted overload can size the ProgressManager.
    	throw new XPException("Never call runStart without parameters");
    }
    
    /**
     * Called when we are completely finished running.
     * @param initRet - return status.
     */
    public void runEnd(ReturnValue initRet)
    {
        com.bea.baseappkit.diagnostic.reporter.Reporter.log(true, "======= Diagnostic Run Complete =======");
		// Only FATAL and ERROR print the message and recommendation. WARN and OK go straight to
		// the percentage.
		if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.FATAL) || (initRet.getResultCode()==PT_STARTUP_RESULTCODES.ERROR))
        {
        	if (initRet.getResultCode()==PT_STARTUP_RESULTCODES.FATAL)
        	{
           		com.bea.baseappkit.diagnostic.reporter.Reporter.log(m_bVerbose, "FATAL: "  + initRet.getMsg());
        	}
        	if (initRet.getResultCode()==PT_STARTUP_RESULTCODES.ERROR)
        	{
        		com.bea.baseappkit.diagnostic.reporter.Reporter.log(m_bVerbose, "ERROR: "  + initRet.getMsg());
        	}
			// The stack trace is printed only in verbose mode, and only when the result carries an
			// exception.
			if (m_bVerbose && (initRet.getException() != null))
                com.bea.baseappkit.diagnostic.reporter.Reporter.log(m_bVerbose, "    Exception: " + initRet.getException().GetStackTrace());
			com.bea.baseappkit.diagnostic.reporter.Reporter.log(m_bVerbose, "Recommendation:");			
			com.bea.baseappkit.diagnostic.reporter.Reporter.log(m_bVerbose, RecommendationHelper.ConvertExceptionToRecommendation(initRet.getException()));
			
        }
		
        int num_completed=0;
        int total_steps=0;
        int num_steps_completed=0;
        for (int test=0; test < m_numTests; test++)
        {
            IProgressTracker tracker = m_progressMgr.getTracker(test);
            // Only trackers marked complete contribute steps, and a completed tracker reports
            // getNumSteps()+1, so each task counts all or nothing. Example: two tasks of 3 steps
            // give total_steps 8; if only the first completed, 4 of 8 are done, 50%.
            if (tracker.getCompleted() )
            {
                num_completed++;
                num_steps_completed += tracker.getCompletedSteps();
            }
            // The +1 covers the initialization step and matches the clamp in
            // IndividualTestProgressTracker.increment.
            total_steps += (tracker.getNumSteps() + 1);
        }
        // With zero tasks total_steps is 0, and 0*100.0/0 is NaN, which the int cast turns into 0.
        // The check below then logs success, since 0 >= 0.
        int pct = (int)((num_steps_completed * 100.0) / total_steps);
        String completionPct = (new Integer(pct)).toString();
        String stepsCompletedStr = (new Integer(num_steps_completed)).toString();
        String totalStepsStr = (new Integer(total_steps)).toString();
        
        com.bea.baseappkit.diagnostic.reporter.Reporter.log(true,"Startup completion percentage: " + completionPct + "% (" + stepsCompletedStr + " steps out of " + totalStepsStr + " complete)");
        // Holds only when every tracker is marked complete. Failed steps still advance the
        // trackers, so this means every task ran through, not that every result was OK.
        if (num_steps_completed >= total_steps)
        {
        	com.bea.baseappkit.diagnostic.reporter.Reporter.log(true,"===== Application should now start successfully =====");
        }
    }
    
	/**
	 * Called when an individual task begins processing.
	 * @param taskLoop - loop iteration.
	 * @param taskName - task name.
	 * @param taskID - task ID 
	 * @return true if client wants to continue processing, false otherwise.
	 */
    public boolean taskBegin(int taskLoop, String taskName, int taskID)
    {
        // setNumSteps is only called in taskInitComplete, so before that a fresh tracker reports
        // the constructor default of 1 here. This message numbers the task from taskID+1, while
        // the other callbacks number from taskLoop+1.
        IProgressTracker track = m_progressMgr.getTracker(taskLoop);
        track.setName(taskName);
        track.notifyevent("Task #" + (new Integer(taskID + 1)).toString() + " (" + taskName + ") BEGIN (" + (new Integer(track.getNumSteps())).toString() + " steps)", true);
        // Begin, init complete, each step end and task end each add one. For 3 steps the tracker
        // completes at the third step end: the count reaches 5 and is clamped to 4.
        track.increment();
    	return true;
    }
    
	/**
	 * Called when an individual task has done its initialization.
	 * Called even if they do not complete successfully.
	 * @param taskLoop - loop iteration.
	 * @param taskName - task name.
	 * @param taskID - task ID 
	 */
    public boolean taskInitComplete(int taskLoop, String taskName, int taskID, int totalNumSteps, ReturnValue initRet, IMessage msgArray)
    {
    	IProgressTracker track = m_progressMgr.getTracker(taskLoop);
    	// setNumSteps must come before setRetval because it allocates the result array, which is
    	// null until then. Each call reallocates the array and discards earlier results.
    	track.setNumSteps(totalNumSteps);
    	// Slot 0 holds the initialization result; step results go to stepLoop+1.
    	track.setRetval(0, initRet);
    	
    	boolean bRetval = true;
		String taskIDstr = (new Integer(taskLoop + 1)).toString();
    	
		// FATAL, ERROR and unrecognized codes return false. WARN at init is logged to the tracker
		// only and, unlike WARN from a step or task end, is not passed to Reporter.report.
		if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.FATAL))
		{
			track.notifyevent("    Task #" + taskIDstr + " (" + taskName + ") failed to initialize.", false);
			track.notifyevent("    " + initRet.getMsg(), false);
			if (initRet.getException() != null)
			{
				track.notifyevent("    Exception: " + initRet.getException().GetStackTrace(), true);
			}
			Reporter.report(m_bVerbose, taskLoop, 0, taskName, Platform.getCurPlatform(), initRet, msgArray);
			bRetval = false;
		}
		else if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.ERROR))
		{
			track.notifyevent("    Task #" + taskIDstr + " (" + taskName + ") failed to initialize. Error.", false);
			track.notifyevent("    " + initRet.getMsg(), false);
			if (initRet.getException() != null)
			{
				track.notifyevent("    Exception: " + initRet.getException().GetStackTrace(), true);
			}
			Reporter.report(m_bVerbose, taskLoop, 0, taskName, Platform.getCurPlatform(), initRet, msgArray);
			bRetval = false;
		}
		else if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.WARN))
		{
			track.notifyevent("    Task #" + taskIDstr + " (" + taskName + ") initialized with warning.", false);
			track.notifyevent("    " + initRet.getMsg(), false);
			bRetval = true;
		}
		else if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.OK))
		{
			track.notifyevent("    Task #" + taskIDstr + " (" + taskName + ") initialized.", true);
			bRetval = true;
		}
		else
		{
			track.notifyevent("    Task #" + taskIDstr + " (" + taskName + ") failed to initialize. Unrecognized return value.  Possible corruption.  Fatal", false);
			bRetval = false;
		}
		
		// Advances regardless of the result code, so a failed init still moves the tracker toward
		// completion.
		track.increment();
    	return bRetval;
    }
    
	/**
	 * Called when a step of an individual task begins processing.
	 * @param taskLoop - loop iteration.
	 * @param taskName - task name.
	 * @param taskID - task ID 
	 * @param stepLoop - step number 
	 * @return true if client wants to continue processing, false otherwise.
	 */
    public boolean taskStepBegin(int taskLoop, String taskName, int taskID, int stepLoop)
    {
    	// Records nothing; step progress is tracked only in taskStepEnd.
    	return true;

    }
    
	/**
	 * Called when an individual task has completed a phase of processing.
	 * Called even if they do not complete successfully.
	 * @param taskLoop - loop iteration.
	 * @param taskName - task name.
	 * @param taskID - task ID 
	 * @param stepLoop - step number 
	 */
    public boolean taskStepEnd(int taskLoop, String taskName, int taskID, int stepLoop, ReturnValue initRet, IMessage msgArray)
    {
		IProgressTracker track = m_progressMgr.getTracker(taskLoop);
		String taskIDstr = (new Integer(taskLoop + 1)).toString();
		// stepLoop is zero-based, and the shift keeps slot 0 for the init result. setRetval drops
		// any shifted index above the step count.
		track.setRetval(stepLoop+1, initRet);
		String taskStep = (new Integer(stepLoop+1)).toString();

		boolean bRetval = true;
    	if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.FATAL))
        {
    		track.notifyevent("    FATAL: Task #" + taskIDstr + " (" + taskName + ") step " + taskStep + " failed to complete.", false);
    		track.notifyevent("    " + initRet.getMsg(), false);
            if (initRet.getException() != null)
			{
                track.notifyevent("    Exception: " + initRet.getException().GetStackTrace(), true);
			}
			// Reporter receives the unshifted stepLoop, while the messages number steps from 1.
			Reporter.report(m_bVerbose, taskLoop, stepLoop, taskName, Platform.getCurPlatform(), initRet, msgArray);
    		bRetval = false;
        }
    	else if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.ERROR))
    	{
    		track.notifyevent("    ERROR: Task #" + taskIDstr + " (" + taskName + ") step " + taskStep + " failed to complete.", false);
    		track.notifyevent("    " + initRet.getMsg(), false);
			if (initRet.getException() != null)
			{
				track.notifyevent("    Exception: " + initRet.getException().GetStackTrace(), true);
			}
			Reporter.report(m_bVerbose, taskLoop, stepLoop, taskName, Platform.getCurPlatform(), initRet, msgArray);
            bRetval = false;
        }
    	else if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.WARN))
    	{
    		track.notifyevent("    WARN: Task #" + taskIDstr + " (" + taskName + ") step " + taskStep + " completed with warning.", false);
    		track.notifyevent("    " + initRet.getMsg(), false);
    		Reporter.report(m_bVerbose, taskLoop, stepLoop, taskName, Platform.getCurPlatform(), initRet, msgArray);
            bRetval = true;
        }
    	else if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.OK))
    	{
    		track.notifyevent("    OK: Task #" + taskIDstr + " (" + taskName + ") step " + taskStep + " completed.", true);
    		bRetval = true;
        }
    	else
        {
    		track.notifyevent("    FATAL: Task failed to initialize. Unrecognized return value.  Possible corruption.", false);
    		bRetval = false;
        }
        
    	// As in taskInitComplete, the count advances even on failure.
    	track.increment();
    	return bRetval;
    }

    /**
	 * Called when an individual task has completed processing.
	 * Called even if they do not complete successfully.
	 * @param taskLoop - loop iteration.
	 * @param taskName - task name.
	 * @param taskID - task ID 
	 */
    public boolean taskEnd(int taskLoop, String taskName, int taskID, ReturnValue initRet, IMessage msgArray)
    {
		IProgressTracker track = m_progressMgr.getTracker(taskLoop);

		String taskIDstr = (new Integer(taskLoop + 1)).toString();
		boolean bRetval = true;
    	if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.FATAL))
        {
    		track.notifyevent("FATAL: Task #" + taskIDstr + " (" + taskName + ") failed to complete.  Fatal.", false);
    		track.notifyevent("    " + initRet.getMsg(), false);
            if (initRet.getException() != null)
			{
                track.notifyevent("    Exception: " + initRet.getException().GetStackTrace(), true);
			}
			// Task-end reports use step 0, the same index as the init report.
			Reporter.report(m_bVerbose, taskLoop, 0, taskName, Platform.getCurPlatform(), initRet, msgArray);
    		bRetval = false;
        }
    	else if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.ERROR))
    	{
    		track.notifyevent("ERROR: Task #" + taskIDstr + " (" + taskName + ") failed to complete.  Error.", false);
    		track.notifyevent("    " + initRet.getMsg(), false);
			if (initRet.getException() != null)
			{
				track.notifyevent("    Exception: " + initRet.getException().GetStackTrace(), true);
			}
			Reporter.report(m_bVerbose, taskLoop, 0, taskName, Platform.getCurPlatform(), initRet, msgArray);
            bRetval = false;
        }
    	else if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.WARN))
    	{
    		track.notifyevent("WARN: Task #" + taskIDstr + " (" + taskName + ") completed with warning.", false);
    		track.notifyevent("    " + initRet.getMsg(), false);
    		Reporter.report(m_bVerbose, taskLoop, 0, taskName, Platform.getCurPlatform(), initRet, msgArray);
            bRetval = true;
        }
    	else if ((initRet.getResultCode()==PT_STARTUP_RESULTCODES.OK))
    	{
    		track.notifyevent("Task #" + taskIDstr + " (" + taskName + ") END (OK)", false);
    		bRetval = true;
        }
    	else
        {
    		track.notifyevent("Task failed to complete. Unrecognized return value.  Possible corruption.  Fatal", false);
    		bRetval = false;
        }
        // If every step already ended, the tracker is complete and the clamp absorbs this
        // increment.
        track.increment();

    	return bRetval;
    }
    
    public String[] getReport()
    {
		return Reporter.getReport();
    }
    
    public EventLog[] getReportEventLogs()
    {
        return Reporter.getEventLogReport();
    }
}
