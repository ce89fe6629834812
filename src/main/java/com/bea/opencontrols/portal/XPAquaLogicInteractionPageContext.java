/*
 * Adapts the page context to requests relayed through a portal gateway that marks them with CSP
 * headers; a request counts as a portal request only when the CSP-Gateway-Type header is present.
 * The portlet ID, stylesheet URI, image server URI and UI type all come from one combined
 * CSP-Gateway-Specific-Config header. That header is parsed into a map on first use and reused for
 * the rest of this instance. The numeric gadget ID from the map drives namespacing of script names
 * and the portlet container element ID, while outside a portal request each method falls back to
 * the base behaviour or returns null or false.
 */
package com.bea.opencontrols.portal;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPRenderUtility;
import com.plumtree.openfoundation.web.IXPRequest;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Serves as the container for the Open Controls in a Fusion request from the AquaLogic Interaction
 * Viewer.
 */
public class XPAquaLogicInteractionPageContext extends XPPageContext {
	private static final IOKLogger logger = OpenControls.GetControlAPILogger(XPAquaLogicInteractionPageContext.class);
	protected static final String PORTLET_CONTENT_BASE_ID = "pt-portlet-content-";
	protected static final String CSP_PROTOCOL_VERSION = "CSP-Protocol-Version";
	protected static final String CSP_GATEWAY_TYPE = "CSP-Gateway-Type";
	protected static final String CSP_GATEWAY_SPECIFIC_CONFIG = "CSP-Gateway-Specific-Config";
	protected static final String CSP_IMAGESERVER_URI = "PT-Imageserver-URI";
	protected static final String CSP_STYLESHEET_URI = "PT-Stylesheet-URI";
	protected static final String CSP_GADGET_ID = "PT-Gadget-ID";
	protected static final String CSP_UI_TYPE = "PT-UI-Type";
	protected static final String USER_INTERFACE_ACCESSIBLE = "http://www.plumtree.com/uis/section508";
	/**
	 * Matches the first run of digits in the portal stylesheet file name, which
	 * EncodePortalStyleURL uses as the style number.
	 */
	protected static final Pattern PORTALSTYLE_PATTERN = Pattern.compile("[0-9]+");
	/**
	 * Parsed name/value pairs of the gateway-specific config header; null until
	 * LoadGatewaySpecificConfig first runs, then kept for the life of this context.
	 */
	private HashMap gatewaySpecificConfig = null;	
	
	/**
	 * Creates an Open Controls JSF page context that deals with Interaction-specific needs.
	 * 
	 * @param facesContext the <code>FacesContext</code> to encapsulate
	 */
	public XPAquaLogicInteractionPageContext(FacesContext facesContext)
	{
		super(facesContext);		
	}
	
	@Override
	public boolean IsPortalRequest()
	{
		HttpServletRequest request = (HttpServletRequest)facesContext.getExternalContext().getRequest();
		// Presence alone decides; the header's value is not checked here.
		return (request.getHeader(CSP_GATEWAY_TYPE) != null);
	}
	
	@Override
	public String GetPortalType()
	{
		HttpServletRequest request = (HttpServletRequest)facesContext.getExternalContext().getRequest();
		return request.getHeader(CSP_GATEWAY_TYPE);
	}
	
	@Override
	public String GetPortalVersion()
	{
		HttpServletRequest request = (HttpServletRequest)facesContext.getExternalContext().getRequest();
		String version = request.getHeader(CSP_PROTOCOL_VERSION);
		// Requests without a protocol version header are treated as version 1.0.
		return version == null ? "1.0" : version;
	}
	
