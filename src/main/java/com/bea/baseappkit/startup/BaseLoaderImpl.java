package com.bea.baseappkit.startup;

import com.bea.baseappkit.diagnostic.DiagnosticRunner;
import com.bea.baseappkit.diagnostic.reporter.EventLog;
import com.bea.baseappkit.diagnostic.reporter.Reporter;
import com.bea.baseappkit.interfaces.IBaseLoader;
import com.bea.baseappkit.interfaces.IStartupNotification;
import com.bea.baseappkit.interfaces.IStartupTask;
import com.bea.baseappkit.startup.messages.RecommendationHelper;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.internationalization.IXPResourceManager;
import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openfoundation.util.XPSystem;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.counters.IOKCounterSystem;
import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.openkernel.http.IOKUrl;
import com.plumtree.openkernel.log.IOKLogComponent;
import com.plumtree.openkernel.log.IOKLogService;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.openlog.OpenLogService;
import com.plumtree.openlog.OpenLogger;
import com.plumtree.uiinfrastructure.util.Platform;

/**
 * Drives application startup: runs every task in BaseStartupTasks.LIST in two passes, reports the
 * outcome, and holds the services and inter-task settings that the tasks share.
 */
public class BaseLoaderImpl implements IBaseLoader {

    private static OpenLogger log = OpenLogService.GetLogger(OpenLogService.GetComponent("BaseAppKit"), "com.bea.uiinfrastructure.application.AppWarmUp");

    /**
     * Message of the XPException thrown when the notification object returns false from runStart,
     * taskBegin or taskInitComplete.
     */
    public static final String HALTREQUEST = "Initialization halt";

    private XPHashtable m_globalInterTaskSettings = new XPHashtable();
    private IStartupNotification m_warmupNotify = null;
    /**
     * Starts true and is cleared by init only when no notification object is set, so
     * setNotification must be called before init for this to stay true.
     */
    protected boolean m_isDiagnosticTool = true;
    protected boolean m_bStartupSuccessful = false;

    protected IOKContext m_configContext = null;
    protected IOKLogService m_logservice = null;
    protected IOKHttpService m_httpservice = null;
    protected IOKCounterSystem m_countersystem = null;
    protected IXPResourceManager m_i18n = null;

    public BaseLoaderImpl() {
    }

    /**
     * Exceptions from the startup run are caught and turned into a failure report, and exceptions
     * from runEnd are only logged, so failures are not passed on to the caller.
     */
    public void init(String pthomeAppName, String openconfigAppName, String openconfigImageserverContextType) {
        ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "Startup successful", null);
        boolean breturn = false;

