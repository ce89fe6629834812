package com.bea.opencontrols;

/**
 * Generates javascript postback references.
 * 
 */
public class XPPostBackRequest
{	
	/**
	 * This id is prefixed to the portlet id to find the rendered portlet 
	 * container while processing a JSF postback request.
	 */
	private static final java.lang.String PORTLET_CONTENT_BASE_ID = "pt-portlet-content-";

	/**
	 * Creates a new XPPostBackRequest instance
	 * 
	 * @param control
	 */
	public static XPPostBackRequest GetRequest(IXPControl control)
	{
		return new XPPostBackRequest(control);
	}

	private IXPControl control = null;

	private XPPostBackRequest(IXPControl control)
	{
		if (control == null)
		{
			throw new NullPointerException("control");
		}
		
		this.control = control;
	}

	public String GetReference(String paramValue)
	{
		return GetReference(paramValue, null);
	}
	
	/**
	 * Produces, for example, oc.ajax.jsf.doPostBack('f:b','save','c1'). A null paramValue is sent
	 * as an empty string.
	 */
	public String GetReference(String paramValue, String targetId)
	{
		if (paramValue == null)
		{
			paramValue = "";
		}

		StringBuffer sb = new StringBuffer();

		sb.append("oc.ajax.jsf.doPostBack(");
		sb.append("'" + control.getClientId() + "'");
		sb.append(",'" + XPRenderUtility.EscapeJS(paramValue) + "'");

		// A null target falls back to the portlet container ID. If that is also null, the third
		// argument is left out.
		if (targetId == null)
		{
			targetId = control.getPageContext().GetPortletContainerID();
		}
		
		if (targetId != null)
		{
			sb.append(",'" + XPRenderUtility.EscapeJS(targetId) + "'");
		}
		
		sb.append(")");

		return sb.toString();
	}
}
