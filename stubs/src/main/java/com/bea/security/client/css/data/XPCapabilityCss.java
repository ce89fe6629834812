// Stand-in for the outside security service's stored records: a capability of an application.
package com.bea.security.client.css.data;

public class XPCapabilityCss extends XPEntityCss
{
	private XPApplicationCss application;

	public XPApplicationCss getApplication()
	{
		return application;
	}

	public void setApplication(XPApplicationCss application)
	{
		this.application = application;
	}
}
