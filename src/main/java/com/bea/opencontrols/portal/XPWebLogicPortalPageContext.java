/*
 * Page context for a portlet hosted in a WebLogic portal. The factory picks it from an init
 * parameter rather than from request headers, so it reports every request as a portal request and
 * returns fixed type and version values. Namespacing is delegated to the JSF external context. The
 * portlet ID comes from ScopedIdSupport, and is null when that class cannot be loaded at runtime.
 */
package com.bea.opencontrols.portal;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPRenderUtility;
import com.bea.portlet.adapter.faces.ScopedIdSupport;
import com.plumtree.openfoundation.web.IXPRequest;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.context.FacesContext;

/**
 * Serves as the container for the Open Controls in a Fusion request from the WebLogic Portal
 * Viewer.
 */
public class XPWebLogicPortalPageContext extends XPPageContext {
	private static final IOKLogger logger = OpenControls.GetControlAPILogger(XPWebLogicPortalPageContext.class);
	private static final String PORTLET_CONTENT_BASE_ID = "wlp-content-";
	/**
	 * Creates an Open Controls JSF page context that deals with WLP-specific needs.
	 * 
	 * @param facesContext the <code>FacesContext</code> to encapsulate
	 */
	public XPWebLogicPortalPageContext(FacesContext facesContext)
	{
		super(facesContext);
	}
	
	@Override
	public boolean IsPortalRequest()
	{
		return true;
	}
	
	@Override
	public String GetPortalType()
	{
		return "WebLogic";
	}
	
	@Override
	public String GetPortalVersion()
	{
		return "10.0";
	}
	
	@Override
	public String GetImageServerURI()
	{
		String uri = facesContext.getExternalContext().getInitParameter("com.bea.opencontrols.IMAGESERVER_URI");
		if ((uri != null) && !uri.endsWith("/"))
			uri = uri + "/";
		return uri;
	}
	
	@Override
	public String EncodePortalStyleURL(String url)
	{
		return url;
	}

	@Override
	public String EncodeJavaScriptURL(String url)
	{
		if (url == null)
		{
			return "null";
		}
		// Unlike the base class, the URL goes through EncodeURL before it is escaped and quoted.
		return "'" + XPRenderUtility.EscapeJS( EncodeURL(url)) + "'";
	}
	
	@Override
	public String EncodeNamespace(String s)
	{
		if (s == null)
		{
			return null;
		}
		
		// The portal's JSF external context supplies the namespaced name.
		return facesContext.getExternalContext().encodeNamespace(s);
	}
	
	@Override
	public String GetPortletID()
	{
		try
		{
			return ScopedIdSupport.getScopeKey(facesContext, null);
		} catch (NoClassDefFoundError ncdf)
		{
			logger.Info("WebLogic IXPPortletContext implementation being used outside of WebLogic Server: " + ncdf.getMessage());
			return null;
		}
	}
	
	@Override
	public String GetPortletContainerID()
	{
		return null;
	}
	
	@Override
	public boolean IsAjaxRequest()
	{
		IXPRequest request = GetRequest();
		String requestType = request.GetHeader("ALUI_REQUEST_TYPE");
		// Checks only the ALUI_REQUEST_TYPE header, the same test the base class makes.
		if (requestType != null && ("AJAX_CALLBACK".equals(requestType) || "AJAX_POSTBACK".equals(requestType)))
			return true;
		return false;		
	}

	@Override
	public boolean IsAccessibleMode()
	{
		if (IsPortalRequest())
		{
		}
		// Accessible mode is reported as off in every case.
		return false;
	}
}
