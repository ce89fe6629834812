/*
 * Holds a resource's login-resource flag and auto-login-disabled flag for editing. load copies
 * both from the resource's authentication info, the setters change them, and save writes them
 * back. The auto-login flag is also exposed as the string "enabled" or "disabled" so it can feed
 * the select list built in the constructor.
 */
package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.runneradmin.beans.common.LocalizationStringsBean;
import com.bea.runneradmin.beans.editors.EditBean;
import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.LinkedList;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * This class represents the proxy authentication info bean
 */
public class ProxyAuthenticationInfoResourceBean implements
		IEditSectionBean
{
	private boolean loginResource;
	private boolean autoLoginDisabled;
	private String autoLoginDisabledStr;
	private List<SelectItem> autoLoginDisabledTypes;

	private IRunnerResource loadedResource;

	private EditBean editBean;

	/**
	 * The option values "enabled" and "disabled" are the same strings that getAutoLoginDisabledStr
	 * returns and setAutoLoginDisabledStr compares against, so the selected option round-trips.
	 */
	public ProxyAuthenticationInfoResourceBean(EditBean bean)
	{
		this.editBean = bean;

		LocalizationStringsBean locBean = editBean.getPageBean().getLocalizationBean();

		// options for the auto-login selection
		autoLoginDisabledTypes = new LinkedList<SelectItem>();
		autoLoginDisabledTypes.add(new SelectItem("enabled", locBean.getEnabled()));
		autoLoginDisabledTypes.add(new SelectItem("disabled", locBean.getDisabled()));
	}

	/**
	 * Edits made through the setters reach the resource only here.
	 */
	public void save(IPersistentObject object) throws Exception
	{
		IRunnerResource resource = (IRunnerResource) object;
		resource.getAuthenticationInfo().setIsLoginResource(loginResource);

		resource.getAuthenticationInfo().setIsAutoLoginDisabled(
				this.isAutoLoginDisabled());
	}

	public void load(IPersistentObject object)
	{
		loadedResource = (IRunnerResource) object;
		this.loginResource = loadedResource.getAuthenticationInfo()
				.isLoginResource();
		setAutoLoginDisabled(loadedResource.getAuthenticationInfo().getIsAutoLoginDisabled());
	}

	public boolean isLoginResource()
	{
		return loginResource;
	}

	public void setLoginResource(boolean loginResource)
	{
		this.loginResource = loginResource;
	}

	public String getAutoLoginDisabledStr()
	{
		if(this.isAutoLoginDisabled())
		{
			return "disabled";
		}
		else
		{
			return "enabled";
		}		
	}

	/**
	 * Any value other than "enabled", including "disabled" or an unknown string, marks auto-login
	 * as disabled. A null argument throws NullPointerException.
	 */
	public void setAutoLoginDisabledStr(String _autoLoginDisabled)
	{
		if(_autoLoginDisabled.equals("enabled"))
		{
			this.setAutoLoginDisabled(false);
		}
		else
		{
			this.setAutoLoginDisabled(true);
		}
	}

	public List<SelectItem> getAutoLoginDisabledTypes()
	{
		return autoLoginDisabledTypes;
	}

	public void setAutoLoginDisabledTypes(List<SelectItem> _in)
	{
		autoLoginDisabledTypes = _in;
	}

	/**
	 * Read from the loaded resource on each call rather than from a field, so this needs load to
	 * have run first. Otherwise loadedResource is null and the call fails.
	 */
	public String getRequiredAuthenticationLevel()
	{
		return String.valueOf(
				loadedResource.getAuthenticationInfo()
				.getRequiredAuthenticationLevel());
	}

	public void setAutoLoginDisabled(boolean autoLoginDisabled)
	{
		this.autoLoginDisabled = autoLoginDisabled;
	}

	public boolean isAutoLoginDisabled()
	{
		return autoLoginDisabled;
	}

}
