/*
 * Controls each application's service script by running it with start, stop or status, and keeps
 * one manager per application id. A static initializer picks an OS-specific prototype.
 * createInstance clones that prototype, binds the application, resolves the script path from
 * configuration, sets up an AppLogger and registers the new manager in a static map that
 * getInstance consults. start and stop run the script, pass the result to the app logger,
 * interrupt that logger through LogManager and refresh the cached status. getStatus runs the
 * status command again only once the last check is older than the configured timeout in
 * milliseconds.
 */
package com.bea.cm.service;

import com.bea.cm.Application;
import com.bea.cm.bean.MetaConfigBean;
import com.bea.cm.tag.CMFunctions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Level;

public abstract class ApplicationManager implements Cloneable {

    /**
     * toString gives the lower-case name, so Start is passed to the script as "start".
     */
    protected static enum Command {
        Start,
        Stop,
        Status;

        @Override
        public String toString() {
            return this.name().toLowerCase();
        }
    }

    /**
     * Each text is what refreshStatus looks for in the upper-cased script output. Started and
     * Starting share a text, so both read as Started, and ERROR's text is never matched, only
     * assigned on a non-zero exit.
     */
    public static enum Status {
        Started("RUNNING: YES"),
        Starting("RUNNING: YES"),
        Stopped("RUNNING: NO"),
        Stopping("RUNNING: NO"),
        BadOption("UNRECOGNIZED OPTION"),
        BadUsage("USAGE:"),
        ERROR("Error");

        private final String value;

        Status(String val) {
            this.value = val;
        }

        public String value() {
            return this.value;
        }
    }

    private static final Log log = LogFactory.getLog(ApplicationManager.class);

    /**
     * Prototype chosen by OS; it is only cloned and is not bound to an application itself.
     */
    private static ApplicationManager appMgr;
    /**
     * Keyed by application id; getIndexingId gives "NAINDEXID" for a null application.
     */
    private static Map<String, ApplicationManager> appMgrLookup;
    /**
     * Keyed by each logger's logging server name, so a later application with the same server name
     * replaces the earlier entry.
     */
    private static Map<String, AppLogger> logLookup;
    private Application application;
    private AppLogger appLogger;
    private String script;
    /**
     * Time in ms of the last status run. MIN_VALUE makes the first check stale, and the MAX_VALUE
     * set by refreshStatus stops any further refresh.
     */
    private long statusCheck = Long.MIN_VALUE;
    private static long statusCheckTimeout;
    private Status appStatus = null;
    /**
     * Looked up from the faces context each time an instance is built, including the prototype;
     * getScript(Application) reads the repository config through it.
     */
    private MetaConfigBean metaConfig = (MetaConfigBean)CMFunctions.getFacesBean("#{MetaConfigBean}");

    static {//Static initializer
        // UNKNOWN falls back to the Windows manager, while AIX, HP-UX and Solaris share the Unix
        // one.
        switch (OSInfo.getOsType()) {
            case WINDOWS : {
                appMgr = new ApplicationManagerWindows();
                break;
            }
            case MAC : {
                appMgr = new ApplicationManagerMac();
                break;
            }
            case AIX:
            case HPUX:
            case SOLARIS:
                appMgr = new ApplicationManagerUnix();
                break;
            case LINUX : {
                appMgr = new ApplicationManagerLinux();
                break;
            }
            case UNKNOWN : {
                appMgr = new ApplicationManagerWindows();
                break;
            }
        }
        log.debug("Created a new ApplicationManager for: " + appMgr.getClass());
        appMgrLookup = new HashMap<String, ApplicationManager>();
        logLookup = new HashMap<String, AppLogger>();
        // The default is parsed first, so a non-numeric configured value leaves the default
        // timeout in place.
        statusCheckTimeout = Integer.parseInt(ConfigSetting.STATUS_CHECK_TIMEOUT.getDefaultValue());
        try {
            statusCheckTimeout = Integer.parseInt(ConfigSetting.STATUS_CHECK_TIMEOUT.value());
        }
        catch (NumberFormatException nfEx) {
            //leave the default value to be used
        }
    }

    protected ApplicationManager() {
    }

    /**
     * Returns null for a null app; otherwise returns the registered manager, creating and
     * registering one on the first call for that id.
     */
    public static synchronized ApplicationManager getInstance(Application app) {
        if (app == null) {
            return null;
        }
        ApplicationManager instance = appMgrLookup.get(getIndexingId(app));
        if (instance == null) {
            instance = createInstance(app);
        }
        return instance;
    }

    /**
     * Only applications whose underlying object is visible get a manager created up front.
     */
    public static void manageApps(MetaConfigBean metaconfig) {
        for (Application app : metaconfig.getApplications()) {
            if (app.getUnderlyingObject().getVisible()) {
                getInstance(app);
            }
        }
    }

    /**
     * Order matters, because initAppLogger checks the script that initScript sets. The map is not
     * checked first, so a direct call for an app that already has a manager replaces the
     * registered one.
     */
    public static ApplicationManager createInstance(Application app) {
        // using the 'cloning' Prototype pattern
        ApplicationManager newone = appMgr.clone();
        newone.setApplication(app);
        newone.initScript();
        newone.initAppLogger();
        appMgrLookup.put(getIndexingId(app), newone);

        return newone;
    }

