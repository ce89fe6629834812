/*
 * Collects startup diagnostics in two process-wide static lists and turns them into console
 * output, log entries and an HTML error page. A caller passes a step's messages and result to
 * report. The first recommendation and any exception detail are word-wrapped into the report-line
 * list, and optionally echoed to the console. Results at or above ERROR are also recorded as event
 * entries. GenerateDiagnosticErrorPage later reads both lists back through getReport and
 * getEventLogReport, and picks a detailed or a reduced page from the client address and the
 * PT_REMOTE_ERR environment variable. The logger is optional shared state that every logging path
 * checks for null, and the lists are only ever appended to here.
 */
package com.bea.baseappkit.diagnostic.reporter;

import com.bea.baseappkit.interfaces.IMessage;
import com.bea.baseappkit.startup.messages.RecommendationHelper;
import com.bea.baseappkit.startup.messages.StartupTaskMessage;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.util.IXPEnumerator;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPEnvironment;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openfoundation.util.XPSystem;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.uiinfrastructure.util.Platform;
import com.plumtree.uiinfrastructure.util.PlatformDNS;

import javax.servlet.http.HttpServletRequest;

/**
 * Every member is static, so all callers in the process share one logger, one report-line list and
 * one event list.
 */
public class Reporter {
	/**
	 * Stays null until setLogger is called. While null, warnings and errors go to the console,
	 * debug and info messages are dropped, and the wrapping methods skip their Info echo of the
	 * full text.
	 */
	private static IOKLogger logger = null;

	/**
	 * Replaces the shared logger for every caller. Passing null restores the console fallback for
	 * warnings and errors.
	 */
	public static void setLogger(IOKLogger log) {
		logger = log;
	}

	/**
	 * A null throwable selects the message-only overload; otherwise the logger receives both the
	 * throwable and the message.
	 */
	public static void logWarn(Throwable te, String msg) {
		if (null != logger) {
			if (null == te)
				logger.Warn(msg);
			else
				logger.Warn(te, msg);
		} else {
			// if no logger is set, fall back to the console output
			XPSystem.Out.WriteLine(msg);
			// In the console fallback the message line comes first, then the exception text from
			// XPException.ExceptionToString on its own line.
			if (null != te)
				XPSystem.Out.WriteLine(XPException.ExceptionToString(te));
		}
	}

	/**
	 * Same routing as logWarn, at Error level, including the console fallback when no logger is
	 * set.
	 */
	public static void logError(Throwable te, String msg) {
		if (null != logger) {
			if (null == te)
				logger.Error(msg);
			else
				logger.Error(te, msg);
		} else {
			// if no logger is set, fall back to the console output
			XPSystem.Out.WriteLine(msg);
			if (null != te)
				XPSystem.Out.WriteLine(XPException.ExceptionToString(te));
		}
	}

	/**
	 * Unlike warn and error there is no console fallback here: without a logger the message is
	 * silently discarded.
	 */
	public static void logDebug(Throwable te, String msg) {
		if (null != logger) {
			if (null == te)
				logger.Debug(msg);
			else
				logger.Debug(te, msg);
		}
	}

	/**
	 * Also silent without a logger, so the note written by GenerateDiagnosticErrorPage only
	 * appears once a logger has been set.
	 */
	public static void logInfo(Throwable te, String msg) {
		if (null != logger) {
			if (null == te)
				logger.Info(msg);
			else
				logger.Info(te, msg);
		}
	}

	/**
	 * Wrap width used by report, log and logNoIndent. It is compared in linewrap against a running
	 * count of word lengths, not against the exact printed width.
	 */
	public final static int LINEWIDTH = 60;
	public final static int INDENT1 = 4;

	// ******************************************************************************
	// Data
	// ******************************************************************************
	private static XPArrayList m_reportLog = new XPArrayList();
	/**
	 * Holds the EventLog entries appended by logEvent, in call order. The HTML pages describe only
	 * the entry at index 0, so the first recorded failure is the one shown. The report-line list
	 * above holds only Strings, added by linewrap and SystemReport.
	 */
	private static XPArrayList m_eventLog = new XPArrayList();

	// ******************************************************************************
	// Functions
	// ******************************************************************************
	public static void report(boolean bSystemOut, int taskID, int stepID,
			String taskName, Platform platform, ReturnValue retval,
			IMessage msgClass) {
		// basic reporting
		String errorMessage = "";
		// These three strings stay empty unless filled below, and whatever they hold is copied
		// into the event entry. errorMessage and errorDescription come from the first
		// recommendation; exceptionDetail comes only from retval's exception.
		String errorDescription = "";
		String exceptionDetail = "";

		// With a null msgClass nothing is printed or wrapped, but the result-code check at the end
		// still runs and can still record an event with empty texts.
		if (msgClass != null) {
			XPArrayList list = msgClass.getMsg(stepID, platform, retval);

			if (list != null) {
				IXPEnumerator walker = list.GetEnumerator();
				String msg = "Recommendations follow:";

				// The header is printed only when the list has at least one element. An empty list
				// prints nothing for the recommendation and leaves both strings empty.
				if (walker.MoveNext()) {
					logNoIndent(bSystemOut, msg);

					// Only the first message is reported.
					StartupTaskMessage elt = (StartupTaskMessage) walker
							.GetCurrent();
					errorMessage = elt.getErrMessage();
					// These two calls pass true rather than bSystemOut, so the message and
					// description reach the console whatever the caller asked. The exception
					// detail further down follows bSystemOut.
					Reporter.linewrap(true, errorMessage, Reporter.LINEWIDTH,
							4);
					errorDescription = elt.getErrDescription();
					Reporter.linewrap(true, errorDescription, Reporter.LINEWIDTH,
							4);
				}
				// Exception detail is looked up only when getMsg returned a list, even an empty
				// one. When the list is null, the exception is neither printed nor stored in the
				// event.
				if (retval.getException() != null) {
					exceptionDetail = RecommendationHelper
							.ConvertExceptionToRecommendation(retval
									.getException());
					msg = "More Detail:";
					logNoIndent(bSystemOut, msg);
					Reporter.linewrap(bSystemOut, exceptionDetail,
							Reporter.LINEWIDTH, 4);
				}
			} else {
				// For stepID 7 this yields "No further details for step #7". The text also becomes
				// errorMessage, so it is what the event entry and the detailed page show as the
				// error.
				Integer stepNumber = new Integer(stepID);
				errorMessage = "No further details for step #"
						+ stepNumber.toString();
				logNoIndent(bSystemOut, errorMessage);
			}
		}

		// retval must be non-null here even when msgClass is null. The comparison is on
		// result-code ids, so every code whose id is at least ERROR's id is recorded as an event,
		// and lower ids are only reported.
		if (retval.getResultCode().getID() >= PT_STARTUP_RESULTCODES.ERROR
				.getID()) {
			// Document results to the event log
			Platform thisPlatform = Platform.getCurPlatform();
			logEvent(taskID, stepID, taskName, thisPlatform.getName(),
					errorMessage, errorDescription, exceptionDetail, retval);
		}
	}

