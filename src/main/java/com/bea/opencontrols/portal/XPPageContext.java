/*
 * Wraps a JSF FacesContext as the page context Open Controls uses outside a portal, and serves as
 * the base for the portal-specific subclasses. Each accessor reads the servlet request, response,
 * session or context from the faces external context at call time and returns a new wrapper, so
 * nothing is cached between calls. The portal-related methods give non-portal defaults: no
 * namespacing, no portlet IDs, no portal type or version, and the image server URI from a web
 * application init parameter. FindControl looks up ids through JSFUtility and, when that fails,
 * retries with generated id segments removed.
 */
package com.bea.opencontrols.portal;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPControlWrapper;
import com.bea.opencontrols.XPRenderUtility;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.include.XPIncludeManager;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.web.IXPApplication;
import com.plumtree.openfoundation.web.IXPRequest;
import com.plumtree.openfoundation.web.IXPResponse;
import com.plumtree.openfoundation.web.IXPSession;
import com.plumtree.openfoundation.web.XPApplication;
import com.plumtree.openfoundation.web.XPRequest;
import com.plumtree.openfoundation.web.XPResponse;
import com.plumtree.openfoundation.web.XPSession;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.Locale;
import java.util.StringTokenizer;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Wraps the JavaServer faces servlet context and processing to initiate Fusion requests and tie them to
 * Open Controls objects and methods.
 */
public class XPPageContext implements IXPPageContext {
	private static final IOKLogger logger = OpenControls.GetControlAPILogger(XPPageContext.class);
	/**
	 * Set once by the constructor and read by every accessor here and in the subclasses.
	 */
	protected FacesContext facesContext = null;
	/**
	 * Creates the Web-specific page context based on the JSF Web Faces API.   
	 * 
	 * @param facesContext the <code>FacesContext</code> to use when initializing the page context.
	 */
	public XPPageContext(FacesContext facesContext)
	{
		this.facesContext = facesContext;
	}
	
	public IXPRequest GetRequest()
	{
		HttpServletRequest servletRequest = (HttpServletRequest)facesContext.getExternalContext().getRequest();
		String contentType = servletRequest.getContentType();
		// The content type check ignores case; the XPRequest flag is false exactly when the body
		// is multipart.
		boolean isMultiPart = (contentType != null) && contentType.toLowerCase().startsWith("multipart/");
		return new XPRequest(servletRequest, !isMultiPart);
	}
	
	public IXPResponse GetResponse()
	{
		return new XPResponse((HttpServletResponse)facesContext.getExternalContext().getResponse());
	}
	
	public IXPSession GetSession()
	{
		// Passing true creates a session if the request has none.
		return new XPSession((HttpSession)facesContext.getExternalContext().getSession(true));
	}
	
	public IXPApplication GetApplication()
	{
		return new XPApplication((ServletContext)facesContext.getExternalContext().getContext());
	}
	
	public Object GetAttribute(String key)
	{
		return ((HttpServletRequest)facesContext.getExternalContext().getRequest()).getAttribute(key);
	}
	
	public void SetAttribute(String key, Object attribute)
	{
		((HttpServletRequest)facesContext.getExternalContext().getRequest()).setAttribute(key, attribute);
	}
	
	public String GetInitParameter(String name)
	{
		return facesContext.getExternalContext().getInitParameter(name);
	}
	
	public XPBrowserInfo GetBrowserInfo()
	{
		HttpServletRequest req = ((HttpServletRequest)facesContext.getExternalContext().getRequest());
		// Reuses a browser info object stored on the request when there is one; otherwise one is
		// built from the User-Agent header on each call and not stored.
		XPBrowserInfo browserInfo = (XPBrowserInfo)req.getAttribute("com.plumtree.opencontrol.BROWSER_INFO");
		if (browserInfo == null){
			browserInfo = new XPBrowserInfo(req.getHeader("User-Agent"));
		}
		return browserInfo;
	}
		
	public XPLocale GetLocale() {
		HttpServletRequest req = ((HttpServletRequest)facesContext.getExternalContext().getRequest());
		Locale locale = req.getLocale();
		// Falls back to the default XPLocale when the request reports no locale.
		return locale != null ? new XPLocale(locale) : XPLocale.GetDefault();
	}
	
