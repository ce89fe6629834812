/*
 * Runs one daemon thread per managed application that registers the application's configured
 * logging-server name with OLReceiveManager and writes received messages to a per-application
 * log4j rolling file. run() first builds the file logger, then reads the server name and
 * local-only flag from the repository configuration, registers the server, and sleeps until
 * interrupted. An interrupt either ends the thread when shutdown() has set the flag, or reloads
 * the configuration and re-registers if the server name changed. log() writes through the logger
 * built in run(), so it can only be used after run() has done that setup. getLogs() and
 * logsAvailable() read this application's log files back from the logging directory, oldest first.
 */
package com.bea.cm.service;

import com.bea.cm.Application;
import com.bea.cm.ConfigurationManagerException;
import com.bea.cm.ICMConstants;
import com.bea.cm.bean.MetaConfigBean;
import com.bea.cm.tag.CMFunctions;
import com.plumtree.openlog.impl.receiver.OLReceiveManager;
import com.plumtree.openlog.receiver.OpenLogMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class AppLogger extends Thread {

    private Application managedApp = null;
    private String loggingServerName = null;
    private Boolean loggingLocalOnly = null;
    /**
     * Set by shutdown() just before it interrupts the thread, so the interrupted loop in run() can
     * tell a shutdown from a request to re-check the configuration.
     */
    private boolean isShutdown = false;
    private MetaConfigBean metaConfig;
    private static final String CM_LOGGING_TYPE = "http://www.plumtree.com/config/component/types/openlog";
    private static final String CM_LOGGING_SERVER_NAME = "logging:server-name";
    private static final String CM_LOGGING_LOCAL_ONLY = "logging:local-only";
    private static final String CM_LOGGING_FILENAME_EXT = ".log";

    private static final Logger log = org.apache.log4j.LogManager.getLogger(AppLogger.class);
    /**
     * Static, so one monitor is shared by every AppLogger instance, and appender setup in
     * initLoggingInfo runs one thread at a time.
     */
    private static final Object lock = new Object();
    /**
     * Per-application log4j logger that log() writes to. It stays null until initLoggingInfo has
     * succeeded.
     */
    private Logger log4SS;

    private enum LogLevel {

        Action("ACTION"),
        Warning("WARNING"),
        Error("ERROR"),
        Fatal("FATAL");

        private final String value;

        LogLevel(String val) {
            value = val;
        }

        public String value() {
            return value;
        }

        /**
         * The match ignores case because the argument is upper-cased before it is compared with
         * each value string, and the loop stops at the first hit: "warning" becomes "WARNING" and
         * matches Warning. A null level throws NullPointerException, which log() catches and
         * reports.
         */
        public static boolean isMember(String level) {
            boolean ismember = false;
            int i = 0;
            for (; (values().length != i) && (!ismember); i++) {
                ismember = level.toUpperCase().equals(values()[i].value());
            }
            return ismember;
        }
    }

    protected AppLogger(Application app) {
        // The thread name is the string form of the LogManager Class object, then "-" and the
        // application id. Class.toString puts "class " in front of the fully qualified name.
        super(LogManager.class + "-" + app.getId());
        managedApp = app;
        metaConfig = (MetaConfigBean) CMFunctions.getFacesBean("#{MetaConfigBean}");
        // As a daemon thread it cannot keep the JVM alive, even though it sleeps without end.
        setDaemon(true);
        log.debug("Logger created for app " + managedApp.getId() + ": " + managedApp.getLabel());
    }

    @Override
    public void run() {
        // The file logger is built before the server is registered, because messages received
        // after defineApplication go through log(), which writes to log4SS.
        initLoggingInfo(getLoggingFilename());
        setLoggingServer(getLoggingServer(managedApp));
        setLoggingLocalOnly(getLoggingLocalOnly(managedApp));
        log.info("Logging server name for app " + managedApp.getId() + ": " + managedApp.getLabel() + ": '" + loggingServerName + "'");

        // If the name is not valid, the thread ends without registering anything. Later interrupts
        // then have no effect, and configuration changes are not picked up for this application.
        boolean validLoggingServer = LogManager.isValidLoggingServer(loggingServerName);
        if (validLoggingServer) {
            OLReceiveManager.defineApplication(loggingServerName, true, loggingLocalOnly);
        } else {
            return;
        }
        // Sleep until interrupted either for shutdown or to re-check the configuration
        while (true) {
            try {
                // With Long.MAX_VALUE the sleep in practice only ends when the thread is
                // interrupted by shutdown() or by a configuration-change notice.
                sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                log.debug("Thread " + getName() + " interrupted", e);
                if (isShutdown) {
                    log.debug("Thread " + getName() + " shutting down");
                    OLReceiveManager.removeApplication(loggingServerName);
                    return;
                } else {
                    checkForChanges();
                }
                // After the configuration check, the loop goes back to sleep and waits for the
                // next interrupt.
                continue;
            } catch (Throwable th) {
                log.fatal("Serious error during thread execution. "
                        + "Thread " + getName() + " dying. "
                        + "Logging for application " + managedApp.getId() + ": " + managedApp.getLabel() + " ended.", th);
                OLReceiveManager.removeApplication(loggingServerName);
                return;
            }
        }
    }

    /**
     * Reloads the shared MetaConfigBean and acts only when the server name differs from the stored
     * one. In that case it removes the old registration, stores the new name, re-reads the
     * local-only flag, and registers again only for a non-empty name. Example: "srvA" to null
     * removes srvA and only logs warnings; a later null to "srvB" passes the null branch of the
     * comparison and registers srvB.
     */
    private void checkForChanges() {
        log.debug("Start MetaConfigBean.loadConfigInfo: " + System.currentTimeMillis());
        metaConfig.loadConfigInfo();
        log.debug("End MetaConfigBean.loadConfigInfo: " + System.currentTimeMillis());
        String newLogServer = getLoggingServer(managedApp);
        // The comparison is null-safe on both sides. From null it counts as a change only when the
        // new name is non-null; otherwise equals decides.
        if (loggingServerName == null ? newLogServer != null : !loggingServerName.equals(newLogServer)) {
            log.info("Logging server named changed from: '" + loggingServerName + "' "
                    + "to: '" + newLogServer + "' for app: " + managedApp.getLabel());
            OLReceiveManager.removeApplication(loggingServerName);
            setLoggingServer(newLogServer);
            setLoggingLocalOnly(getLoggingLocalOnly(managedApp));
            if ((newLogServer != null) && (newLogServer.length() != 0)) {
                // Start listen to the new logging server
                OLReceiveManager.defineApplication(newLogServer, true, loggingLocalOnly);
            } else {
                log.warn("Wrong new logging server name '" + newLogServer + "' "
                        + "for application " + managedApp.getLabel());
                log.warn("Removing this logger until logging server name is fixed.");
            }
        }
    }

    /**
     * Builds an appending rolling file appender with a date-plus-message layout. It takes the
     * maximum size from the settings and the backup count from the settings when that value parses
     * as an integer, and from its default otherwise. If the appender cannot be created, the
     * IOException is only logged at debug and log4SS stays unassigned.
     */
    private void initLoggingInfo(String filename) {
        synchronized (lock) {
            try {

                RollingFileAppender fileApp = new RollingFileAppender(new PatternLayout("%d{DATE} %m%n"), filename, true);
                fileApp.setMaxFileSize(ConfigSetting.LOG_MAX_FILE_SIZE.value());

                //set maximum backup index value
                fileApp.setMaxBackupIndex(Integer.parseInt(ConfigSetting.LOG_BACKUP_INDEX.getDefaultValue()));
                try {
                    fileApp.setMaxBackupIndex(Integer.parseInt(ConfigSetting.LOG_BACKUP_INDEX.value()));
                } catch (NumberFormatException nfEx) {
                    // keep the default backup index
                }

                // get Logger
                log4SS = org.apache.log4j.LogManager.getLogger("CM_SSAppender" + managedApp.getId());
                // Level ALL lets every message reach the file, and additivity false keeps these
                // messages out of parent and root appenders.
                log4SS.setLevel(Level.ALL);
                log4SS.setAdditivity(false);
                log4SS.addAppender(fileApp);
            } catch (IOException ioEx) {
                log.debug("Thread " + getName() + " found problem while setting logger: ", ioEx);
            }
        }
    }

    /**
     * Reads the server-name setting of the openlog component type for the given application from
     * the repository configuration. The value may be null when the setting is absent.
     */
    private String getLoggingServer(Application app) {
        return (String) CMFunctions.getSettingValue(app, metaConfig.getRepositoryUtility().getConfig(),
                CM_LOGGING_TYPE, CM_LOGGING_SERVER_NAME);
    }

    /**
     * Loads the value lazily. Because initLoggingServerName stores "" for an absent setting, later
     * calls do not query the configuration again.
     */
    public String getLoggingServer() {
        if (loggingServerName == null) {
            initLoggingServerName();
        }
        return loggingServerName;
    }

    private void initLoggingServerName() {
        String logserv = getLoggingServer(managedApp);
        if (logserv == null) {
            setLoggingServer("");
        } else {
            setLoggingServer(logserv);
        }
    }

    public void setLoggingServer(String serverName) {
        this.loggingServerName = serverName;
    }

    /**
     * Reads the local-only setting for the application, which may be null when it is not
     * configured.
     */
    private Boolean getLoggingLocalOnly(Application app) {
        return (Boolean) CMFunctions.getSettingValue(app, metaConfig.getRepositoryUtility().getConfig(),
                CM_LOGGING_TYPE, CM_LOGGING_LOCAL_ONLY);
    }

    public Boolean getLoggingLocalOnly() {
        if (loggingLocalOnly == null) {
            initLoggingLocalOnly();
        }
        return loggingLocalOnly;
    }

    private void initLoggingLocalOnly() {
        Boolean local = getLoggingLocalOnly(managedApp);
        if (local == null) {
            setLoggingLocalOnly(true);
        } else {
            setLoggingLocalOnly(local);
        }
    }

    /**
     * A null argument is stored as true, so once set the flag is never null and defaults to
     * local-only.
     */
    public void setLoggingLocalOnly(Boolean local) {
        this.loggingLocalOnly = (local == null ? true : local);
    }

    /**
     * Example: for label "Portal" the name is the logging path followed by "Portal.log".
     * getLogFiles also uses this name to match rolled backups.
     */
    protected String getLoggingFilename() {
        return LogManager.getLoggingPath() + managedApp.getLabel() + CM_LOGGING_FILENAME_EXT;
    }

    /**
     * Handles three kinds of input. A CommandResult is written one output line per log entry at
     * the given level. An OpenLogMessage is written only if its level is one of the LogLevel
     * values, and is otherwise dropped with a debug note. Any other object is passed straight to
     * log4j. Errors while handling an OpenLogMessage are caught and logged, so they never reach
     * the caller.
     */
    protected void log(Object obj, Level lev) {
        if (obj instanceof CommandExecutor.CommandResult) {
            CommandExecutor.CommandResult cr = (CommandExecutor.CommandResult) obj;
            for (String line : cr.getOutputLines()) {
                log4SS.log(lev, line);
            }
        } else if (obj instanceof OpenLogMessage) {
            OpenLogMessage message = (OpenLogMessage) obj;
            String level = message.GetLevel();
            try {
                if (log.isDebugEnabled()) {
                    log.debug("Receiving message for logger " + message.GetServer() + "." + message.GetComponent() + "." + level + " : " + log4SS.getName());
                }
                if (LogLevel.isMember(level)) {
                    // The formatter object is handed to log4j, which produces the text when the
                    // layout renders the message.
                    log4SS.log(lev, new OpenLogMessageFormatter(message, lev));
                } else {
                    //just skip message and write warning to CM logs
                    if (log.isDebugEnabled()) {
                        log.debug("CM received a message from " + message.GetServer() + " with a level " + level + " not supported by CM. Message is being discarded.");
                        log.debug(new OpenLogMessageFormatter(message, lev));
                    }
                }
            } catch (Throwable e) {
                log.error("Thread " + getName() + " found an error during processing of message received", e);
            }
        } else {
            log4SS.log(lev, obj);
        }
    }

    /**
     * Joins every matching log file, oldest first, with each line ended by ICMConstants.NEWLINE.
     * If a file fails while being read, the error is logged and the lines read so far are kept. A
     * missing logging directory raises ConfigurationManagerException instead of returning an empty
     * result.
     */
    public StringBuilder getLogs() {
        StringBuilder logs = new StringBuilder();
        File loggingDir = new File(LogManager.CM_LOGGING_DIR);

        if (!loggingDir.exists()) {
            throw new ConfigurationManagerException("No logging information found!");
        }
        File[] logFiles = getLogFiles(loggingDir);
        for (File file : logFiles) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line = null;
                while ((line = br.readLine()) != null) {
                    if (log.isTraceEnabled()) {
                        log.trace(line);
                    }
                    logs.append(line).append(ICMConstants.NEWLINE);
                }
            } catch (FileNotFoundException fnfEx) {
                log.error("File for logging not found? " + file.getPath(), fnfEx);
            } catch (IOException ioEx) {
                log.error("Problem on viewing startup logs.", ioEx);
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    log.debug("Error during stream closure: ", e);
                }
            }
        }
        return logs;
    }

    /**
     * Returns the level strings in declaration order: ACTION, WARNING, ERROR, FATAL.
     */
    public List<String> getLogLevels() {
        ArrayList<String> levels = new ArrayList<String>(LogLevel.values().length);
        for (LogLevel level : LogLevel.values()) {
            levels.add(level.value());
        }
        return levels;
    }

    /**
     * Returns true only when at least one matching file exists. If listFiles returns null, for
     * example because the directory is missing, the result is false.
     */
    public boolean logsAvailable() {
        File[] logs = getLogFiles();
        log.debug("Are there logs?: " + ((logs == null || logs.length == 0) ? false : true) + " for app " + managedApp.getId() + ": " + managedApp.getLabel());
        return (logs == null || logs.length == 0) ? false : true;
    }

    private File[] getLogFiles() {
        return getLogFiles(new File(LogManager.CM_LOGGING_DIR));
    }

    /**
     * Keeps files whose names contain this application's log file name, which also matches rolled
     * backups. For example, "Portal.log.1" and "MyPortal.log" both contain "Portal.log". The files
     * are sorted by lastModified in ascending order, so the oldest comes first. The result is null
     * when listFiles returns null.
     */
    private File[] getLogFiles(File directory) {
        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                File aux = new File(getLoggingFilename());
                return name.contains(aux.getName());
            }
        };
        File[] logFiles = directory.listFiles(filter);
        if (logFiles != null) {
            Arrays.sort(logFiles, new Comparator<File>() {

                @Override
                public int compare(File f1, File f2) {
                    return new Long(f1.lastModified()).compareTo(new Long(f2.lastModified()));
                }
            });
        }

        if (log.isTraceEnabled()) {
            log.trace("Log files for application " + managedApp.getId() + ": " + managedApp.getLabel());
            if ((logFiles == null) || (logFiles.length == 0)) {
                log.trace("### No log files found!!!");
            } else {
                for (File file : logFiles) {
                    log.trace("###" + file.getName() + "###");
                }
            }
        }
        return logFiles;
    }

    protected void shutdown() {
        // The flag must be set before interrupt(), because the woken thread reads it to choose
        // between ending and re-checking the configuration.
        isShutdown = true;
        interrupt();
    }
}