	/**
	 * Wraps at LINEWIDTH with no indent; report uses it for headings such as "Recommendations
	 * follow:".
	 */
	public static void logNoIndent(boolean bSystemOut, String line) {
		Reporter.linewrap(bSystemOut, line, Reporter.LINEWIDTH, 0);
	}

	/**
	 * Same wrapping as logNoIndent, but continuation and first lines are indented by four spaces.
	 */
	public static void log(boolean bSystemOut, String line) {
		Reporter.linewrap(bSystemOut, line, Reporter.LINEWIDTH, 4);
	}

	/**
	 * Copies its arguments into a new EventLog and appends it. Repeated failures each add an
	 * entry, but only the first entry is rendered by the HTML pages.
	 */
	public static void logEvent(int taskID, int stepID, String taskName,
			String platformName, String errorMessage, String errorDescription,
			String exceptionRecommendation, ReturnValue retVal) {
		EventLog eventItem = new EventLog();

		eventItem.taskID = taskID;
		eventItem.taskStep = stepID;
		eventItem.taskName = taskName;
		eventItem.platformName = platformName;
		eventItem.errorMessage = errorMessage;
		eventItem.errorDescription = errorDescription;
		eventItem.exceptionRecommendation = exceptionRecommendation;
		eventItem.retVal = retVal;

		// Append order decides which failure becomes the primary one at index 0 of
		// getEventLogReport.
		m_eventLog.Add(eventItem);
	}

	/**
	 * General line wrapping function that populates the report log with the
	 * wrapped text string.
	 */
	public static void linewrap(boolean bSystemOut, String line, int width,
			int indent) {
		// Counts the word lengths on the current line and leaves out the spaces written after each
		// word. On the first line the indent is not counted either; after a wrap it is counted
		// only when echoing to the console.
		int linePos = 0;
		String currentLine = "";
		String indentStr = "";

		// Null or one-character input is dropped entirely: nothing is logged, printed or added to
		// the report list.
		if (line != null && line.length() >= 2) {
			// The full unwrapped text is logged at Info before wrapping, so the log holds one
			// entry per call while the report list may get several lines.
			if (null != logger)
				logger.Info(line);

			// Pad the indent pos string
			for (int loop = 0; loop < indent; loop++)
				indentStr = indentStr + " ";

			// The indent is written to the console only when echoing, but it is always prefixed to
			// the report line so both outputs start alike.
			if (bSystemOut)
				XPSystem.Out.Write(indentStr);
			currentLine = currentLine + indentStr;

			// Build a tokenizer for splitting the string into words
			XPStringTokenizer strTok = new XPStringTokenizer(line, " ", false);

			if (strTok == null) {
				// output the line and return.
				if (bSystemOut)
					XPSystem.Out.WriteLine(line);

				m_reportLog.Add(line);
				return;
			}

			// split the string into words
			while (strTok.HasMoreTokens()) {
				String word = strTok.GetNextToken();
				// Empty tokens are skipped.
				if (word != null && word.length() > 0) {
					// Words are counted only after empty tokens are skipped, so runs of several
					// spaces in the input collapse to single spaces in the output.
					linePos += word.length();
					// Example with width 60 and ten-letter words: after six words linePos is 60,
					// which does not exceed 60. The seventh word makes it 70, so the six-word line
					// is flushed. With indent 4 that report line is 4 + 66 = 70 characters,
					// including the trailing spaces.
					if (linePos > width) {
						if (bSystemOut)
							XPSystem.Out.WriteLine(" ");

						// The finished line goes to the report list with its trailing space. The
						// console line is ended by writing a space and a newline.
						m_reportLog.Add(currentLine);
						currentLine = "";

						// The new count starts with the word plus one space. Example: a ten-letter
						// word with indent 4 starts at 15 when echoing and at 11 when not, so the
						// same text can wrap at different words in the two modes.
						linePos = word.length() + 1; // preset for the next loop
						if (bSystemOut) {
							XPSystem.Out.Write(indentStr);
							linePos = linePos + indentStr.length();
						}
						currentLine = currentLine + indentStr;
					}

					// Write the word followed by a space
					if (bSystemOut)
						XPSystem.Out.Write(word + " ");
					// Each word is followed by one space, so every stored line ends in a space.
					// getReport's consumers trim it.
					currentLine = currentLine + word;
					currentLine = currentLine + " ";
				}
			}
			// Last line
			if (bSystemOut)
				XPSystem.Out.WriteLine(" ");
			// The last partial line is always stored. Input of only spaces, such as "  ", stores
			// just the indent string, or an empty string when the indent is 0.
			m_reportLog.Add(currentLine);

		} else {
			// return as it is either empty or it has no data so we will do
			// nothing here.
			return;
		}
	}

	/**
	 * A customized line wrapping mechanism that writes directly to the system
	 * output; only the lines that get wrapped are kept in the report log.
	 */
	public static void SystemReport(String line, int width, int indent,
			String frontMsg) {
		// Fixed to true: this method always writes to the console, and the flag only keeps its
		// body parallel to linewrap.
		boolean bSystemOut = true;
		String currentLine = "";
		String indentStr = "";
		int linePos = 0;

		// Same guard as linewrap: null or one-character input produces no output and no report
		// line.
		if (line != null && line.length() >= 2) {
			if (null != logger)
				logger.Info(line);

			// Pad the indent pos string
			for (int loop = 0; loop < indent; loop++)
				indentStr = indentStr + " ";

			// A non-null frontMsg replaces the indent on the first line and counts toward the
			// width. Every later line uses the indent instead.
			if (frontMsg != null) {
				if (bSystemOut) {
					XPSystem.Out.Write(frontMsg);
					linePos = linePos + frontMsg.length();
				}
				currentLine = currentLine + frontMsg;
			} else {
				if (bSystemOut) {
					XPSystem.Out.Write(indentStr);
					linePos = linePos + indentStr.length();
				}
				currentLine = currentLine + indentStr;
			}

			// Build a tokenizer for splitting the string into words
			XPStringTokenizer strTok = new XPStringTokenizer(line, " ", false);

			if (strTok == null) {
				// output the line and return.
				if (bSystemOut)
					XPSystem.Out.WriteLine(line);

				currentLine = currentLine + line;
				return;
			}

			// split the string into words
			while (strTok.HasMoreTokens()) {
				String word = strTok.GetNextToken();
				if (word != null && word.length() > 0) {
					// Unlike linewrap, each word counts together with its trailing space. Example:
					// frontMsg "Step: " (6) and width 20, with words abc, defgh and ijklm. The
					// count goes 10, then 16, then 22, which exceeds 20, so "Step: abc defgh " is
					// stored and ijklm starts the next line.
					linePos += (word.length() + 1);
					if (linePos > width) {
						if (bSystemOut)
							XPSystem.Out.WriteLine(" ");

						// Only lines that get wrapped reach the report list. The final line after
						// the loop is written to the console alone, so a text that fits on one
						// line leaves no report entry.
						m_reportLog.Add(currentLine);
						currentLine = "";

						// Because bSystemOut is always true, the indent is always added to the new
						// count. With indent 4 and the word ijklm the next line starts at 6 + 4 =
						// 10.
						linePos = word.length() + 1; // preset for the next loop
						if (bSystemOut) {
							XPSystem.Out.Write(indentStr);
							linePos = linePos + indentStr.length();
						}
						currentLine = currentLine + indentStr;
					}

					// Write the word followed by a space
					if (bSystemOut)
						XPSystem.Out.Write(word + " ");
					currentLine = currentLine + word;
					currentLine = currentLine + " ";
				}
			}
			// Last line
			if (bSystemOut)
				XPSystem.Out.WriteLine(" ");

		} else {
			// return as it is either empty or it has no data so we will do
			// nothing here.
			return;
		}
	}

