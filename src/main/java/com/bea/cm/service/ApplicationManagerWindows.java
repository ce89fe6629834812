/*
 * Runs the script through cmd.exe, or through command.com on Windows 9x, with /c, then the script
 * name between two separate quote arguments, then the action word.
 */
package com.bea.cm.service;

public class ApplicationManagerWindows extends ApplicationManager {

    @Override
    public ApplicationManager clone() {
        return new ApplicationManagerWindows();
    }

    @Override
    protected String[] getServiceCmd(Command action, String scriptName) {
        return new String[]{OSInfo.isWindows9x()?
            "command.com" : "cmd.exe",
            "/c",
            "\"",
            scriptName,
            "\"",
            action.toString()};
    }
}
