// Stand-in for the outside security service's stored records: an application with the roles and
// capabilities stored for it (read with the application by its DAO).
package com.bea.security.client.css.data;

import java.util.LinkedHashSet;
import java.util.Set;

public class XPApplicationCss extends XPEntityCss
{
	private final Set<XPRoleCss> roles = new LinkedHashSet<XPRoleCss>();
	private final Set<XPCapabilityCss> capabilities = new LinkedHashSet<XPCapabilityCss>();

	public Set<XPRoleCss> getRoles()
	{
		return roles;
	}

	public Set<XPCapabilityCss> getCapabilities()
	{
		return capabilities;
	}
}
