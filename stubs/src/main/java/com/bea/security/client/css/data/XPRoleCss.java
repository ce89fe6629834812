// Stand-in for the outside security service's stored records: a role of an application.
package com.bea.security.client.css.data;

public class XPRoleCss extends XPEntityCss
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
