// Stand-in for the proxy runtime's management API: an experience definition (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import com.plumtree.runner.experience.IExperienceDefinition;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.sso.authentication.IProxyAuthenticator;

/** An experience definition; the authenticator and the login resource are kept by id. */
public class ExperienceDefinition extends PersistentObject implements IExperienceDefinition
{
    private String name;
    private String description;
    private int authenticatorId = -1;
    private int loginResourceId = -1;
    private String preLoginPage;
    private String loginPage;
    private String postLoginPage;
    private String errorPage;
    private String postLogoutPage;

    public ExperienceDefinition()
    {
        super(true);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public IProxyAuthenticator getProxyAuthenticator()
    {
        return lookup(authenticatorId, IProxyAuthenticator.class);
    }

    public void setProxyAuthenticator(IProxyAuthenticator authenticator)
    {
        authenticatorId = idOf(authenticator);
    }

    public IRunnerResource getLoginResource()
    {
        return lookup(loginResourceId, IRunnerResource.class);
    }

    public void setLoginResource(IRunnerResource resource)
    {
        loginResourceId = idOf(resource);
    }

    public int getLoginResourceId()
    {
        return loginResourceId;
    }

    public String getInterstitialPagePreLogin()
    {
        return preLoginPage;
    }

    public void setInterstitialPagePreLogin(String url)
    {
        preLoginPage = url;
    }

    public String getLoginPage()
    {
        return loginPage;
    }

    public void setLoginPage(String url)
    {
        loginPage = url;
    }

    public String getInterstitialPagePostLogin()
    {
        return postLoginPage;
    }

    public void setInterstitialPagePostLogin(String url)
    {
        postLoginPage = url;
    }

    public String getErrorPage()
    {
        return errorPage;
    }

    public void setErrorPage(String url)
    {
        errorPage = url;
    }

    public String getPostLogoutPage()
    {
        return postLogoutPage;
    }

    public void setPostLogoutPage(String url)
    {
        postLogoutPage = url;
    }
}
