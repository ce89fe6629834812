/*
 * Verifies at startup that the configured image server answers a diagnostic request, as the single
 * step of a startup task. The step reads a timeout and a connect URL from the image server
 * component of the OpenConfig context held by BaseApp, asks a JS includer for the diagnostic URL
 * of the jsxml component, and sends one HTTP/1.0 request with fixed raw headers through the
 * BaseApp HTTP service. The outcome is folded into a ReturnValue: OK when the check passes or is
 * bypassed, FATAL otherwise. The step 0 diagnostic messages explain a failure to the operator.
 */
package com.bea.baseappkit.defaultmodules;

import com.bea.baseappkit.application.BaseApp;
import com.bea.baseappkit.startup.AStartupTask;
import com.bea.baseappkit.startup.BaseStartupTasks;
import com.bea.baseappkit.startup.exceptions.StackTracer;
import com.bea.baseappkit.startup.messages.StartupTaskMessage;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.jsincluder.JSIncluder;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.http.IOKHttpRequest;
import com.plumtree.openkernel.http.IOKHttpResponse;
import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.openkernel.http.IOKHttpSession;
import com.plumtree.openkernel.http.IOKRequestWaiter;
import com.plumtree.openkernel.http.IOKUrl;
import com.plumtree.openkernel.http.OKHttpRequestState;
import com.plumtree.uiinfrastructure.util.Platform;

public class InitializeImageServerHelperPartII extends AStartupTask {

	/**
	 * Connect URL read during the check; it stays null until a positive timeout has been read, so
	 * an error raised before that shows null in its message.
	 */
	private String m_strImageServerConnectionURL = null;
	/**
	 * Raw header block set on the request; each header ends in CRLF, and the trailing empty line
	 * closes the block.
	 */
	private static String DEFAULT_HEADERS = "User-Agent: Mozilla/5.0 (Windows; U; Windows NT 5.0; en-US; rv:1.7) Gecko/20040707 Firefox/1.0.1\r\n"
			+ "Accept: text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5\r\n"
			+ "Accept-Language: en-us\r\n"
			+ "Accept-Charset: windows-1251,utf-8;q=0.7,*;q=0.7\r\n" + "\r\n";

	/**
	 * Timeout in seconds, overwritten from config on each check; it is converted to milliseconds
	 * for both the request timeout and the wait, and a value of zero or less turns the check off.
	 */
	private int m_timeout = 30;

	/**
	 * Component type used to find the image server settings in the OpenConfig context, followed by
	 * the two setting keys read from that component.
	 */
	private static final String imageserver_type = "http://www.plumtree.com/config/component/types/imageserver";
	private static final String imageserver_timeout = "imageserver:timeout";
	private static final String imageserver_connecturl = "imageserver:connecturl";

