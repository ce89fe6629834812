/*
 * Edits the authorization policy of a resource in a JSF page: it loads a policy by id, copies its
 * owning resource's general info, rules, roles, required authentication level and login-token flag
 * into bean fields, and writes them back on save. additionalInits builds the level choices and, if
 * the shared "editresource" bean remembers a resource or policy, loads that policy; loadHelper
 * then stores the loaded policy back into that bean. A save at level 0 with no anonymous rule is
 * halted and a client window is opened through an Ajax script. From there, createAnonPolicy or
 * continueSave clears checkForAnonymous and calls the base save again, while cancelSave only
 * closes the window.
 */
package com.bea.runneradmin.beans.editors;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.runneradmin.beans.common.LocalizationStringsBean;
import com.bea.runneradmin.beans.editorsections.policies.PolicyRuleInfoBean;
import com.bea.runneradmin.beans.editorsections.policies.PolicyRuleInfoManager;
import com.bea.runneradmin.beans.editorsections.resource.GeneralInfoResourceBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.policy.IPolicyExpression;
import com.plumtree.runner.resource.IBasicAuthLoginInfo;
import com.plumtree.runner.resource.ILoginInputField;
import com.plumtree.runner.resource.IResourceAuthenticationInfo;
import com.plumtree.runner.resource.IResourceRemoteLoginInfo;
import com.plumtree.runner.resource.IResourceRole;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.resource.LoginInputFieldType;
import com.plumtree.runner.sso.authentication.IProxyAuthenticator;
import com.plumtree.runner.validation.IntegrityValidationFailure;
import com.plumtree.runner.validation.IntegrityValidationLevel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;
import javax.faces.model.SelectItem;

public class EditPolicyBean extends EditBean
{
	private int policyId;
	private GeneralInfoResourceBean generalInfo;
	private PolicyRuleInfoManager policyRuleInfo;
	private boolean loginResource;
	private List<SelectItem> resourceRoles;
	private boolean enabled;
	private int requiredAuthenticationLevel;
	private List<SelectItem> authenticationLevels;
	/**
	 * When true, onBeforeSaveObject requires an anonymous rule at level 0. continueSave sets it
	 * false for one save, and onBeforeSaveObject sets it back to true after every attempt.
	 */
	private boolean checkForAnonymous = true;
	/**
	 * Role picked in the anonymous window. A negative value, such as the "-1" placeholder in
	 * resourceRoles, means no role was chosen.
	 */
	private int anonRoleId;
	private boolean allowPortalToken = false;
	
	@Override
	protected void additionalInits()
	{
		generalInfo =  new GeneralInfoResourceBean(this);
		policyRuleInfo =  new PolicyRuleInfoManager();
		LocalizationStringsBean locBean = this.getPageBean().getLocalizationBean();
		
		this.authenticationLevels = new LinkedList<SelectItem>();
		// Level 0 is always entry 0; loadHelper disables it by that index when the resource needs
		// user-specific credentials.
		SelectItem anonymous = new SelectItem("0", "0 (" + locBean.getAnonymous() + ")");
		this.authenticationLevels.add(anonymous);
		
		
	    List<IProxyAuthenticator> authenticators = RunnerApplication.INSTANCE.getRunnerManager().getAllProxyAuthenticators(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
	    
		// Label each level 1..10 with the name of the authenticator using it, if any
		for(int i = 1; i <= 10; i++)
		{
			IProxyAuthenticator authenticator = null;
			// The first authenticator whose level equals i is kept. authenticator is reset to null
			// after each mismatch, so leaving the loop without a break means no authenticator uses
			// level i.
			for (int j = 0; j < authenticators.size(); j++)
			{
				authenticator = authenticators.get(j);
				if(authenticator.getAuthenticationLevel() == i)
				{
					break;
				}
				authenticator = null;
			}
			if(null == authenticator)
			{
				this.authenticationLevels.add(new SelectItem(String.valueOf(i)));
			}
			else
			{
				StringBuilder sb = new StringBuilder();
				sb.append(i);
				// Example: an authenticator named X at level 3 gives the value "3" and the label
				// "3 (X)". The value is read from sb before the name is appended.
				this.authenticationLevels.add(new SelectItem(sb.toString(), sb.append(" (").append(authenticator.getName()).append(")").toString()));
				// Removing the matched authenticator shortens the scans for the remaining levels.
				authenticators.remove(authenticator);
			}
		}
		
		VariableResolver vr = FacesContext.getCurrentInstance().getApplication().getVariableResolver();
		EditResourceBean resourceEditBean = (EditResourceBean)vr.resolveVariable(FacesContext.getCurrentInstance(), "editresource");
		if(resourceEditBean.lastViewedPO != null)
		{
			// For a resource, its authorization policy is loaded; for a policy, its own id is
			// loaded; any other remembered object is dropped.
			if(resourceEditBean.lastViewedPO instanceof IRunnerResource)
			{
				setPolicyId(((IRunnerResource)resourceEditBean.lastViewedPO).getAuthorizationPolicy().getId());
				load();
			}
			else if(resourceEditBean.lastViewedPO instanceof IPolicy)
			{
				setPolicyId(resourceEditBean.lastViewedPO.getId());
				load();
			}
			else
			{
				resourceEditBean.lastViewedPO = null;
			}
		}
	}

	@Override
	protected IPersistentObject getObjectFromServer(int Id) throws Exception
	{
		// A negative id falls back to the id given earlier through setPolicyId.
		if (Id < 0)
		{
			Id = getPolicyId();
		}
		return (IPersistentObject) RunnerApplication.INSTANCE.getRunnerManager().getPolicy(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), Id);
	}
		
