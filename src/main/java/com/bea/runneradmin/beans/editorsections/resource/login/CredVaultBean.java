/*
 * Builds a map of the property names in the current security session's credential vault, each name
 * mapped to itself, so a view can offer them as choices.
 */
package com.bea.runneradmin.beans.editorsections.resource.login;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.plumtree.security.entity.ICredentialVault;

import java.util.HashMap;
import java.util.Map;

public class CredVaultBean
{
	//fetches list of properties in the ensemble credential vault
	public Map getCredVaultList()
	{
		Map<String, String> credVaultList = new HashMap<String, String>();

		ICredentialVault credVault = JSFSecuritySessionManager.INSTANCE.
							getSecuritySessionFromHttpSession().getCredentialVault();
		String[] props = credVault.getProperties();

		int i=0;
		// Visits each index from 0 to length-1, so an empty array leaves the map empty.
		while(i <= props.length-1)
		{
			credVaultList.put(props[i],props[i]);
			i++;
		}

		return credVaultList;
	}
}
