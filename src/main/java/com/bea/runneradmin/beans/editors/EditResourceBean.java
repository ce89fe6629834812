/*
 * Backs an editor page for a runner resource by spreading its fields over nine section beans kept
 * in a map keyed by the SECTIONS enum. The overridden hooks do four jobs: build the sections,
 * fetch or create the resource, copy its values into every section on load, and copy them back and
 * validate on save. The enabled flag is held on this bean rather than in a section. It is written
 * to the resource only after the store-level check passes. lastViewedPO remembers the last loaded
 * object so a rebuilt editor can reopen the same resource.
 */
package com.bea.runneradmin.beans.editors;

import com.bea.runneradmin.beans.common.LocalizationStringsBean;
import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.editorsections.resource.ConnectionInfoResourceBean;
import com.bea.runneradmin.beans.editorsections.resource.CspInfoResourceBean;
import com.bea.runneradmin.beans.editorsections.resource.GeneralInfoResourceBean;
import com.bea.runneradmin.beans.editorsections.resource.HeaderInfoResourceBean;
import com.bea.runneradmin.beans.editorsections.resource.HtmlInjectorsBean;
import com.bea.runneradmin.beans.editorsections.resource.ProxyAuthenticationInfoResourceBean;
import com.bea.runneradmin.beans.editorsections.resource.ResourceAuthenticationInfoResourceBean;
import com.bea.runneradmin.beans.editorsections.resource.RoleInfoResourceBean;
import com.bea.runneradmin.beans.editorsections.resource.SSOLogoutSettingsResourceBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.persistence.authentication.htmlform.PersistentRemoteLoginInfo;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.resource.IResourceRemoteLoginInfo;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.validation.IntegrityValidationFailure;
import com.plumtree.runner.validation.IntegrityValidationLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;

import org.hibernate.collection.PersistentList;

/**
 * Resource editor whose work is split between the section beans and the validation run in
 * onBeforeSaveObject.
 */
public class EditResourceBean extends EditBean
{
    /**
     * Edited enable state, copied from the resource in loadHelper and written back only when the
     * store-level validation passes.
     */
    private boolean enabled;
    /**
     * Object recorded by loadHelper; additionalInits uses it to reload either that resource or the
     * resource that owns a policy once the sections are rebuilt.
     */
    protected IPersistentObject lastViewedPO = null;
    /**
     * Holds one bean per SECTIONS key, filled in additionalInits; the typed getters cast these
     * entries, so each key must hold the matching bean class.
     */
    private Map<SECTIONS, IEditSectionBean> infoResourceBeanMap;

    /** Map keys for section beans. */
    protected static enum SECTIONS
    {
        INFO_RESOURCE_BEAN_GENERAL,
        INFO_RESOURCE_BEAN_CONNECTION,
        INFO_RESOURCE_BEAN_HEADER,
        INFO_RESOURCE_BEAN_PROXYAUTH,
        INFO_RESOURCE_BEAN_ROLE,
        INFO_RESOURCE_BEAN_CSP,
        INFO_RESOURCE_BEAN_RESOURCEAUTH,
        INFO_RESOURCE_BEAN_SSOLOGOUT_SETTINGS,
        INFO_RESOURCE_BEAN_HTMLINJECTORS;

        /** Array of section bean keys in the order they are loaded and saved. */
        public static SECTIONS[] SECTIONS_ORDER = new SECTIONS[] {
            INFO_RESOURCE_BEAN_GENERAL,
            INFO_RESOURCE_BEAN_CONNECTION,
            INFO_RESOURCE_BEAN_HEADER,
            INFO_RESOURCE_BEAN_PROXYAUTH,
            INFO_RESOURCE_BEAN_ROLE,
            INFO_RESOURCE_BEAN_CSP,
            INFO_RESOURCE_BEAN_RESOURCEAUTH,
            INFO_RESOURCE_BEAN_SSOLOGOUT_SETTINGS,
            INFO_RESOURCE_BEAN_HTMLINJECTORS
        };
    }