	@Override
	protected void loadHelper() 
	{		
		IPolicy policy = (IPolicy)this.object;
		generalInfo.load(policy.getOwningResource());
		policyRuleInfo.load(policy);
		enabled = policy.getOwningResource().isEnabled();
		IResourceAuthenticationInfo _auth_info = policy.getOwningResource().getAuthenticationInfo();
		// With no authentication info, loginResource and requiredAuthenticationLevel keep their
		// previous values.
		if(_auth_info != null)
		{
			this.loginResource = _auth_info.isLoginResource();
		}
	    this.resourceRoles = new ArrayList<SelectItem>();
	    // The "-1" placeholder comes first, followed by one entry per role keyed by role id.
	    resourceRoles.add(new SelectItem("-1",pageBean.getLocalizationBean().getPlease_Select()));
		List<IResourceRole> roles = policy.getOwningResource().getRoles();
		for (IResourceRole role : roles)
		{
			this.resourceRoles.add(new SelectItem(String.valueOf(role.getId()),role.getName()));
		}
		if(_auth_info != null)
		{
			this.requiredAuthenticationLevel = _auth_info.getRequiredAuthenticationLevel();
		}
		allowPortalToken = policy.getOwningResource().getAllowLoginToken();
		authenticationLevels.get(0).setDisabled(hasNonAnonymousAuthentication(policy.getOwningResource()));
		checkForAnonymous = true;
		VariableResolver vr = FacesContext.getCurrentInstance().getApplication().getVariableResolver();
		EditResourceBean resourceEditBean = (EditResourceBean)vr.resolveVariable(FacesContext.getCurrentInstance(), "editresource");
		// Remembering the loaded policy lets the next additionalInits reopen it.
		resourceEditBean.lastViewedPO = this.object;
	}
	