	public void EndLifecycle() {
		// Tells JSF to skip the remaining lifecycle phases for this request.
		facesContext.responseComplete();
	}
		
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#FindControl(java.lang.String)
	 */
	public IXPControl FindControl(String id)
	{
		UIComponent comp = JSFUtility.findComponent(id);
		if (comp == null) {
			//need to strip out the _OCID in the ID
			StringTokenizer tokenizer = new StringTokenizer(id, ":", false);
			String newId = "";
			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				if (token.startsWith("_OCID") && token.endsWith("_"))
					continue;
				try
				{
					if (Integer.parseInt(token) >= 0)
						continue;
				}
				catch (Exception e)
				{
					// not a number - keep the token
				}					
				newId = newId + token;
				if (tokenizer.hasMoreTokens())
					newId = newId + ':';
			}
			comp = JSFUtility.findComponent(newId);
		}
			
		if (comp == null)
			return null;
		// Open Controls components are returned as they are; any other JSF component is wrapped.
		if (comp instanceof XPControl)
			return (XPControl)comp;
		else
			return new XPControlWrapper(comp);
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#GetRootControl()
	 */
	public IXPControl GetRootControl()
	{
		// Returns a new wrapper around the current view root on each call.
		return new XPControlWrapper(facesContext.getViewRoot());
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#GetIncludeManager()
	 */
	public XPIncludeManager GetIncludeManager()
	{
		return XPIncludeManager.GetIncludeManager(this);
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#IsLightWeightRequest()
	 */
	public boolean IsLightWeightRequest()
	{
		// Lightweight means an AJAX request sent with GET; an AJAX POST is not lightweight.
		return IsAjaxRequest() && "GET".equalsIgnoreCase(GetRequest().GetMethod());
	}

	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#GetAjaxResponse()
	 */
	public XPAjaxResponse GetAjaxResponse()
	{
		return XPAjaxResponse.GetAjaxResponse(this);
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#EncodeURL(java.lang.String)
	 */
	public String EncodeURL(String url)
	{
		if (url == null)
		{
			return null;
		}
		// Delegates to the JSF external context, which applies the container's resource URL
		// encoding.
		return facesContext.getExternalContext().encodeResourceURL(url);
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#EncodeJavaScriptURL(java.lang.String)
	 */
	public String EncodeJavaScriptURL(String url) {
		if (url == null)
		{
			return "null";
		}
		// A null URL yields the JavaScript literal null; any other URL becomes an escaped,
		// single-quoted string.
		return "'" + XPRenderUtility.EscapeJS(url) + "'";
	}

	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#EncodePortalStyleURL(java.lang.String)
	 */
	public String EncodePortalStyleURL(String url) {
		return url;
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#EncodeNamespace(java.lang.String)
	 */
	public String EncodeNamespace(String s) {
		// Without a portal there is no namespace, so names pass through unchanged.
		return s;
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#GetImageServerURI()
	 */
	public String GetImageServerURI() {
		// Read from the web application init parameter; unlike the subclasses, no trailing slash
		// is added.
		return facesContext.getExternalContext().getInitParameter("com.bea.opencontrols.IMAGESERVER_URI");
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#GetPortalType()
	 */
	public String GetPortalType() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#GetPortalVersion()
	 */
	public String GetPortalVersion() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#GetPortletContainerID()
	 */
	public String GetPortletContainerID() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#GetPortletID()
	 */
	public String GetPortletID() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#IsAccessibleMode()
	 */
	public boolean IsAccessibleMode() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#IsAjaxRequest()
	 */
	public boolean IsAjaxRequest() {
		//default doesn't care which method the request was sent through
		IXPRequest request = GetRequest();
		String requestType = request.GetHeader("ALUI_REQUEST_TYPE");
		// Only the exact values AJAX_CALLBACK and AJAX_POSTBACK count; the HTTP method is not
		// considered.
		if (requestType != null && ("AJAX_CALLBACK".equals(requestType) || "AJAX_POSTBACK".equals(requestType)))
			return true;
		return false;		
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#IsPortalRequest()
	 */
	public boolean IsPortalRequest() {
		return false;
	}
	
	public Object GetUnderlyingObject() {
		// Exposes the wrapped FacesContext itself.
		return facesContext;
	}
}
