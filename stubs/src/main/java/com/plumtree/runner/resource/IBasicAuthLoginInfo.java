// Stand-in for the proxy runtime's management API: a resource's basic authentication settings.
package com.plumtree.runner.resource;

/** HTTP basic authentication towards the back end. */
public interface IBasicAuthLoginInfo
{
    boolean getIsEnabled();

    void setIsEnabled(boolean enabled);

    ILoginInputField getUsernameField();

    ILoginInputField getPasswordField();
}
