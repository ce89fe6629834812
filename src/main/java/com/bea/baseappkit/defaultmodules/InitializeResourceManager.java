/*
 * Prepares the application's i18n resources as a two-step startup task. Step 0 reads the resource
 * folder setting and the debugging mode; when the mode is 1 it checks the folder by loading every
 * file in each language subfolder. Step 1 builds an I18NManager over that folder and installs its
 * resource manager on BaseApp; in debug mode it then fetches a sample string for each supported
 * language. Step 1 reads the two fields that step 0 sets, so step 0 must run first. Failures come
 * back as FATAL ReturnValues rather than exceptions.
 */
package com.bea.baseappkit.defaultmodules;

import com.bea.baseappkit.application.BaseApp;
import com.bea.baseappkit.diagnostic.reporter.Reporter;
import com.bea.baseappkit.manager.I18NManager;
import com.bea.baseappkit.startup.AStartupTask;
import com.bea.baseappkit.startup.BaseStartupTasks;
import com.bea.baseappkit.startup.exceptions.StackTracer;
import com.bea.baseappkit.startup.messages.StartupTaskMessage;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.internationalization.XPResourceManager;
import com.plumtree.openfoundation.io.XPDirectory;
import com.plumtree.openfoundation.io.XPFileNotFoundException;
import com.plumtree.openfoundation.io.XPFileSystemObject;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPPropertyBag;
import com.plumtree.openfoundation.util.XPSystem;
import com.plumtree.uiinfrastructure.util.Platform;

/**
 * <p/>
 * Initializes i18n resource management, reads data from the resource files and
 * sets up the application with the resource manager.
 * <p/>
 */
public class InitializeResourceManager extends AStartupTask {
    // Application Parameters
    private String m_strResourceFolder = null;
    /**
     * Only the value 1 turns on the diagnostic checks in both steps; it stays 0 when the setting
     * cannot be parsed.
     */
    private int m_nDebuggingEnabled = 0;

    public InitializeResourceManager()
    {

    }


    /**
     * The task ID is the ordinal of BaseStartupTasks.INITRESOURCE.
     */
    public int getTaskID() {
        return BaseStartupTasks.INITRESOURCE.getOrdinal();
    }

    /**
     * Two steps, matching switch cases 0 and 1 in loadConfigData.
     */
    public int getNumSteps() {
        return 2;
    }

