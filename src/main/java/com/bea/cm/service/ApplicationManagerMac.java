/*
 * Runs the service script directly with the lower-case action word, as in "script stop"; clone
 * returns a fresh instance.
 */
package com.bea.cm.service;

public class ApplicationManagerMac extends ApplicationManager {

    @Override
    public ApplicationManager clone() {
        return new ApplicationManagerMac();
    }

    @Override
    protected String[] getServiceCmd(Command action, String scriptName) {
        return new String[]{scriptName, action.toString()};
    }
}