    /* Instantiate the resource subsection beans. */
    @Override
    protected void additionalInits()
    {
        // The map is replaced on every call, so section state from an earlier init is discarded
        // before any reload below.
        infoResourceBeanMap = new HashMap<SECTIONS, IEditSectionBean>();
        infoResourceBeanMap.put(SECTIONS.INFO_RESOURCE_BEAN_GENERAL, new GeneralInfoResourceBean(this));
        infoResourceBeanMap.put(SECTIONS.INFO_RESOURCE_BEAN_CONNECTION, new ConnectionInfoResourceBean(this));
        infoResourceBeanMap.put(SECTIONS.INFO_RESOURCE_BEAN_HEADER, new HeaderInfoResourceBean(this));
        infoResourceBeanMap.put(SECTIONS.INFO_RESOURCE_BEAN_PROXYAUTH, new ProxyAuthenticationInfoResourceBean(this));
        infoResourceBeanMap.put(SECTIONS.INFO_RESOURCE_BEAN_ROLE, new RoleInfoResourceBean(this));
        infoResourceBeanMap.put(SECTIONS.INFO_RESOURCE_BEAN_CSP, new CspInfoResourceBean(this));
        infoResourceBeanMap.put(SECTIONS.INFO_RESOURCE_BEAN_RESOURCEAUTH, new ResourceAuthenticationInfoResourceBean(this));
        infoResourceBeanMap.put(SECTIONS.INFO_RESOURCE_BEAN_SSOLOGOUT_SETTINGS, new SSOLogoutSettingsResourceBean(this));
        infoResourceBeanMap.put(SECTIONS.INFO_RESOURCE_BEAN_HTMLINJECTORS, new HtmlInjectorsBean());

        // Only a previously viewed object triggers a reload; the id put into the general section
        // is what getObjectFromServer falls back to when it is given a negative id.
        if (lastViewedPO != null)
        {
            if (lastViewedPO instanceof IRunnerResource)
            {
                getGeneralInfo().setId(lastViewedPO.getId());
                load();
            }
            else if (lastViewedPO instanceof IPolicy)
            {
                // A policy is not edited here, so the editor reopens the resource that owns it.
                getGeneralInfo().setId(((IPolicy) lastViewedPO).getOwningResource().getId());
                load();
            }
            else
            {
                // Any other object type is forgotten so later inits do not try to reload it.
                lastViewedPO = null;
            }
        }
    }

    /* Clear the last viewed object before re-initializing; restore it if nothing was re-initialized. */
    public boolean reInitIfDeleted(ArrayList<String> deletedIds)
    {
        //Cache the po before clearing it.
        IPersistentObject tempPO = lastViewedPO;
        // Clearing first means any re-initialisation started by the superclass finds no last
        // object to reopen; when no re-init happens the cached object is put back unchanged.
        lastViewedPO = null;
        if (super.reInitIfDeleted(deletedIds))
        {
            return true;
        }
        else
        {
            lastViewedPO = tempPO;
            return false;
        }
    }

