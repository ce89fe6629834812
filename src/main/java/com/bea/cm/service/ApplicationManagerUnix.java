/*
 * Runs the service script directly with the lower-case action word, as in "script status"; clone
 * returns a fresh instance.
 */
package com.bea.cm.service;

public class ApplicationManagerUnix extends ApplicationManager {

    @Override
    public ApplicationManager clone() {
        return new ApplicationManagerUnix();
    }

    @Override
    protected String[] getServiceCmd(Command action, String scriptName) {
        return new String[]{scriptName, action.toString()};
    }
}
