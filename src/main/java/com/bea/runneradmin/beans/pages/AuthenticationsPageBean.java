/*
 * Binds the authentication list with no editor and points main help at the proxy authentication
 * topic.
 */
package com.bea.runneradmin.beans.pages;

/**
 * @jsfbean session
 */
public class AuthenticationsPageBean extends PageBean {
    protected String getListBeanName() {
        return "authenticationlist";
    }

    protected String getEditorBeanName() {
        return null;
    }

    @Override
    public String getMainHelpPage() {
        return "#runneradminui/rr_proxyauthentication.htm";
    }

}
