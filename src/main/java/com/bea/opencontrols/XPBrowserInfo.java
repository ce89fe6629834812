/*
 * Turns an HTTP User-Agent string into a browser description: name, version, platform, Gecko
 * build, the Netscape and Firefox versions derived from them, four capability flags and a set of
 * public version booleans. Both constructors end in the private parse method, which runs once and
 * fills fields in a fixed order. First the generic name and version come from the leading token,
 * then the Firefox, MSIE, Gecko, Opera and Safari checks may overwrite them, then the platform is
 * set, then capabilities, then the booleans. The getters only read these fields, so the result is
 * fixed after construction.
 */
package com.bea.opencontrols;

import com.plumtree.openfoundation.web.XPRequest;
import com.plumtree.openkernel.log.IOKLogger;

public class XPBrowserInfo
{
	private static IOKLogger	logger = OpenControls.GetControlAPILogger(XPBrowserInfo.class);
	public static final String	MSIE	= "MSIE";
	public static final String	OPERA	= "Opera";
	public static final String	MOZILLA	= "Mozilla";
	public static final String	GECKO	= "Gecko";
	public static final String	SAFARI	= "Safari";
	// Firefox String
	public static final String	FIREFOX	= "Firefox";
	public static final String	WINDOWS	= "Windows";
	public static final String	UNIX	= "Unix";
	public static final String	MACINTOSH = "Macintosh";

	// static property strings for browser detection
	public static final String	BROWSER_INFO_ATTR	= "com.plumtree.opencontrol.BROWSER_INFO";

	// User Agent String
	private String				userAgentString	= "";

	private String				browserName		= "";

	/**
	 * Keeps 1 when no token yields a number.
	 */
	private float				browserVersion	= 1;

	/**
	 * Zero means no Gecko token was seen; otherwise 4, 6, 7 or 8, mapped from geckoVersion in
	 * parse.
	 */
	private float				netscapeVersion	= 0;

	private float firefoxVersion = 0;

	/**
	 * Digits after "Gecko/" read as an int, e.g. 20070309; zero when the token is absent or not
	 * numeric.
	 */
	private int geckoVersion = 0;

	// Generally a platform string, ala Windows in IE.
	private String				browserPlatform	= "unknown";

	private boolean				javascriptOK	= false;

	private boolean				cssOK			= false;

	private boolean				fileUploadOK	= false;

	private boolean				dhtmlOK			= false;

	// New Browser Helpers // Version functions provide the actual versions. These are just a boolean to avoid using the >, < operators
	public boolean IsOpera = false;
	public boolean IsSafari = false;
	
	public boolean IsMSIE = false;
	public boolean IsMSIE_4 = false;
	public boolean IsMSIE_5 = false;
	public boolean IsMSIE_5_5 = false;
	public boolean IsMSIE_6 = false;
	public boolean IsMSIE_7 = false;
	
	/**
	 * Set only when browserName is Mozilla, and not exclusive: each tests either netscapeVersion
	 * or the browser version on its own.
	 */
	public boolean IsNetscape_4 = false;
	public boolean IsNetscape_6 = false;
	public boolean IsNetscape_7 = false;
	public boolean IsNetscape_8 = false;
	
	public boolean IsFirefox = false;
	public boolean IsFirefox_1_0 = false;
	public boolean IsFirefox_1_1 = false;
	public boolean IsFirefox_1_5 = false;
	public boolean IsFirefox_2_0 = false;
	
	public boolean IsMozilla = false;

	public boolean IsNetscapeDOM = false;
	
	public boolean IsWindows = false;
	public boolean IsMacintosh = false;
	public boolean IsUnix = false;
	public boolean IsXP_SP2 = false;
	
	public boolean IsNT4 = false;

