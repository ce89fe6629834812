package com.bea.opencontrols;

import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.util.XPNullPointerException;
import com.plumtree.openfoundation.web.XPHttpUtility;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.IOException;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * This is a class can be used to obtain references to a resource within a WebApplication.  This class works
 * by using the following parameters to determine how to construct a valid path to the application:<ol>
 * <li>If the init parameter "com.bea.opencontrols.IMAGESERVER_URI" is set, its value will be
 *     appended with the resource path.</li>
 * <li>If the init parameter "com.bea.opencontrols.RESOURCE_SERVLET_PATH" is set, its value will be
 *     used as the path of all resource references outside of any imageserver.</li>
 * <li>Otherwise the application prefix and suffix are derived from the request URI.<ol>
 *     <li>An application prefix will be the path after the web app context and before the page name.
 *         For a page at the root of the context it will be an empty string.</li>
 *     <li>An application suffix is any extension on the page or an empty string if one is not present.</li>
 *     <li>For www.site.example/a/b/c.jsf, the resource reference will be a/b/WebResource.jsf.
 *         For www.site.example/index.jsf, the resource reference will be WebResource.jsf.</li>
 *     <li>If the parameter "com.bea.opencontrols.RESOURCE_SUFFIX" is set, this value is used as the
 *         suffix (ie - do not use the suffix as determined in preceeding step).</li>
 *     <li>If the parameter "com.bea.opencontrols.RESOURCE_PREFIX" is set, it is used as the folder
 *         in which to put the resource.  For example, a param value of "/abc/def/ghi" and a suffix
 *         of ".faces" will make a URL of /context/abc/def/ghi/WebResource.faces.</li></ol></li></ol>
 * To use this, simply call
 * <pre>
 * 	XPResourceRequest req = XPResourceRequest.GetResourceRequest(pageContext);
 *  String resReference = req.GetReference("logo.jpg");
 * </pre>
 */
public class XPResourceRequest
{
    protected static final String RESOURCE_PARAMETER       = "r";
    protected static final String LANGUAGE_PARAMETER       = "lang";
    protected static final String COUNTRY_PARAMETER        = "country";
    protected static final String RESOURCE_PATH            = "WebResource";
    
    private static IOKLogger logger = OpenControls.GetUtilLogger(XPResourceRequest.class);    

    private boolean unitTestMode = false;

    private XPResourceRequest(IXPPageContext context)
    {
        if( context == null )
            throw new XPNullPointerException("context");
        // Unit-test mode is on only when this attribute equals exactly "true". In that mode
        // GetReference uses a fixed URI and the suffix ".faces", and ignores the prefix and suffix
        // init parameters.
        String inUnitTests = (String)context.GetAttribute("com.bea.opencontrols.UNIT_TEST_MODE");
        this.unitTestMode = "true".equals(inUnitTests);
    }

    public static XPResourceRequest GetResourceRequest(IXPPageContext context)
    {
        return GetResourceRequest(context, XPResourceRequest.class);
    }
    
    /**
     * Creates a <code>XPResourceRequest</code> for the specified page context.
     * @param   context         the page context to use
     * @param   clazz           the class specific to this object (not used)
     * @return                  the XPResourceRequest
     * @exception   XPNullPointerException    if context is null 
     */
    public static XPResourceRequest GetResourceRequest(IXPPageContext context, Class clazz)
    {
        return new XPResourceRequest(context);
    }

    /**
     * Creates a <code>XPResourceRequest</code> based on the control specified.
     * @param context			the page objects are being rendered with
     * @param controlID			the control id to obtain a resource request for
     * @return                  the XPResourceRequest
     * @exception XPNullPointerException			if controlID is not in the page
     */
    public static XPResourceRequest GetResourceRequest(IXPPageContext context, String controlID)
    {
		// A null context throws NullPointerException here from FindControl, not the
		// XPNullPointerException the constructor would raise.
		IXPControl control = context.FindControl(controlID);
        if( control == null )
            throw new XPNullPointerException("control");
		return GetResourceRequest(context, control.GetControlObject().getClass());   	
    }
    
    /**
     * Retrieves the path to the resource requested without any locale.
     * @param   resID             the resource ID; a leading "/" is added if missing
     * @return  the URL to the resource, or null if resID is null
     */
    public String GetReference(String resID) 
    {
        return GetReference(resID, null);
    }

