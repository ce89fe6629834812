/*
 * Runs the service script directly with the lower-case action word, as in "script start"; clone
 * returns a fresh instance.
 */
package com.bea.cm.service;

public class ApplicationManagerLinux extends ApplicationManager {

    @Override
    public ApplicationManager clone() {
        return new ApplicationManagerLinux();
    }

    @Override
    protected String[] getServiceCmd(Command action, String scriptName) {
        return new String[]{scriptName, action.toString()};
    }
}