	/**
	 * Returns an array one slot longer than the list, and the extra last slot is null. Example:
	 * three report lines give length 4 with index 3 null. Consumers must skip nulls, and
	 * GenerateFailureHTML reads "length > 1" as "at least one line".
	 */
	public static String[] getReport() {
		try {
			Object[] arr = m_reportLog.ToArray();
			int loop = 0;
			String[] resultList = new String[arr.length + 1];

			for (loop = 0; loop < arr.length; loop++) {
				resultList[loop] = (String) arr[loop];
			}

			return resultList;
		} catch (Exception e) {
			// Any failure while copying is logged at Error level and echoed, and null is returned.
			// GenerateDiagnosticErrorPage treats that null as "no report available".
			LogAndWriteError("Could not convert report log to array.");
			return null;
		}

	}

	/**
	 * Has the same extra null slot as getReport, so a non-null result always has length at least
	 * 1. With no events, element 0 is null, which is why both pages test the primary entry for
	 * null rather than relying on the length.
	 */
	public static EventLog[] getEventLogReport() {
		try {
			Object[] arr = m_eventLog.ToArray();
			int loop = 0;
			EventLog[] resultList = new EventLog[arr.length + 1];

			for (loop = 0; loop < arr.length; loop++) {
				resultList[loop] = (EventLog) arr[loop];
			}

			return resultList;
		} catch (Exception e) {
			LogAndWriteError("Could not convert event log to array.");
			return null;
		}

	}

	/**
	 * The logger gets the text at Action level with line breaks removed, while the console gets
	 * the original text with its breaks. The console write happens even when no logger is set.
	 */
	public static void LogAndWrite(String msg) {
		LogNoCarriageReturns(msg);
		XPSystem.Out.WriteLine(msg);
	}

	/**
	 * Same as LogAndWrite at Error level; getReport and getEventLogReport use it to report
	 * conversion failures.
	 */
	public static void LogAndWriteError(String msg) {
		LogNoCarriageReturnsError(msg);
		XPSystem.Out.WriteLine(msg);
	}

	/**
	 * Same as LogAndWrite at Fatal level.
	 */
	public static void LogAndWriteFatal(String msg) {
		LogNoCarriageReturnsFatal(msg);
		XPSystem.Out.WriteLine(msg);
	}

	/**
	 * Action level; the message is stripped of CR and LF first so each log call stays a single
	 * entry.
	 */
	private static void LogNoCarriageReturns(String msg) {
		// if no logging set up, do nothing
		if (null != logger)
			logger.Action(StripCarriageReturns(msg));
	}

	private static void LogNoCarriageReturnsError(String msg) {
		// if no logging set up, do nothing
		if (null != logger)
			logger.Error(StripCarriageReturns(msg));
	}

	private static void LogNoCarriageReturnsFatal(String msg) {
		// if no logging set up, do nothing
		if (null != logger)
			logger.Fatal(StripCarriageReturns(msg));
	}

	/**
	 * Removes carriage returns and line feeds rather than replacing them, so "line1\r\nline2"
	 * becomes "line1line2". msg must be non-null because its length is read directly.
	 */
	private static String StripCarriageReturns(String msg) {
		String stripped = "";
		int loop = 0;
		char c;

		for (loop = 0; loop < msg.length(); loop++) {
			c = msg.charAt(loop);

			if (c != '\r' && c != '\n') {
				stripped = stripped + c;
			}
		}

		return stripped;
	}

	public static String GenerateDiagnosticErrorPage(HttpServletRequest request) {
		boolean bIsSecure = false;
		// Comes from the servlet request; the same value is used for both comparisons below.
		String clientIP = request.getRemoteAddr();

		clientIP.trim();

		// A request coming from the server's own IP address is treated as
		// local.
		PlatformDNS localhost = new PlatformDNS();
		// The local address is compared only when PlatformDNS initialises successfully. The match
		// is exact string equality with the client address.
		if (localhost.init() == true) {
			String localhostIP = localhost.getLocalIPAddrAsString();

			if (localhostIP.compareTo(clientIP) == 0) {
				// this page is local IP based, so it's OK to show error
				bIsSecure = true;
			}
		}

		// Only this exact IPv4 loopback literal is recognised here.
		if (clientIP.compareToIgnoreCase("127.0.0.1") == 0) {
			//this is definitely a local address, so it is considered secure mode.
			bIsSecure = true;
		}
		
		// The environment variable allows the details to be shown remotely.
		String strVal = XPEnvironment.GetEnvironmentVariable("PT_REMOTE_ERR");
		// The variable is read on every call, and any letter case of "true" is accepted, e.g.
		// "TRUE". Any other value, or an unset variable, leaves the flag unchanged.
		if (strVal != null) {
			if (strVal.compareToIgnoreCase("true") == 0) {
				bIsSecure = true;
			}
		}
		
		// The report is used only to test for null, which happens when getReport failed. In that
		// case both branches return the same minimal page with no details.
		String[] report = Reporter.getReport();
		String errMsg = "";
		if (bIsSecure) {
			if (report != null) {
				errMsg = GenerateFailureHTML();
			} else {
				errMsg = "<HTML><head><title>Startup Failure Error Message</title><meta http-equiv='Content-Type' content='text/html; charset=iso-8859-1'></head>" 
					+ "<BODY><font face='verdana,arial,helvetica'>"
					+ "<H1>The server has experienced an error on startup.</H1><br>"
					+ "<p>Error details: No further detail.<br></font></BODY></HTML>";
			}
		} else {
			if (report != null) {
				errMsg = GenerateFailureHTMLInsecure();
			} else {
				errMsg = "<HTML><head><title>Startup Failure Error Message</title><meta http-equiv='Content-Type' content='text/html; charset=iso-8859-1'></head>" 
					+ "<BODY><font face='verdana,arial,helvetica'>"
					+ "<H1>The server has experienced an error on startup.</H1><br>"
					+ "<p>Error details: No further detail.<br></font></BODY></HTML>";
			}
		}
		
		// Logged only when a logger is set, since logInfo has no console fallback.
		Reporter.logInfo(null, "Error message output as diagnostic.");
		return errMsg;
	}