	@Override
	public String GetImageServerURI()
	{
		String uri = null;
		if (IsPortalRequest())
		{
			// Must run before the map lookup, since the map is null until loaded.
			LoadGatewaySpecificConfig();
			uri = (String)gatewaySpecificConfig.get(CSP_IMAGESERVER_URI);
		}
		else
		{
			uri = super.GetImageServerURI();
		}		
		if ((uri != null) && !uri.endsWith("/"))
			uri = uri + "/";
		return uri;
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#EncodePortalStyleURL(java.lang.String)
	 */
	@Override
	public String EncodePortalStyleURL(String url)
	{
		String cssUrl = null;
		if (url == null)
		{
			return null;
		}

		if(IsPortalRequest())
		{
			LoadGatewaySpecificConfig();
			cssUrl = (String)gatewaySpecificConfig.get(CSP_STYLESHEET_URI);
			if(cssUrl != null)
			{
				// Takes the file name between the last slash and the last ".css"; e.g.
				// ".../mainstyle12.css" yields "mainstyle12", whose digits give "12".
				int start = cssUrl.lastIndexOf("/");
				int end = cssUrl.lastIndexOf(".css");		

				if(start != -1 && end != -1)
				{
					String fileName = cssUrl.substring(start + 1, end);

					Matcher matcher = PORTALSTYLE_PATTERN.matcher(fileName);
					if(matcher.find())
					{
						String num = matcher.group();

						try
						{
							int numInt = Integer.parseInt(num);
							// Only style numbers 1 to 18 are kept; any other number, or one too
							// large for an int, becomes an empty string so the unnumbered
							// stylesheet name is used.
							if( numInt < 1 || numInt > 18 )
							{
								num = "";
							}
						}
						catch (Exception e)
						{
							num = "";
						}

						// Inserts the number before the caller's ".css", e.g. "style.css" with
						// "12" becomes "style12.css"; a URL without ".css" passes through
						// unchanged.
						end = url.lastIndexOf(".css");
						if(end != -1)
						{
							url = url.substring(0,end) + num + ".css";
						}
					}
				}
			}
		}
		// Every path, changed or not, still goes through resource URL encoding.
		return EncodeURL(url);
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#EncodeJavaScriptURL(java.lang.String)
	 */
	@Override
	public String EncodeJavaScriptURL(String url)
	{
		if (url == null)
		{
			return "null";
		}
		if(IsPortalRequest())
		{
			// In a portal request the result is a JavaScript call to the namespaced
			// oc_transformURL function rather than a plain string literal, so callers must place
			// it where an expression is allowed.
			return EncodeNamespace("oc_transformURL") + "('" + XPRenderUtility.EscapeJS(url) + "')";
		}
		else
			return "'" + XPRenderUtility.EscapeJS(url) + "'";
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#EncodeNamespace(java.lang.String)
	 */
	@Override
	public String EncodeNamespace(String s)
	{
		if (s == null)
		{
			return null;
		}
		if(IsPortalRequest())
		{
			// A missing gadget ID makes Integer.parseInt throw NumberFormatException, so null,
			// non-numeric and negative IDs all leave the name unchanged; ID "205" turns
			// "oc_transformURL" into "oc_transformURL_205".
			String pid = GetPortletID();		
			try
			{
				int numId = Integer.parseInt(pid);
				if(numId < 0)
					return s;
				else
					return s + "_" + numId;
			}
			catch(NumberFormatException nfe)
			{
				return s;
			}
		}
		else
			return s;
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#GetPortletID()
	 */
	@Override
	public String GetPortletID()
	{
		if (IsPortalRequest())
		{
			LoadGatewaySpecificConfig();
			// Null when the config header has no PT-Gadget-ID entry.
			return (String)gatewaySpecificConfig.get(CSP_GADGET_ID);
		}
		else
			return null;
	}
	
	/* (non-Javadoc)
	 * @see com.bea.opencontrols.IXPPageContext#GetPortletContainerID()
	 */
	@Override
	public String GetPortletContainerID()
	{
		if (IsPortalRequest())
		{
			String pid = GetPortletID();
			try
			{
				// Same parsing rules as EncodeNamespace; ID "205" gives "pt-portlet-content-205",
				// and null, non-numeric or negative IDs give null.
				int numId = Integer.parseInt(pid);
				if(numId < 0)
					return null;
				else
					return PORTLET_CONTENT_BASE_ID + numId;
			}
			catch(NumberFormatException nfe)
			{
				return null;
			}
		}
		else
			return null;
	}
	
	@Override
	public boolean IsAjaxRequest()
	{
		if (super.IsAjaxRequest())
			return true;
		//additional AJAX request types which are determined on a per-portal basis
		IXPRequest request = GetRequest();
		// Any non-blank value of this header marks the request as AJAX, in addition to the headers
		// the base class checks.
		String requestType = request.GetHeader("PT-HTTPRequest-Type");
		if (requestType != null && !"".equals(requestType.trim()))
			return true;
		return false;
	}
	
	@Override
	public boolean IsAccessibleMode()
	{
		if (IsPortalRequest())
		{
			LoadGatewaySpecificConfig();
			String uiType = (String)gatewaySpecificConfig.get(CSP_UI_TYPE);
			if(uiType != null)
				return uiType.equals(USER_INTERFACE_ACCESSIBLE);			
		}
		return false;
	}

	private void LoadGatewaySpecificConfig()
	{		
		if(gatewaySpecificConfig == null)
		{
			// The map is assigned before parsing, so a missing header leaves an empty map and the
			// load is not repeated.
			gatewaySpecificConfig = new HashMap();
			HttpServletRequest request = (HttpServletRequest)facesContext.getExternalContext().getRequest();
			String header = request.getHeader(CSP_GATEWAY_SPECIFIC_CONFIG);
			// Only the value map is kept; the name map passed here is local to this call.
			LoadHeaderString(header,gatewaySpecificConfig,new HashMap());
		}
	}
	
	/**
	 * Splits the header on commas and stores each parsed pair; a later pair with the same decoded
	 * name overwrites an earlier one. A null header leaves the map untouched.
	 */
	private static void LoadHeaderString(String preferences, HashMap nameValueMap, HashMap nameMap)
	{
		if(preferences == null || nameValueMap == null)
		{
			return;
		}
		// Tokenize into name, value pairs
		StringTokenizer tokenizer = new StringTokenizer(preferences, ",");


		// Parse each pair and break into name / value pairs
		while (tokenizer.hasMoreTokens())
		{
			StringBuffer nameStringBuffer = new StringBuffer();
			StringBuffer valueStringBuffer = new StringBuffer();										

			ParseNameValuePair( tokenizer.nextToken(), nameStringBuffer, valueStringBuffer, nameMap);

			nameValueMap.put(nameStringBuffer.toString(), valueStringBuffer.toString());
		}
		return;
	}
	
	private static void ParseNameValuePair(String pair, StringBuffer pairName, StringBuffer pairValue, Map nameMap)
	{
		pair = pair.trim();
		int index = pair.indexOf('=');
		// If no equals sign, it's just the name
		if ( index == -1) {			
			pairName.append( pair );
			return;
		}
		String httpSentName = pair.substring(0, index);
		String name = HeaderDecode(httpSentName);
		pairName.append(name);
		//keep track of what input name corresponds to what name
		ArrayList mapArrayList = (ArrayList)nameMap.get(name);
		if (mapArrayList == null)
		{
			mapArrayList = new ArrayList();
			mapArrayList.add(httpSentName);
			nameMap.put(name,mapArrayList);
		}
		else
		{
			mapArrayList.add(httpSentName);
		}
		String value = "";
		// An '=' at the very end gives an empty value.
		if(index + 1< pair.length())
		{
			value = pair.substring(index + 1);
		}

		StringBuffer valueBuffer = new StringBuffer();
		valueBuffer.append(value);

		int valueLength = valueBuffer.length();

		// tail end of name/value clean up
		if (valueLength > 0)
		{
			if (valueBuffer.charAt(valueLength - 1) == ';')
			{
				valueBuffer.deleteCharAt(valueLength - 1);
				valueLength = valueBuffer.length();
			}			

			if (valueLength > 0 && valueBuffer.charAt(valueLength - 1) == '"')
			{
				valueBuffer.deleteCharAt(valueLength - 1);
				valueLength = valueBuffer.length();
			}

			if (valueLength > 0 && valueBuffer.charAt(0) == '"' )
			{
				valueBuffer.deleteCharAt(0);
				valueLength = valueBuffer.length();
			}

			for (int i = 0; i< valueLength - 2; i++)
			{	 
				if (valueBuffer.charAt(i) == '\\' && valueBuffer.charAt(i+1) == '"')
				{
					valueBuffer.replace(i, i+2, "\"");
					valueLength = valueBuffer.length();
				}
			}
			value = HeaderDecode(valueBuffer.substring(0));
		}

		pairValue.append(value);
	}
	
	/**
	 * Percent-decodes a header fragment: %uXXXX reads four hex digits as one char, %XX reads two
	 * hex digits as one char, and '+' becomes a space; e.g. "a%20b+c" becomes "a b c".
	 */
	private static String HeaderDecode(String strInput)
	{
		if (strInput == null)
			return null;
		int inputLength = strInput.length();
		StringBuffer buffer = new StringBuffer(inputLength);
		int inputIndex;
		char strChar;
		for(inputIndex = 0;inputIndex<inputLength; inputIndex++)
		{
			strChar =  strInput.charAt(inputIndex);
			switch (strChar)
			{
			case '%':
				if(strInput.charAt(inputIndex+1) == 'u')
				{
					strChar = (char)Integer.parseInt(strInput.substring(inputIndex+2,inputIndex+6),16);
					// Moves to the last hex digit so the loop increment lands on the next unread
					// character.
					inputIndex+=5;
				}
				else
				{
					strChar = (char)Integer.parseInt(strInput.substring(inputIndex+1,inputIndex+3),16);
					inputIndex+=2;
				}
				break;
			case '+':
				strChar = ' ';
				break;
			default :
				break;
			}
			buffer.append(strChar);
		}
		return buffer.toString();
	}
}