    /**
     * The logger is kept and started when either the script or the logging server name is
     * non-empty; when both are empty the field stays null, so getAppLogger and log() see no
     * logger.
     */
    protected void initAppLogger() {
        appLogger = new AppLogger(application);
        String logserv = appLogger.getLoggingServer();
        if (!isValidScript(script) && !LogManager.isValidLoggingServer(logserv)) {
           appLogger = null;
        }
        else {
           appLogger.start();
           logLookup.put(logserv, appLogger);
        }
    }

    protected AppLogger getAppLogger() {
        return appLogger;
    }

    /**
     * Linear search over the registered loggers: returns the first whose server name equals the
     * argument, or null for a null name or no match.
     */
    protected static AppLogger getAppLogger(String serverName) {
        if (serverName != null) {
            for (AppLogger logger : logLookup.values()) {
                if (serverName.equals(logger.getLoggingServer())) {
                    return logger;
                }
            }
        }
        return null;
    }

    protected static Collection<AppLogger> getAppLoggers() {
        return logLookup.values();
    }

    protected void removeAppLogger(Application app) {
        logLookup.remove(appLogger.getLoggingServer());
    }

    @Override
    protected abstract ApplicationManager clone();

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application app) {
        this.application = app;
    }

    /**
     * Reads the SDI:scriptlocation setting of the application's service-type component from the
     * repository config; the result may be null.
     */
    private String getScript(Application app) {
        return (String) CMFunctions.getSettingValue(app,
                metaConfig.getRepositoryUtility().getConfig(),
                "http://www.plumtree.com/config/component/types/servicetype",
                "SDI:scriptlocation");
    }

    public String getScript() {
        // After initScript, script is never null: a missing setting becomes "", which
        // isValidScript treats as no script.
        if (script == null) {
            initScript();
        }
        return script;
    }

    private void initScript() {
        String scriptpath = getScript(application);
        if (scriptpath == null) {
            setScript("");
        }
        else {
            setScript(scriptpath);
        }
    }

    public void setScript(String scriptName) {
        script = scriptName;
    }

    public boolean scriptsAvailable() {
        return isValidScript(getScript());
    }

    protected static boolean isValidScript(String scriptPath) {
        return (scriptPath != null) && (scriptPath.length()!= 0);
    }

    /**
     * Does nothing when no script is configured; otherwise it runs the start command and blocks
     * until it exits.
     */
    public void start() {
        if (scriptsAvailable()) {
            CommandExecutor.CommandResult res = new CommandExecutor().execute(getServiceCmd(Command.Start, getScript()));
            doPostExecutionTasks(res);
        }
    }

    public void stop() {
        if (scriptsAvailable()) {
            CommandExecutor.CommandResult res = new CommandExecutor().execute(getServiceCmd(Command.Stop, getScript()));
            doPostExecutionTasks(res);
        }
    }

    /**
     * Refreshing right after the command updates the cached status without waiting for the
     * timeout.
     */
    private void doPostExecutionTasks(CommandExecutor.CommandResult res) {
        log(res, Level.INFO);
        LogManager.checkRunningLogger(application);
        refreshStatus();
    }

    private void log(CommandExecutor.CommandResult res, Level lev) {
        // Output goes to the debug log only when an app logger exists.
        AppLogger logger = getAppLogger();
        if (logger != null) {
            logger.log(res, lev);
            log.debug(res.getOutputLines());
        }
    }

    public Status getStatus() {
        // Example: with timeout 1000, a last check at 5000 ms and a call at 6000, 5000 <= 5000
        // holds, so the script runs again; a call at 5999 returns the cached status.
        if (appStatus == null || statusCheck <= (System.currentTimeMillis() - (statusCheckTimeout))) {
            refreshStatus();
        }
        return appStatus;
    }

    /**
     * Output is upper-cased before matching. With exit 0, a usage or option message gives
     * BadOption, "RUNNING: YES" gives Started, and anything else gives Stopped. A non-zero exit
     * gives ERROR. A failed execution has exit -1, so it reads as ERROR too.
     */
    protected void refreshStatus() {
        // Stays Stopped when the exit is 0 and the output holds neither usage nor running text.
        Status st = Status.Stopped;
        if (scriptsAvailable()) {
            CommandExecutor ce = new CommandExecutor();
            CommandExecutor.CommandResult res = ce.execute(getServiceCmd(Command.Status, getScript()));
            if (log.isTraceEnabled()) {
                log.trace(res.getOutputLines());
            }
            // Output lines are joined without separators before matching.
            String out = res.getOutput().toString().toUpperCase();
            statusCheck = System.currentTimeMillis();
            if (res.getExitValue() == 0) {
                if (out.contains(Status.BadOption.value()) || out.contains(Status.BadUsage.value())) {
                    // A usage or option reply pins statusCheck, so getStatus never runs the script
                    // again for this instance.
                    statusCheck = Long.MAX_VALUE;
                    st = Status.BadOption;
                }
                else if (out.contains(Status.Started.value()) || out.contains(Status.Starting.value())) {
                    st = Status.Started;
                }
            }
            else {
                st = Status.ERROR;
            }
        }
        else {
            //no script to query, so the status is never refreshed
            statusCheck = Long.MAX_VALUE;
        }
        appStatus = st;
    }

    protected abstract String[] getServiceCmd(Command action, String scriptName);

    public static String getIndexingId(Application app) {
        if (app == null) {
            return "NAINDEXID";
        }
        return app.getId();
    }
}