	/**
	 * Builds the detailed page from the first event entry and from every stored report line. If
	 * there is no usable first entry, the generic "Unknown" page at the end is built instead.
	 */
	public static String GenerateFailureHTML() {
		String errorHtml = "";
		EventLog[] errLogs = Reporter.getEventLogReport();
		String logReport[] = Reporter.getReport();
		boolean bErrDisplayed = false;

		// A non-null array always has length at least 1 because of its trailing null slot. The
		// real test for a recorded event is the null check on the primary entry.
		if ((errLogs != null) && (errLogs.length > 0)) {
			EventLog primaryErr = errLogs[0];

			// An entry whose taskName is null counts as absent, so the generic page is produced.
			if ((primaryErr != null) && (primaryErr.taskName != null)) {
				errorHtml = "<HTML><HEAD><TITLE>Runner Startup Error</TITLE>";
				errorHtml = errorHtml
						+ "<meta http-equiv='Content-Type' content='text/html; charset=iso-8859-1'></HEAD>";
				errorHtml = errorHtml
						+ "<BODY style='background-color: #FFFFFF; font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif;'>";
				errorHtml = errorHtml
						+ "<TABLE BORDER='0' WIDTH='95%' CELLPADDING='1' CELLSPACING='0'>";
				errorHtml = errorHtml
						+ "<HR style='width: 95%; text-align: left; color: #999; height: 1px;' align='left'>";

				errorHtml = errorHtml
						+ "<H2 style='font-size: 18px; font-weight: bold;'>Task '"
						+ primaryErr.taskName + "' Failed on Startup</H2>";

				// Task and step ids are shown one-based, e.g. taskID 0 and stepID 2 render as
				// "Task #1" and "Step #3".
				errorHtml = errorHtml + "<PRE>Task #"
						+ (primaryErr.taskID + 1) + " ("
						+ primaryErr.taskName + ")<br>";
				errorHtml = errorHtml + "   |<br>";
				errorHtml = errorHtml + "   +--<b>Step #"
						+ (primaryErr.taskStep + 1) + "</b><br>";
				errorHtml = errorHtml + "</PRE>";
				errorHtml = errorHtml
						+ "<HR style='width: 95%; text-align: left; color: #999; height: 1px;' align='left'><DL>";
				errorHtml = errorHtml + "<DT>error: ";
				errorHtml = errorHtml + "   <B>" + primaryErr.errorMessage
						+ "</B></DL><P>";
				// The platform name is the one captured when the event was logged, not the current
				// platform.
				errorHtml = errorHtml + "<BR/>Platform: <I>"
						+ primaryErr.platformName + "</I><BR/><BR/>";
				errorHtml = errorHtml
						+ "</P><HR style='width: 95%; text-align: left; color: #999; height: 1px;' align='left'>";

				// Short forms of the exception
				String exceptionStr = "";
				String messageStr = "";
				String secondLine = "";
				// retVal must be non-null for every event shown here. Its exception is optional:
				// without one, all three short strings stay empty, the exception cell holds only
				// the label, and the message and secondary rows are skipped.
				XPException ex = primaryErr.retVal.getException();

				if (ex != null) {
					// The three calls differ only in their two boolean flags. exceptionStr goes in
					// bold beside the exception label, messageStr fills the message row and
					// secondLine fills the secondary-exception row.
					exceptionStr = RecommendationHelper
							.ConvertExceptionToShortString(ex, false, false);
					messageStr = RecommendationHelper
							.ConvertExceptionToShortString(ex, true, false);
					secondLine = RecommendationHelper
							.ConvertExceptionToShortString(ex, false, true);
				}

				errorHtml = errorHtml
						+ "<TABLE style='solid #C9CAB7;' BORDER='1' CELLPADDING='3' CELLSPACING='0' WIDTH='95%'>";
				errorHtml = errorHtml
						+ "\t<TR BGCOLOR='#CCCCFF' style='background: #DDE4D9;' width='95%'>";
				errorHtml = errorHtml
						+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' COLSPAN=2>";
				errorHtml = errorHtml
						+ "\t\t\t<H1 style='font-size: 15px; font-weight: bold; display: inline-block; padding: 3px;'>Recommendation Summary</H1>";
				errorHtml = errorHtml + "\t\t</TD>";
				errorHtml = errorHtml + "\t</TR>";

				errorHtml = errorHtml
						+ "\t<TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
				errorHtml = errorHtml
						+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
				errorHtml = errorHtml + "\t\t<FONT SIZE='-1'>";
				errorHtml = errorHtml
						+ "\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
				errorHtml = errorHtml
						+ "\t\t    \t<SPAN style='color: #007711;'>failure</SPAN>";
				errorHtml = errorHtml + "\t\t    </CODE>";
				errorHtml = errorHtml + "\t\t </FONT>";
				errorHtml = errorHtml + "\t      </TD>";
				errorHtml = errorHtml
						+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;'>";
				// Shows the result code's name followed by the stored error message, e.g. the
				// first recommendation text or "No further details for step #N".
				errorHtml = errorHtml + "\t\t "
						+ primaryErr.retVal.getResultCode().getName() + ": "
						+ primaryErr.errorMessage;
				errorHtml = errorHtml + "\t      </TD>";
				errorHtml = errorHtml + "\t   </TR>";

				errorHtml = errorHtml
						+ "\t<TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
				errorHtml = errorHtml
						+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
				errorHtml = errorHtml + "\t\t<FONT SIZE='-1'>";
				errorHtml = errorHtml
						+ "\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
				errorHtml = errorHtml
						+ "\t\t    \t<SPAN style='color: #007711;'>recommendation</SPAN>";
				errorHtml = errorHtml + "\t\t    </CODE>";
				errorHtml = errorHtml + "\t\t </FONT>";
				errorHtml = errorHtml + "\t      </TD>";
				errorHtml = errorHtml
						+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;'>";
				// The description row holds the first recommendation's description, which is empty
				// when report found no messages.
				errorHtml = errorHtml + "\t\t "
						+ primaryErr.errorDescription + "";
				errorHtml = errorHtml + "\t      </TD>";
				errorHtml = errorHtml + "\t   </TR>";

				errorHtml = errorHtml
						+ "\t   <TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
				errorHtml = errorHtml
						+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
				errorHtml = errorHtml + "\t\t\t<FONT SIZE='-1'>";
				errorHtml = errorHtml
						+ "\t\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
				errorHtml = errorHtml
						+ "\t\t\t\t\t<SPAN style='color: #007711;'>exception</SPAN>";
				errorHtml = errorHtml + "\t    \t\t\t<B>" + exceptionStr
						+ "</B>";
				errorHtml = errorHtml + "\t\t\t\t</CODE>";
				errorHtml = errorHtml + "\t\t\t</FONT>";
				errorHtml = errorHtml + "\t\t</TD>";
				errorHtml = errorHtml
						+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' WIDTH='100%' >";
				// Shows the recommendation derived from the exception in report, which is empty
				// when getMsg returned null or no exception was set.
				errorHtml = errorHtml + "\t\t\t"
						+ primaryErr.exceptionRecommendation + "";
				errorHtml = errorHtml + "\t\t</TD>";
				errorHtml = errorHtml + "\t  </TR>";

				// A row is emitted only for strings longer than one character, so empty or
				// one-character renderings produce no row.
				if (messageStr.length() > 1) {
					errorHtml = errorHtml
							+ "\t   <TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
					errorHtml = errorHtml
							+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
					errorHtml = errorHtml + "\t\t\t<FONT SIZE='-1'>";
					errorHtml = errorHtml
							+ "\t\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
					errorHtml = errorHtml
							+ "\t\t\t\t\t<SPAN style='color: #007711;'>message</SPAN>";
					errorHtml = errorHtml + "\t\t\t\t</CODE>";
					errorHtml = errorHtml + "\t\t\t</FONT>";
					errorHtml = errorHtml + "\t\t</TD>";
					errorHtml = errorHtml
							+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' WIDTH='100%' >";
					errorHtml = errorHtml + "\t\t\t" + messageStr + "";
					errorHtml = errorHtml + "\t\t</TD>";
					errorHtml = errorHtml + "\t  </TR>";
				}

				// Same length rule as the message row, applied to the third short rendering.
				if (secondLine.length() > 1) {
					errorHtml = errorHtml
							+ "\t   <TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
					errorHtml = errorHtml
							+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
					errorHtml = errorHtml + "\t\t\t<FONT SIZE='-1'>";
					errorHtml = errorHtml
							+ "\t\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
					errorHtml = errorHtml
							+ "\t\t\t\t\t<SPAN style='color: #007711;'>secondary exception</SPAN>";
					errorHtml = errorHtml + "\t\t\t\t</CODE>";
					errorHtml = errorHtml + "\t\t\t</FONT>";
					errorHtml = errorHtml + "\t\t</TD>";
					errorHtml = errorHtml
							+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' WIDTH='100%' >";
					errorHtml = errorHtml + "\t\t\t" + secondLine + "";
					errorHtml = errorHtml + "\t\t</TD>";
					errorHtml = errorHtml + "\t  </TR>";
				}

				errorHtml = errorHtml + "</TABLE>";

				// Startup Log
				if (logReport.length > 1) {
					errorHtml = errorHtml
							+ "<TABLE style='solid #C9CAB7;' BORDER='1' CELLPADDING='3' CELLSPACING='0' WIDTH='95%'>";
					errorHtml = errorHtml + "\t<TR style='background: #CCCCEE;'>";
					errorHtml = errorHtml
							+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' COLSPAN=2 WIDTH='100%' >";
					errorHtml = errorHtml
							+ "\t\t<H1 style='font-size: 15px; font-weight: bold; display: inline-block; padding: 3px;'>Startup Log</H1>";
					errorHtml = errorHtml + "\t\t</TD>";
					errorHtml = errorHtml + "\t</TR>";

					errorHtml = errorHtml
							+ "\t<TR BGCOLOR='white' style='background: #FFFFFF;'>";
					errorHtml = errorHtml
							+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
					errorHtml = errorHtml + "\t\t\t<FONT SIZE='-1'>";
					errorHtml = errorHtml
							+ "\t\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
					errorHtml = errorHtml
							+ "\t\t\t\t\t<SPAN style='color: #007711;'>raw startup logs</SPAN>";
					errorHtml = errorHtml + "\t\t\t\t</CODE>";
					errorHtml = errorHtml + "\t\t\t</FONT>";
					errorHtml = errorHtml + "\t\t</TD>";
					errorHtml = errorHtml
							+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='left' VALIGN='top' WIDTH='100%' >";
					errorHtml = errorHtml + "\t\t\t<FONT SIZE='-1'>";
					errorHtml = errorHtml
							+ "\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
					errorHtml = errorHtml
							+ "\t\t\t\t<SPAN style='color: #666666;'>";

					// The null trailing slot is skipped. Each line is trimmed, which removes the
					// indent and the trailing space linewrap left, and is separated by a line
					// break.
					for (int loop = 0; loop < logReport.length; loop++) {
						if (logReport[loop] != null) {
							String logLine = logReport[loop];

							errorHtml = errorHtml
									+ XPStringUtility.Trim(logLine);
							errorHtml = errorHtml + "<br>";
						}
					}

					errorHtml = errorHtml + "</SPAN>";
					errorHtml = errorHtml + "\t\t\t</CODE>";
					errorHtml = errorHtml + "\t\t\t</FONT>";
					errorHtml = errorHtml + "\t\t</TD>";
					errorHtml = errorHtml + "\t</TR>";
					errorHtml = errorHtml + "</TABLE>";
					errorHtml = errorHtml + "</TABLE>";

					// The closing BODY and HTML tags are appended only inside this branch, so with
					// no report lines the page ends after the summary table.
					errorHtml = errorHtml + "</BODY>";
					errorHtml = errorHtml + "</HTML>";
				}

				// Set only after the detailed page is built; otherwise the generic page below
				// replaces whatever was assembled.
				bErrDisplayed = true;
			}
		}

		// Generic page with fixed texts, used when no event was recorded or the first one has no
		// task name. It still names the current platform and shows an empty startup-log table.
		if (bErrDisplayed == false) {
			errorHtml = "<HTML><HEAD><TITLE>Runner Startup Error</TITLE>";
			errorHtml = errorHtml
					+ "<meta http-equiv='Content-Type' content='text/html; charset=iso-8859-1'></HEAD>";
			errorHtml = errorHtml
					+ "<BODY style='background-color: #FFFFFF; font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif;'>";
			errorHtml = errorHtml
					+ "<TABLE BORDER='0' WIDTH='95%' CELLPADDING='1' CELLSPACING='0'>";
			errorHtml = errorHtml
					+ "<HR style='width: 95%; text-align: left; color: #999; height: 1px;' align='left'>";

			errorHtml = errorHtml
					+ "<H2 style='font-size: 18px; font-weight: bold;'>Task 'Unknown' Failed on Startup</H2>";

			errorHtml = errorHtml + "<PRE>Task #0 (unknown or undefined)<br>";
			errorHtml = errorHtml + "</PRE>";
			errorHtml = errorHtml
					+ "<HR style='width: 95%; text-align: left; color: #999; height: 1px;' align='left'><DL>";
			errorHtml = errorHtml + "<DT>error: ";
			errorHtml = errorHtml + "   <B>General Failure"
					+ "</B></DL><P>";
			// Read at render time, since there is no event entry to take a platform name from.
			Platform platform = Platform.getCurPlatform();
			errorHtml = errorHtml + "<BR/>Platform: <I>" + platform.getName()
					+ "</I><BR/><BR/>";
			errorHtml = errorHtml
					+ "</P><HR style='width: 95%; text-align: left; color: #999; height: 1px;' align='left'>";

			// Standardize (or just eliminate) the exception
			String exceptionStr = "Run the diagnostic tool for more detail.";
			String messageStr = "";
			String secondLine = "";

			errorHtml = errorHtml
					+ "<TABLE style='solid #C9CAB7;' BORDER='1' CELLPADDING='3' CELLSPACING='0' WIDTH='95%'>";
			errorHtml = errorHtml
					+ "\t<TR BGCOLOR='#CCCCFF' style='background: #DDE4D9;' width='95%'>";
			errorHtml = errorHtml
					+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' COLSPAN=2>";
			errorHtml = errorHtml
					+ "\t\t\t<H1 style='font-size: 15px; font-weight: bold; display: inline-block; padding: 3px;'>Recommendation Summary</H1>";
			errorHtml = errorHtml + "\t\t</TD>";
			errorHtml = errorHtml + "\t</TR>";

			errorHtml = errorHtml
					+ "\t<TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
			errorHtml = errorHtml
					+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
			errorHtml = errorHtml + "\t\t<FONT SIZE='-1'>";
			errorHtml = errorHtml
					+ "\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
			errorHtml = errorHtml
					+ "\t\t    \t<SPAN style='color: #007711;'>failure</SPAN>";
			errorHtml = errorHtml + "\t\t    </CODE>";
			errorHtml = errorHtml + "\t\t </FONT>";
			errorHtml = errorHtml + "\t      </TD>";
			errorHtml = errorHtml
					+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;'>";
			errorHtml = errorHtml + "\t\t FATAL: Startup halted.";
			errorHtml = errorHtml + "\t      </TD>";
			errorHtml = errorHtml + "\t   </TR>";

			errorHtml = errorHtml
					+ "\t<TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
			errorHtml = errorHtml
					+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
			errorHtml = errorHtml + "\t\t<FONT SIZE='-1'>";
			errorHtml = errorHtml
					+ "\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
			errorHtml = errorHtml
					+ "\t\t    \t<SPAN style='color: #007711;'>recommendation</SPAN>";
			errorHtml = errorHtml + "\t\t    </CODE>";
			errorHtml = errorHtml + "\t\t </FONT>";
			errorHtml = errorHtml + "\t      </TD>";
			errorHtml = errorHtml
					+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;'>";
			errorHtml = errorHtml + "\t\t Unknown or undefined error.";
			errorHtml = errorHtml + "\t      </TD>";
			errorHtml = errorHtml + "\t   </TR>";

			errorHtml = errorHtml
					+ "\t   <TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
			errorHtml = errorHtml
					+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
			errorHtml = errorHtml + "\t\t\t<FONT SIZE='-1'>";
			errorHtml = errorHtml
					+ "\t\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
			errorHtml = errorHtml
					+ "\t\t\t\t\t<SPAN style='color: #007711;'>exception</SPAN>";
			errorHtml = errorHtml + "\t    \t\t\t<B>" + "Unknown"
					+ "</B>";
			errorHtml = errorHtml + "\t\t\t\t</CODE>";
			errorHtml = errorHtml + "\t\t\t</FONT>";
			errorHtml = errorHtml + "\t\t</TD>";
			errorHtml = errorHtml
					+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' WIDTH='100%' >";
			errorHtml = errorHtml + "\t\t\t" + exceptionStr + "";
			errorHtml = errorHtml + "\t\t</TD>";
			errorHtml = errorHtml + "\t  </TR>";

			if (messageStr.length() > 1) {
				errorHtml = errorHtml
						+ "\t   <TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
				errorHtml = errorHtml
						+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
				errorHtml = errorHtml + "\t\t\t<FONT SIZE='-1'>";
				errorHtml = errorHtml
						+ "\t\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
				errorHtml = errorHtml
						+ "\t\t\t\t\t<SPAN style='color: #007711;'>message</SPAN>";
				errorHtml = errorHtml + "\t\t\t\t</CODE>";
				errorHtml = errorHtml + "\t\t\t</FONT>";
				errorHtml = errorHtml + "\t\t</TD>";
				errorHtml = errorHtml
						+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' WIDTH='100%' >";
				errorHtml = errorHtml + "\t\t\t" + messageStr + "";
				errorHtml = errorHtml + "\t\t</TD>";
				errorHtml = errorHtml + "\t  </TR>";
			}

			if (secondLine.length() > 1) {
				errorHtml = errorHtml
						+ "\t   <TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
				errorHtml = errorHtml
						+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
				errorHtml = errorHtml + "\t\t\t<FONT SIZE='-1'>";
				errorHtml = errorHtml
						+ "\t\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
				errorHtml = errorHtml
						+ "\t\t\t\t\t<SPAN style='color: #007711;'>secondary exception</SPAN>";
				errorHtml = errorHtml + "\t\t\t\t</CODE>";
				errorHtml = errorHtml + "\t\t\t</FONT>";
				errorHtml = errorHtml + "\t\t</TD>";
				errorHtml = errorHtml
						+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' WIDTH='100%' >";
				errorHtml = errorHtml + "\t\t\t" + secondLine + "";
				errorHtml = errorHtml + "\t\t</TD>";
				errorHtml = errorHtml + "\t  </TR>";
			}

			errorHtml = errorHtml + "</TABLE>";

			// Startup Log
			errorHtml = errorHtml
					+ "<TABLE style='solid #C9CAB7;' BORDER='1' CELLPADDING='3' CELLSPACING='0' WIDTH='95%'>";
			errorHtml = errorHtml + "\t<TR style='background: #CCCCEE;'>";
			errorHtml = errorHtml
					+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' COLSPAN=2 WIDTH='100%' >";
			errorHtml = errorHtml
					+ "\t\t<H1 style='font-size: 15px; font-weight: bold; display: inline-block; padding: 3px;'>Startup Log</H1>";
			errorHtml = errorHtml + "\t\t</TD>";
			errorHtml = errorHtml + "\t</TR>";

			errorHtml = errorHtml
					+ "\t<TR BGCOLOR='white' style='background: #FFFFFF;'>";
			errorHtml = errorHtml
					+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
			errorHtml = errorHtml + "\t\t\t<FONT SIZE='-1'>";
			errorHtml = errorHtml
					+ "\t\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
			errorHtml = errorHtml
					+ "\t\t\t\t\t<SPAN style='color: #007711;'>raw startup logs</SPAN>";
			errorHtml = errorHtml + "\t\t\t\t</CODE>";
			errorHtml = errorHtml + "\t\t\t</FONT>";
			errorHtml = errorHtml + "\t\t</TD>";
			errorHtml = errorHtml
					+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='left' VALIGN='top' WIDTH='100%' >";
			errorHtml = errorHtml + "\t\t\t<FONT SIZE='-1'>";
			errorHtml = errorHtml
					+ "\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
			errorHtml = errorHtml
					+ "\t\t\t\t<SPAN style='color: #666666;'>";
			errorHtml = errorHtml + "</SPAN>";
			errorHtml = errorHtml + "\t\t\t</CODE>";
			errorHtml = errorHtml + "\t\t\t</FONT>";
			errorHtml = errorHtml + "\t\t</TD>";
			errorHtml = errorHtml + "\t</TR>";
			errorHtml = errorHtml + "</TABLE>";
			errorHtml = errorHtml + "</TABLE>";

			errorHtml = errorHtml + "</BODY>";
			errorHtml = errorHtml + "</HTML>";
		}

		return errorHtml;
	}

