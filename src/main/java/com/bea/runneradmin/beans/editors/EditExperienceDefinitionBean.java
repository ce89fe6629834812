/*
 * Edits an experience definition: its name, description, proxy authenticator, login resource and
 * five page settings. loadHelper copies the definition into form fields, and onBeforeSaveObject
 * copies them back, then runs an integrity validator whose failures stop the inherited save. The
 * authenticator is chosen by id from a lazily built list of all authenticators, while the login
 * resource is resolved from a posted string id by the changeLoginResource action. The default auth
 * source UUID is held only in this bean.
 */
package com.bea.runneradmin.beans.editors;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.experience.IExperienceDefinition;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.sso.authentication.IProxyAuthenticator;
import com.plumtree.runner.validation.IntegrityValidationFailure;
import com.plumtree.runner.validation.IntegrityValidationLevel;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public class EditExperienceDefinitionBean extends EditBean
{
    private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService(
            "Runner Admin UI", EditExperienceDefinitionBean.class); //$NON-NLS-1$

    private int id;
    private String name;
    private String description;
    private String defaultAuthSourceUuid;
    private int authMethodId;
    /**
     * Raw id posted from the page; changeLoginResource turns it into loginResource, which is what
     * load and save use.
     */
    private String loginResourceId;
    private IRunnerResource loginResource;
    private String prelogin;
    private String loginpage;
    private String postlogin;
    private String errorpage;
    private String postlogout;

    private ArrayList<SelectItem> authMethods; // lazily filled by getAuthMethods

    protected void additionalInits()
    {
        // Resets the form fields before a load or create; loginResourceId, defaultAuthSourceUuid
        // and the cached authMethods list are left as they were.
        id = 0;
        name = ""; //$NON-NLS-1$
        description = ""; //$NON-NLS-1$
        authMethodId = 0;
        loginResource = null;
        prelogin = ""; //$NON-NLS-1$
        loginpage = ""; //$NON-NLS-1$
        postlogin = ""; //$NON-NLS-1$
        errorpage = ""; //$NON-NLS-1$
        postlogout = ""; //$NON-NLS-1$
    }

    protected IPersistentObject getObjectFromServer(int objectId) throws Exception
    {
        // A negative id, as load passes, falls back to the definition currently shown;
        // isIdenticalObject passes the saved object's own id.
        if (objectId < 0)
            objectId = id;
        return RunnerApplication.INSTANCE.getRunnerManager().getExperienceDefinition(
                JSFSecuritySessionManager.INSTANCE.getCurrentUser(), objectId);
    }

    protected void loadHelper()
    {
        IExperienceDefinition experienceDefinition = (IExperienceDefinition) object;
        id = experienceDefinition.getId();
        name = experienceDefinition.getName();
        description = experienceDefinition.getDescription();
        // With no authenticator set, authMethodId becomes 0, the same value additionalInits uses.
        if (null != experienceDefinition.getProxyAuthenticator())
        {
            authMethodId = experienceDefinition.getProxyAuthenticator().getId();
        }
        else
        {
            authMethodId = 0;
        }

        // Only the resource object is copied; loginResourceId is not updated from it.
        loginResource = experienceDefinition.getLoginResource();

        prelogin = experienceDefinition.getInterstitialPagePreLogin();
        loginpage = experienceDefinition.getLoginPage();
        postlogin = experienceDefinition.getInterstitialPagePostLogin();
        errorpage = experienceDefinition.getErrorPage();
        postlogout = experienceDefinition.getPostLogoutPage();
    }

    protected boolean onBeforeSaveObject(List<String> failureMessages) throws Exception
    {
        IExperienceDefinition experienceDefinition = (IExperienceDefinition) object;
        // These setters change the object that save has fetched or merged, before save calls
        // object.save().
        experienceDefinition.setName(name);
        experienceDefinition.setDescription(description);

        // Fetches an authenticator only when none is set or the chosen id differs: with current id
        // 3 and form id 3 the existing one is kept, with form id 5 the authenticator with id 5 is
        // fetched and set.
        if (null == experienceDefinition.getProxyAuthenticator()
                || experienceDefinition.getProxyAuthenticator().getId() != authMethodId)
        {
            IProxyAuthenticator newAuthMethod = RunnerApplication.INSTANCE.getRunnerManager()
                    .getProxyAuthenticator(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), authMethodId);
            experienceDefinition.setProxyAuthenticator(newAuthMethod);
        }

        experienceDefinition.setLoginResource(loginResource);

        experienceDefinition.setInterstitialPagePreLogin(prelogin);
        experienceDefinition.setLoginPage(loginpage);
        experienceDefinition.setInterstitialPagePostLogin(postlogin);
        experienceDefinition.setErrorPage(errorpage);
        experienceDefinition.setPostLogoutPage(postlogout);

        // Validation runs after every field has been copied, so it checks the form's values as
        // they would be stored.
        IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.getRunnerManager()
                .createExperienceDefinitionValidator(object);
        boolean continueSave = validator.validate(IntegrityValidationLevel.MINIMAL_FOR_STORE, false);

        // On failure each message is localized to the user's language, added to failureMessages
        // and shown as a validation message; returning false makes save abort and reopen the
        // persistence session instead of saving.
        if (!continueSave)
        {
            List<IntegrityValidationFailure> failures = validator.getValidationFailures();
            for (int i = 0; i < failures.size(); i++)
            {
                IntegrityValidationFailure currentFailure = failures.get(i);
                failureMessages.add(currentFailure.getDisplayMessage(pageBean.getLocalizationBean()
                        .getUserLanguage(), pageBean.getLocalizationBean().geti18nService()));
            }
            pageBean.setValidationMessage(pageBean.getLocalizationBean().getObject_Cannot_Be_Saved(), null,
                    failureMessages);
        }

        // true lets save go on to object.save(); no audit record follows, since save writes those
        // only for resource, policy and audit-config editors.
        return continueSave;
    }

    protected IPersistentObject createNewObjectInstance() throws Exception
    {
        return RunnerApplication.INSTANCE.getRunnerManager().createExperienceDefinition(
                JSFSecuritySessionManager.INSTANCE.getCurrentUser());
    }

    public int getAuthMethodId()
    {
        return authMethodId;
    }

    public void setAuthMethodId(int authMethodId)
    {
        this.authMethodId = authMethodId;
    }

    public ArrayList<SelectItem> getAuthMethods()
    {
        // Built once on first read, as id and name pairs of every authenticator returned for the
        // current user; the Integer values match authMethodId.
        if (null == authMethods)
        {
            authMethods = new ArrayList<SelectItem>();
            List<IProxyAuthenticator> list = RunnerApplication.INSTANCE.getRunnerManager()
                    .getAllProxyAuthenticators(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
            for (int i = 0; i < list.size(); i++)
            {
                IProxyAuthenticator current = list.get(i);
                authMethods.add(new SelectItem(Integer.valueOf(current.getId()), current.getName()));
            }
        }
        return authMethods;
    }

    /**
     * Replaces the cached list; passing null makes the next getAuthMethods call rebuild it.
     */
    public void setAuthMethods(ArrayList<SelectItem> authMethods)
    {
        this.authMethods = authMethods;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getErrorpage()
    {
        return errorpage;
    }

    public void setErrorpage(String errorpage)
    {
        this.errorpage = errorpage;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getLoginpage()
    {
        return loginpage;
    }

    public void setLoginpage(String loginpage)
    {
        this.loginpage = loginpage;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPostlogin()
    {
        return postlogin;
    }

    public void setPostlogin(String postlogin)
    {
        this.postlogin = postlogin;
    }

    public String getPostlogout()
    {
        return postlogout;
    }

    public void setPostlogout(String postlogout)
    {
        this.postlogout = postlogout;
    }

    public String getPrelogin()
    {
        return prelogin;
    }

    public void setPrelogin(String prelogin)
    {
        this.prelogin = prelogin;
    }

    public String getLoginResourceName()
    {
        // The name comes from the resolved login resource, with an empty string when none is set.
        if (null == loginResource)
                    {
            return ""; //$NON-NLS-1$
        }
        return loginResource.getName();
    }

    public void setLoginResourceName(String resourceName)
    {
        // Intentionally empty; the name is derived from the login resource.
    }

    public String getLoginResourceId()
    {
        return loginResourceId;
    }

    public void setLoginResourceId(String resourceId)
    {
        this.loginResourceId = resourceId;
    }

    public String changeLoginResource()
    {
        try
        {
            // A null or empty id leaves the current resource unchanged.
            if (null != loginResourceId && !loginResourceId.equals("")) //$NON-NLS-1$
            {
                int rId = Integer.parseInt(loginResourceId);
                // Fetches only when the id names a different resource: with loginResource id 42
                // and "42" posted, nothing is fetched.
                if (null == loginResource || loginResource.getId() != rId)
                {
                    loginResource = RunnerApplication.INSTANCE.getRunnerManager().getResourceForResourceViewing(
                            JSFSecuritySessionManager.INSTANCE.getCurrentUser(), rId);
                }
            }
        }
        catch (Exception e)
        {
            // A bad number or failed lookup is printed and ignored, keeping the previous resource.
            e.printStackTrace(System.out);
        }
        // A null outcome keeps JSF on the current view.
        return null;
    }

    /**
     * @return the defaultAuthSourceUuid
     */
    public String getDefaultAuthSourceUuid()
    {
        return defaultAuthSourceUuid;
    }

    /**
     * @param defaultAuthSourceUuid the defaultAuthSourceUuid to set
     */
    public void setDefaultAuthSourceUuid(String defaultAuthSourceUuid)
    {
        this.defaultAuthSourceUuid = defaultAuthSourceUuid;
    }
}