    /* Return the requested IRunnerResource. */
    protected IPersistentObject getObjectFromServer(int objectId) throws Exception
    {
        // A negative id means the id already held by the general section, e.g. -1 after
        // additionalInits set id 42 fetches resource 42.
        if (objectId < 0)
        {
            objectId = getGeneralInfo().getId();
        }
        // The lookup is made on behalf of the current session user.
        return RunnerApplication.INSTANCE.getRunnerManager().getResourceForResourceViewing(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), objectId);
    }

    /* Loads the required object data into the page bean fields. */
    protected void loadHelper()
    {
        // Every section gets the same resource, in SECTIONS_ORDER; a key absent from the map would
        // make get return null and throw here.
        for (SECTIONS section : SECTIONS.SECTIONS_ORDER)
        {
            infoResourceBeanMap.get(section).load((IRunnerResource) object);
        }
        enabled = ((IRunnerResource) object).isEnabled();
        // Recording the loaded object lets a later additionalInits reopen it.
        lastViewedPO = object;
    }

    /* Verify that the object can be enabled/ saved, add an error to the UI if it cannot, and save required fields to the db. */
    protected boolean onBeforeSaveObject(List<String> failureMessages) throws Exception
    {
        // Sections write their fields into the resource before validation, so the validators check
        // the edited values rather than the stored ones.
        for (SECTIONS section : SECTIONS.SECTIONS_ORDER)
        {
            infoResourceBeanMap.get(section).save((IRunnerResource) object);
        }

        //Set authz policy name and required auth level for new objects.
        if (!exists)
        {
            IRunnerResource resource = (IRunnerResource) object;

            resource.getAuthorizationPolicy().setName(resource.getName());

            if (resource.getAuthenticationInfo().isLoginResource())
            {
                resource.getAuthenticationInfo().setRequiredAuthenticationLevel(0);
            }
        }

        // The minimal store check decides whether the save can go on at all; when it fails, the
        // enable check is skipped and the resource's enabled state is left as it was.
        IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.getRunnerManager().createResourceValidator(object);
        
        boolean continueSave = validator.validate(IntegrityValidationLevel.MINIMAL_FOR_STORE, false);
        if (continueSave)
        {
            // The stricter enable-level check runs only when the user asked for the resource to be
            // enabled, using a new validator for the same object.
            if (enabled)
            {
                //Test if object can be enabled.
                validator = RunnerApplication.INSTANCE.getRunnerManager().createResourceValidator((IRunnerResource) object);
                continueSave = validator.validate(IntegrityValidationLevel.MIDWAY_FOR_ENABLE, false);
                // An enable failure turns continueSave false and adds one localised message per
                // failure, in validator order, before the page shows them.
                if (!continueSave)
                {
                    List<IntegrityValidationFailure> failures = validator.getValidationFailures();
                    for (int i = 0; i < failures.size(); i++)
                    {
                        IntegrityValidationFailure currentFailure = failures.get(i);
                        failureMessages.add(currentFailure.getDisplayMessage(pageBean.getLocalizationBean().getUserLanguage(),
                                pageBean.getLocalizationBean().geti18nService()));
                    }
                    pageBean.setValidationMessage(pageBean.getLocalizationBean().getObject_Cannot_Be_Enabled(), null, failureMessages);
                }
            }
            ((IRunnerResource) object).setEnabled(enabled);
        }
        else
        {
            // Store-level failures are turned into localised messages one by one in the order the
            // validator reports them.
            List<IntegrityValidationFailure> failures = validator.getValidationFailures();
            for (int i = 0; i < failures.size(); i++)
            {
                IntegrityValidationFailure currentFailure = failures.get(i);
                // An offending value that is a non-empty persistent list is inspected. If its first item is a remote
                // login info, an XPException is thrown instead of collecting a message.
                if (currentFailure.getOffendingValue() instanceof PersistentList
                        && !((PersistentList) currentFailure.getOffendingValue()).isEmpty())
                {
                    PersistentList persistentList = (PersistentList) currentFailure.getOffendingValue();

      
                    Object firstItem = persistentList.get(0);
                    if (firstItem instanceof PersistentRemoteLoginInfo)
                    {
                        throw new XPException("Null mapped values not allowed for loginInputField of type Credential Vault");
                    }
                }


                failureMessages.add(currentFailure.getDisplayMessage(pageBean.getLocalizationBean().getUserLanguage(),
                        pageBean.getLocalizationBean().geti18nService()));
            }
            // The page shows the cannot-be-saved message together with every collected failure.
            pageBean.setValidationMessage(pageBean.getLocalizationBean().getObject_Cannot_Be_Saved(), null, failureMessages);

	        //Remove unsaved login forms (id -1) from the resource.
            IRunnerResource resource = (IRunnerResource) object;
            List<IResourceRemoteLoginInfo> loginForms = resource.getRemoteLoginInfos();
            for (int i = 0; i < loginForms.size(); i++)
            {
                IResourceRemoteLoginInfo loginForm = loginForms.get(i);
                if(loginForm.getId() == -1)
                {
                    resource.removeRemoteLoginInfo(loginForm);
                    // After a removal the list shifts left, so i is stepped back to recheck the
                    // same index; e.g. forms with ids -1, -1, 5 lose both -1 entries and keep 5.
                    i--;
                }
            }
        }
        // True lets the save go on; false is returned after either a store-level or an
        // enable-level failure.
        return continueSave;
    }

    /* Instantiate the resource if necessary. */
    protected IPersistentObject createNewObjectInstance() throws Exception
    {
        // The localisation bean is looked up by name in the JSF context so the new resource is
        // created with the user's language.
        VariableResolver vr = FacesContext.getCurrentInstance().getApplication().getVariableResolver();
        LocalizationStringsBean locBean = (LocalizationStringsBean) vr.resolveVariable(FacesContext.getCurrentInstance(), "localizationbean");

        IRunnerResource resource = RunnerApplication.INSTANCE.getRunnerManager().createResource(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), locBean.getUserLanguage());
        // A new resource starts enabled, and both it and its policy are owned by the current
        // user's UUID string.
        resource.setEnabled(true);
        resource.setOwner(JSFSecuritySessionManager.INSTANCE.getCurrentUser().getUUID().getUUIDString());
        resource.setPolicyOwner(JSFSecuritySessionManager.INSTANCE.getCurrentUser().getUUID().getUUIDString());
        return resource;
    }

    //Getters/Setters
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Each typed getter returns the section stored under its key, cast to that section's class;
     * additionalInits uses this one to set the id to reload.
     */
    public GeneralInfoResourceBean getGeneralInfo()
    {
        return (GeneralInfoResourceBean) infoResourceBeanMap.get(SECTIONS.INFO_RESOURCE_BEAN_GENERAL);
    }

    public ConnectionInfoResourceBean getConnectionInfo()
    {
        return (ConnectionInfoResourceBean) infoResourceBeanMap.get(SECTIONS.INFO_RESOURCE_BEAN_CONNECTION);
    }

    public HeaderInfoResourceBean getHeaderInfo()
    {
        return (HeaderInfoResourceBean) infoResourceBeanMap.get(SECTIONS.INFO_RESOURCE_BEAN_HEADER);
    }

    public ProxyAuthenticationInfoResourceBean getProxyAuthInfo()
    {
        return (ProxyAuthenticationInfoResourceBean) infoResourceBeanMap.get(SECTIONS.INFO_RESOURCE_BEAN_PROXYAUTH);
    }

    public RoleInfoResourceBean getRoleInfo()
    {
        return (RoleInfoResourceBean) infoResourceBeanMap.get(SECTIONS.INFO_RESOURCE_BEAN_ROLE);
    }

    public CspInfoResourceBean getCspInfo()
    {
        return (CspInfoResourceBean) infoResourceBeanMap.get(SECTIONS.INFO_RESOURCE_BEAN_CSP);
    }

    public ResourceAuthenticationInfoResourceBean getResourceAuthInfo()
    {
        return (ResourceAuthenticationInfoResourceBean) infoResourceBeanMap.get(SECTIONS.INFO_RESOURCE_BEAN_RESOURCEAUTH);
    }

    public SSOLogoutSettingsResourceBean getSSOLogoutSettings()
    {
        return (SSOLogoutSettingsResourceBean) infoResourceBeanMap.get(SECTIONS.INFO_RESOURCE_BEAN_SSOLOGOUT_SETTINGS);
    }

    /**
     * Returns the HTML injector section, the one section built without a reference to this editor.
     */
    public HtmlInjectorsBean getHtmlinjector()
    {
        return (HtmlInjectorsBean) infoResourceBeanMap.get(SECTIONS.INFO_RESOURCE_BEAN_HTMLINJECTORS);
    }

    /**
     * Reads the SPNEGO flag straight from the resource-authentication section, the same object
     * getResourceAuthInfo returns.
     */
    public boolean getSendSpnegoToken()
    {
        return ((ResourceAuthenticationInfoResourceBean) infoResourceBeanMap.get(SECTIONS.INFO_RESOURCE_BEAN_RESOURCEAUTH)).getBSendSpnegoToken();
    }
    
    /**
     * Writes the flag into that section, where it is kept until the section saves it into the
     * resource.
     */
    public void setSendSpnegoToken(boolean sendSpnegoToken)
    {
        ((ResourceAuthenticationInfoResourceBean) infoResourceBeanMap.get(SECTIONS.INFO_RESOURCE_BEAN_RESOURCEAUTH)).setBSendSpnegoToken(sendSpnegoToken);
    }
}
