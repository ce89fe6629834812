// Stand-in for the proxy runtime's management API: an experience definition.
package com.plumtree.runner.experience;

import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.sso.authentication.IProxyAuthenticator;

/** How users sign in: an authenticator, a login resource and the pages around sign-in. */
public interface IExperienceDefinition extends IPersistentObject
{
    void setName(String name);

    String getDescription();

    void setDescription(String description);

    IProxyAuthenticator getProxyAuthenticator();

    void setProxyAuthenticator(IProxyAuthenticator authenticator);

    IRunnerResource getLoginResource();

    void setLoginResource(IRunnerResource resource);

    String getInterstitialPagePreLogin();

    void setInterstitialPagePreLogin(String url);

    String getLoginPage();

    void setLoginPage(String url);

    String getInterstitialPagePostLogin();

    void setInterstitialPagePostLogin(String url);

    String getErrorPage();

    void setErrorPage(String url);

    String getPostLogoutPage();

    void setPostLogoutPage(String url);
}