    /**
     * Retrieves the path to the resource requested.  This will generate a reference for the specified id
     * based on how the resource is intended to be retrieved.
     * @param   resID             the resource ID; a leading "/" is added if missing
     * @param   locale the locale to request on the resource path (null for default).
     * @return  the URL to the resource, or null if resID is null
     */
    public String GetReference(String resID, XPLocale locale)
    {
        if( resID == null )
            return null;
        if( !resID.startsWith("/") )
            resID = "/"+resID;

        // This needs a current FacesContext, and the cast below fails when the request is not an
        // HttpServletRequest.
        FacesContext jsfCtx = FacesContext.getCurrentInstance();
        ExternalContext extContext = jsfCtx.getExternalContext();
        String imgSrvrUri = extContext.getInitParameter("com.bea.opencontrols.IMAGESERVER_URI");
        String resServletUri = extContext.getInitParameter("com.bea.opencontrols.RESOURCE_SERVLET_PATH");
        HttpServletRequest req = (HttpServletRequest)jsfCtx.getExternalContext().getRequest();
        // a path parameter (";jsessionid=...") is not part of the page name or its suffix
        String uri = req.getRequestURI().replaceAll(";[^/]*", "");
        String ctxPath = req.getContextPath();
        
        // if an image server is set, use it
        if( imgSrvrUri != null && !"".equals(imgSrvrUri) )
        {
            while( imgSrvrUri.endsWith("/") )
            {
                imgSrvrUri = imgSrvrUri.substring(0, imgSrvrUri.length()-1);
            }
            // use the key of the resource found, which may be locale specific
            XPResource resource = XPResource.GetResource(resID, XPResourceRequest.class, locale);
            if( resource != null )
            {
                resID = resource.GetKey();
                // only the key is needed, so the stream the lookup opened is closed
                try {
                    resource.GetInputStream().GetUnderlyingObject().close();
                } catch (IOException e) {
                    logger.Error(e, "Error closing resource file input stream.");
                }
            }

            // if nothing is found, the unchanged resource ID is used
            if( !resID.startsWith("/") )
                resID = "/" + resID;
            String url = imgSrvrUri + resID;
            // Absolute http or https URLs are returned unchanged, while relative image-server
            // paths still pass through encodeResourceURL. This branch returns early, so the r,
            // lang and country parameters are never added.
            if( !url.startsWith("http://") && !url.startsWith("https://") )
                url = extContext.encodeResourceURL(url);
            return url;
        }

        // else obtain based on the configuration of the reference path
        String url = "";
        // can override with init params
        if( resServletUri != null && !"".equals(resServletUri) )
        {
            // Trailing slashes are removed because the query string is appended directly, so
            // "/res/" becomes "/res?r=...".
            while( resServletUri.endsWith("/") )
            {
                resServletUri = resServletUri.substring(0, resServletUri.length()-1);
            }
            url = resServletUri;
        }
        else
        {
            // context path + path + / + WebResource + <servlet extension>
            String suffix = null;
            String prefix = null;
            if (unitTestMode)
            {
                // make up a uri for unit testing to pivot off of
                uri = "/FakeApp/fakefolder/fakepage.faces";
                ctxPath = "/FakeApp";
                // make up a fake suffix
                suffix = ".faces";
            }
            else
            {
                suffix = extContext.getInitParameter("com.bea.opencontrols.RESOURCE_SUFFIX");
                prefix = extContext.getInitParameter("com.bea.opencontrols.RESOURCE_PREFIX");
            }
            String path = "";
            // use suffix if provided, otherwise derive it from the page extension
            String tmpSuffix = "";
            // A blank suffix falls back to the page extension. The dot must come after the last
            // "/", so "/app/v1.2/page" gives no suffix rather than ".2/page".
            if( suffix == null || "".equals(suffix.trim()) )
            {
                int idx = uri.lastIndexOf("/");
                if( idx != -1 )
                {
                    int idx2 = uri.lastIndexOf(".");
                    if( idx2 != -1 && idx2 > idx )
                        tmpSuffix = uri.substring(idx2);
                }
            }
            else
            {
                tmpSuffix = suffix;
            }
            suffix = tmpSuffix;
            int idx = uri.lastIndexOf("/");
            // With uri "/app/a/b/c.jsf" and context "/app", idx is 8 and path is "/a/b", giving
            // "/app/a/b/WebResource.jsf". For "/app/index.jsf", idx equals the context length and
            // path stays "", giving "/app/WebResource.jsf".
            if( ctxPath.length() < idx )
            {
                // the path of the folder the page is in between the context and the page
                path = uri.substring(ctxPath.length(), idx);
            }
            // last but not least -- use any init param set
            if( prefix != null )
                path = prefix;
            // add it up.
            url = ctxPath + path;
            // add a delimiter in there if there isn't one
            if( !url.endsWith("/") )
                url += "/";
            // By now url is the context path plus either the prefix or the derived folder, ending
            // in one "/". A prefix replaces the derived folder even when it is empty.
            url += RESOURCE_PATH + suffix;
        }
        
        // now attach the param id
        url += "?" + RESOURCE_PARAMETER + "=" + XPHttpUtility.UrlEncode(resID, "UTF-8");
        
        // add locale if not null
        if( locale != null )
        {
            String language = locale.GetLanguage();
            String country = locale.GetCountry();
            if( language != null )
                language = language.toLowerCase();
            if( country != null )
                country = country.toLowerCase();
            // Country is added only when a language is present, mirroring the key order in
            // XPResource. Both values are lower-cased.
            if( language != null && !"".equals(language) )
            {
                url += "&" + LANGUAGE_PARAMETER +  "=" + language;
                if( country != null && !"".equals(country) )
                {
                    url += "&" + COUNTRY_PARAMETER + "=" + country;
                }
            }
        }
                
        return extContext.encodeResourceURL(url);
    }
}
