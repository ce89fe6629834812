package com.bea.opencontrols;

import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.include.XPIncludeManager;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.web.IXPApplication;
import com.plumtree.openfoundation.web.IXPRequest;
import com.plumtree.openfoundation.web.IXPResponse;
import com.plumtree.openfoundation.web.IXPSession;

/**
 * Provides a handle to the page environment for the underlying library.
 * This allows the implementing library to access Request and Response objects directly, and
 * perform other actions requiring integration with the hosting portal
 */
public interface IXPPageContext {
	/**
	 * Accessors for the hosting request, response, session and application objects.
	 */
	public IXPRequest GetRequest();
	public IXPResponse GetResponse();
	public IXPSession GetSession();
	public IXPApplication GetApplication();

	/**
	 * Page-scoped attribute store; GetAttribute reads what SetAttribute stored under the same
	 * name.
	 */
	public Object GetAttribute(String attributeName);
	public void SetAttribute(String attributeName, Object attribute);
	public String GetInitParameter(String parameterName);
	public XPBrowserInfo GetBrowserInfo();
	public XPLocale GetLocale();
	public void EndLifecycle();
	/**
	 * FindControl searches by id; GetRootControl gives the top of the control tree.
	 */
	public IXPControl FindControl(String id);
	public IXPControl GetRootControl();
	public XPIncludeManager GetIncludeManager();
	public boolean IsPortalRequest();
	public String GetPortalType();
	public String GetPortalVersion();
	public String GetImageServerURI();
	/**
	 * Three URL encoders, one each for portal-style URLs, plain URLs and URLs used inside
	 * JavaScript.
	 */
	public String EncodePortalStyleURL(String strURI);
	public String EncodeURL(String strURI);
	public String EncodeJavaScriptURL(String strURI);
	public String EncodeNamespace(String strNamespace);
	public String GetPortletID();
	public String GetPortletContainerID();
	/**
	 * Request-kind flags; GetAjaxResponse belongs with IsAjaxRequest.
	 */
	public boolean IsAjaxRequest();
	public boolean IsLightWeightRequest();
	public boolean IsAccessibleMode();
	public XPAjaxResponse GetAjaxResponse();
	Object GetUnderlyingObject();
}