        try {

            // Stored before any task runs, so every task's init can read "ApplicationName".
            putInterTaskSetting("ApplicationName", pthomeAppName);

			// Without a notification object we are not running inside the diagnostic tool
            if (m_warmupNotify == null) {
                // create must run before instance() is used.
                DiagnosticRunner.create();
                DiagnosticRunner.instance().init();
                m_isDiagnosticTool = false;
            }

            retVal = runStartupTasks(pthomeAppName, openconfigAppName, openconfigImageserverContextType);

            // Now any system level warnings?
            if (retVal.getResultCode().getID() <= PT_STARTUP_RESULTCODES.WARN.getID()) {

                setSystemStartupSuccessful(true);

                XPSystem.Out.WriteLine(pthomeAppName + " startup successful.");
                log.Action(pthomeAppName + " startup successful.");
                breturn = true;
            } else {
                setSystemStartupSuccessful(false);
                // Null means there is no exception, so the report depends only on the
                // notification's event logs.
                generateFailureErrorReport(null);
            }

        } catch (Throwable e) {
            // m_bStartupSuccessful is not changed here, so it stays false unless it was set
            // earlier.
            retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, "Primary Startup Failure", XPException.GetInstance(e));
            generateFailureErrorReport(e);
        } finally {
            // runEnd is called on success and on failure alike.
            if (m_warmupNotify != null) {
                try {
                    m_warmupNotify.runEnd(retVal);
                } catch (Exception e) {
                    Reporter.LogAndWriteError("Failed at Run End: " + XPException.GetInstance(e).GetMessage());
                }
            }
        }

    }

    public void setNotification(IStartupNotification notify){
        m_warmupNotify = notify;
    }

    /**
     * Prints a fixed-layout failure report for the first event log entry, or a generic MasterTask
     * block when there is none. The closing fatal line is always printed.
     */
    public void generateFailureErrorReport(Throwable e) {
        ReturnValue retVal = null;
        String platformName = Platform.getCurPlatform().getName(); // which os are we on?

        if (e != null) {
            retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, "Primary Startup Failure", XPException.GetInstance(e));
            Reporter.logEvent(99, // int errorTypeID,
                    0, // int severity,
                    "MasterTask", // String taskName,
                    platformName, // String platformName,
                    "Unexpected Error", // String errorMessage,
                    "Uncaught exception while running startup tasks", // String errorDescription,
                    RecommendationHelper.ConvertExceptionToRecommendation(XPException.GetInstance(e)), // String exceptionRecommendation,
                    retVal); // Additional ReturnValue
        }

        // Get the errors and the notifcation report
        EventLog[] errLogs = getStartupNotificationErrorLogs();
        // OpenLog where the report would go if we wanted it
        getStartupNotificationErrorReport();
        // Human readable output

        // Error can be null/0 length if display is from a primary phase
        // failure
        boolean bErrDisplayed = false;
        if ((errLogs != null) && (errLogs.length > 0)) {
            // Only the first entry is reported; any later entries are ignored.
            EventLog primaryErr = errLogs[0];
            if (primaryErr != null) {

                // Make sure nothing is null
                if (primaryErr.taskName != null) {

                    // Let's do this
                    Reporter.LogAndWriteFatal("Task '" + primaryErr.taskName
                            + "' Failed on Startup");
                    // taskID and taskStep are zero-based and shown one-based, so taskStep 0 prints
                    // as "Step #1".
                    Reporter.LogAndWriteError("    Task #" + (primaryErr.taskID + 1)
                            + " (" + primaryErr.taskName + ") Step #"
                            + (primaryErr.taskStep + 1));
                    Reporter
                            .LogAndWriteError("--------------------------------------------------------------------------------");
                    Reporter.LogAndWriteError("error:     " + primaryErr.errorMessage);
                    Reporter.LogAndWriteError("platform:  "
                            + primaryErr.platformName);
                    // These stay empty when the result has no exception, and the length checks
                    // below then skip those lines.
                    String firstLine = "";
                    String messageStr = "";
                    String secondLine = "";

                    XPException ex = primaryErr.retVal.getException();
                    if (ex != null) {
                        // Full first line string with single caption
                        firstLine = RecommendationHelper.ConvertExceptionToShortString(ex, false,
                                false);
                        messageStr = RecommendationHelper
                                .ConvertExceptionToShortString(ex, true, false);
                        secondLine = RecommendationHelper
                                .ConvertExceptionToShortString(ex, false, true);
                    }

                    Reporter.LogAndWriteError("failure:   "
                            + primaryErr.retVal.getResultCode().getName() + ": "
                            + primaryErr.errorMessage);
                    // Descriptions longer than 49 characters are wrapped to 75 columns with an
                    // 11-column indent; shorter ones fit on a single line.
                    if (primaryErr.errorDescription.length() > 49) {
                        Reporter.SystemReport(primaryErr.errorDescription, 75, 11,
                                "recommendation: "); // total length, indent length, first caption
                    } else {
                        Reporter.LogAndWriteError("recommendation: "
                                + primaryErr.errorDescription);
                    }
                    Reporter.LogAndWriteError("exception: " + firstLine);
                    Reporter.SystemReport(primaryErr.exceptionRecommendation, 75, 11,
                            null); // total length, indent length, first caption
                    // Strings of one character or less are treated as empty.
                    if (messageStr.length() > 1) {
                        Reporter.SystemReport(messageStr, 75, 11,
                                "message: ");
                    }
                    if (secondLine.length() > 1) {
                        Reporter.SystemReport(secondLine, 75, 11,
                                "secondary exception: ");
                    }
                    Reporter
                            .LogAndWriteError("--------------------------------------------------------------------------------");
                    bErrDisplayed = true;
                }
            }
        }

        // Did not find an error to report
        if (!bErrDisplayed) {
            Reporter.LogAndWriteFatal("Task 'MasterTask' Failed on Startup");
            // This fallback block uses zero-based numbering, unlike the one-based numbers in the
            // block above.
            Reporter.LogAndWriteError("Task #0 (runner) Step #0");
            Reporter
                    .LogAndWriteError("--------------------------------------------------------------------------------");
            Reporter.LogAndWriteError("error:          unknown");
            Reporter.LogAndWriteError("platform:       " + platformName);
            Reporter.LogAndWriteError("failure:        unknown");
            Reporter.LogAndWriteError("recommendation: (contact examplesoft support)");
            Reporter.LogAndWriteError("exception:      none");
            Reporter
                    .LogAndWriteError("--------------------------------------------------------------------------------");
        }
        Reporter
                .LogAndWriteFatal("FAILED TO INITIALIZE SYSTEM. YOU CANNOT PROGRESS BEYOND THIS POINT.");
    }


    public IOKContext getOKConfigContext(){
        return m_configContext;
    }

    public void setOKConfigContext(IOKContext ctx){
        m_configContext = ctx;
    }
    /**
     * Query the last report of the startup notification object
     *
     * @return An array of strings with report results of the last initialization,
     *         or null when no notification object is set
     */
    public String[] getStartupNotificationErrorReport() {
        if (m_warmupNotify == null)
            return null;
        else
            return m_warmupNotify.getReport();
    }

    /**
     * Retrieve the error logs for errors at the end of initialization
     *
     * @return Array of EventLogs, or null when no notification object is set
     */
    public EventLog[] getStartupNotificationErrorLogs() {
        if (m_warmupNotify == null)
            return null;
        else
            return m_warmupNotify.getReportEventLogs();
    }

    /**
     * Runs all the system startup tasks one by one. If the master task
     * loop cannot continue an exception is thrown.
     *
     * @param pthomeAppName
     * @param openconfigAppName
     * @param openconfigImageserverContextType
     * @return A ReturnValue object with success code if all went fine.
     */
    public ReturnValue runStartupTasks(String pthomeAppName, String openconfigAppName,
            String openconfigImageserverContextType) {
        ReturnValue retVal = null;

        // Only XPException is caught and rewrapped with the name of the failed phase, including
        // the halt request. Other runtime exceptions propagate unchanged to init.
        try {

            // Tasks run in two passes: a preflight pass that initializes
            // every task for the notification module, then an executing pass
            int numTasks = BaseStartupTasks.LIST.length;

			if (m_warmupNotify != null) {
                // Receives the total task count, which is 7 with the current LIST.
                boolean bContinue = m_warmupNotify.runStart(numTasks);
                if (bContinue == false) {
                    String strMsg = HALTREQUEST;
                    throw new XPException(strMsg);
                }
            }
            // Loop initialize all tasks
            retVal = loopStartupTasks(pthomeAppName, openconfigAppName,
                    openconfigImageserverContextType, true);

            // Did the loop giving notification completely hose up?
            if (retVal.getResultCode().getID() > PT_STARTUP_RESULTCODES.WARN.getID()) {
                return retVal;
            }
        } catch (XPException e) {
            String strMsg = "FAIL initializing a startup task: "
                    + e.GetMessage();
            Reporter.LogAndWriteError(strMsg);
            throw XPException.GetInstance(strMsg, e);

        }
        try {
            // Loop again executing all the tasks
            retVal = loopStartupTasks(pthomeAppName, openconfigAppName,
                    openconfigImageserverContextType, false);
        } catch (XPException e) {
            String strMsg = "FAIL executing a startup task: " + e.GetMessage();
            Reporter.LogAndWriteError(strMsg);
            throw XPException.GetInstance(strMsg, e);
        }

        // END of master task loop
        return retVal;
    }

    /**
     * Loop Helper Method. Loop through the list of startup tasks and call
     * initialize or the executing methods. Keep track of the overall return
     * value and pass it on to the notifcation object.
     *
     * @param pthomeAppName
     * @param openconfigAppName
     * @param openconfigAppContextType
     * @param bPreflightForProgress
     *            true to only initialize the tasks, false to also execute their steps
     * @return The worst ReturnValue encountered
     */

    public ReturnValue loopStartupTasks(String pthomeAppName, String openconfigAppName,
            String openconfigAppContextType, boolean bPreflightForProgress) {
        int numTasks = BaseStartupTasks.LIST.length;
        ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK,
                "All startup tasks completed", null);
        ReturnValue initRet = null;
        ReturnValue stepRet = null;
        boolean bContinue = true;
        // In preflight this OK value is never replaced. In execution it is reset for each task, and
        // retVal keeps the worst task result across all tasks processed.
        ReturnValue overallTaskRetVal = retVal;

        for (int taskLoop = 0; taskLoop < numTasks; taskLoop++) {
            IStartupTask thisTask = BaseStartupTasks.LIST[taskLoop].getTask();

            // Notify Begin
            if ((m_warmupNotify != null) && (!bPreflightForProgress)) {
                bContinue = m_warmupNotify.taskBegin(taskLoop, thisTask
                        .getTaskName(), thisTask.getTaskID());
                if (bContinue == false) {
                    String strMsg = HALTREQUEST;
                    throw new XPException(strMsg);
                }
            }

            // Give the task the opportunity to do the necessary initialization
            initRet = thisTask.init(pthomeAppName, openconfigAppName,
                    openconfigAppContextType);

            // Init Notification
            if ((m_warmupNotify != null) && (bPreflightForProgress)) {
                bContinue = m_warmupNotify.taskInitComplete(taskLoop,
                        thisTask.getTaskName(), thisTask.getTaskID(), thisTask
                                .getNumSteps(), initRet, thisTask);
                if (bContinue == false) {
                    String strMsg = HALTREQUEST;
                    throw new XPException(strMsg);
                }
            }

            // Any code other than OK or WARN stops all remaining tasks, and taskEnd is not sent.
            // Only FATAL is logged here.
            if ((initRet.getResultCode() != PT_STARTUP_RESULTCODES.OK)
                    && (initRet.getResultCode() != PT_STARTUP_RESULTCODES.WARN)) {
                if (initRet.getResultCode() == PT_STARTUP_RESULTCODES.FATAL) {
                    String strMsg = "Startup Task Initialization: "
                            + thisTask.getTaskName() + " Fatal Error: "
                            + initRet.getMsg();
                    Reporter.LogAndWriteError(strMsg);
                }
                return initRet;

            }

            // How many steps exist for this task?
            int numSteps = thisTask.getNumSteps();

            // Iterate through all the steps and update return value
            if (!bPreflightForProgress) {

                // Starts at OK, so a task with zero steps reports OK.
                overallTaskRetVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK,
                        "Task " + thisTask.getTaskName() + " completed", null);

                for (int stepLoop = 0; stepLoop < numSteps; stepLoop++) {
                    // Step Notify Begin
                    if (m_warmupNotify != null) {
                        bContinue = m_warmupNotify.taskStepBegin(taskLoop,
                                thisTask.getTaskName(), thisTask.getTaskID(),
                                stepLoop);
                        if (bContinue == false) {
                            // A false from taskStepBegin ends only this task's steps. taskEnd is
                            // still sent and the next task runs, unlike a false from the other
                            // callbacks.
                            break;
                        }
                    }

                    // STEPS EXECUTE SEQUENTIALLY ONE AT A TIME
                    stepRet = thisTask.loadConfigData(stepLoop);

                    // Did we take a dive for the worst?
                    if (stepRet.getResultCode().getID() > overallTaskRetVal
                            .getResultCode().getID()) {
                        overallTaskRetVal = stepRet;
                    }

                    // Step Notify End
                    if (m_warmupNotify != null) {
                        bContinue = m_warmupNotify.taskStepEnd(taskLoop,
                                thisTask.getTaskName(), thisTask.getTaskID(),
                                stepLoop, stepRet, thisTask);
                        if (bContinue == false) {
                            // A halt request overrides all
                            return stepRet;
                        }
                    }

                    // Is the loop able to be continued?
                    if (stepRet.getResultCode() == PT_STARTUP_RESULTCODES.ERROR) {
                        String strMsg = "Startup Task: " + thisTask.getTaskName()
                                + " Step #" + new Integer(stepLoop).toString()
                                + " Error: " + stepRet.getMsg();
                        Reporter.LogAndWriteError(strMsg);
                        break;
                    } else if (stepRet.getResultCode() == PT_STARTUP_RESULTCODES.FATAL) {
                        String strMsg = "Startup Task: " + thisTask.getTaskName()
                                + " Step #" + new Integer(stepLoop).toString()
                                + " Error: " + stepRet.getMsg();
                        Reporter.LogAndWriteError(strMsg);
                        return stepRet; // Do Not Continue
                    }
                }

                if (overallTaskRetVal.getResultCode().getID() > retVal.getResultCode().getID()) {
                    retVal = overallTaskRetVal;
                }

                // Task Notify End
                if (m_warmupNotify != null) {
                    bContinue = m_warmupNotify.taskEnd(taskLoop, thisTask
                            .getTaskName(), thisTask.getTaskID(),
                            overallTaskRetVal, thisTask);
                    if (bContinue == false) {
                        // A halt request overrides all
                        return overallTaskRetVal;
                    }
                }
            }
        } // Is there another startup task to process?

        return retVal;
    }

    /**
     * Retrieve any generic cross task setting as needed
     *
     * @param key
     *            Name of the setting
     * @return The Object for the setting is returned if one is found
     */
    public Object getInterTaskSetting(String key) {
        return m_globalInterTaskSettings.GetElement(key);
    }

    /**
     * Convenience - Retrieve any generic cross task setting as needed
     *
     * @param key
     *            Name of the setting
     * @return Object returned as a string
     */
    public String getInterTaskSettingAsString(String key) {
        return XPConvert.ToString(m_globalInterTaskSettings.GetElement(key));
    }

    /**
     * Store any generic cross task setting as needed
     *
     * @param key
     *            Name of the setting
     * @param value
     *            Object containing the setting desired
     */
    public void putInterTaskSetting(String key, Object value) {
        m_globalInterTaskSettings.PutElement(key, value);
    }

    /**
     * When true indicates system startup runs without fatal errors
     *
     * @return Returns the m_bStartupSuccessful.
     */
    public boolean getSystemStartupSuccessful() {
        return m_bStartupSuccessful;
    }

    /**
     * @param bState startup successful state
     */
    public void setSystemStartupSuccessful(boolean bState) {
        this.m_bStartupSuccessful = bState;
    }

    //OpenLog Service
    /**
     * @return Returns the OpenLogService.
     */
    public IOKLogService getOpenLogService() {
        return m_logservice;
    }

    /**
     * Set the OpenLogService.
     */
    public void setOpenLogService(IOKLogService oSvc) {
        m_logservice = oSvc;
    }

    /**
     * Requires setOpenLogService first. callingClass.getClass() is used, so pass the caller
     * instance: passing a Class object would yield java.lang.Class.
     */
    public synchronized IOKLogger getLogger(String openlogComponentName, Object callingClass){
        IOKLogComponent openlogComponent = getOpenLogService().GetComponent(openlogComponentName);
        return getOpenLogService().GetLogger(openlogComponent, callingClass.getClass());
    }


    /**
     * @return Returns the OpenHttpService
     */
    public IOKHttpService getOpenHttpService() {
            return m_httpservice;
    }

    /**
     * Set the openHttpService.
     */

    public void setOpenHttpService(IOKHttpService oSvc) {
            m_httpservice = oSvc;
    }

     /**
     * @return Returns the OpenCounterService.
     */
    public IOKCounterSystem getOpenCounterService() {
        return m_countersystem;
    }

    /**
     * Set the OpenCounterService.
     */

    public void setOpenCounterService(IOKCounterSystem oSvc) {
        m_countersystem = oSvc;
    }

    /**
     * @return Returns the ResourceManager
     */
    public IXPResourceManager getResourceManager() {
        return m_i18n;
    }

    public void setResourceManager(IXPResourceManager oSvc) {
        m_i18n = oSvc;
    }

    //utility methods
    public IOKUrl createURL(String urlStr) {
        IOKUrl rval = null;
        try {
            rval = m_httpservice.CreateUrl(urlStr);
            if (rval == null) {
                throw new XPException("The IOKUrl just created was null.");
            }
        } catch (Exception anyException) {
            throw XPException.GetInstance("URL was: " + urlStr, anyException);
        }
        return rval;
    }


} // END Class BaseLoaderImpl
