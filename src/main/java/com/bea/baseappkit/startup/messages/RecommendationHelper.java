/*
 * Turns startup diagnostics into operator-facing recommendation text, and filters stored startup
 * messages by task step, platform and result code. The exception path works in three stages:
 * ConvertExceptionToRecommendation renders the exception to text, and
 * ConvertExceptionToShortString cuts that text into a short class name, the message after the
 * colon, and a later line. ConvertExceptionToRecommendationFromShortName then maps those parts to
 * advice, first by native-library symptoms in the message and then by the short class name. Every
 * method is static and keeps no state between calls, so they can be called in any order.
 */
package com.bea.baseappkit.startup.messages;

import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPStringBuilder;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.uiinfrastructure.util.Platform;

/**
 * Holds static helpers only; nothing is cached, and each call works only from its arguments and
 * the current platform.
 */
public class RecommendationHelper
{
	/**
	 * Returns, in array order, the messages of m_diag whose step ID equals taskstepid and whose
	 * platform and result code suit the caller, as decided by the branches below.
	 */
	public static XPArrayList getList ( int taskstepid, Platform platformid, PT_STARTUP_RESULTCODES retval, StartupTaskMessage [] m_diag )
	{
		XPArrayList recommendations = new XPArrayList();
		// An empty array skips the loop and yields an empty list; a null array fails on the length
		// read.
		if ( m_diag.length > 0 )
		{
			StartupTaskMessage elt;
			for ( int loop=0; loop<m_diag.length; loop++ )
			{
				elt = m_diag[loop];
				// The step ID must match exactly; messages for other steps are never returned,
				// whatever their platform.
				if ( elt.getStepID() == taskstepid )
				{
					// Platforms are compared by reference, so only the same Platform constant
					// counts as an exact match.
					if ( elt.getPlatform() == platformid )
					{
						// With an exact platform match, a message is kept when its result code is
						// the same constant as retval, or when it has no result code at all, which
						// acts as "any result".
						if ( elt.getRetval() == retval )
						{
							recommendations.Add (elt);
						}
						else if ( elt.getRetval() == null )
						{
							recommendations.Add (elt);
						}
					}
					else
					{
						// Without an exact match, a message tagged with a family constant (JAVA,
						// DOTNET) or ALL still applies to every platform in that family. The
						// result code is not checked here, so such a message is kept for any
						// retval.
						if ( elt.getPlatform() == Platform.JAVA && Platform.isPlatformAnyJava(platformid) )
							recommendations.Add (elt);
						else if ( elt.getPlatform() == Platform.DOTNET && Platform.isPlatformAnyDotnet(platformid) )
							recommendations.Add (elt);
						else if ( elt.getPlatform() == Platform.ALL )
							recommendations.Add (elt);
					}
				}
			}
		}
		// The list is always new and never null; it is empty when nothing matched.
		return recommendations;
	}

