/*
 * Backs an authentication editor section for a resource. load picks a login type ("basic", "form"
 * or "disabled") from the resource's settings. It then builds a RemoteLoginInfoManager for form
 * logins, reloads the shared BasicAuthLoginInfoResourceBean and copies the SPNEGO flag. save
 * writes the SPNEGO flag and then delegates to those two helpers, so load must run before save.
 * The source-type maps used to fill field-source drop-downs are built lazily on first use and
 * cached for the life of the bean.
 */
package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.opencontrols.form.SelectOptionModel;
import com.bea.runneradmin.beans.common.LocalizationStringsBean;
import com.bea.runneradmin.beans.editors.EditBean;
import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.editorsections.resource.login.CredVaultBean;
import com.bea.runneradmin.beans.editorsections.resource.login.RemoteLoginInfoManager;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.runner.ApplicationService;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IBasicAuthLoginInfo;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.resource.LoginInputFieldType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;
import javax.faces.model.SelectItem;

public class ResourceAuthenticationInfoResourceBean implements IEditSectionBean
{
	private String type;
	private RemoteLoginInfoManager remoteLoginInfoManager;
	private BasicAuthLoginInfoResourceBean basicAuthLoginInfo;
	private CredVaultBean credVaultBean;
	private String closePicker;
	private Map<String, String> sourceTypes;
	private Map<String, String> basicAuthSourceTypes;
	private List<SelectItem> types;
	private IRunnerResource lastResourceLoaded;
	/**
	 * Stays false until load copies the resource's value.
	 */
	private boolean bSendSpnegoToken = false;

	private EditBean editBean;

	/**
	 * Only "form" and "basic" are offered to the user. "disabled" is only ever assigned by load.
	 */
	public ResourceAuthenticationInfoResourceBean(EditBean bean)
	{
		this.editBean = bean;

		basicAuthLoginInfo = new BasicAuthLoginInfoResourceBean();

		LocalizationStringsBean locBean = editBean.getPageBean().getLocalizationBean();

		types = new LinkedList<SelectItem>();
		types.add(new SelectItem("form", locBean
				.getHTML_Form()));
		types.add(new SelectItem("basic", locBean.getBasic()));

	}

	/**
	 * remoteLoginInfoManager is created only in load, so calling save first throws
	 * NullPointerException.
	 */
	public void save(IPersistentObject object) throws Exception
	{
		IRunnerResource resource = (IRunnerResource) object;
		// set the spnego authentication piece here
		resource.setSendSpnegoToken(bSendSpnegoToken);
		remoteLoginInfoManager.save(resource);
		basicAuthLoginInfo.save(resource);
	}

	public void load(IPersistentObject object)
	{
		IRunnerResource resource = (IRunnerResource) object;

		boolean autologinDisabled = resource.getAuthenticationInfo()
				.getIsAutoLoginDisabled();
		
		// A resource with auto-login disabled always gets "disabled", whatever type was shown
		// before.
		if (autologinDisabled)
		{
			type = "disabled";
		}
		
		// Recomputed only when no type exists yet, a different resource arrives, or a "disabled"
		// left from an earlier load no longer applies. Otherwise reloading keeps the current type.
		if (type == null
				|| (!autologinDisabled && ("disabled".equals(type) || !resource
						.equals(lastResourceLoaded)))) // resource
		// changed,
		// reset
		// type
		// to
		// some
		// default
		// value
		{
			// "basic" needs basic auth enabled and a non-empty decrypted username or password. For
			// example, enabled with username "" and password "x" gives "basic", while enabled with
			// both empty falls through to "form".
			IBasicAuthLoginInfo basicAuth = resource.getBasicAuthLoginInfo();
			if (basicAuth.getIsEnabled()
					&& ((basicAuth.getUsernameField().getDecryptedvalue() != null && !basicAuth
							.getUsernameField().getDecryptedvalue().equals(""))
							|| (basicAuth.getPasswordField()
									.getDecryptedvalue() != null && !basicAuth
									.getPasswordField().getDecryptedvalue()
									.equals(""))))
			{
				type = "basic";
			}
			else if (null != resource.getRemoteLoginInfos()
					&& !resource.getRemoteLoginInfos().isEmpty())
			{
				type = "form";
			}
			else
			{
				type = "form";
			}
		}

		// reload the remote login info
		remoteLoginInfoManager = new RemoteLoginInfoManager(resource, resource
				.getRemoteLoginInfos(), editBean);
		// The manager is rebuilt on every load, so unsaved form-login edits held by the previous
		// one are dropped. The basic-auth bean is reused and refilled. lastResourceLoaded is
		// recorded after the type decision so the next load compares against this resource.
		basicAuthLoginInfo.load(resource);
		lastResourceLoaded = resource;

		// set the spnego settings here
		bSendSpnegoToken = resource.getSendSpnegoToken();
	}

