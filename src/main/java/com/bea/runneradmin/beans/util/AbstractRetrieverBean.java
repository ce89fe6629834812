/*
 * Fetches a remote page for the admin UI, rewrites it through the Runner transformer and URL
 * rewriter, and stores the result or a localized error message as form contents for display.
 * retrieveURLData checks the URL and hands off to the subclass's retrieveAndModifyPage, which can
 * use sendRequestAndTransformResponse. That method sends the request through the kernel HTTP
 * service, transforms the markup and follows at most one meta-refresh redirect found by
 * getRedirectUrl. The only state kept between calls is formContents and the URL rewriter built in
 * the constructor.
 */
package com.bea.runneradmin.beans.util;

import com.bea.runneradmin.util.LocalizationString;
import com.bea.runneradmin.validators.URLValidator;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openfoundation.internationalization.XPResourceManager;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openkernel.http.IOKHttpRequest;
import com.plumtree.openkernel.http.IOKHttpResponse;
import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.openkernel.http.IOKHttpSession;
import com.plumtree.openkernel.http.IOKRedirectSpace;
import com.plumtree.openkernel.http.IOKRequestWaiter;
import com.plumtree.openkernel.http.OKHttpRequestState;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.ApplicationService;
import com.plumtree.runner.exceptions.RunnerErrorCode;
import com.plumtree.runner.exceptions.RunnerException;
import com.plumtree.runner.i18n.II18NService;
import com.plumtree.runner.impl.transformers.MarkupFragment;
import com.plumtree.runner.impl.transformers.URLRewriter;
import com.plumtree.runner.transformers.ITransformer;
import com.plumtree.runner.transformers.ITransformerService;
import com.plumtree.transformer.xml.PTMarkupFragmentTypes;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.servlet.http.HttpServletRequest;

public abstract class AbstractRetrieverBean {
	protected static IOKLogger logger;
	
	/**
	 * Holds either the rewritten page markup or a localized error message, and retrieveURLData
	 * always writes it through setFormContents.
	 */
	protected String formContents;
	protected URLRewriter m_URLRewriter;
	
	public AbstractRetrieverBean() {
		logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", this.getClass());
		m_URLRewriter = new URLRewriter(ApplicationService.getInstance());
	}
	
	/**
	 * Every path ends in exactly one setFormContents call. On success it stores the rewritten
	 * markup. Otherwise it stores one of three localized messages, for an invalid URL, a handshake
	 * failure or an empty result, each formatted with the URL.
	 */
	public void retrieveURLData(String url, HttpServletRequest request) {
		logger.Debug(this.getClass() + ":retrieveURLData Retrieving content from url: {0}", url);
		
		if(URLValidator.isURL(url)) {
			// This local hides the field of the same name, so the field changes only through the
			// setFormContents calls below.
			String formContents = "";
			
			try {
				formContents = retrieveAndModifyPage(url, request);
			} catch (IOException e) {
				logger.Error(e, this.getClass() + ":retrieveURLData Error retrieving content from url: {0}", url);
				
				// Only SSL handshake failures get their own message. Any other IOException leaves
				// the string empty, so the empty-result branch below reports it instead.
				if(e instanceof SSLHandshakeException) {
					II18NService i18service = RunnerApplication.INSTANCE.getRunnerManager().getI18NService();
					String userLanguage = i18service.GetUserLanguage(request, null);
					formContents = XPResourceManager.FormatMessage(i18service.GetMessage(new LocalizationString(261), userLanguage), url);
				}
			}
						
			if(formContents.equals("")) {
				logger.Error(this.getClass() +  ":retrieveURLData {0} did not return a valid form.", url);
				II18NService i18service = RunnerApplication.INSTANCE.getRunnerManager().getI18NService();
				String userLanguage = i18service.GetUserLanguage(request, null);
				setFormContents(XPResourceManager.FormatMessage(i18service.GetMessage(new LocalizationString(262), userLanguage), url));
			} else {
				setFormContents(formContents);
			}						
		} else {
			logger.Error(this.getClass() + ":retrieveURLData {0} is not a valid url.", url);
			II18NService i18service = RunnerApplication.INSTANCE.getRunnerManager().getI18NService();
			String userLanguage = i18service.GetUserLanguage(request, null);
			setFormContents(XPResourceManager.FormatMessage(i18service.GetMessage(new LocalizationString(263), userLanguage), url));
		}
	}
	
