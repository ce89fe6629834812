/*
 * Runs a one-step startup task that reads version.xml through VersionHelper, using the
 * PathOKConfigSettings folder, and logs the resulting version message. The step ID is ignored, and
 * failures never block startup.
 */
package com.bea.baseappkit.defaultmodules;

import com.bea.baseappkit.application.BaseApp;
import com.bea.baseappkit.diagnostic.reporter.Reporter;
import com.bea.baseappkit.helpers.VersionHelper;
import com.bea.baseappkit.startup.AStartupTask;
import com.bea.baseappkit.startup.BaseStartupTasks;
import com.bea.baseappkit.startup.messages.StartupTaskMessage;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.uiinfrastructure.util.Platform;

public class LoadVersionHelper extends AStartupTask {
    public LoadVersionHelper(){

    }

    public int getTaskID() {
        // The task ID is the ordinal of BaseStartupTasks.LOADVERSION.
        return BaseStartupTasks.LOADVERSION.getOrdinal();
    }

    public int getNumSteps() {
        return 1;
    }

    public ReturnValue loadConfigData(int sequentialStepID) {
        ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "Version information loaded.", null);

        try
        {
            Reporter.logInfo(null, "Loading Version: version.xml.");
            // A null or wrong settings path reaches VersionHelper unchecked; any failure it causes
            // is handled by the catch below.
            VersionHelper versionHelper = new VersionHelper(BaseApp.getSettingAsString("PathOKConfigSettings"));
            versionHelper.LoadVersionXML();

            Reporter.logInfo(null, VersionHelper.GetVersionMessage());
       }catch(Throwable ex){
           // The result code stays OK even on failure, with the exception attached, so a missing
           // or broken version.xml does not stop startup.
           retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK,"Error loading Version information: ", XPException.GetInstance(ex));
       }

        return retVal;
    }

    /**
     * Diagnostic messages which provide tasks with an ability
     * to provide user friendly error messages to human operators
     * in a centralized fashion.
     */
    private static StartupTaskMessage[] m_diag = new StartupTaskMessage[]{
            new StartupTaskMessage(0, Platform.ALL, PT_STARTUP_RESULTCODES.FATAL, "LoadVersionHelper problem", "Check that version.xml is located in the correct directory (I.E. bea\\settings\\portal) and is not corrupt.")
    };

   /**
    * Returns the shared static array, which holds one message with ID 0 for all platforms.
    */
   public StartupTaskMessage[] getMsgArray() {
        return m_diag;
    }
}