	/**
	 * Returns true at the first credential source tied to the user: a non-constant username field,
	 * a password field from a credential mapper or user info, or any remote login form field of
	 * those types. Returns false otherwise.
	 */
	private boolean hasNonAnonymousAuthentication(IRunnerResource loadedResource)
	{
		IBasicAuthLoginInfo basicAuth = loadedResource.getBasicAuthLoginInfo();
		ILoginInputField login = basicAuth.getUsernameField();
		if(login != null && !login.getType().equals(LoginInputFieldType.CONSTANT))
		{
			return true;
		}
		ILoginInputField password = basicAuth.getPasswordField();
		if(password != null && (password.getType().IsCredentialMapperType() || password.getType().equals(LoginInputFieldType.USER_INFO)))
		{
			return true;
		}
		List<IResourceRemoteLoginInfo> remoteAuthList = loadedResource.getRemoteLoginInfos();
		for (IResourceRemoteLoginInfo remoteAuth : remoteAuthList)
		{
			List<ILoginInputField> fieldList = remoteAuth.getLoginFormFields();
			for (ILoginInputField field : fieldList)
			{
				if(field.getType().IsCredentialMapperType() || field.getType().equals(LoginInputFieldType.USER_INFO))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	protected boolean onBeforeSaveObject(List<String> failureMessages) throws Exception
	{		
		boolean continueSave = true;
		// Only level 0 requires an anonymous rule. Without one, the save stops here and the window
		// asks for a role.
		if(this.checkForAnonymous && 0 == requiredAuthenticationLevel)
		{
			boolean anonymousPolicyFound = policyRuleInfo.hasAnonymousPolicy();
			if(!anonymousPolicyFound)
			{
				continueSave = false;
				XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
				response.AddJavaScriptEval("anonWindow.open();");			
			}
		}
		if(continueSave)
		{
			// Edits are written onto the policy and its resource before validation, so the
			// validator checks the edited state at MINIMAL_FOR_STORE.
			generalInfo.save(((IPolicy)this.object).getOwningResource());
			policyRuleInfo.save((IPolicy)object);
			((IPolicy)object).getOwningResource().getAuthenticationInfo().setRequiredAuthenticationLevel(requiredAuthenticationLevel);
			((IPolicy)object).getOwningResource().setAllowLoginToken(allowPortalToken);
			
			IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.getRunnerManager().createPolicyValidator(this.object);
			continueSave = validator.validate(IntegrityValidationLevel.MINIMAL_FOR_STORE, false);
			if(!continueSave)
			{
				List<IntegrityValidationFailure> failures = validator.getValidationFailures();
				for(int i=0; i < failures.size(); i++)
				{
					IntegrityValidationFailure currentFailure = failures.get(i);
					// Each failure is localized to the user's language and added to the caller's
					// list, which is also shown as the page's validation message.
					failureMessages.add(currentFailure.getDisplayMessage(pageBean.getLocalizationBean().getUserLanguage(), pageBean.getLocalizationBean().geti18nService()));
				}
				pageBean.setValidationMessage(pageBean.getLocalizationBean().getObject_Cannot_Be_Saved(), null, failureMessages);
			}
		}
		// Resetting here means the next save checks again, whether or not this one went ahead.
		this.checkForAnonymous = true;
		return continueSave;
	}

	@Override
	protected IPersistentObject createNewObjectInstance() throws Exception
	{
		// Returns null, so the base class gets no new policy instance from this editor.
		return null;
	}  
	
	public boolean isEnabled() 
	{
		return enabled;
	}
	public void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;
	}
	public GeneralInfoResourceBean getGeneralInfo() 
	{
		return generalInfo;
	}

	public PolicyRuleInfoManager getPolicyRuleInfo()
	{
		return policyRuleInfo;
	}

	public boolean isLoginResource()
	{
		return loginResource;
	}

	public List<SelectItem> getResourceRoles()
	{
		return resourceRoles;
	}
	public void setResourceRoles(List<SelectItem> resourceRoles)
	{
		this.resourceRoles = resourceRoles;
	}
	
	/**
	 * Exposed as a string to match the SelectItem values "0" to "10". The setter parses with
	 * Integer.parseInt, which throws NumberFormatException on non-numeric input.
	 */
	public String getRequiredAuthenticationLevel()
	{
		return String.valueOf(this.requiredAuthenticationLevel);
	}
	public void setRequiredAuthenticationLevel(String requiredAuthenticationLevel)
	{
		this.requiredAuthenticationLevel = Integer.parseInt(requiredAuthenticationLevel);
	}
	public List<SelectItem> getAuthenticationLevels()
	{
		return authenticationLevels;
	}

	public String createAnonPolicy()
	{
		// With no valid role chosen, the window stays open and null keeps the user on the same
		// page.
		if(this.anonRoleId < 0)
		{
			XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
			response.AddJavaScriptEval("anonWindow.open();");
			return null;
		}
		PolicyRuleInfoBean newPolicy = new PolicyRuleInfoBean();
		newPolicy.setName("Anonymous policy");
		newPolicy.setRoleId(this.anonRoleId);
		newPolicy.setRendered(true);
		// The new rule, named "Anonymous policy", grants the chosen role through an always-true
		// expression. The save then continues with the anonymous check skipped.
		IPolicyExpression always_true = RunnerApplication.INSTANCE.getRunnerManager().getAlwaysTrueExpression(JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession().getSessionUser());
		newPolicy.addRule(always_true);
		this.policyRuleInfo.addPolicyRuleInfoBean(newPolicy);
		return continueSave();
	}
	
	public String continueSave()
	{
		// Skips the anonymous check for this single save; onBeforeSaveObject turns it back on.
		this.checkForAnonymous = false;
		XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
		response.AddJavaScriptEval("anonWindow.close();");
		return super.save();
	}

	public String cancelSave()
	{
		XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
		response.AddJavaScriptEval("anonWindow.close();");
		// Returning null leaves the edits unsaved and the page unchanged, with checkForAnonymous
		// still true.
		return null;
	}
	
	public int getAnonRoleId()
	{
		return anonRoleId;
	}

	public void setAnonRoleId(int anonRoleId)
	{
		this.anonRoleId = anonRoleId;
	}

	public void setPolicyId(int policyId)
	{
		this.policyId = policyId;
	}

	public int getPolicyId()
	{
		return this.policyId;
	}

	public void setAllowPortalToken(boolean allowPortalToken)
	{
		this.allowPortalToken = allowPortalToken;
	}

	public boolean isAllowPortalToken()
	{
		return allowPortalToken;
	}
}