	/**
	 * For the server environment.
	 * 
	 * @param ua
	 *            User Agent string
	 */
	public XPBrowserInfo (String ua)
	{
		// If ua is null, parse throws at its first indexOf, every other field keeps its default,
		// and GetUserAgent returns null.
		this.userAgentString = ua;
		// Any exception ends parsing where it occurs: fields set before it stay set, later ones
		// keep their defaults.
		try
		{
			parse();
		}
		catch (Exception e)
		{
			// parsing error occured, just proceed with default data
		}
	}

	/**
	 * 
	 * @param request
	 *            request provides user agent
	 */
	public XPBrowserInfo (XPRequest request)
	{
		this(request.GetHeader("User-Agent"));
	}

	/**
	 * 
	 * @return true if cascading style sheets are okay and false otherwise.
	 */
	public boolean IsCSSOK ()
	{
		return cssOK;
	}

	/**
	 * 
	 * @return true if file upload is okay and false otherwise.
	 */
	public boolean IsFileUploadOK ()
	{
		return fileUploadOK;
	}

	/**
	 * 
	 * @return true if JavaScript is okay and false otherwise.
	 */
	public boolean IsJavaScriptOK ()
	{
		return javascriptOK;
	}

	/**
	 * @return returns true if DHTML is okay and false otherwise.
	 */
	public boolean IsDHTMLOK ()
	{
		return dhtmlOK;
	}

	/**
	 * 
	 * @return browser name: MSIE, Mozilla, Opera, Safari, etc.
	 */
	public String GetBrowserName ()
	{
		return browserName;
	}

	/**
	 * 
	 * @return platform: Windows, Macintosh, Unix or unknown
	 */
	public String GetBrowserPlatform ()
	{
		return browserPlatform;
	}

	/**
	 * 
	 * @return browser version: e.g. 4.5
	 */
	public float GetBrowserVersion ()
	{
		return browserVersion;
	}

	public int GetGeckoVersion()
	{
		return this.geckoVersion;
	}
	
	/**
	 * 
	 * @return Netscape version of the browser: e.g. 7.0
	 */
	public float GetNetscapeVersion ()
	{
		return netscapeVersion;
	}

	public float GetFirefoxVersion()
	{
		return firefoxVersion;
	}
	
	/**
	 * 
	 * @return user agent string
	 */
	public String GetUserAgent ()
	{
		return userAgentString;
	}