	/**
	 * Extracts the short exception name, the message after the first colon,
	 * or the text following the first line of the exception's string form.
	 *
	 * @param te the exception
	 * @param getMessage return the message text
	 * @param getSecondLine return the text after the first line
	 * @return the requested part
	 */
	public static final String ConvertExceptionToShortString(XPException te,
		boolean getMessage,
		boolean getSecondLine )
	{
		// All parts start as empty strings, so any part the parsing below cannot find comes back
		// as "" rather than null.
		String exceptionName    = "";
		// The full string form of the exception is parsed, which the later lines show can hold
		// more than one line of text.
		String fullexception    = XPException.ExceptionToString(te);
		String message          = "";
		String firstLine        = "";
		String secondLine       = "";
		String cr               = "";
		Platform curPlatform = Platform.getCurPlatform();
		if ( curPlatform == Platform.WIN32_JAVA ||
			 curPlatform == Platform.WIN32_DOTNET )
			cr = "\r\n";
		else
			cr = "\n";

		// Only non-empty text is parsed; for empty text the else branch takes a prefix of at most
		// 50 characters, which here is just the empty string.
		if ( fullexception.length() > 0 )
		{
			char [] eol = new char[3];
			eol[0] = '\r';
			eol[1] = 0;
			eol[2] = 0;
            // The delimiter string is a carriage return plus two NUL characters, so lines are
            // split on '\r'. With CRLF endings, every token after the first therefore begins with
            // the leftover '\n'.
            XPStringTokenizer tok = new XPStringTokenizer(fullexception, new String(eol), false);

			// trap for null/empty tokens
			if ( tok.HasMoreTokens() )
			{
				// The first token is the header line, normally "qualified.ClassName: message".
				firstLine = tok.GetNextToken();

				// A first line of one character or less is treated as empty, and every part stays
				// "".
				if ( firstLine != null && firstLine.length()>1 )
				{
					if ( tok.HasMoreTokens() )
					{
						String str2 = tok.GetNextToken();
						// trap for null/empty tokens
						if ( str2 != null && str2.length()>1 )
						{
							// substring(1) drops the first character of the token, which for CRLF
							// text is the '\n' left behind by the split.
							secondLine = str2.substring(1,str2.length());
							// Lines that mention the openfoundation XPException class are skipped,
							// so the second line becomes the first line past the wrapper. The loop
							// stops early if tokens run out, and then keeps the last such line.
							while (secondLine.indexOf("com.bea.openfoundation.util.XPException")!=-1 && tok.HasMoreTokens() )
							{
								str2 = tok.GetNextToken();
								// trap for null/empty tokens
								if ( str2 != null && str2.length()>1 )
								{
									secondLine = str2.substring(1,str2.length());
								}
							}
							XPStringBuilder sb = new XPStringBuilder(secondLine);
							// Up to ten more tokens are appended as they are, leading '\n'
							// included. With fifteen tokens left, for example, only the next ten
							// join the second line.
							for ( int i=0; i < 10  && tok.HasMoreTokens(); i++ )
							{
								sb.Append(tok.GetNextToken());
							}
							secondLine = sb.ToString();
						}
					}
					// This is the first colon in the line, despite the variable name. Any colons
					// inside the message text stay part of the message.
					int iLastColon = firstLine.indexOf(":");
					String exceptionOnly = firstLine;
					if ( iLastColon != -1 )
					{
						exceptionOnly = firstLine.substring(0,iLastColon);
						// The message is everything after the colon, leading space included. For
						// "java.io.IOException: disk full" the colon is at index 19, and the
						// message is " disk full".
						if ( iLastColon+1 < firstLine.length() )
							message = XPStringUtility.Substring(firstLine,iLastColon+1); // text after the colon
					}

					// find last "."
					int iLastDot = exceptionOnly.lastIndexOf(".");
					// The last dot is searched only in the part before the colon, so dots in the
					// message text cannot move it. The second test always holds once a dot is
					// found.
					if ( iLastDot != -1 && iLastDot < exceptionOnly.length() )
					{
						// The name is taken only when the text after the dot is longer than the
						// text through it. "java.io.IOException: disk full" has length 30 and its
						// last dot at 7, so 22 > 8 passes and the name is "IOException". A bare
						// "com.plumtree.openfoundation.util.XPException" has length 44 and its
						// last dot at 32, so 11 > 33 fails and the name stays "".
						if ( firstLine.length()-iLastDot-1 > iLastDot+1 )
						{
							// subStr is the simple class name, cut from the text before the first
							// colon.
							String subStr = exceptionOnly.substring(iLastDot+1,exceptionOnly.length());
							int colon = subStr.indexOf(":");
							if ( colon != -1 )
							{
								exceptionName = subStr.substring(0,colon);
							}
							else if ( subStr != null && subStr.length() > 1 )
							{
								exceptionName = subStr;
							}
						}
					}
				}
			}
		}
		else
		{
			// Empty text reaches this branch, so the name stays empty.
			exceptionName = fullexception.substring(0, Math.min(50, fullexception.length()));
		}
		// When both flags are set, getSecondLine wins; with neither set, the short class name is
		// returned.
		if ( getSecondLine )
			return secondLine;
		else if ( getMessage )
			return message;
		else
			return exceptionName;
	}