      /**
       * The FATAL result is built before the switch, so any step ID other than 0 or 1 (for example
       * 2 or -1) returns it unchanged.
       */
      public ReturnValue loadConfigData(int sequentialStepID){

         ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL,"Incorrect step request on init", StackTracer.MakeXPException("(internal stacktrace)"));
         switch (sequentialStepID){
             case 0:
                 retVal = executeStepOne();
                 break;
             case 1:
                 retVal = executeStepTwo();
                 break;
         }
         return retVal;

      }

    /**
     * Step 0 returns the default OK result when the folder setting is absent or debugging is off;
     * only the debug-mode file check can fail it.
     */
    private ReturnValue executeStepOne(){
       ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "InitializeImageServerHelper successful.", null);

        // Initialize the Resource Manager.
        Reporter.logInfo(null,"Initializing Resource Manager.");

        try
        {
            // A null result means the application uses no i18n; step two checks this same field
            // and also skips its work.
            m_strResourceFolder = BaseApp.getSettingAsString("PathSystemI18N");

            if (null == m_strResourceFolder) {
                Reporter.logInfo(null,"Language file unit test skipped: no i18n usage in this application.");
                return retVal;
            }else
            {
                try
                {
                    // A missing or non-numeric setting makes parseInt throw, so the catch leaves
                    // the mode at 0 and the file check is skipped.
                    m_nDebuggingEnabled = Integer.parseInt(BaseApp.getSettingAsString("DebuggingMode"));
                }
                catch (Throwable ex)
                {
                    m_nDebuggingEnabled = 0;
                    Reporter.logWarn(ex,"Debugging mode unknown, skipping language file test.");
                }

                Reporter.logInfo(null,"Initializing Resource Manager.");


                try
                {
                    // Run the language file unit test if running in debug mode.
                    if (1 == m_nDebuggingEnabled)
                    {
                        Reporter.logInfo(null,"Running language file unit test.");

                        // Record DevKit version
                        String strDevKitVersion = XPSystem.GetDevKitVersion();
                        // The DevKit version is recorded as an application setting, but only in
                        // debug mode.
                        BaseApp.putSetting("DevKitVersion", strDevKitVersion);

                        // UNIT TEST SEQUENCE:
                        String _strPortalResourceFolder = m_strResourceFolder;

                        Reporter.logDebug(null,"Attempting to run language file unit test.");

                        XPDirectory dirMsgsRoot = new XPDirectory(_strPortalResourceFolder);

                        // A missing root folder fails the whole step with an
                        // XPFileNotFoundException attached.
                        if (!dirMsgsRoot.Exists()) {
                            String msg = "HelperTestLanguages: ***** Resource folder does not exist: " + _strPortalResourceFolder + ". *****";
                            Reporter.logError(null,msg);
                            retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, msg, new XPFileNotFoundException(msg));
                            return retVal;
                        }

                        Reporter.logDebug(null,"Using resource folder base: " + _strPortalResourceFolder + ".");

                        // The root's children are expected to be language folders; plain files at
                        // this level are logged and skipped in the else branch.
                        XPFileSystemObject[] fsoLangDirs = dirMsgsRoot.GetChildren();
                        int nNumLangs = fsoLangDirs.length;

                        for (int i = 0; i < nNumLangs; i += 1) {
                            String strLangPath = fsoLangDirs[i].GetFullPath();

                            if (fsoLangDirs[i].IsDirectory()) {
                                XPDirectory dirLangDir = new XPDirectory(strLangPath);
                                if (null == dirLangDir) {
                                    String msg = "***** Resource folder does not exist: " + strLangPath + ". *****";
                                    Reporter.logError(null,msg);
                                    retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, msg, new XPFileNotFoundException(msg));
                                    return retVal;
                                }

                                // Each language folder is checked again before its children are
                                // listed.
                                if (!dirLangDir.Exists()) {
                                    String msg = "***** Resource folder does not exist: " + strLangPath + ". *****";
                                    Reporter.logError(null,msg);
                                    retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, msg, new XPFileNotFoundException(msg));
                                    return retVal;
                                }


                                Reporter.logDebug(null,"Using resource file language folder: " + strLangPath + ".");

                                XPFileSystemObject[] fsoResourceFiles = dirLangDir.GetChildren();
                                int nNumResourceFiles = fsoResourceFiles.length;
                                // Every child of a language folder is loaded, whether it is a file
                                // or a folder. The first load failure returns FATAL at once, so
                                // later files are not checked.
                                for (int j = 0; j < nNumResourceFiles; j += 1) {
                                    String strResourceFile = fsoResourceFiles[j].GetFullPath();
                                    
                                    Reporter.logDebug(null,"Loading... " + strResourceFile + ".");

                                    try {
                                        XPPropertyBag xpPropBag = new XPPropertyBag();
                                        // The loaded bag is discarded; the test only cares whether
                                        // the file parses.
                                        xpPropBag.LoadFromFile(strResourceFile);
                                    } catch (Exception e) {
                                        String msg = "***** Message file failed to load: " + strResourceFile
                                                + ". *****";
                                        Reporter.logError(e,msg);
                                        retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, msg, XPException.GetInstance(msg, e));
                                        return retVal;
                                    }
                                }
                            } else {
                                Reporter.logDebug(null,"Ignoring... " + strLangPath + ". It is not a directory.");
                            }
                        }
                        if (retVal.getResultCode() == PT_STARTUP_RESULTCODES.OK) {
                           Reporter.logInfo(null,"Language file unit test completed.");
                        }
                    }
                }catch(Throwable ex){
                    // Any other throwable during the test, such as a failure while listing a
                    // folder, is reported as corrupted language files.
                    retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL,
                    "Resource Manager error executing unit test on i18n resources:  Corrupted i18n language files.",
                     XPException.GetInstance(ex));
                }
            }

        }catch(Throwable ex){
           // This outer catch mainly covers failures while reading the PathSystemI18N setting.
           retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL,
           "Could not determine the i18n resource folder.  Check the ConfigVarPack settings for i18n.",
           XPException.GetInstance(ex));
        }

        return retVal;
    }

    /**
     * Step 1 depends on step 0 having stored the folder and the debugging mode; if step 0 never
     * ran, the folder is null and this step skips its work.
     */
    private ReturnValue executeStepTwo(){
       ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "InitializeImageServerHelper successful.", null);

        // Initialize the Resource Manager.
        Reporter.logInfo(null,"Initializing Resource Manager.");

        if (null != m_strResourceFolder)
        {
            try
            {
                XPResourceManager rm;
                I18NManager mgr = new I18NManager(BaseApp.getOpenLogService());
                // Init loads the resource folder; any exception here, in the cast below, or in
                // installing the manager is caught and turned into FATAL.
                mgr.Init(m_strResourceFolder);
                rm = (XPResourceManager) mgr.GetResourceManager();

                // The manager is installed before the debug-mode check, so it stays on BaseApp
                // even if the sample-string test below fails.
                BaseApp.setResourceManager(rm);

                Reporter.logInfo(null,"Resource Manager initialized." );

                if (1 == m_nDebuggingEnabled)
                {
                    // If the manager reports no languages (null), the sample check is skipped and
                    // the step succeeds.
                    String [] arrSupportedLangs = rm.GetSupportedLanguages();
                    if (null != arrSupportedLangs)
                    {
                        for (int k=0; k<arrSupportedLangs.length; k++) {
                            String strTestString = "";
                            try
                            {
                               // String ID 0 from the ptmsgs_portalbrowsingmsgs set is fetched for
                               // each language. The first language that throws ends the step with
                               // FATAL, and the message names that language.
                               strTestString = rm.GetString(0,"ptmsgs_portalbrowsingmsgs",arrSupportedLangs[k]);
                            } catch (Exception e)
                            {
                                String msg = "***** Error loading resources. The folder: "
                                        + arrSupportedLangs[k] + " is problematic. *****";
                                Reporter.logError(e,msg);
                                retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, msg, XPException.GetInstance(msg, e));
                                return retVal;
                            }
                            Reporter.logDebug(null,"Supported Language: " + arrSupportedLangs[k] + ". Sample test string: "
                                    + strTestString + ".");
                        }
                    }
                }

            } catch (Exception e)
            {
                // This catch covers every failure in initialization and installation, apart from
                // the per-language sample lookups.
                String msg = "***** The multi-threaded resource file loader failed. Please see the exception. *****";
                Reporter.logError(e, msg);
                retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, msg, XPException.GetInstance(msg, e));
            }
        }
        else
        {
            Reporter.logInfo(null,"Language resource manager init skipped: no i18n usage in this application." );
        }

        return retVal;
    }


    /**
     * Diagnostic messages which provide tasks with an ability
     * to provide user friendly error messages to human operators
     * in a centralized fashion.
     */
    private static StartupTaskMessage[] m_diag = new StartupTaskMessage[]{
            new StartupTaskMessage(0, Platform.ALL, PT_STARTUP_RESULTCODES.FATAL,"ResourceManager i18n Unit Test Error",
            "This rare error usually indicates that the i18n XML language files are corrupt, or you have improperly followed instructions for extending or editing those files.  Review the details in the secondary exception below."),
            new StartupTaskMessage(1, Platform.JAVA, PT_STARTUP_RESULTCODES.FATAL,"ResourceManager i18n Strings Loading Error (Java)",
            "This indicates an installation error, folder access rights issue, corrupt i18n XML files, or incorrect customer implementation of additional language support.  " +
                    "Since this is Java you should first check that the user you are running your J2EE web application server as has full access to the i18n settings folder." +
            "  To isolate other causes of this issue, try enabling debug mode in portalconfig.xml (set the DebuggingMode setting to 1) and restarting your portal. " +
            "This enables the i18n diagnostic unit tests, which should output more detailed errors to ptspy."),
            new StartupTaskMessage(1, Platform.DOTNET, PT_STARTUP_RESULTCODES.FATAL, "ResourceManager i18n Strings Loading Error (.NET)",
            "This indicates an installation error, folder access rights issue, corrupt i18n XML files, or incorrect customer implementation of additional language support.  " +
                    "Since this is .NET you should first check that the IIS anonymous user has full access to the i18n settings folder." +
            "  To isolate other causes of this issue, try enabling debug mode in portalconfig.xml (set the DebuggingMode setting to 1) and restarting your portal. " +
            "This enables the i18n diagnostic unit tests, which should then output more detailed errors to ptspy.")
    };

    /**
     * Returns the shared static array itself. ID 0 applies on all platforms; ID 1 has separate
     * Java and .NET texts, chosen by Platform.
     */
    public StartupTaskMessage[] getMsgArray() {
        return m_diag;
    }
}
