/*
 * Edits a resource's basic-auth username and password fields. load wraps the two stored fields in
 * LoginInputFieldBean objects. save either disables basic auth when both values are empty, or
 * copies each field's type and value back and enables it. currentBasicFieldIndex picks which of
 * the two fields the expandable panel shows.
 */
package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.editorsections.resource.login.LoginInputFieldBean;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IBasicAuthLoginInfo;
import com.plumtree.runner.resource.IRunnerResource;

/**
 * Login Info tab
 */
public class BasicAuthLoginInfoResourceBean implements IEditSectionBean
{
    private IBasicAuthLoginInfo basicLoginInfo ;

    private LoginInputFieldBean username;
    private LoginInputFieldBean password;
    
    //expandable fields List Panel
    private int currentBasicFieldIndex;
    
    private static int USERNAME_INDEX = 0;
    private static int PASSWORD_INDEX = 1;
    
    public BasicAuthLoginInfoResourceBean()
    {

    }

    public void save(IPersistentObject object) throws Exception
    {
        IRunnerResource resource = (IRunnerResource) object;

        // Nothing is written when either value is null. load must have run first, because both
        // beans are null before it.
        if(username.getValue() != null && password.getValue() != null)
        {
        // When both values are empty, basic auth is turned off instead of storing blank
        // credentials.
        if (username.getValue().equals("") && password.getValue().equals(""))
        {
            resource.getBasicAuthLoginInfo().setIsEnabled(false);
        }
        else
        {
            resource.getBasicAuthLoginInfo().getUsernameField().setTypeAndValue(username.getLoginInputField().getType(),username.getLoginInputField().getValue());
            resource.getBasicAuthLoginInfo().getPasswordField().setTypeAndValue(password.getLoginInputField().getType(),password.getLoginInputField().getValue() );
            resource.getBasicAuthLoginInfo().setIsEnabled(true);
        }
    }
    
    }

    public void load(IPersistentObject object)
    {
        IRunnerResource resource = (IRunnerResource) object;

        basicLoginInfo = resource.getBasicAuthLoginInfo() ;

        password = new LoginInputFieldBean(basicLoginInfo.getPasswordField());
        username = new LoginInputFieldBean(basicLoginInfo.getUsernameField());

    }

    public LoginInputFieldBean getPassword()
    {
        return password;
    }

    public LoginInputFieldBean getUsername()
    {
        return username;
    }

    public LoginInputFieldBean getCurrentBasicField()
    {
        // Any index other than the two constants, such as the -1 set for an unknown name, yields
        // null.
        if (this.currentBasicFieldIndex == BasicAuthLoginInfoResourceBean.USERNAME_INDEX)
        {
            return this.username;
        }
        else if (this.currentBasicFieldIndex == BasicAuthLoginInfoResourceBean.PASSWORD_INDEX)
        {
            return this.password;
        }
        else
            return null;
    }

    public void setCurrentBasicField(LoginInputFieldBean currentBasicField)
    {
        // Fields are matched by display name: "Basic Auth Username" selects index 0, "Basic Auth
        // Password" selects index 1, and anything else gives -1.
        if (currentBasicField.getName().equals("Basic Auth Username"))
            this.currentBasicFieldIndex = BasicAuthLoginInfoResourceBean.USERNAME_INDEX;
        else if (currentBasicField.getName().equals("Basic Auth Password"))
            this.currentBasicFieldIndex = BasicAuthLoginInfoResourceBean.PASSWORD_INDEX;
        else
            this.currentBasicFieldIndex = -1;
    }
}