	/**
	 * Extracts the short exception name or the second line from a stack trace.
	 *
	 * @param stackTrace the stack trace text
	 * @param getSecondLine return the second line instead of the name
	 * @return the requested part
	 */
	public static final String ConvertStackTraceToShortString(String stackTrace,
		boolean getSecondLine )
	{
		// Parses a ready-made stack trace string with the same line-splitting and skipping rules.
		// It does not split off a message, and it does not append the extra ten lines, so the
		// second line is a single line. A null stackTrace fails on the length read.
		String exceptionName = "";
		String fullexception = stackTrace;
		String firstLine = "";
		String secondLine = "";
		String cr = "";
		Platform curPlatform = Platform.getCurPlatform();
		if ( curPlatform == Platform.WIN32_JAVA ||
			 curPlatform == Platform.WIN32_DOTNET )
			cr = "\r\n";
		else
			cr = "\n";

		if ( fullexception.length() > 0 )
		{
			char [] eol = new char[3];
			eol[0] = '\r';
			eol[1] = 0;
			eol[2] = 0;
            // This is the same '\r'-based split as in ConvertExceptionToShortString, so later
            // tokens carry a leading '\n' for CRLF text.
            XPStringTokenizer tok = new XPStringTokenizer(fullexception, new String(eol), false);
			// trap for null/empty tokens
			if ( tok.HasMoreTokens() )
			{
				firstLine = tok.GetNextToken();

				if ( firstLine != null && firstLine.length()>1 )
				{
					if ( tok.HasMoreTokens() )
					{
						String str2 = tok.GetNextToken();
						// trap for null/empty tokens
						if ( str2 != null && str2.length()>1 )
						{
							// The leading character is dropped, and lines mentioning XPException
							// are skipped until another line is found or tokens run out.
							secondLine = str2.substring(1,str2.length());
							while (secondLine.indexOf("com.bea.openfoundation.util.XPException")!=-1 && tok.HasMoreTokens() )
							{
								str2 = tok.GetNextToken();
								// trap for null/empty tokens
								if ( str2 != null && str2.length()>1 )
								{
									secondLine = str2.substring(1,str2.length());
								}
							}
						}
					}
					// find last "."
					int iLastDot = firstLine.lastIndexOf(".");
					// Here the last dot is searched in the whole first line, message included. For
					// "java.io.IOException: file a.txt" (length 31), the last dot is the one at 27
					// inside "a.txt", and 3 > 28 fails, so the name stays "".
					if ( iLastDot != -1 && iLastDot < firstLine.length() )
					{
						// This is the same length test as in ConvertExceptionToShortString: the
						// text after the last dot must be longer than the text up to and including
						// it.
						if ( firstLine.length()-iLastDot-1 > iLastDot+1 )
						{
							String subStr = firstLine.substring(iLastDot+1,firstLine.length());
							// Because subStr can still hold ": message", it is cut at its first
							// colon. For "java.io.IOException: disk full", the last dot is at 7,
							// and "IOException: disk full" becomes "IOException".
							int colon = subStr.indexOf(":");
							if ( colon != -1 )
							{
								exceptionName = subStr.substring(0,colon);
							}
							else if ( subStr != null && subStr.length() > 1 )
							{
								exceptionName = subStr;
							}
						}
					}
				}
			}
		}
		else
		{
			// Empty input keeps the name empty, since the prefix length is min(50, 0).
			exceptionName = fullexception.substring(0, Math.min(50, fullexception.length()));
		}
		// Returns the single cleaned second line when asked for it, and otherwise the short class
		// name, which may be "".
		if ( getSecondLine )
			return secondLine;
		else
			return exceptionName;
	}