	// parses userAgentString
	private void parse ()
	{
		// For "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)" the name becomes "Mozilla" and
		// the version 4.0, read between the first slash and the first space. Without a slash,
		// substring(0, -1) throws and parsing stops here.
		int versionStartIndex = userAgentString.indexOf("/");
		int versionEndIndex = userAgentString.indexOf(" ");

		browserName = userAgentString.substring(0, versionStartIndex);
		// Only NumberFormatException is caught here; other exceptions leave parse and reach the
		// constructor.
		try
		{
			String agentSubstring = null;
			if (versionEndIndex < 0)
				agentSubstring = userAgentString.substring(versionStartIndex + 1);
			else
				agentSubstring = userAgentString.substring(versionStartIndex + 1, versionEndIndex);
			browserVersion = this.ToFloat(agentSubstring);
		}
		catch (NumberFormatException nfe) { }
		
		int firefoxIndex = userAgentString.indexOf("Firefox/");
		
		// Requires the token not to start the string; 8 is the length of "Firefox/".
		if (firefoxIndex > 0)
		{
			String ffVersionStr = null;
			int ffEndIndex = userAgentString.indexOf(" ", firefoxIndex);
			if (ffEndIndex == -1)
				ffVersionStr = userAgentString.substring(firefoxIndex + 8);
			else
				ffVersionStr = userAgentString.substring(firefoxIndex + 8, ffEndIndex);
			
			if (ffVersionStr != null && !"".equals(ffVersionStr))
			{
				// keep only major.minor
				int idx = ffVersionStr.indexOf(".");
				if (idx != -1)
				{
					int idx2 = ffVersionStr.indexOf(".", idx + 1);
					if (idx2 != -1)
						ffVersionStr = ffVersionStr.substring(0, idx2);
				}
				
				try
				{
					firefoxVersion = Float.parseFloat(ffVersionStr);
				}
				catch (Exception nfx)
				{
					
				}
			}
		}
		
		if (userAgentString.indexOf(MSIE) != -1)
		{
			browserName = MSIE;

			// Any UA containing "Plumtree" gets version 6 without reading the MSIE number.
			if (userAgentString.indexOf("Plumtree") != -1)
			{
				browserVersion = 6;
			}
			else
			{
				// For "MSIE 6.0; Windows" the start skips "MSIE " and the end is the next ";",
				// giving "6.0" and 6.0f.
				versionStartIndex = userAgentString.indexOf(MSIE) + MSIE.length() + 1;
				versionEndIndex = userAgentString.indexOf(";", versionStartIndex);
				try
				{
					browserVersion = this.ToFloat(userAgentString.substring(versionStartIndex, versionEndIndex));
				}
				catch (NumberFormatException nfe) { }
			}
		}

		// Gecko is used by Mozilla and Netscape 6 and other Gecko-based browser
		if (userAgentString.indexOf(GECKO) != -1)
		{
			versionStartIndex = userAgentString.indexOf(GECKO) + GECKO.length() + 1;
			versionEndIndex = userAgentString.indexOf(" ", versionStartIndex);
			if (versionEndIndex == -1)
			{
				versionEndIndex = userAgentString.length();
			}

			try
			{
				geckoVersion = this.ToInt(userAgentString.substring(versionStartIndex, versionEndIndex));
			}
			catch (NumberFormatException nfe) { }
			// map the Gecko build date to a Netscape version
			if (geckoVersion >= 20001108) 
			{
				// E.g. 20030312 falls in [20020823, 20041108) and maps to 7.0, 20070309 maps to
				// 8.0, and any build before 20001108, including the 0 left by a failed parse, maps
				// to 4.0.
				if (geckoVersion < 20020730 && MACINTOSH.equals(this.browserPlatform)) 
				{
					netscapeVersion = 6.0f;
				}
				else if (geckoVersion < 20020823)
				{
					netscapeVersion = 6.0f;
				}
				else if (geckoVersion >= 20020730 && geckoVersion < 20041108 && MACINTOSH.equals(this.browserPlatform)) 
				{
					netscapeVersion = 7.0f;
				}
				else if (geckoVersion >= 20020823 && geckoVersion < 20041108)
				{
					netscapeVersion = 7.0f;
				}
				else if (geckoVersion >= 20041108) 
				{
					netscapeVersion = 8.0f;
				}
			} 
			else 
			{
				netscapeVersion = 4.0f;
			}
		}

		if (userAgentString.indexOf(OPERA) != -1)
		{
			// Overwrites any MSIE result above: the version is the text after "Opera" plus one
			// character, up to the next space, e.g. "Opera/9.10 (" gives 9.1.
			versionStartIndex = userAgentString.indexOf(OPERA) + OPERA.length() + 1;
			versionEndIndex = userAgentString.indexOf(" ", versionStartIndex);

			browserName = OPERA;
			try
			{
				browserVersion = this.ToFloat(userAgentString.substring(versionStartIndex, versionEndIndex));
			}
			catch (NumberFormatException nfe) { }
		}
		// Safari: map the build number to a browser version
		if (userAgentString.indexOf(SAFARI) != -1)
		{
			versionStartIndex = userAgentString.indexOf(SAFARI) + SAFARI.length() + 1;
			browserName = SAFARI;
			// The end is the last dot in the whole string, so "Safari/419.3" gives build 419,
			// which falls in [412, 523) and maps to version 2.0. A ToFloat failure here is not
			// caught locally.
			versionEndIndex = userAgentString.lastIndexOf(".");
			if (versionEndIndex < 0)
				versionEndIndex = userAgentString.length();

			float browserBuild = this.ToFloat(userAgentString.substring(versionStartIndex, versionEndIndex));
			if (browserBuild < 100)
			{
				browserVersion = this.ToFloat("1.0");
			}
			else if (browserBuild >= 100 && browserBuild < 125)
			{
				browserVersion = this.ToFloat("1.1");
			}
			else if (browserBuild >= 125 && browserBuild < 312)
			{
				browserVersion = this.ToFloat("1.2");
			}
			else if (browserBuild >= 312 && browserBuild < 412)
			{
				browserVersion = this.ToFloat("1.3");
			}
			else if (browserBuild >= 412 && browserBuild < 523)
			{
				browserVersion = this.ToFloat("2.0");
			}
			else if (browserBuild >= 523)
			{
				browserVersion = this.ToFloat("3.0");
			}
		}
		
		// Checks run in order and each match overwrites browserPlatform, so X11 wins over Mac and
		// Mac over Windows, while several Is* platform flags can be true together. With no match
		// the platform stays "unknown".
		if (userAgentString.indexOf(WINDOWS) != -1 || userAgentString.indexOf("WinNT") != -1
				|| userAgentString.indexOf("Win98") != -1 || userAgentString.indexOf("Win95") != -1)
		{
			browserPlatform = WINDOWS;
			IsWindows = true;
		}
		if (userAgentString.indexOf("Mac") != -1)
		{
			browserPlatform = MACINTOSH;
			IsMacintosh = true;
		}
		if (userAgentString.indexOf("X11") != -1)
		{
			browserPlatform = UNIX;
			IsUnix = true;
		}

		// determine optimal capabilities
		if (browserPlatform == WINDOWS)
		{
			// Mozilla is matched with equals because that name comes from substring. MSIE, Opera,
			// Safari and the platforms are matched by reference, which holds only because the code
			// above assigns these constants directly.
			if (browserName.equals(MOZILLA))
			{
				if (browserVersion >= 3.0)
				{
					javascriptOK = true;
					fileUploadOK = true;
				}

				if (browserVersion >= 4.0)
				{
					cssOK = true;
				}

				// DHTML depends on the Gecko build rather than the version, so a "Mozilla/4.0"
				// MSIE-style string without Gecko never gets it.
				if (geckoVersion >= 20001108)
				{
					dhtmlOK = true;
				}
			}
			else if (browserName == MSIE)
			{
				if (browserVersion >= 4.0)
				{
					javascriptOK = true;
					fileUploadOK = true;
					cssOK = true;
				}

				if (browserVersion >= 5.0)
				{
					dhtmlOK = true;
				}
			}
			else if (browserName == OPERA)
			{
				if (browserVersion >= 3.0)
				{
					javascriptOK = true;
					fileUploadOK = true;
					cssOK = true;
					dhtmlOK = true;
				}
			}
		}
		else if (browserPlatform == MACINTOSH)
		{
			if (browserName.equals(MOZILLA))
			{
				if (browserVersion >= 3.0)
				{
					javascriptOK = true;
					fileUploadOK = true;
				}

				if (browserVersion >= 4.0)
				{
					cssOK = true;
				}

				if (geckoVersion >= 20001108)
				{
					dhtmlOK = true;
				}
			}
			else if (browserName == MSIE)
			{
				if (browserVersion >= 4.0)
				{
					javascriptOK = true;
					fileUploadOK = true;
				}

				// Strictly above 4.0, so Mac MSIE 4.0 gets JavaScript and upload but not CSS.
				if (browserVersion > 4.0)
				{
					cssOK = true;
				}
			}
			else if (browserName == SAFARI)
			{
				// Safari gets three flags at any version; DHTML stays false.
				javascriptOK = true;
				fileUploadOK = true;
				cssOK = true;
			}
			else if (browserName == OPERA)
			{
				if (browserVersion >= 3.0)
				{
					javascriptOK = true;
					fileUploadOK = true;
					cssOK = true;
					dhtmlOK = true;
				}
			}
		}
		else if (browserPlatform == UNIX)
		{
			// Unix has no MSIE or Safari case, and an unknown platform leaves all four
			// capabilities false.
			if (browserName.equals(MOZILLA))
			{
				if (browserVersion >= 3.0)
				{
					javascriptOK = true;
					fileUploadOK = true;
				}

				if (browserVersion >= 4.0)
				{
					cssOK = true;
				}

				if (geckoVersion >= 20001108)
				{
					dhtmlOK = true;
				}
			}
			else if (browserName == OPERA)
			{
				if (browserVersion >= 3.0)
				{
					javascriptOK = true;
					fileUploadOK = true;
					cssOK = true;
					dhtmlOK = true;
				}
			}
		}
		
		// Computed from the final browserName, after all overwrites above.
		IsOpera = OPERA.equals(browserName);
		IsSafari = SAFARI.equals(browserName);
		
		// IE
		IsMSIE = MSIE.equals(browserName);
		if (IsMSIE)
		{
			// Ranges leave gaps: a version in [6.5, 7) sets none of these flags.
			IsMSIE_4 = GetBrowserVersion() < 5;
			IsMSIE_5 = GetBrowserVersion() >= 5 && GetBrowserVersion() < 5.5f;
			IsMSIE_5_5 = GetBrowserVersion() >= 5.5f && GetBrowserVersion() < 6;
			IsMSIE_6 = GetBrowserVersion() >= 6 && GetBrowserVersion() < 6.5f;
			IsMSIE_7 = GetBrowserVersion() >= 7;
		}

		// Needs the literal "Gecko/", so a "like Gecko)" token does not count.
		IsMozilla = !IsOpera && userAgentString.indexOf(GECKO + "/") != -1;
		if (MOZILLA.equals(browserName))
		{
			float bv = GetBrowserVersion();
			// E.g. version 5.0 with netscapeVersion 8.0 sets only IsNetscape_8, since the 6 test
			// needs bv strictly above 5.
			IsNetscape_4 = netscapeVersion == 4.0f || bv < 5;
			IsNetscape_6 = netscapeVersion == 6.0f || (bv > 5 && bv < 7);
			IsNetscape_7 = netscapeVersion == 7.0f || (bv >= 7 && bv < 8);
			IsNetscape_8 = netscapeVersion == 8.0f || bv >= 8;
			
			IsFirefox = firefoxVersion > 0;
			// With no Firefox token firefoxVersion is 0, so IsFirefox is false but IsFirefox_1_0
			// is true for any Mozilla-named browser.
			IsFirefox_1_0 = firefoxVersion <= 1.0f;
			IsFirefox_1_1 = firefoxVersion > 1.0f && firefoxVersion < 1.5f;
			IsFirefox_1_5 = firefoxVersion >= 1.5f && firefoxVersion < 2.0f;
			IsFirefox_2_0 = firefoxVersion >= 2.0f;
		}
		// E.g. a Firefox UA beginning "Mozilla/5.0" with "Gecko/" qualifies; MSIE strings without
		// Gecko never do.
		IsNetscapeDOM = IsMozilla && GetBrowserVersion() >= 5;
		
		// the SV1 token marks Windows XP SP2
		IsXP_SP2 = userAgentString.indexOf("SV1") != -1;
		
		// Like IsXP_SP2, this is a plain substring test that ignores the browser name.
		IsNT4 = userAgentString.indexOf("Windows NT 4.0") != -1;
	}

	private float ToFloat(String str)
	{
		// Throws NumberFormatException for non-numeric text; parse catches it for every read
		// except the Safari build.
		return Float.valueOf(str).floatValue();
	}
	
	private int ToInt(String str)
	{
		return Integer.valueOf(str).intValue();
	}
}
