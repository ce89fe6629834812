// Stand-in for the proxy runtime's management API: a resource's basic authentication settings (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import com.plumtree.runner.resource.IBasicAuthLoginInfo;
import com.plumtree.runner.resource.ILoginInputField;
import com.plumtree.runner.resource.LoginInputFieldType;

/** Basic authentication towards the back end (a part of the resource). */
public class BasicAuthLoginInfo extends PersistentObject implements IBasicAuthLoginInfo
{
    private boolean enabled;
    private final LoginInputField username = new LoginInputField("Basic Auth Username", "", LoginInputFieldType.CONSTANT);
    private final LoginInputField password = new LoginInputField("Basic Auth Password", "", LoginInputFieldType.MASKED_CONSTANT);

    public BasicAuthLoginInfo()
    {
        super(false);
    }

    public String getName()
    {
        return null;
    }

    public boolean getIsEnabled()
    {
        return enabled;
    }

    public void setIsEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public ILoginInputField getUsernameField()
    {
        return username;
    }

    public ILoginInputField getPasswordField()
    {
        return password;
    }

    LoginInputField getUsername()
    {
        return username;
    }

    LoginInputField getPassword()
    {
        return password;
    }
}