	/**
	 * Builds a recommendation text for the given exception.
	 *
	 * @param te the exception
	 * @return the recommendation
	 */
	public static final String ConvertExceptionToRecommendation(
		XPException te )
	{
		// Each of the three calls renders and parses the exception again, one call per part,
		// before all parts go to the recommendation builder.
		String exceptionName = ConvertExceptionToShortString(te,false,false);
		String message       = ConvertExceptionToShortString(te,true,false);
		String secondLine    = ConvertExceptionToShortString(te,false,true);
		return ConvertExceptionToRecommendationFromShortName(exceptionName,
			message, secondLine, te);
	}

	/**
	 * Chooses advice text in a fixed order. Native-library symptoms in the exception message come
	 * first. After that comes an exact, case-insensitive match on the short class name, and last
	 * the exception's own message or stack summary. The result ends with the platform line break
	 * unless it is shorter than two characters.
	 */
	public static final String ConvertExceptionToRecommendationFromShortName(String exceptionName,
		String messageStr,
		String secondLine,
		XPException te )
	{
		String message = "";
		String cr = "";
		Platform curPlatform = Platform.getCurPlatform();
		// This message text, not exceptionName, drives the native-library checks below.
		String exceptionMsg = XPException.GetInstance(te).GetMessage();

		boolean bNative = false;
		boolean bOKSearch = false;
		// On Java platforms, "Native library" marks a native load failure, and "openkernelsearch"
		// marks that the search libraries are involved.
		if ( exceptionMsg != null && curPlatform.isJava() )
		{
			if ( exceptionMsg.indexOf("Native library")!=-1 )
				bNative = true;
			if ( exceptionMsg.indexOf("openkernelsearch")!=-1 )
				bOKSearch = true;
		}
		else if ( exceptionMsg != null )
		{
			// On other platforms, a "File or assembly" message counts as a native failure only
			// when it does not name System.IO.FileNotFoundException.
			if ( exceptionMsg.indexOf("File or assembly")!=-1 &&
				 exceptionMsg.indexOf("System.IO.FileNotFoundException")==-1  )
				bNative = true;
			if ( exceptionMsg.indexOf("openkernelsearch")!=-1 )
				bOKSearch = true;
		}
		// The line break is CRLF only for the two Win32 platform constants and LF for all others;
		// it is used both to join stack parts and as the trailing break.
		if ( curPlatform == Platform.WIN32_JAVA ||
			 curPlatform == Platform.WIN32_DOTNET )
			cr = "\r\n";
		else
			cr = "\n";

		// Once set, this skips the name table, so native-library advice replaces any name-based
		// advice.
		boolean bDevastating = false;
		// The combined case names the search-related environment variables, which the native-only
		// messages below do not.
		if ( bNative && bOKSearch )
		{
			// .NET is checked first, so a .NET platform gets the PATH wording whatever its
			// operating system.
			if ( curPlatform.isDotnet() )
			{
				message = "TDE: Portal or Search native libraries are not on your PATH.  Normally, the installer sets up your PATH correctly. "+
"Please verify all native libraries have been installed and that your system PATH correctly points to them. "+
"The installer sets up the following environment variables, and then uses them on your PATH: "+
"PORTALLIB_PATH; PTHREADS_PATH; OUTSIDEIN_PATH; INXIGHT_PATH; ICU_PATH. "+
"Please manually tune and verify each entry on your PATH and run again.";
				bDevastating = true;
			}
			else if ( curPlatform.isSolaris() || curPlatform.isHPUX() || curPlatform.isAIX() || curPlatform.isLinux() )
			{
				// Solaris, HP-UX, AIX and Linux get LD_LIBRARY_PATH wording and the hint to source
				// pthome.sh; any remaining platform falls to the PATH text below.
				message = "TDE: Portal or Search native libraries are not on your LD_LIBRARY_PATH.  Normally, the installer sets up your LD_LIBRARY_PATH correctly. "+
"Please verify all native libraries have been installed and that your system PATH correctly points to them. "+
"The installer sets up the following environment variables, and then uses them on your LD_LIBRARY_PATH: "+
"PORTALLIB_PATH; PTHREADS_PATH; OUTSIDEIN_PATH; INXIGHT_PATH; ICU_PATH.  "+
"Typically, this problem occurs on Unix platforms because you have not sourced the pthome.sh environement configuring shell script (run '. ./pthome.sh' in your PT_HOME directory).  "+
"Please manually tune and verify each entry on your LD_LIBRARY_PATH and run again.";
				bDevastating = true;
			}
			else
			{
				message = "TDE: Portal or Search native libraries are not on your PATH.  Normally, the installer sets up your PATH correctly. "+
"Please verify all native libraries have been installed and that your system PATH correctly points to them. "+
"The installer sets up the following environment variables, and then uses them on your PATH: "+
"PORTALLIB_PATH; PTHREADS_PATH; OUTSIDEIN_PATH; INXIGHT_PATH; ICU_PATH."+
"  Please manually tune and verify each entry on your PATH and run again.";
				bDevastating = true;
			}
		}
		else if ( bNative )
		{
			// These checks run in the same platform order as above, but for native failures that
			// do not involve the search libraries.
			if ( curPlatform.isDotnet() )
			{
				message = "TDE: Portal native libraries are not in your PATH.  Normally, the installer sets up your PATH correctly. "+
"Please verify that all native libraries have been installed and that your system PATH correctly points to the libraries. "+
"Please manually tune and verify each entry on your PATH and run again.";
				bDevastating = true;
			}
			else if ( curPlatform.isSolaris() || curPlatform.isHPUX() || curPlatform.isAIX() || curPlatform.isLinux() )
			{
				message = "TDE: Portal native libraries are not on your LD_LIBRARY_PATH.  Normally, the installer sets up your LD_LIBRARY_PATH correctly. "+
"Please verify all native libraries have been installed and that your system PATH correctly points to them. "+
"Typically, this problem occurs on Unix platforms because you have not sourced the pthome.sh environement configuring shell script (run '. ./pthome.sh' in your PT_HOME directory).  "+
"Please manually tune and verify each entry on your LD_LIBRARY_PATH and run again.";
				bDevastating = true;
			}
			else
			{
				message = "TDE: Portal native libraries are not on your PATH.  Normally, the installer sets up your PATH correctly. "+
"Please verify that all native libraries have been installed and that your system PATH correctly points to the libraries. "+
"Please manually tune and verify each entry on your PATH and run again.";
				bDevastating = true;
			}
		}
		// Only reached when no native-library symptom was found. Names are matched ignoring case,
		// and the first matching branch sets the message.
		if ( !bDevastating )
		{
			/*
			List of Key exception classes

				- OKConfigException
				- OKConfigIllegalAccessException
				- OKConfigInvalidNameException
				- OKConfigItemNotFoundException
				- OKConfigNullValueException
				- OKConfigProviderReadException
				- OKConfigUninitializedSettingException
				- OKCounterInitException
				- OKCountersException
				- OKCryptoException
				- OKDataLengthException
				- OKDBException
				- OKDBTxnInconsistent
				- OKException
				- OKFactoryException
				- OKHttpException
				- OKHttpHostResolutionException
				- OKHttpInvalidStateException
				- OKHttpUnknownProxyHostException
				- OKInvalidAlgorithmParameterException
				- OKInvalidCipherTextException
				- OKInvalidMethodCallException
				- OKInvalidParamException
				- OKJMXConfigException
				- OKJMXException
				- OKJNICounterException
				- OKMustBeOverriddenException
				- OKNoSuchAlgorithmException
				- OKNoSuchPaddingException
				- OKNoSuchProviderException
				- OKNotImplementedException
				- OKObjectNotInitializedException
				- OKSoapException
				- OKSQLBindParamInconsistent
				- OKSQLDupKeyException
				- OKSQLException
				- OKThreadInterruptedException
				- OKUnhandledNativeException
				- XPSecurityException
				- XPDirectoryNotFoundException
				- XPIllegalAccessException
				- XPInvocationTargetException
				- XPNoSuchMethodException
				- XPArrayTypeMismatchException
				- XPClassNotFoundException
				- XPFileNotFoundException
				- XPIndexOutOfBoundsException
				- XPMalformedURLException
				- XPNotImplementedException
				- XPNullPointerException
				- XPParseException
				- XPIllegalArgumentException
				- XPIOException
				- XPThreadInterruptedException
				- XPException
			*/
			if ( exceptionName.compareToIgnoreCase("OKConfigException")==0 )
			{
				// An exact name match is required; a subclass or a name with extra text falls
				// through to the later branches.
				message = "OpenKernel configuration failure. This usually means INVALID DATABASE SETTINGS. Run ptconfig to verify your database connection.  "+
				"If this fails, check the web application server user's access rights to the file system.  Finally, verify "+
				"the XML settings files are not corrupt.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKConfigIllegalAccessException")==0 )
			{
				message = "OpenKernel configuration illegal access exception. Check the web application server user's access rights to the file system.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKConfigInvalidNameException")==0 )
			{
				message = "OpenKernel configuation invalid name exception. Check the classpath and PATH to make sure they point to the correct directories.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKConfigItemNotFoundException")==0 )
			{
				message = "OpenKernel configuration item not found. This means the OpenKernel XML Configuration file CANNOT BE FOUND."+
				"  This means either a bad install, or the value of the environment variable PT_HOME is invalid."+
				"  Verify the XML settings files for the portal are properly installed and configured.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKConfigNullValueException")==0 )
			{
				message = "OpenKernel configuration null value exception. Check the XML settings files for corruption.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKConfigProviderReadException")==0 )
			{
				message = "OpenKernel configuration provider read exception. Check network access.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKConfigUninitializedSettingException")==0 )
			{
				message = "OpenKernel configuration uninitialized setting. Check the XML settings files for corruption.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKCounterInitException")==0 )
			{
				message = "OpenKernel counter initialization exception. Check that the web application server user's rights allow counter creation.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKCountersException")==0 )
			{
				message = "OpenKernel counter exception. Check that the web application server user's rights allow counter creation.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKCryptoException")==0 )
			{
				message = "OpenKernel cryptography exception. Check for corruption in the database or XML files.  Check the classpath and PATH for accidental upgrade errors.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKDataLengthException")==0 )
			{
				message = "OpenKernel database data length exception. Check the database for errors and report the errors to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKDBException")==0 )
			{
				message = "OpenKernel database exception. Try running ptconfig verify your database connectivity; you may need to report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKDBTxnInconsistent")==0 )
			{
				message = "OpenKernel inconsistent database transaction exception. Try running ptconfig and verify your database connectivity; "+
				"you may need to report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKException")==0 )
			{
				message = "OpenKernel exception with no further data. This is an unusually bad error.  Check your classpath, PATH, and installation.  "+
				"This may be a JNI error because you've mixed old and new versions of the bea Portal on your PATH.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKFactoryException")==0 )
			{
				message = "OpenKernel factory exception. Check for available memory.  This could mean that the OpenKernel factory is unable to create new "+
				"objects because there is not enough memory available.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKHttpException")==0 )
			{
				message = "OpenKernel HTTP exception. Check network access to the affected resource or remote server.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKHttpHostResolutionException")==0 )
			{
				message = "OpenKernel HTTP host resolution exception. Check network access to the affected resource or remote server.  Check DNS name resolution.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKHttpInvalidStateException")==0 )
			{
				message = "OpenKernel HTTP invalid state exception. Check network access to the affected resource or remote server.  "+
				"This may indicate an unusual HTTP error.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKHttpUnknownProxyHostException")==0 )
			{
				message = "OpenKernel HTTP unknown proxy host exception. Check network access to the affected resource or remote server.  "+
				"Check DNS name resolution to the remote host or proxy server.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKInvalidAlgorithmParameterException")==0 )
			{
				message = "OpenKernel invalid cryptography algorithm parameter exception. An incorrect cryptography algorithm was selected. "+
				"Report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKInvalidCipherTextException")==0 )
			{
				message = "OpenKernel invalid cipher text exception. Check the secret key stored in the database. "+
				"Try to regenerate a new secret key on the server settings utility page.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKInvalidMethodCallException")==0 )
			{
				message = "OpenKernel invalid method call exception. Check the classpath and PATH to insure you are not mixing references to two versions of the bea Portal.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKInvalidParamException")==0 )
			{
				message = "OpenKernel invalid parameter exception. Report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKJMXConfigException")==0 )
			{
				message = "OpenKernel JMX (Java Management Extensions) config exception. "+
				"Check the JMX configuration data for your web application server.  "+
				"This is usually related to the JMX host server rather than the bea Portal server.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKJMXException")==0 )
			{
				message = "OpenKernel JMX (Java Management Extensions) exception. "+
				"Check the JMX configuration data for your web application server.  "+
				"This is usually related to the JMX host server rather than the bea Portal server.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKJNICounterException")==0 )
			{
				message = "OpenKernel JNI (Java Native Interface) Counter. Check the PATH to insure the right binaries are accessible.  Check that the user running the web application has appropriate counter access rights.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKMustBeOverriddenException")==0 )
			{
				message = "OpenKernel MustBeOverridden exception. Report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKNoSuchAlgorithmException")==0 )
			{
				message = "OpenKernel  no such algorithm exception. Cryptography error.  Report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKNoSuchPaddingException")==0 )
			{
				message = "OpenKernel cryptography No Such Padding exception. Cryptography error.  Report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKNoSuchProviderException")==0 )
			{
				message = "OpenKernel no such provider exception. May be an incomplete installation. Report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKNotImplementedException")==0 )
			{
				message = "OpenKernel Not Implemented exception.  Report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKObjectNotInitializedException")==0 )
			{
				message = "OpenKernel object not initialized exception. Report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKSoapException")==0 )
			{
				message = "OpenKernel SOAP (Simple Object Access Protocol) exception. Verify remote server connections and network access to your SOAP provider remote hosts.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKSQLBindParamInconsistent")==0 )
			{
				message = "OpenKernel SQL Bind Parameter Inconsistency exception. Verify your database is not corrupt. Report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKSQLDupKeyException")==0 )
			{
				message = "OpenKernel SQL duplicate key exception. Verify your database is not corrupt.  Try rebuilding your indexes. Report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKSQLException")==0 )
			{
				message = "OpenKernel SQL exception. Verify your database is not corrupt.  Try rebuilding your indexes. Report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKThreadInterruptedException")==0 )
			{
				message = "OpenKernel Interrupted Thread exception. An interrupted thread is usually a recoverable error.  If this prevents startup, report this error to bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("OKUnhandledNativeException")==0 )
			{
				message = "OpenKernel unhandled native exception. Check your PATH; this usually indicates a JNI error due to incorrect installation.  Check that the user running your web application server has rights to access the native libraries.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPSecurityException")==0 )
			{
				message = "OpenFoundation security exception. Check that the user running this application has the rights to access the settings and library files.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPDirectoryNotFoundException")==0 )
			{
				message = "OpenFoundation Directory Not Found exception. Check that you have a successful installation.  Verify the directories pointed to by the PT_HOME and PORTAL_HOME environment variables.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPIllegalAccessException")==0 )
			{
				message = "OpenFoundation Illegal Access exception. Usually means an application security problem of some kind.  "+
					"Verify the security requirements of your application server.  On .NET, verify that the correct strongly-named dlls are being used.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPInvocationTargetException")==0 )
			{
				message = "OpenFoundation InvocationTarget exception. Quite rare and usually indicates an invalid install, "+
					"or a reinstall on top of an older server that does not have matching signatures.  Contact bea support.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPNoSuchMethodException")==0 )
			{
				message = "OpenFoundation NoSuchMethod exception. Quite rare and usually indicates an invalid install, "+
					"or a reinstall on top of an older server that does not have matching signatures.  Contact bea support.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPArrayTypeMismatchException")==0 )
			{
				message = "OpenFoundation ArrayTypeMismatch exception. Quite rare and usually indicates an invalid install, "+
					"or a reinstall on top of an older server that does not have matching signatures.  Contact bea support.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPClassNotFoundException")==0 )
			{
				message = "OpenFoundation ClassNotFound exception. This can occur with custom dynamically-loaded code when there is a mismatch between libraries located in the two library directories.  This can sometimes occur when a library is present in both locations, but one is out of date compared to the other; you must be careful to update both. Check that the files located in the %PORTAL_HOME%/lib/java or %PORTAL_HOME%/bin/assemblies directory exactly matches the library files included in the WAR file or the %PORTAL_HOME%/webapp/portal/web/bin directory.  This may also indicate a bad install.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPIndexOutOfBoundsException")==0 )
			{
				message = "OpenFoundation IndexOutOfBounds exception. This can occur through a variety of ways; it usually indicates either an improper install or a settings file is missing.  Verify the settings files are present in the correct location (I.E. bea\\settings\\portal).  If this occurs during a web crawl, the original error may be very difficult to locate, and you should contact bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPMalformedURLException")==0 )
			{
				message = "OpenFoundation MalformedURL exception. May indicate a bad URL on a web service, remote server, or activity space.  Try to isolate what caused the exception. Somewhat rare, since much of the portal does URL validation.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPNotImplementedException")==0 )
			{
				message = "OpenFoundation NotImplemented exception. Indicates you've called either a portal server or openkernel API call that is not yet implemented on the specific platform you are running on.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPParseException")==0 )
			{
				message = "OpenFoundation Parse exception. Usually indicates corruption of an XML file, a setting within that file, or corruption of a database persisted property bag."+
				  "  Try to determine the root cause, and then contact bea Support.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPThreadInterruptedException")==0 )
			{
				message = "OpenFoundation Thread Interrupted exception. Thread interrupts may occur during long web or document crawls, or due to a browser being "+
				"terminated in the middle of uploading a document or while receiving a web page response.  Try to determine the root cause of the exception.  May not necessarily be serious.";
			}
			else if ( exceptionName.compareToIgnoreCase("XPFileNotFoundException")!=0
				&& exceptionName.compareToIgnoreCase("XPNullPointerException")!=0
				&& exceptionName.compareToIgnoreCase("XPIllegalArgumentException")!=0
				&& exceptionName.compareToIgnoreCase("XPIOException")!=0
				&& exceptionName.compareToIgnoreCase("XPException")!=0 )
			{
				// just return the name
				message = exceptionName;
			}
			else if ( te.GetMessage() != null && te.GetMessage().length() > 0 )
			{
				// This branch is reached only for the five generic names XPFileNotFoundException,
				// XPNullPointerException, XPIllegalArgumentException, XPIOException and
				// XPException. Any other unmatched name, including an empty one, was returned as
				// the message just above. For a generic name, the exception's own non-empty
				// message is preferred.
				message = te.GetMessage();
				secondLine = "";
				if ( te.GetInnerException() != null )
				{
					String innerMsg = te.GetStackTrace();
					String firstStack = ConvertStackTraceToShortString(innerMsg,false);
					String secondStack = ConvertStackTraceToShortString(innerMsg,true);
					secondLine = "Stack Trace: " + firstStack;
					if ( secondStack != null )
						secondLine = secondLine + cr + secondStack;
				}
			}
			else if ( te.GetInnerException() != null )
			{
				// With no usable message but an inner exception, the advice becomes a stack
				// summary. For example, a trace headed "java.io.IOException: disk full" gives
				// "Stack Trace: IOException", then the line break, then the first trace line that
				// does not mention XPException.
				String innerMsg = te.GetStackTrace();
				String firstStack = ConvertStackTraceToShortString(innerMsg,false);
				String secondStack = ConvertStackTraceToShortString(innerMsg,true);
				message = "Stack Trace: " + firstStack;
				if ( secondStack != null )
					message = message + cr + secondStack;
			}
			else
			{
				// A generic name with neither a message nor an inner exception is returned as the
				// bare name, such as "XPException".
				message = exceptionName;
			}
		}
		// Messages of zero or one character get no trailing break, so an empty result stays empty.
		if ( message.length()>1 )
			message = message + cr;
		return message;
	}
}