	public RemoteLoginInfoManager getRemoteLoginInfoManager()
	{
		return remoteLoginInfoManager;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public List<SelectItem> getTypes()
	{
		return types;
	}

	public BasicAuthLoginInfoResourceBean getBasicAuthLoginInfo()
	{
		return basicAuthLoginInfo;
	}

	/**
	 * Each call also clears closePicker as a side effect, and the CredVaultBean is created once
	 * and then reused.
	 */
	public CredVaultBean getCredVaultBean()
	{
		if (null == this.credVaultBean)
		{
			this.credVaultBean = new CredVaultBean();
		}
		this.setClosePicker("");

		return this.credVaultBean;
	}

	public String getClosePicker()
	{
		return this.closePicker;
	}

	public void setClosePicker(String closePicker)
	{
		this.closePicker = closePicker;
	}

	/**
	 * Keys are localized labels and values are type ids, so two equal labels keep only the last
	 * one put. A credential mapper whose localized name matches a built-in label replaces that
	 * entry. Building the map needs a current FacesContext with a resolvable "localizationbean".
	 * Because the map is cached, later language changes are not reflected.
	 */
	public Map getSourceTypes()
	{
		if (null == sourceTypes)
		{
			VariableResolver vr = FacesContext.getCurrentInstance()
					.getApplication().getVariableResolver();
			LocalizationStringsBean locBean = (LocalizationStringsBean) vr
					.resolveVariable(FacesContext.getCurrentInstance(),
							"localizationbean");

			sourceTypes = new HashMap<String, String>();
			sourceTypes.put(locBean.getStatic(),
					LoginInputFieldType.CONSTANT.GetTypeID());

			sourceTypes.put(locBean.getMaskedStatic(),
					LoginInputFieldType.MASKED_CONSTANT.GetTypeID());

			sourceTypes.put(locBean.getDefault(),
					LoginInputFieldType.DEFAULT.GetTypeID());

			sourceTypes.put(locBean.getUser_Profile(),
					LoginInputFieldType.USER_INFO.GetTypeID());

			Set<String> mappers = ApplicationService.getInstance()
					.getCredentialMapperService().getCredentialMapperNames();
			if (mappers != null && !mappers.isEmpty())
			{
				Iterator i = mappers.iterator();
				while (i.hasNext())
				{
					String mapper = (String) i.next();
					String mapperLocaleName = ApplicationService.getInstance()
							.getCredentialMapperService().getCredentialMapper(
									mapper).getName(locBean.getUserLanguage());
					sourceTypes.put(mapperLocaleName, mapper);
				}
			}
		}
		return sourceTypes;
	}

	/**
	 * Options come out in HashMap key order, not insertion order. Each option's value is the type
	 * id and its label is the localized name.
	 */
	public IXPList getSourceTypesList()
	{
		Map sourceTypes = this.getSourceTypes();

		IXPList ret = new XPArrayList();
		Set typeNames = sourceTypes.keySet();
		Iterator i = typeNames.iterator();
		while (i.hasNext())
		{
			String typeName = (String) i.next();
			String typeValue = (String) sourceTypes.get(typeName);
			ret.Add(new SelectOptionModel(typeValue, typeName));
		}
		return ret;
	}

	/**
	 * Built like getSourceTypes but without the DEFAULT entry, so basic-auth fields can use only
	 * static, masked static, user profile or a credential mapper.
	 */
	public Map getBasicAuthSourceTypes()
	{
		if (null == basicAuthSourceTypes)
		{
			VariableResolver vr = FacesContext.getCurrentInstance()
					.getApplication().getVariableResolver();
			LocalizationStringsBean locBean = (LocalizationStringsBean) vr
					.resolveVariable(FacesContext.getCurrentInstance(),
							"localizationbean");
			basicAuthSourceTypes = new HashMap<String, String>();
			basicAuthSourceTypes.put(locBean.getStatic(),
					LoginInputFieldType.CONSTANT.GetTypeID());

			basicAuthSourceTypes.put(locBean.getMaskedStatic(),
					LoginInputFieldType.MASKED_CONSTANT.GetTypeID());

			basicAuthSourceTypes.put(locBean.getUser_Profile(),
					LoginInputFieldType.USER_INFO.GetTypeID());

			Set<String> mappers = ApplicationService.getInstance()
					.getCredentialMapperService().getCredentialMapperNames();
			if (mappers != null && !mappers.isEmpty())
			{
				Iterator i = mappers.iterator();
				while (i.hasNext())
				{
					String mapper = (String) i.next();
					String mapperLocaleName = ApplicationService.getInstance()
							.getCredentialMapperService().getCredentialMapper(
									mapper).getName(locBean.getUserLanguage());
					basicAuthSourceTypes.put(mapperLocaleName, mapper);
				}
			}
		}
		return basicAuthSourceTypes;
	}

	public IXPList getBasicAuthSourceTypesList()
	{
		Map sourceTypes = this.getBasicAuthSourceTypes();

		IXPList ret = new XPArrayList();
		Set typeNames = sourceTypes.keySet();
		Iterator i = typeNames.iterator();
		while (i.hasNext())
		{
			String typeName = (String) i.next();
			String typeValue = (String) sourceTypes.get(typeName);
			ret.Add(new SelectOptionModel(typeValue, typeName));
		}
		return ret;
	}

	/**
	 * The accessor names make this a "BSendSpnegoToken" bean property. The value reaches the
	 * resource only when save runs.
	 */
	public void setBSendSpnegoToken(boolean _in)
	{
		this.bSendSpnegoToken = _in;
	}

	public boolean getBSendSpnegoToken()
	{
		return this.bSendSpnegoToken;
	}
}
