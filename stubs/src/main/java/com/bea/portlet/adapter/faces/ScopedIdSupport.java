// Stand-in for the portal server's JSF portlet adapter (ScopedIdSupport), which gives the scope
// key of the portlet a faces request runs in. Outside a portlet container there is no portlet
// scope, so the key is always null.
package com.bea.portlet.adapter.faces;

import javax.faces.context.FacesContext;

public class ScopedIdSupport
{
	/**
	 * @param context the faces context of the request
	 * @param component the component asking (may be null)
	 * @return the portlet scope key; null, as no portlet container hosts the request
	 */
	public static String getScopeKey(FacesContext context, Object component)
	{
		return null;
	}
}