	/**
	 * Reduced page for clients that fail the local-address and environment checks. It shows only
	 * the first event's task and step numbers, with no names, messages, exception text, platform
	 * or report lines, and explains how to view details locally or enable PT_REMOTE_ERR.
	 */
	public static String GenerateFailureHTMLInsecure() {
		String errorHtml = "";
		EventLog[] errLogs = Reporter.getEventLogReport();
		boolean bErrDisplayed = false;

		// Same guard as the detailed page: the trailing null slot keeps the length above zero, so
		// the null and taskName checks decide.
		if ((errLogs != null) && (errLogs.length > 0)) {
			EventLog primaryErr = errLogs[0];

			if ((primaryErr != null) && (primaryErr.taskName != null)) {
				errorHtml = "<HTML><HEAD><TITLE>Runner Startup Error</TITLE>";
				errorHtml = errorHtml
						+ "<meta http-equiv='Content-Type' content='text/html; charset=iso-8859-1'></HEAD>";
				errorHtml = errorHtml
						+ "<BODY style='background-color: #FFFFFF; font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif;'>";
				errorHtml = errorHtml
						+ "<TABLE BORDER='0' WIDTH='95%' CELLPADDING='1' CELLSPACING='0'>";
				errorHtml = errorHtml
						+ "<HR style='width: 95%; text-align: left; color: #999; height: 1px;' align='left'>";

				errorHtml = errorHtml
						+ "<H2 style='font-size: 18px; font-weight: bold;'>Task Failed on Startup</H2>";

				// The numbers are one-based as on the detailed page, but the task name is left
				// out.
				errorHtml = errorHtml + "<PRE>Task #" + (primaryErr.taskID + 1)
						+ " <br>";
				errorHtml = errorHtml + "   |<br>";
				errorHtml = errorHtml + "   +--<b>Step #"
						+ (primaryErr.taskStep + 1) + "</b><br>";
				errorHtml = errorHtml + "</PRE>";
				errorHtml = errorHtml
						+ "<HR style='width: 95%; text-align: left; color: #999; height: 1px;' align='left'><DL>";
				errorHtml = errorHtml + "<DT>error: ";
				errorHtml = errorHtml + "   <B>please refer to system administrator</B></DL><P>";
				errorHtml = errorHtml + "<BR/>";
				errorHtml = errorHtml
						+ "</P><HR style='width: 95%; text-align: left; color: #999; height: 1px;' align='left'>";

				errorHtml = errorHtml
						+ "<TABLE style='solid #C9CAB7;' BORDER='1' CELLPADDING='3' CELLSPACING='0' WIDTH='95%'>";
				errorHtml = errorHtml
						+ "\t<TR BGCOLOR='#CCCCFF' style='background: #DDE4D9;' width='95%'>";
				errorHtml = errorHtml
						+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' COLSPAN=2>";
				errorHtml = errorHtml
						+ "\t\t\t<H1 style='font-size: 15px; font-weight: bold; display: inline-block; padding: 3px;'>Recommendation Summary</H1>";
				errorHtml = errorHtml + "\t\t</TD>";
				errorHtml = errorHtml + "\t</TR>";

				errorHtml = errorHtml
						+ "\t<TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
				errorHtml = errorHtml
						+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
				errorHtml = errorHtml + "\t\t<FONT SIZE='-1'>";
				errorHtml = errorHtml
						+ "\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
				errorHtml = errorHtml
						+ "\t\t    \t<SPAN style='color: #007711;'>failure</SPAN>";
				errorHtml = errorHtml + "\t\t    </CODE>";
				errorHtml = errorHtml + "\t\t </FONT>";
				errorHtml = errorHtml + "\t      </TD>";
				errorHtml = errorHtml
						+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;'>";
				errorHtml = errorHtml
						+ "\t\t An application error occurred on the portal.<P>The portal by default prevents the details of the application error from being viewed remotely (for security reasons). It could, however, be viewed by browsers running on the local server machine. ";
				errorHtml = errorHtml + "\t      </TD>";
				errorHtml = errorHtml + "\t   </TR>";

				errorHtml = errorHtml
						+ "\t<TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
				errorHtml = errorHtml
						+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
				errorHtml = errorHtml + "\t\t<FONT SIZE='-1'>";
				errorHtml = errorHtml
						+ "\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
				errorHtml = errorHtml
						+ "\t\t    \t<SPAN style='color: #007711;'>recommendation</SPAN>";
				errorHtml = errorHtml + "\t\t    </CODE>";
				errorHtml = errorHtml + "\t\t </FONT>";
				errorHtml = errorHtml + "\t      </TD>";
				errorHtml = errorHtml
						+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;'>";
				// Names the same variable that GenerateDiagnosticErrorPage reads; setting it to
				// "true" switches remote clients to the detailed page.
				errorHtml = errorHtml
						+ "\t\t The detailed error message can be viewed by accessing the portal using a browser on the <i>local</i> machine.<P>To enable the details of this specific error message to be viewable on <i>remote</i> machines, please create a system environment variable named "
						+ "PT_REMOTE_ERR" + " and set it to 'true'.";
				errorHtml = errorHtml + "\t      </TD>";
				errorHtml = errorHtml + "\t   </TR>";

				errorHtml = errorHtml + "</TABLE>";
				errorHtml = errorHtml + "</TABLE>";

				errorHtml = errorHtml + "</BODY>";
				errorHtml = errorHtml + "</HTML>";

				bErrDisplayed = true;
			}
		}

		// Generic reduced page, used when no usable event exists. Unlike the detailed fallback it
		// shows no platform and no startup-log table.
		if (bErrDisplayed == false) {
			errorHtml = "<HTML><HEAD><TITLE>Runner Startup Error</TITLE>";
			errorHtml = errorHtml
					+ "<meta http-equiv='Content-Type' content='text/html; charset=iso-8859-1'></HEAD>";
			errorHtml = errorHtml
					+ "<BODY style='background-color: #FFFFFF; font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif;'>";
			errorHtml = errorHtml
					+ "<TABLE BORDER='0' WIDTH='95%' CELLPADDING='1' CELLSPACING='0'>";
			errorHtml = errorHtml
					+ "<HR style='width: 95%; text-align: left; color: #999; height: 1px;' align='left'>";

			errorHtml = errorHtml
					+ "<H2 style='font-size: 18px; font-weight: bold;'>Task 'Unknown' Failed on Startup</H2>";

			errorHtml = errorHtml + "<PRE>Task #0 (unknown or undefined)<br>";
			errorHtml = errorHtml + "</PRE>";
			errorHtml = errorHtml
					+ "<HR style='width: 95%; text-align: left; color: #999; height: 1px;' align='left'><DL>";
			errorHtml = errorHtml + "<DT>error: ";
			errorHtml = errorHtml + "   <B>General Failure"
					+ "</B></DL><P>";
			errorHtml = errorHtml
					+ "</P><HR style='width: 95%; text-align: left; color: #999; height: 1px;' align='left'>";

			// Standardize (or just eliminate) the exception
			String exceptionStr = "Run the diagnostic tool for more detail.";
			String secondLine = "";

			errorHtml = errorHtml
					+ "<TABLE style='solid #C9CAB7;' BORDER='1' CELLPADDING='3' CELLSPACING='0' WIDTH='95%'>";
			errorHtml = errorHtml
					+ "\t<TR BGCOLOR='#CCCCFF' style='background: #DDE4D9;' width='95%'>";
			errorHtml = errorHtml
					+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' COLSPAN=2>";
			errorHtml = errorHtml
					+ "\t\t\t<H1 style='font-size: 15px; font-weight: bold; display: inline-block; padding: 3px;'>Recommendation Summary</H1>";
			errorHtml = errorHtml + "\t\t</TD>";
			errorHtml = errorHtml + "\t</TR>";

			errorHtml = errorHtml
					+ "\t<TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
			errorHtml = errorHtml
					+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
			errorHtml = errorHtml + "\t\t<FONT SIZE='-1'>";
			errorHtml = errorHtml
					+ "\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
			errorHtml = errorHtml
					+ "\t\t    \t<SPAN style='color: #007711;'>failure</SPAN>";
			errorHtml = errorHtml + "\t\t    </CODE>";
			errorHtml = errorHtml + "\t\t </FONT>";
			errorHtml = errorHtml + "\t      </TD>";
			errorHtml = errorHtml
					+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;'>";
			errorHtml = errorHtml + "\t\t FATAL: Startup halted.";
			errorHtml = errorHtml + "\t      </TD>";
			errorHtml = errorHtml + "\t   </TR>";

			errorHtml = errorHtml
					+ "\t<TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
			errorHtml = errorHtml
					+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
			errorHtml = errorHtml + "\t\t<FONT SIZE='-1'>";
			errorHtml = errorHtml
					+ "\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
			errorHtml = errorHtml
					+ "\t\t    \t<SPAN style='color: #007711;'>recommendation</SPAN>";
			errorHtml = errorHtml + "\t\t    </CODE>";
			errorHtml = errorHtml + "\t\t </FONT>";
			errorHtml = errorHtml + "\t      </TD>";
			errorHtml = errorHtml
					+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;'>";
			errorHtml = errorHtml + "\t\t Unknown or undefined error.";
			errorHtml = errorHtml + "\t      </TD>";
			errorHtml = errorHtml + "\t   </TR>";

			errorHtml = errorHtml
					+ "\t   <TR BGCOLOR='white' style='background: #FFFFFF;' width='95%'>";
			errorHtml = errorHtml
					+ "\t      <TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' ALIGN='right' VALIGN='top' WIDTH='22%' >";
			errorHtml = errorHtml + "\t\t\t<FONT SIZE='-1'>";
			errorHtml = errorHtml
					+ "\t\t\t\t<CODE style='font-size: 12px; font-family: \"courier new\", courier, monospace;'>&nbsp;";
			errorHtml = errorHtml
					+ "\t\t\t\t\t<SPAN style='color: #007711;'>exception</SPAN>";
			errorHtml = errorHtml + "\t    \t\t\t<B>" + "Unknown"
					+ "</B>";
			errorHtml = errorHtml + "\t\t\t\t</CODE>";
			errorHtml = errorHtml + "\t\t\t</FONT>";
			errorHtml = errorHtml + "\t\t</TD>";
			errorHtml = errorHtml
					+ "\t\t<TD style='font-size: 9pt; font-family: Verdana, Helvetica, Arial, sans-serif; padding-left: 3px;' WIDTH='100%' >";
			// Instead of exception details, the exception row repeats how to allow remote viewing
			// through PT_REMOTE_ERR.
			errorHtml = errorHtml
					+ "\t\t\tTo enable the details of this specific error message to be viewable on remote machines, please create a system environment variable named "
					+ "PT_REMOTE_ERR" + " and set it to 'true'.";
			errorHtml = errorHtml + "\t\t</TD>";
			errorHtml = errorHtml + "\t  </TR>";

			errorHtml = errorHtml + "</TABLE>";
			errorHtml = errorHtml + "</TABLE>";

			errorHtml = errorHtml + "</BODY>";
			errorHtml = errorHtml + "</HTML>";
		}

		return errorHtml;
	}
}