	/**
	 * Component name handed to the includer when it builds the diagnostic URL.
	 */
	public static final String JSCOMPONENT_JSXML = "jsxml";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bea.baseappkit.startup.AStartupTask#getTaskName()
	 */
	@Override
	public String getTaskName() {
		return "InitializeImageServerHelperPartII";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bea.baseappkit.startup.AStartupTask#getTaskID()
	 */
	public int getTaskID() {
		return BaseStartupTasks.INITIMGSERVERII.getOrdinal();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bea.baseappkit.startup.AStartupTask#getNumSteps()
	 */
	public int getNumSteps() {
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bea.baseappkit.startup.AStartupTask#loadConfigData(int)
	 */
	public ReturnValue loadConfigData(int sequentialStepID) {
		// Default result for any step ID other than 0; getNumSteps reports one step, so only step
		// 0 is expected.
		ReturnValue retVal = new ReturnValue(
				PT_STARTUP_RESULTCODES.FATAL,
				"Incorrect step request on init",
				StackTracer.MakeXPException("(internal stacktrace)"));
		switch (sequentialStepID) {
			case 0 : 
				retVal = executeCheckImageserverJsincluderUrl();
				break;
			default:
				break;
			}
		return retVal;
	}
	
	//imageserver checking
	
	private ReturnValue executeCheckImageserverJsincluderUrl() {
		ReturnValue retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK,
				"InitializeImageServerHelper successful.", null);

		try {
	        IOKContext baseConfigContext = BaseApp.getOKConfigContext();
	        IOKComponent imgComponent = baseConfigContext.getComponentByType(imageserver_type);
			// A missing setting falls back to -1, which takes the bypass branch below.
			m_timeout = imgComponent.getSettingValue(imageserver_timeout, -1);
			  
	        if (m_timeout > 0) {
	    	    m_strImageServerConnectionURL = imgComponent.getSettingValue(imageserver_connecturl, "");

	            // The includer is obtained for the connect URL, and the same URL is passed again
	            // when building the diagnostic URL for the LATEST version.
	            JSIncluder includer = JSIncluder.GetIncluder(m_strImageServerConnectionURL);

	            String strVersion = "LATEST";

	            String strUrl = includer.GetDiagnosticURL(JSCOMPONENT_JSXML, strVersion, m_strImageServerConnectionURL);
		        // Use http service create. Look for conent for "marker file".
		        IOKHttpService httpService = BaseApp.getOpenHttpService();
		        IOKHttpSession session = httpService.CreateHttpSession();
		        IOKRequestWaiter waiter = httpService.GetWaiterObject();
		        IOKUrl url = httpService.CreateUrl(strUrl);
		        IOKHttpRequest request = session.CreateRequest(url);
		        // Registering the request with the waiter lets Wait below block on this request.
		        waiter.AddRequest(request);
		        request.GetRequestHeaders().SetRawHeader(DEFAULT_HEADERS);
		        request.GetRequestHeaders().SetProtocolVersion("HTTP/1.0");

		        // Set the request's timeout to what we've set in the config file... note
		        // that we are using seconds in the configs, instead of milliseconds.
		        
		        request.SetTimeout(m_timeout * 1000);
		        request.Submit();

		        // Waits up to the same limit as the request timeout; for example, a timeout of 30
		        // gives 30000 ms. A request that is not in DONE state afterwards is reported as a
		        // timeout.
		        waiter.Wait(m_timeout * 1000 );			
				if (request.GetRequestState() == OKHttpRequestState.DONE) {
	                IOKHttpResponse response = request.GetResponse();
	                // The body must be non-null and non-empty before the status code is examined,
	                // so a non-200 reply with an empty body lands in the empty-response branch
	                // rather than the bad-code branch.
	                if (response != null && response.GetBodyAsString() != null && response.GetBodyAsString().length() > 0 ) {
		                int code = response.GetResponseCode();
		                // Only exactly 200 passes; any other code, such as 302 with a body, is
		                // FATAL and the message includes the code.
		                if (code != 200) {
			                String strCode = (new Integer(code)).toString();
		                	retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, "FAILURE: bad HTTP response code (HTTP " + strCode + ").  Check URL '" + strUrl + "'",new XPException("Bad response from URL: " + strUrl+ " HTTP Code: " + strCode));
		                }
		                else {
							retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "The imageserver responded with a valid HTTP response reflecting proper javascript structure.", null);
	                	}
	                }
	                else if (response == null) {
						retVal = new ReturnValue (PT_STARTUP_RESULTCODES.FATAL, "FAILURE: dead response; cannot resolve server.  Check URL '" + strUrl + "'", new XPException("No bytes returned from url: " + strUrl));
	                }
	                else {
						retVal = new ReturnValue (PT_STARTUP_RESULTCODES.FATAL, "FAILURE: empty response; key imageserver file is missing or empty.  Check URL '" + strUrl + "'", new XPException("No bytes returned from url: " + strUrl));
	                }
				}
				else {
					String strSec = (new Integer(this.m_timeout)).toString();
					retVal = new ReturnValue (PT_STARTUP_RESULTCODES.FATAL, "FAILURE: timeout (" + strSec + " seconds) on key imageserver request.  Check URL '" + strUrl + "'", new XPException("No response from url: " + strUrl));
				}
	        } else {
				// With a timeout of zero or less, no request is made and the task still succeeds,
				// with a warning in its text.
				retVal = new ReturnValue(PT_STARTUP_RESULTCODES.OK, "InitializeImageServerHelper successful (Warning: Bypassed imageserver connect checking)", null);
			}
		}
		catch
			(Throwable ex)
		{
			// Any Throwable, including a failure while reading config or building the URL, becomes
			// FATAL; the URL in the message is null if the failure came before the URL was read.
			String errorMessage = "Primary failure testing ImageServerConnectionURL: '" + m_strImageServerConnectionURL + "'";
			retVal = new ReturnValue(PT_STARTUP_RESULTCODES.FATAL, errorMessage,
					XPException.GetInstance(ex));
		}
		
		return (retVal);
	}


	
	//imageserver checking - end
	
	
	// the numbers after this messages: must match the value for
	// "sequentialStepID" in the loadConfigData method.
	private static StartupTaskMessage[] m_diag = {
			new StartupTaskMessage(
					0,
					Platform.DOTNET,
					PT_STARTUP_RESULTCODES.FATAL,
					"Imageserver Inaccessible, or Missing Folder",
					"This error usually indicates your imageserver is not running, or is inaccessible due to network issues."
					         + "<P>It may also indicate you are running against an old imageserver. Check the specific URL listed below."
                             + "<P>Note: You can disable this check by setting ImageServerConnectionURLTimeout to -1 in portalconfig.xml."),
			new StartupTaskMessage(
					0,
					Platform.JAVA,
					PT_STARTUP_RESULTCODES.FATAL,
					"Imageserver Inaccessible, or Missing Folder",
					"This error usually indicates your imageserver is not running, or is inaccessible due to network issues."
					         + "<P>It may also indicate you are running against an old imageserver. Check the specific URL listed below."
					         + "<P>Note 1: You can disable this check by setting ImageServerConnectionURLTimeout to -1 in portalconfig.xml."
					         + "<P>Note 2: If you are serving your imageserver on the same instance of the Java web application server as the application, you must disable this check"
					         + " (I.E. set ImageServerConnectionURLTimeout to -1), because the imageserver will not be available until all webapps on the application server have started up.")
			};
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bea.baseappkit.startup.AStartupTask#getMsgArray()
	 */
	public StartupTaskMessage[] getMsgArray() {
		return m_diag;
	}

}
