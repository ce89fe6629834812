/*
 * Receives OpenLog messages and routes each one to the AppLogger registered for the message's
 * server name. It also offers static lookups and controls over the loggers that ApplicationManager
 * holds. Loading the class reads the logging directory once from ConfigSetting.LOG_DIR, creates
 * the single instance and registers it with OLReceiveManager; a registration failure is only
 * logged.
 */
package com.bea.cm.service;

import com.bea.cm.Application;
import com.plumtree.openlog.impl.OpenLogException;
import com.plumtree.openlog.impl.receiver.OLReceiveManager;
import com.plumtree.openlog.receiver.OpenLogMessage;
import com.plumtree.openlog.receiver.OpenLogReceiverInterface;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Level;

public class LogManager implements OpenLogReceiverInterface {

    protected final static String CM_LOGGING_DIR;
    private static final Log log;
    private static final LogManager logMgr;

    static {//static initializer
        CM_LOGGING_DIR = ConfigSetting.LOG_DIR.value();
        log = LogFactory.getLog(LogManager.class);
        logMgr = new LogManager();
        try {
            OLReceiveManager.setReceiverInterface(logMgr);
        } catch (OpenLogException olEx) {
            log.error("LogManager found an error during listener registration.", olEx);
        }
    }

    private LogManager() {
    }

    public void OnMessageReceived(OpenLogMessage message) {
        // A message for a server with no registered logger is dropped with a warning.
        AppLogger logger = getLogger(message.GetServer());
        if (logger != null) {
            logger.log(message, Level.INFO);
        } else {
            log.warn("+++Message received for server "
                    + message.GetServer() + " but no logger found for it. Discarding message."
                    + "+++");
        }
    }

    protected static String getLoggingPath() {
        return CM_LOGGING_DIR + File.separator;
    }

    public static AppLogger getLogger(String serverName) {
        log.debug("Get logger instance for server: " + serverName);
        return ApplicationManager.getAppLogger(serverName);
    }

    /**
     * May create and register a manager, together with its logger, through getInstance if the app
     * has none yet.
     */
    public static AppLogger getLogger(Application app) {
        if (app != null) {
            log.debug("Get logger instance for app: " + app.getId() + ": " + app.getLabel());
            ApplicationManager appMgr = ApplicationManager.getInstance(app);
            if (appMgr != null) {
                return appMgr.getAppLogger();
            }
        }
        return null;
    }

    /**
     * Runs after each start or stop command and calls interrupt on the app's logger; like
     * getLogger, it may create the manager first.
     */
    protected static void checkRunningLogger(Application app) {
        ApplicationManager appMgr = ApplicationManager.getInstance(app);
        if (appMgr != null) {
            AppLogger logger = appMgr.getAppLogger();
            if (logger != null) {
                logger.interrupt();
            }
        }
    }

    protected static boolean isValidLoggingServer(String serverName) {
        return (serverName != null) && (serverName.length() != 0);
    }

    /**
     * Calls shutdown on every logger in ApplicationManager's registry.
     */
    public static void shutdown() {
        for (AppLogger logger : ApplicationManager.getAppLoggers()) {
            logger.shutdown();
        }
    }
}