	public String getFormContents() {
		return formContents;
	}
	
	public void setFormContents(String formContents) {
		this.formContents = formContents;
	}
	
	/**
	 * Implementations fetch and rewrite the page for url. An empty return is reported as no valid
	 * form, and a thrown IOException is caught by retrieveURLData.
	 */
	protected abstract String retrieveAndModifyPage(String url, HttpServletRequest request) throws IOException;
	
	/**
	 * Sends the request with the browser's user-agent header and HTTP method, transforms the
	 * response, then looks in the transformed markup for a meta refresh. Only one hop is followed:
	 * if the redirected page also holds a refresh tag, its markup is returned as it is.
	 */
	protected String sendRequestAndTransformResponse(String strURL, HttpServletRequest request, boolean followRedirects) {
		String userAgent = request.getHeader("user-agent"); 
		IOKHttpResponse httpRemoteResponse = null;
		
		httpRemoteResponse = sendHttpRequest(strURL, userAgent, request.getMethod(), followRedirects);			         
        String strLoginFormDocument = transformRemoteResponse(httpRemoteResponse, strURL); 
        
        String redirectUrl= getRedirectUrl(strLoginFormDocument);
        if (redirectUrl != null){
        	httpRemoteResponse = sendHttpRequest(redirectUrl, userAgent, request.getMethod(), followRedirects);
        	strLoginFormDocument = transformRemoteResponse(httpRemoteResponse, redirectUrl);
        }
        
        return strLoginFormDocument;
	}
	
	/**
	 * Each call opens a new HTTP session with cookie management on and caching off, submits the
	 * request and blocks until it ends or the wait times out. An ERROR state rethrows the
	 * request's own error, and CANCELED becomes a RunnerException with the timeout code. Any other
	 * state that is not DONE falls through to GetResponse.
	 */
	protected IOKHttpResponse sendHttpRequest(String _strURL, String _userAgent, String _httpMethod,  boolean followRedirects) {
		IOKHttpResponse remoteResponse = null;
		IOKHttpService httpService = ApplicationService.getInstance().getHttpService();   
		IOKHttpSession okHttpSession = httpService.CreateHttpSession();
		IOKHttpRequest remoterequest = okHttpSession.CreateRequest(httpService.CreateUrl(_strURL));
		IOKRequestWaiter waiter = httpService.GetWaiterObject();
		// The same 30-second value limits both the request itself and the wait below.
		int remoteResourceTimeout = 30000; //milliseconds
		
		remoterequest.GetRequestHeaders().SetMethod(_httpMethod);
		remoterequest.GetRequestHeaders().SetHeader("user-agent", _userAgent);
		remoterequest.EnableCookieManagement(true);
		remoterequest.EnableCaching(false);
		remoterequest.SetTimeout(remoteResourceTimeout);
		
		// The flag only decides whether a fresh redirect space is attached to the request; nothing
		// else in this method depends on it.
		if (!followRedirects){
			IOKRedirectSpace redirectSpace = ApplicationService.getInstance().getHttpService().CreateRedirectSpace();
			remoterequest.SetRedirectSpace(redirectSpace);
		}
		
		// The request is added to the waiter before Submit so that Wait blocks on it.
		waiter.AddRequest(remoterequest);			
		remoterequest.Submit();
		waiter.Wait(remoteResourceTimeout);
		
		if (remoterequest.GetRequestState() != OKHttpRequestState.DONE) {
		    if (remoterequest.GetRequestState() == OKHttpRequestState.ERROR) {
			        throw remoterequest.GetErrorInfo();                        
		    } else if (remoterequest.GetRequestState() == OKHttpRequestState.CANCELED) {
			        StringBuffer errorMessage = new StringBuffer("For resource: ");
			        errorMessage.append(_strURL + "  ");			        
			        if (remoterequest.GetRequestUrl() != null) {
			            errorMessage.append("Request URL: ");
			            errorMessage.append(remoterequest.GetRequestUrl().toString());
			        }			        
			        throw new RunnerException(RunnerErrorCode.REMOTE_RESOURCE_REQUEST_TIMEOUT,
			        	errorMessage.toString());
			}
		}
		remoteResponse = remoterequest.GetResponse();
				        
        return remoteResponse;
	}	
	
	/**
	 * The transformer is chosen by the response MIME type and URL. Its chunks then go through the
	 * URL rewriter with the page URL passed as every base URL. Only FINISHED fragments are joined
	 * into the result, and null is returned when the rewriter gives back no list.
	 */
	protected String transformRemoteResponse(IOKHttpResponse _remoteResponse, String _strURL) {		
		String strMimeType = _remoteResponse.GetResponseHeaders().GetMimeType();
		ITransformerService transformerService = ApplicationService.getInstance().getTransformerService();
		ITransformer tformer = transformerService.GetTransformer(strMimeType, _strURL);
		XPArrayList listChunks = null;
		
		String htmlMarkup = _remoteResponse.GetBodyAsString();
		boolean pageletRefreshMode = false;
		IOKRedirectSpace spRefreshSpace = null;
		// The gateway space gets the page's own URL as its single prefix before it is handed to
		// the transformer.
		IOKRedirectSpace gatewaySpace = ApplicationService.getInstance().getHttpService().CreateRedirectSpace();
		gatewaySpace.AddPrefix(ApplicationService.getInstance().getHttpService().CreateUrl(_strURL));
			
		listChunks = tformer.Transform (
			htmlMarkup , _strURL, "_formRetrieverBean",  "(", gatewaySpace, spRefreshSpace, pageletRefreshMode);
		
		boolean urlrewritingmode = true;
		listChunks =
			m_URLRewriter.ReWriteURLsForRunner (listChunks,
				_strURL, 
				_strURL, _strURL, _strURL, _strURL,
				null, 
				false, 
				urlrewritingmode,
				null);
		
		if (null != listChunks) {
			String strResponse = "";
			
			for (int i = 0; i < listChunks.GetSize(); i++) {
				MarkupFragment fragment = (MarkupFragment)listChunks.GetElement(i);
				if (fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_FINISHED) {					
					strResponse += fragment.GetStringFragment();
					// The fragment must be a bare head tag with optional whitespace. So "<head>"
					// gets the script appended after it, while "<head lang='en'>" does not.
					if (fragment.GetStringFragment().matches("\\s*<head>\\s*")){
						//Suppress all JS errors on the page
						strResponse += "<script type='text/javascript'>  window.onerror=function() { return true; };</script>";
					}
				}
			}
			
			return strResponse;
		} else {
			return null;
		}
	}
	
	protected String getRedirectUrl(String strHTML){
		String redirectUrl= null;
		Pattern refreshPattern = Pattern.compile("<meta http-equiv=['\"]Refresh['\"] content=['\"]\\d*;url=(http.*)['\"]>", Pattern.CASE_INSENSITIVE);
		Matcher matcher = refreshPattern.matcher(strHTML);
		
		if (matcher.find()){
			// The pattern has exactly one group, so this check always passes after a successful
			// find.
			if (matcher.groupCount() > 0){
				redirectUrl =  matcher.group(1);
			}
		}
		return redirectUrl;
	}
	
	@Deprecated
	private String getURLData(String strURL, String userAgent)
			throws IOException {
		String strData = "";
		int iBytesRead = 0;

		if (null == strURL || strURL.length() < 4) {
			return (strData);
		}
		byte[] arrBuffer = new byte[100 * 1024];// 100k.
		InputStream streamURL;
		try {

			// Open a connection to the Web page
			URL url = new URL(strURL);
			URLConnection conn = url.openConnection();

			if (userAgent != null){
				conn.setRequestProperty("User-Agent", userAgent);
			} 

			int responseCode = -1;

			//Following code determines the response code and uses it to check for redirection
			conn.connect(); 
			if (conn instanceof HttpURLConnection){
				HttpURLConnection httpConn = (HttpURLConnection) conn;
				responseCode = httpConn.getResponseCode();	     	
			} else if (conn instanceof HttpsURLConnection){
				HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
				responseCode = httpsConn.getResponseCode();	  
			}

			switch (responseCode){
			case HttpURLConnection.HTTP_USE_PROXY:
			case HttpURLConnection.HTTP_MOVED_TEMP:
			case HttpURLConnection.HTTP_MOVED_PERM:
				String redirect = conn.getHeaderField("Location");
				if (redirect != null){
					conn = (new URL(redirect)).openConnection();
				}
				break;
			}

			streamURL = conn.getInputStream();
			while (true) {
				iBytesRead = streamURL.read(arrBuffer);
				if (iBytesRead < 0) {
					break;
				}

				strData += (new String(arrBuffer, 0, iBytesRead, "UTF-8"));
			}

		} catch (IOException e) {
			throw e;
		}

		return strData;
	}

}
