package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.XPStringResponseWriter;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.style.BorderStyle;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.util.DateUtility;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.internationalization.XPTimeZone;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPCalendar;
import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPDateFormat;
import com.plumtree.openfoundation.util.XPDateTime;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPFormatException;
import com.plumtree.openfoundation.util.XPStringBuilder;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openfoundation.web.IXPRequest;
import com.plumtree.openkernel.log.IOKLogger;

/**
 * Renders the DatePicker control: an optional text input, a popup clickable or inline calendar,
 * the time selects and the client object oc.Page[clientId]. It also answers Ajax refreshes and
 * turns posted values into XPDateTime.
 */
public class DatePickerRenderer extends XPRenderer implements IXPAjaxRenderer{

	private static IOKLogger logger =
    OpenControls.GetLibraryLogger(DatePickerRenderer.class);
	
	private static final int YEAR_BUFFER = 10 ; // how far to go above/below current year in Year select
  /**
   * Pixel width of the popup calendar; also the default when no width is set.
   */
  private static final int CALENDAR_WIDTH = 188;
  
  
	/***********************************
	 *  Public methods
	 *
	 ************************************/
	
  
  public void broadcastAjaxEvent(	IXPPageContext context, IXPControl control, XPAjaxResponse response, 
  																IXPDictionary parameters, IXPDictionary headers) {
		
		// get the parameters
		String selectedDateParam = (String) parameters.GetElement("currdate");
		// Parameter precedence: refreshdate, from a calendar click, wins. Otherwise, with
		// non-blank text, refreshtime wins over the typed text. currdate is the value before this
		// change, and ValidateDate rolls back to it. All date parameters are milliseconds.
		String displayDateParam = (String) parameters.GetElement("refreshdate");
		String displayTimeParam = (String) parameters.GetElement("refreshtime");
		String textRefresh = (String) parameters.GetElement(control.getUniqueId() + "_refreshtext"); //is null if form submission happened while calendar was open
		String tzOffsetParam = (String) parameters.GetElement(control.getUniqueId() + "_TimeZone");
		
    // The posted offset is in milliseconds; a missing or empty value means 0, so text is read as
    // GMT.
    long tzOffset = 0;
		if (tzOffsetParam != null && !"".equals(tzOffsetParam)) {
      tzOffset = XPConvert.ToLong(tzOffsetParam);
		}
		
		Object isValid = null; //stays null if no event handler is provided.
    String noEventsParam = (String) parameters.GetElement("noevents");
    boolean noEvents = (noEventsParam != null && XPConvert.ToBoolean(noEventsParam));
		XPDateTime displayDate = null;
		XPDateTime selectedDate = null;
		
		// get control info
		DatePicker dp = (DatePicker)control;
    XPLocale locale = dp.getLocale();
		
		// set up javascript buffer
		XPStringBuilder js = new XPStringBuilder();
		
		// process the parameters into dates
		try {
			// the date to display comes from the "refreshdate" parameter when present
			if (displayDateParam != null) {
        long millis = XPConvert.ToLong(displayDateParam);
				displayDate = new XPDateTime(millis);
			}
			
			// the selected date is the date before the selection to be made
			// there should be no time zone adjustment here since that has already
			// been applied to it if it exists
			if (selectedDateParam != null) {
        long millis = XPConvert.ToLong(selectedDateParam);
				selectedDate = new XPDateTime(millis);
			}
		} catch (XPException e) {
			String msg = "Unable to convert request parameters into an XPDateTime in DatePicker["+control.getUniqueId()+"].broadcastAjaxEvent().";
			logger.Error(e, msg);
		}
		
		//if in text input mode (AND date is not sent along) then the date to refresh is parsed based on the value entered in the text field
		if (textRefresh != null && !"".equals(XPStringUtility.Trim(textRefresh))
				&& displayDateParam == null) {
			if (displayTimeParam != null) { // check the time -- takes precedence over datetime refresh
        displayDate = new XPDateTime(XPConvert.ToLong(displayTimeParam));
			} else {
				displayDate = ParseDate(dp, textRefresh, locale, tzOffset);
			}
			
			// if we couldn't parse the text properly, let the user know which 
			// formats are supported with an alert
			if (displayDate == null) {
				String stringPath = "/plumtree/common/private/opencontrols/strings/Form.xml";
        XPStringBundle strings = XPStringBundle.GetBundle(stringPath, DatePickerRenderer.class, locale);
        
				// generate examples of the possible formats
				XPDateTime now = new XPDateTime();
        // Shifts now back by the client offset so that the examples, formatted in GMT, show the
        // user's own clock time.
        now = new XPDateTime(now.GetTimeInMilliSeconds() - tzOffset);
				String example = FormatDate(now, dp, dp.getDateFormat(), dp.getTimeFormat());
				String formats = FormatDate(now, dp, "short", "short") + 
          "\n\t" + FormatDate(now, dp, "medium", "medium") + 
          "\n\t" + FormatDate(now, dp, "long", "long") + 
          "\n\t" + FormatDate(now, dp, "full", "full");
				
        response.AddAlert(strings.GetString("InvalidDate", new Object[] {example, formats}));

				// rollback the date in the browser (sent now: the script below runs only for a date)
				response.AddJavaScriptEval("oc.Page['" + dp.getClientId() + "'].rollbackDate();");
			}
			else { // if we did get a date, set the date in the browser
				js.Append("oc.Page['" + dp.getClientId() + "'].setDate(new Date(" + displayDate.GetTimeInMilliSeconds() + "));");
			}
		}
		
		// if no date could be parsed, just do nothing beyond the date set above
		if (displayDate != null) {
			
			// if the parse was successful, set the date
			if (textRefresh != null && !"".equals(textRefresh)) {
				
				// validate the date against the min/max dates when the text input is shown
				if (displayDate != null ) {
					// ValidateDate has already queued the alerts and rollback script, so this
					// returns before onSelect runs or the calendar is refreshed.
					if (dp.isDisplayInput() && !ValidateDate(displayDate, selectedDate, dp, response, tzOffset)) {
            return;
					}

					boolean validated = true;
					
					// check to see if an event is added
					// if added then process
					if (dp.hasEventMethod("Select") && !noEvents) {
						// The onSelect handler receives the new date and the control. Only a
						// result that converts to false rejects the date; a null result, or one
						// that fails to convert, keeps it.
						isValid = dp.invokeEventMethod("Select", new Object[] {displayDate, dp});
						try {
							if (isValid != null) {
								validated = XPConvert.ToBoolean(isValid);
							}
						} catch (XPException e) {
							logger.Error(e, "Error converting returned validation value for DatePicker 'onSelect' event handler into a boolean.");	
						}
					}
					
          String obj = "oc.Page['" + dp.getClientId() + "']";
					if (!validated) {
						response.AddJavaScriptEval(obj + ".rollbackDate();");
						return;
					} else {
						if (dp.isDisplayInput()) {
							// Reformats the text field from the accepted date and records that
							// text as the value a later rollback restores.
							js.Append(obj + ".setTextFromDate(new Date(" + displayDate.GetTimeInMilliSeconds() + "));");
							js.Append(obj + ".rollbackText");
              js.Append(" = oc.byId('" + dp.getClientId() + "Text').value;");
						}
						
						// set the selected date only if isValid method does not return false
						selectedDate = displayDate;
					}
				}
				
				// close the calendar popup unless a refreshtime is in progress -- in which case the user is just selecting time values
				if (dp.isPopup() && displayTimeParam == null) {
          js.Append("oc.Page['" + dp.getClientId() + "'].close(true);");
				}
				
				// evaluate any javascript generated for this display call
				response.AddJavaScriptEval(js.ToString());

			}
			
			// if refreshdate or refreshtext, then just regenerate the calendar
			if (displayTimeParam == null) {
        XPStringResponseWriter writer = new XPStringResponseWriter();
				RenderCalendarAndTime(displayDate, selectedDate, (DatePicker)control, writer);
        String calHtml = writer.CloseAndGetString();
				// The target is the div that RenderEnd writes with the id clientId + "Calendar"; a
				// time-only refresh leaves it untouched.
				response.AddRefresh(control.getClientId() + "Calendar", calHtml);
			}
			
			// re-open the calendar when events are suppressed
			if (noEvents) {
				response.AddJavaScriptEval("oc.Page['" + dp.getClientId() + "'].open()");
			}
		}
	}

		
	/**
	 * RenderContents renders the children itself, and only for a popup without a button.
	 */
	public boolean GetRendersChildren() {
    return true;
	}

	
	/***********************************
	 *  Private methods
	 *
	 ************************************/

	private static boolean ValidateDate(XPDateTime newDate, XPDateTime oldDate, DatePicker dp, XPAjaxResponse response, long timeZoneOffset) {
    XPLocale locale = dp.getLocale();
		String stringPath = "/plumtree/common/private/opencontrols/strings/Form.xml";
    XPStringBundle strings = XPStringBundle.GetBundle(stringPath, DatePickerRenderer.class, locale);
    
		// get props of DatePicker
		XPDateTime min = dp.getMinDate();
    // Both bounds are widened to whole days, so any time on the min or max day is accepted.
    XPCalendar normalizer = XPCalendar.GetInstance();		
		if (min != null) {
			// start of the min day
			normalizer.SetTime(min);
			normalizer.Set(11, 0);
			normalizer.Set(12, 0);
			normalizer.Set(13, 0);
			normalizer.Set(14, 0);
			min = normalizer.GetTime();
		}

		XPDateTime max = dp.getMaxDate();
		if (max != null) {
			// end of the max day
			normalizer.SetTime(max);
			normalizer.Set(11, 23);
			normalizer.Set(12, 59);
			normalizer.Set(13, 59);
			normalizer.Set(14, 999);
			max = normalizer.GetTime();
		}

		// set return object
    boolean isValid = true;
		
		if (min != null && newDate.Before(min)) {
			// The bound is shifted back by the client offset before formatting in GMT, mirroring
			// the forward shift ParseDate applies to input.
			XPDateTime formatDate = new XPDateTime(min.GetTimeInMilliSeconds() - timeZoneOffset);
			Object[] args = new Object[] {FormatDate(formatDate, dp, "short", "short")};

			response.AddAlert(strings.GetString("AlertTooEarly", args));
			isValid = false;
		}

		if (max != null && newDate.After(max)) {
			XPDateTime formatDate = new XPDateTime(max.GetTimeInMilliSeconds() - timeZoneOffset);
			Object[] args = new Object[] {FormatDate(formatDate, dp, "short", "short")};
			response.AddAlert(strings.GetString("AlertTooLate", args));
			isValid = false;
		}

		//if the input date is not valid, then rollback dates to previous dates
		if (!isValid) {
      String obj = "oc.Page['" + dp.getClientId() + "']";
      XPStringBuilder js = new XPStringBuilder();
			if (oldDate != null) {
				js.Append(obj + ".setTextFromDate(new Date(" 
          + oldDate.GetTimeInMilliSeconds() + "));");
			} else {
        js.Append("oc.byId('" + dp.getClientId() + "Text').value = '';");
			}
			js.Append("oc.Page['" + dp.getClientId() + "'].close(true);");
			
			response.AddJavaScriptEval(js.ToString());
		}
		
		return isValid;
	}
	
	
	/************************************************
	 * Methods to Handle Form Acts
	 *
	 ************************************************/

	
	@Override
	public Object ConvertValue(IXPPageContext context, IXPControl control, Object submittedValue) {
		// get component
		DatePicker dp = (DatePicker)control;
		
		// determine whether to return input or newly generated server date
		if (submittedValue == null || "".equals(submittedValue)) 
      return null;
		
		// The hidden field posts the date as milliseconds, which convert directly. Anything else
		// is treated as typed text and parsed with the posted time zone offset. Null or empty
		// input gives null.
		try {
      //try to read back as date already converted to server
      long millis = XPConvert.ToLong(submittedValue);
      return new XPDateTime(millis);
		} catch (XPException e) {
			
			// get time zone -- if a valid time has been entered but no other date/time/calendar input has been changed, 
			// then we need to read the posted time zone to determine the proper time
			IXPRequest request = context.GetRequest();
			String tzOffsetParam = request.GetParameterValue(control.getUniqueId() + "_TimeZone");    
      long tzOffset = 0;
			if (tzOffsetParam != null && !"".equals(tzOffsetParam)) {
        tzOffset = XPConvert.ToLong(tzOffsetParam);
			}
			
			// get correct time zone/locale
			XPLocale locale = dp.getLocale();

			// the value is still the user input text -- try to parse it
			try {
				// ParseDate returns null rather than throwing when no style fits, so null here can
				// also mean unparseable text.
				return ParseDate(dp, submittedValue.toString(), locale, tzOffset);
			} catch (XPException e1) {
				logger.Error(e1, "Error converting posted DatePicker parameter '" + control.getUniqueId() + "=" + submittedValue + "' into an XPDateTime.");
				return null;
			}
		}
	}
	

	/**
	 * Returns false and leaves the submitted value untouched when the control is not rendered, is
	 * disabled, or the request carries noevents. Otherwise it stores the posted value. When a
	 * non-empty value was posted, it is replaced by refreshtime or the typed text, with the same
	 * precedence broadcastAjaxEvent uses.
	 */
	public boolean UpdateControl(String controlID, IXPControl control, IXPDictionary parameters) {
		if (!control.isRendered() || !((XPInput)control).isEnabled()) {
			return false;
		}

    String noEventsParam = (String) parameters.GetElement("noevents");
    boolean noEvents = (noEventsParam != null && XPConvert.ToBoolean(noEventsParam));
		if (!noEvents) {
			String displayDateParam = (String) parameters.GetElement("refreshdate");
			String textRefresh = (String) parameters.GetElement(control.getUniqueId() + "_refreshtext"); //is null if form submission happened while calendar was open
			String displayTimeParam = (String) parameters.GetElement("refreshtime");
			Object submittedValue = parameters.GetElement(control.getUniqueId());
			
			//when the text input was refreshed, submit the refreshed time or text instead of the posted value
			if (submittedValue != null && !"".equals(submittedValue) 
					&& textRefresh != null && !"".equals(XPStringUtility.Trim(textRefresh))
					&& displayDateParam == null) { 
				if (displayTimeParam != null) {
					submittedValue = displayTimeParam;
				} else {
					submittedValue = textRefresh;
				}					
			}
			((XPInput)control).setSubmittedValue(submittedValue);
			return true;
		}
		return false;
	}	
	
	/**
	 * Writes the includes and the opening markup. With the input shown, a table is opened and a
	 * popup's text input goes in its first cell; a popup then gets its clickable. RenderEnd writes
	 * the closing </a> for a popup and closes this table.
	 */
	public void RenderStart(IXPPageContext context, IXPControl control, IXPResponseWriter writer) throws XPIOException {
		
		if (!control.isRendered())
			return;
			
		// get control
		DatePicker dp = (DatePicker) control;
		
		// add includes -- add css first
		XPIncludeManager includeMgr = context.GetIncludeManager();
		String path = "/plumtree/common/private/opencontrols/css/opencontrols.css";
		path = context.EncodePortalStyleURL(path);
    XPCssInclude css = new XPCssInclude(path, "1.2.334619", DatePickerRenderer.class, context.GetLocale());
		includeMgr.AddInclude(css);
		
		// if datepicker is enabled, then the comps will be active, so add the javascript
		if (dp.isEnabled()) {
			
			// add ajax first
			includeMgr.AddInclude(new XPAjaxInclude());
			
			// add the component scripts
			path = "/plumtree/common/private/opencontrols/js/oc-common.js";
      XPScriptInclude js = new XPScriptInclude(path, "1.2.334619", DatePickerRenderer.class);
			includeMgr.AddInclude(js);
			
			path = "/plumtree/common/private/opencontrols/js/oc-form.js";
			js = new XPScriptInclude(path, "1.2.334619", DatePickerRenderer.class);
			includeMgr.AddInclude(js);
		}

		// render the includes
		includeMgr.RenderIncludes(control, context, writer);
		
		// render container
		if (dp.isDisplayInput()) {
      writer.Write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" onmousedown=\"oc.event.cancelBubble(event);\">");
      writer.Write("<tr>\n<td valign=\"middle\">");
			
			if (dp.isPopup()) {
				RenderInputs(context, dp, writer);
        writer.Write("</td>\n<td valign=\"middle\">");
			}
		}
		
		// the markup of the clickable element is different for enabled versus disabled
		// clientid used a lot in this method so create an extra variable just for readability
		String cid = dp.getClientId();
		
    if (dp.isPopup()) {
      if (dp.isEnabled()) {
        // The accesskey goes on this anchor for popups; inline controls put it on the text input
        // instead.
        writer.Write("<a id=\"" + cid + "Clickable\" href=\"#\"");
        RenderUtility.RenderAttribute(writer, "accesskey", dp.getAccessKey());
	
        //onclick attr
        String btnonclick = dp.getOnClick();
        if (btnonclick == null) btnonclick = "";
        if (dp.isDisplayButton()) {
          String url = GetButtonImageURL(dp, "down");
          btnonclick += "oc.Page['" + cid + "']";
          btnonclick += ".swapImg(" + context.EncodeJavaScriptURL(url) +", 'down');";
        }
        // return false stops the "#" href from navigating. The control's own onclick runs first,
        // then the image swap, then open.
        btnonclick += "oc.Page['" + cid + "'].open();return false;";
        RenderUtility.RenderBroadcastAttribute(writer, dp, "onclick", btnonclick);
	
        //onmouseover attr
        String onmouseover = dp.getOnMouseOver();
        if (onmouseover == null) onmouseover = "";
        
	      //the onmouseout
        String onmouseout = dp.getOnMouseOut();
        if (onmouseout == null) onmouseout = "";
        if (dp.isDisplayButton()) {
          String url = GetButtonImageURL(dp, "over");
          onmouseover += "oc.Page['" + cid + "']";
          onmouseover += ".swapImg(" + context.EncodeJavaScriptURL(url)+ ", 'over');";

          url = GetButtonImageURL(dp, "up");
          onmouseout +=  "oc.Page['" + cid + "']";
          onmouseout += ".swapImg(" + context.EncodeJavaScriptURL(url) + ", 'up');";
        }
        RenderUtility.RenderBroadcastAttribute(writer, dp, "onmouseover", onmouseover);
        RenderUtility.RenderBroadcastAttribute(writer, dp, "onmouseout", onmouseout);

        // add other broadcast attributes
        RenderOnDblClick(dp, writer);
        RenderOnContextMenu(dp, writer);
	
        // cancel bubbling of the mouse down event so it does not reach the
        // page's own handlers
        String mousedownjs = dp.getOnMouseDown();
        if (mousedownjs == null) 
          mousedownjs = "";
        else if (!mousedownjs.endsWith(";"))
          mousedownjs += ";";
		    mousedownjs += "oc.event.cancelBubble(event);";
        RenderUtility.RenderBroadcastAttribute(writer, dp, "onmousedown", mousedownjs);
		
        RenderOnMouseUp(dp, writer);
        writer.Write(" oncontextmenu=\"return false;\">");
			}
			RenderClickable(dp, writer);
		}			
	}	
	
			
	/**
	 * The clickable was written in RenderStart; the children form its content only for a popup
	 * without a button.
	 */
	public void RenderContents(IXPPageContext context, IXPControl control, IXPResponseWriter writer) throws XPIOException {
	  //clickable was rendered in the RenderStart method.
		DatePicker dp = (DatePicker) control;
		if (dp.isRendered()) {
			if (dp.isPopup() && !dp.isDisplayButton()) {
				RenderUtility.RenderChildren(dp, writer);
			}
		}
	}
		
	public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer) throws XPIOException {

		if (!control.isRendered()) 
      return;
			
		// get control
		DatePicker dp = (DatePicker) control;
    
		if (dp.isPopup()) {
      writer.Write("</a>");
			if (dp.isDisplayInput()) {
        writer.Write("</td>\n</tr></table>\n");
			}
		}
	
		// start div tag
    writer.Write("<div id=\"" + dp.getClientId() + "Calendar\"");
		if (!dp.isPopup()) {
      writer.Write(" style=\"display:block;\"");
			if (dp.isEnabled()) {
				// add other broadcast attributes
				RenderOnClick(dp, writer);
				RenderOnDblClick(dp, writer);
				RenderOnContextMenu(dp, writer);
				RenderOnKeyPress(dp, writer);
				RenderOnKeyUp(dp, writer);
				RenderOnKeyDown(dp, writer);
				RenderOnMouseOver(dp, writer);
				RenderOnMouseOut(dp, writer);
				RenderOnMouseDown(dp, writer);
				RenderOnMouseUp(dp, writer);
				RenderOnMouseMove(dp, writer);
			}
		}
		else {
			// needed regardless of enabled or disabled, so that a click inside
			// the drop down does not bubble up and close it
			RenderUtility.RenderAttribute(writer, "onmousedown", "oc.event.cancelBubble(event);");
		}
		writer.Write(" class=\"" + (dp.isPopup()? "DatePicker-Popup" : "DatePicker-Inline") + "\">\n");
	
		// render the calendar -- if the value has not been set in the control, just use today's date
		XPDateTime displayDate = dp.getDate();
		// selectedDate stays null when there is no value, so no day is highlighted while the
		// calendar shows today's month.
		XPDateTime selectedDate = displayDate;
		if (displayDate == null) {
			displayDate = new XPDateTime();
		}
		RenderCalendarAndTime(displayDate, selectedDate, dp, writer);
	
		// finish div tag
    writer.Write("\n</div>\n");
			
		// render the closing table
		if (!dp.isPopup()) {
			if (dp.isDisplayInput()) {
        writer.Write("</td></tr>\n");
				// render inputs
        writer.Write("<tr><td align=\"center\" style=\"padding-top:2px\">");
				RenderInputs(context, dp, writer);
        writer.Write("</td></tr>\n</table>\n");
			}
		}
		
		
		// render hidden fields
    writer.Write("<input type=\"hidden\"");
		
		// ID
    writer.Write(" id=\"" + dp.getClientId() + "\" name=\"" + dp.getUniqueId() + "\"");
		// Value -- the date in milliseconds
		XPDateTime date = dp.getDate();
		if (date != null) {
      // ConvertValue reads this millisecond value back directly.
      writer.Write(" value=\"" + date.GetTimeInMilliSeconds() + "\"");
		}
    writer.Write("/>");
    
    // add the time zone element so that when the posting is parsed, the correct
		// time zone is used to convert the date internally
    writer.Write("<input type=\"hidden\"");
    RenderUtility.RenderAttribute(writer, "id", dp.getClientId() + "_TimeZone");
    RenderUtility.RenderAttribute(writer, "name", dp.getUniqueId() + "_TimeZone");
    writer.Write("/>");
	
		// render the script associated with this component
		if (dp.isEnabled()) {
      writer.Write("<script type=\"text/javascript\">\n");
      writer.Write("\toc.Page['" + control.getClientId() + "'] = ");
			// js constructor
  		writer.Write("new oc.controls.form.DatePicker('" + control.getUniqueId() + "'");
      writer.Write(", '" + control.getClientId() + "'");
      writer.Write(",'jsf'");
  		writer.Write(", new Date(" + displayDate.GetTimeInMilliSeconds() + ")");
      writer.Write(", " + (dp.isDisplayAbove() ? "true" : "false"));
      writer.Write(", " + (dp.isDisplayLeft() ? "true" : "false"));
      writer.Write(", " + (dp.isPopup() ? "true" : "false"));
      writer.Write(");\n");
			
			// add broadcast arr, make sure to escape the string so that the script tags are not closed.
			String jsObj = "oc.Page['" + RenderUtility.EscapeJS(control.getClientId()) + "']";
			writer.Write("\t" + jsObj + ".broadcastName = ");
			if (RenderUtility.CanBroadcast(dp)) {
        writer.Write("'" + RenderUtility.EscapeJS(dp.getBroadcastName()) + "';\n");
			} else {
				writer.Write("false;\n");
			}
			
			// write the formatting strings, day of week strs, months, etc
			XPLocale locale = dp.getLocale();
			String stringPath = "/plumtree/common/private/opencontrols/strings/Form.xml";
      XPStringBundle strings = XPStringBundle.GetBundle(stringPath, DatePickerRenderer.class, locale);
			// get properties for string array conversion
      XPArrayList includedStrs = new XPArrayList();
			includedStrs.Add("Months");
			includedStrs.Add("MonthsLong");
			includedStrs.Add("DaysOfWeek");
			includedStrs.Add("DaysOfWeekLong");
			includedStrs.Add("AMPM");
			// write properties
      writer.Write(RenderUtility.RenderStringBundleToJS(strings, jsObj, "formatStrings", includedStrs));
			
			// write the format pattern
      String formatStr = GetFormatPattern(dp);
      writer.Write("\t" + jsObj + ".dateformat = '" + RenderUtility.EscapeJS(formatStr) + "';\n");
			writer.Write("\t" + jsObj + ".VERSION = 2;");
						
			// set the calendar in the correct state on page load
			if (!dp.isPopup())
        writer.Write("\twindow.setTimeout('" + RenderUtility.EscapeJS(jsObj + ".initCalendar();") + "', 150);\n");
	
			// set the text input elt value
      XPDateTime textDate = dp.getDate();
			if (textDate != null) {
				writer.Write("\twindow.setTimeout(\"" + jsObj + ".setTextFromDate(new Date(" + textDate.GetTimeInMilliSeconds() + "))\", 100);\n");
			}

			// end script block
      writer.Write("</script>\n");
		}
	}
			
	/**
	 * Writes the calendar table: the header with navigation and the month and year selects, the
	 * day grid, and the time selects. It is shared by the page render and the Ajax refresh.
	 * selectedDate may be null, in which case no day is highlighted.
	 */
	protected void RenderCalendarAndTime(XPDateTime displayDate, XPDateTime selectedDate, DatePicker dp, IXPResponseWriter writer) {
		
    XPCalendar selected = null;
		if (selectedDate != null) {
			// default time zone for a calendar is the local 
			selected = XPCalendar.GetInstance();
			selected.SetTime(selectedDate);
		}
		
		// object ref
    String cid = dp.getClientId();
    String obj = "oc.Page['" + cid + "']";
  	
		// context info
    IXPPageContext context = dp.getPageContext();
    XPBrowserInfo browser = context.GetBrowserInfo();
    XPResourceRequest res = XPResourceRequest.GetResourceRequest(context, this.getClass());
		
		String url = null;
    XPLocale locale = dp.getLocale();
		
    String stringPath = "/plumtree/common/private/opencontrols/strings/Form.xml";
    XPStringBundle strings = XPStringBundle.GetBundle(stringPath, DatePickerRenderer.class, locale);
    
    XPCalendar displayCal =  XPCalendar.GetInstance();
		displayCal.SetTime(displayDate);
		
		// get the month, year and time information from the cal
		int currYear = displayCal.Get(1);
		// Months passed to XPCalendar here are 1-based, as the GetInstance(currYear, currMonth +
		// 1, 1) call shows. Subtracting 1 gives the 0-based index used for daysInMonth, the Months
		// strings and the month select values.
		int currMonth = displayCal.Get(2)-1;
		int currHour = displayCal.Get(11);
		int currMinute = displayCal.Get(12);
		
		// set up the months array and the years select
		// which years to display: max date if before current year + BUFFER, min date is after or current year -BUFFER or max(min date, currentyear - BUFFER)
    XPCalendar tmpCal = XPCalendar.GetInstance();
		int minYear = -1;
		if (dp.getMinDate() != null) { 
			tmpCal.SetTime(dp.getMinDate());
			minYear = tmpCal.Get(1);
		}
		int defaultYearLowest = currYear - DatePickerRenderer.YEAR_BUFFER;
    // For a displayed year Y with no min or max date, the select runs from Y-10 to Y+10. A min
    // date in Y-3 raises the lower end to Y-3, and a max date in Y+2 lowers the upper end to Y+2.
    int yearLowest = minYear > defaultYearLowest? minYear : defaultYearLowest;

    // Integer.MAX_VALUE stands for no upper bound, so the default Y+10 wins when no max date is
    // set.
    int maxYear = Integer.MAX_VALUE;
		if (dp.getMaxDate() != null) { 
			tmpCal.SetTime(dp.getMaxDate());
			maxYear = tmpCal.Get(1);
		}
    int defaultYearHighest = currYear + DatePickerRenderer.YEAR_BUFFER;
    int yearHighest = maxYear < defaultYearHighest ? maxYear : defaultYearHighest;
		
		String calBorderCSS = "";
		// Only the inline calendar takes its border from the control; unset parts become 1px,
		// solid and black.
		if (!dp.isPopup()) {
      Unit borderWidth = dp.getBorderWidth();
			String bWidth = borderWidth.isEmpty() ? "1px" : borderWidth.toString();
			
      BorderStyle borderStyle = dp.getBorderStyle();
			String bStyle = (!BorderStyle.None.equals(borderStyle) && !BorderStyle.NotSet.equals(borderStyle)) ? borderStyle.toString() : "solid";

      Color borderColor = dp.getBorderColor();
			String bColor = borderColor.equals(Color.Empty) ? "black" : ColorTranslator.ToHtml(borderColor);
			
			calBorderCSS =   " style=\"border:" + bWidth + " " + bStyle + " " + bColor + ";\"";
		}
	
		// if the browser is IE, add a span to cancel bubbles on select click
		if (browser.IsMSIE) {
			writer.Write("<span onmousedown=\"oc.event.cancelBubble(event)\" onclick=\"oc.event.cancelBubble(event)\"");
			writer.Write(calBorderCSS);
			writer.Write(" oncontextmenu=\"oc.event.cancelBubble(event);return false\">");
		}
		
		// The default border is applied only after the IE span is written, so the span carries a
		// border only when the inline control has one of its own.
		if ("".equals(calBorderCSS)) {
			calBorderCSS = " style=\"border:2px outset #666666;\"";
		}
		
		// render the container table
		writer.Write("<table width=\"" + DatePickerRenderer.GetWidth(dp) + "px\" border=\"0\"");
    writer.Write(calBorderCSS);
		writer.Write(" class=\"DatePicker-CalTable\" cellspacing=\"0\" cellpadding=\"0\">");
	
		////////// START CALENDAR CODE //////////////////////////////////////////////////////
		if (dp.isDisplayCalendar()) {
			// render the calendar header
      writer.Write("<tr>");
      writer.Write("<td class=\"DatePicker-CalHeadCell\" align=\"center\" nowrap=\"true\">");
      writer.Write("&nbsp;");
			
			String visible = dp.isEnabled() ? "" : " style=\"visibility:hidden\"";
			
			// clear button
			if (dp.isPopup()) {
				if (dp.isEnabled()) {
          writer.Write("<a href=\"#\" onclick=\"" + obj + ".clearDay();return false;\">");
				}
				url = res.GetReference("/plumtree/common/private/opencontrols/img/form/button-remove.gif");
        writer.Write("<img name=\"calbtn1\" src=\"" + url + "\" border=\"0\"" + visible);
        writer.Write(" width=\"11\" height=\"10\" title=\"" + RenderUtility.EscapeHTMLAttribute(strings.GetString("ClearToolTip")) + "\"/>");
				if (dp.isEnabled()) {
          writer.Write("</a>");
				}
        writer.Write("&nbsp;");
			}
			
      writer.Write("&nbsp;");
			if (dp.isEnabled()) {										
        writer.Write("<a href=\"#\" onclick=\"" + obj+ ".prevMonth();return false;\">");
			}
			url = res.GetReference("/plumtree/common/private/opencontrols/img/form/button-arrow-left.gif");
      writer.Write("<img src=\"" + url + "\" border=\"0\" width=\"11\"" + visible);
      writer.Write(" height=\"10\" title=\"" + RenderUtility.EscapeHTMLAttribute(strings.GetString("BackToolTip")) + "\"/>");
			if (dp.isEnabled()) {
        writer.Write("</a>");
			}
      writer.Write("&nbsp;");
			
			// render the month and year select menus
			String pattern = "MM,yyyy";
			try {
        XPDateFormat fmt = XPDateFormat.GetDateInstance(3, locale, XPTimeZone.GetCurrentTimeZone());
				pattern = fmt.ToPattern();
			} catch (XPException xpe) {/* use default */}
			// The month and year selects follow the order of M and y in the locale's short date
			// pattern. When no pattern can be obtained, "MM,yyyy" keeps the month first.
			int monthIdx = XPStringUtility.IndexOf(pattern, "M");
			int yearIdx = XPStringUtility.IndexOf(pattern, "y");
			if (yearIdx < monthIdx) {
				RenderYearSelect(currYear, yearLowest, yearHighest, dp, writer);
				RenderMonthSelect(strings.GetStrings("Months"), currMonth, dp, writer);
			} else {
				RenderMonthSelect(strings.GetStrings("Months"), currMonth, dp, writer);
				RenderYearSelect(currYear, yearLowest, yearHighest, dp, writer);
			}
      writer.Write("&nbsp;");
	
			if (dp.isEnabled()) {
        writer.Write("<a href=\"#\" onclick=\"" + obj+ ".nextMonth();return false;\">");
			}
			url = res.GetReference("/plumtree/common/private/opencontrols/img/form/button-arrow-right.gif");
      writer.Write("<img src=\"" + url + "\" border=\"0\" width=\"11\" height=\"10\"" + visible);
      writer.Write(" title=\"" + RenderUtility.EscapeHTMLAttribute(strings.GetString("ForwardToolTip")) + "\"/>");
			if (dp.isEnabled()) {
        writer.Write("</a>");
			}
      writer.Write("&nbsp;");
	
			// close button
			if (dp.isPopup()) {
        writer.Write("&nbsp;");
				if (dp.isEnabled()) {
          writer.Write("<a href=\"#\" onclick=\"" + obj + ".close(true);return false;\">");
				}
				url = res.GetReference("/plumtree/common/private/opencontrols/img/form/button-close.gif");
        writer.Write("<img name=\"calbtn2\" src=\"" + url + "\" border=\"0\"" + visible);
        writer.Write(" width=\"11\" height=\"10\" title=\"" + RenderUtility.EscapeHTMLAttribute(strings.GetString("TipHide")) + "\"/>");
				if (dp.isEnabled()) {
          writer.Write("</a>");
				}
			}
			
      writer.Write("&nbsp;</td></tr>\n");
			
			// render the calendar header row
      writer.Write("<tr><td align=\"center\">");
	
			// calendar days table
			// for French locales other than Canadian, the first day of the week is Monday
			boolean frenchLocale = XPStringUtility.EqualsIgnoreCase(locale.GetLanguage(), "fr") && 
				(locale.GetCountry() ==  null || !XPStringUtility.EqualsIgnoreCase(locale.GetCountry(), "ca"));					
	
			// the calendar when rendered in popup form is fixed size, when inline geometry
			// of width and height are allowed
			// figure out how many columns each day gets
			// first get the day of the week (e.g. Sun-Sat) of the first day of the month
			int startDay = XPCalendar.GetInstance(currYear, currMonth + 1, 1).Get(7);
			if (frenchLocale) {
				// shift so that the week starts on Monday
				startDay = startDay == 0? 6 : startDay - 1;
			}
			
			// figure out how many days in this month
			int[] daysInMonth = new int[] {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
			if (DateUtility.IsLeapYear(currYear)) {
				daysInMonth[1] = 29;
			}
			
			// determine the width that is allowed
      Unit width = dp.getWidth();
      int w = (width != null && !width.isEmpty() && !dp.isPopup()) ? (int)dp.getWidth().getValue() : DatePickerRenderer.CALENDAR_WIDTH;
			Unit height = dp.getHeight();
      // Takes 24px for the header row, and 20px more when the inline text input sits below. A
      // height of 200 leaves 156px. The value is used only for inline calendars with a height set.
      int intH = (int)height.getValue() - 24;
      if (!dp.isPopup() && dp.isDisplayInput()) {
				intH -= 20;
			}
			String h = (height != null && !height.isEmpty() && !dp.isPopup()) ? " height=\"" + intH + "px\"": "";
			
			// render table header row
			writer.Write("<table width=\"" + w + "\"");
			writer.Write(" cellspacing=\"1\" cellpadding=\"2\"");
			writer.Write(h);
			writer.Write(" border=\"0\"><tr>");
			String[] daysOfWeekStrs = strings.GetStrings("DaysOfWeek");
      String[] daysOfWeek = daysOfWeekStrs;
      // Rotates the day headers for a Monday-first week: the first entry moves to the end,
      // matching the startDay shift above.
      if (frenchLocale) {
        daysOfWeek = new String[daysOfWeekStrs.length];
        for (int i = 1; i < daysOfWeekStrs.length; i++) {
          daysOfWeek[i - 1] = daysOfWeekStrs[i];
        }
        daysOfWeek[daysOfWeekStrs.length - 1] = daysOfWeekStrs[0];
      }
      for (int i = 0; i < daysOfWeek.length; i++) {
				// Integer division: the default 188px width gives 26px per column.
				int colWidth = w / 7; // 7 days
        writer.Write("<td class=\"DatePicker-DOWCell\" width=\"" + colWidth + "\" ");
        writer.Write("align=\"center\" valign=\"middle\">" + RenderUtility.EscapeHTML(daysOfWeek[i]) + "</td>");
			}
      writer.Write("</tr>\n");
			
      writer.Write("<tr class=\"DatePicker-Week\">");
			int column = 0;
	
			// get information for last month
			int lastMonth = currMonth - 1;
			int lastYear = currYear;
			if (lastMonth == -1) {
				lastMonth = 11;
				lastYear--;
			}
			
			// Folds the weekday value into a count of 0 to 6 leading cells; a value of 7 yields no
			// leading cells.
			int daysOffset = (startDay + 7) % 7;
			for (int i = 0; i < daysOffset; i++) {
				// Previous-month days are encoded as negative numbers so that RenderDayLink and
				// the client changeDay call can tell them from this month's days. With a 30-day
				// previous month and an offset of 3, the cells are -28, -29 and -30.
				int dispDay = (daysInMonth[lastMonth] - daysOffset + i + 1) * -1;
				// render a "day of last month"
				RenderDayLink(true, dispDay, dispDay, lastMonth, lastYear, dp, selected, writer);
        column++;
			}
	
			// render all the days of this month
			for (int day = 1; day <= daysInMonth[currMonth]; day++, column++) {
        int dispDay = day;
				
				// render a "day of this month"
				RenderDayLink(false, dispDay, dispDay, currMonth, currYear, dp, selected, writer);
	
				// start a new row if necessary
				if (column == 6) {
          writer.Write("</tr>\n");
	
					// if this is not the last day, start a new row
					if (day != daysInMonth[currMonth]) {
            writer.Write("<tr class=\"DatePicker-Week\">");
					}
					// Set to -1 because the for loop increments column right after this, so the
					// next row starts at column 0.
					column = -1;
				}
			}
	
			// get information for next month
			int nextMonth = currMonth + 1;
			int nextYear = currYear;
			if (nextMonth == 12) {
				nextMonth = 0;
				nextYear++;
			}

			// A column above 0 means the last week is only partly filled, so it is padded with
			// next-month days up to the seventh cell. A month ending on column 6 leaves column at
			// 0 and gets no padding.
			if (column > 0) {
        int nextDay = 1;
				for (; column < 7; column++, nextDay++) {
          // Next-month days are encoded by adding 100, so the 2nd of next month is 102.
          // RenderDayLink subtracts the 100 again for display.
          int dispDay = nextDay + 100;
					// render a "day of next month"
					RenderDayLink(true, dispDay, dispDay, nextMonth, nextYear, dp, selected, writer);
				}
        writer.Write("</tr>\n");
			}
			
			// close the calendar table
	    writer.Write("</table>\n");
			
			// close the table cell for this dp
      writer.Write("</td></tr>\n");
		}
			
		////////// START TIME CODE //////////////////////////////////////////////////////
		if (dp.isDisplayTime()) {
      writer.Write("<tr><td align=\"center\" style=\"padding-top: 5px;\">\n");
      writer.Write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"2\" class=\"DatePicker-CalTable\">\n");
	
			writer.Write("<tr><td>");
			boolean ampm = DateUtility.IsAMPMTimeFormat(locale);
			int hourLen = ampm ? 12 : 24;
			int timeLen = ampm ? 12 * 60 : 24 * 60;
			int timeInterval = dp.getTimeInterval();
	
			// render the hour select
	    XPArrayList hours = new XPArrayList();
			// Collects each distinct hour that a time step starts in. With a 90-minute interval
			// over 24 hours, the steps 0, 90, 180 and 270 give hours 0, 1, 3 and 4.
			for (int i = 0; i < timeLen; i += timeInterval) {
				int hour = i / 60;
	      if (!hours.Contains("" + hour)) 
          hours.Add("" + hour);
			}
			writer.Write("<select class=\"DatePicker-Select\" style=\"color:#000088\"");
			writer.Write(" name=\"" + cid + "HourSelect\" id=\"" + cid + "HourSelect\"");
			if (dp.isEnabled()) {
				if (dp.isPopup()) {
          writer.Write(" onchange=\"oc.Page['" + cid + "'].refreshTime=true;\"");
				} else {
          writer.Write(" onchange=\"oc.Page['" + cid + "'].changeTime();\" ");
				}
        writer.Write(" onclick=\"oc.common.stopEventBubbling(event);\">\n");
			} else {
        writer.Write(" disabled=\"true\">\n");
			}
			
			int lastHour = 0;
			writer.Write("<option value=\"0\"");
			// In 12-hour mode the 24-hour value is folded to 0..11 to match the hour options; 15
			// becomes 3.
			int cHour = (ampm && currHour >= 12) ? currHour - 12 : currHour;
			
			// Each pass writes the option for lastHour and opens the one for hour; the last pass
			// also writes the final option. An hour is selected when cHour lies between it and the
			// next listed hour.
			for (int i = 1; i < hours.GetSize(); i++) {
				int hour = XPConvert.ToInteger(hours.GetElement(i));
				boolean hourSelected = (cHour >= lastHour && cHour < hour); 
        writer.Write(hourSelected ? "selected>" : ">");
        // Hour 0 is labelled 12 in 12-hour mode.
        writer.Write((ampm && lastHour == 0) ? "12" : "" + lastHour);
        writer.Write("</option>\n<option value=\"" + hour + "\"");
				if (i == hours.GetSize() - 1) {
          writer.Write((cHour >= hour && cHour < hourLen) ? "selected>" : ">");
          writer.Write("" + hour + "</option>\n");
				}
				lastHour = hour;
			}
      writer.Write("</select>");
      writer.Write("</td>\n");

			// render minute select
			if (timeInterval < 60) {
        writer.Write("<td><select class=\"DatePicker-Select\" style=\"color:#000088\"");
        writer.Write(" name=\"" + cid + "MinuteSelect\" id=\"" + cid + "MinuteSelect\"");
				if (dp.isEnabled()) {
					if (dp.isPopup()) {
            writer.Write(" onchange=\"oc.Page['" + cid + "'].refreshTime=true;\"");
					} else {
            writer.Write(" onchange=\"oc.Page['" + cid + "'].changeTime();\" ");
					}
          writer.Write(" onclick=\"oc.common.stopEventBubbling(event);\">\n");
				} else {
          writer.Write(" disabled=\"true\">\n");
				}
				
				for (int i = 0; i < 60; i += timeInterval) {
          writer.Write("<option value=\"" + i + "\"");
          writer.Write((currMinute >= i && currMinute < i + timeInterval) ? "selected>:" : ">:");
          writer.Write(i < 10 ? "0" + i : "" + i);
          writer.Write("</option>\n");
				}
        writer.Write("</select></td>\n");
			}

			// render the ampm select
			if (ampm) {
        XPDateFormat format = XPDateFormat.GetTimeInstance(3, locale, new XPTimeZone());
        String[] ampmStrings = format.GetAmPmStrings();
				if (ampmStrings != null && ampmStrings.length == 2) {
          writer.Write("<td><select class=\"DatePicker-Select\" style=\"color:#000088\"");
          writer.Write(" name=\"" + cid + "AMPMSelect\" id=\"" + cid + "AMPMSelect\"");
					if (dp.isEnabled()) {
						if (dp.isPopup()) {
              writer.Write(" onchange=\"oc.Page['" + cid + "'].refreshTime=true;\"");
						} else {
              writer.Write(" onchange=\"oc.Page['" + cid + "'].changeTime();\" ");
						}
            writer.Write(" onclick=\"oc.common.stopEventBubbling(event);\">\n");
					} else {
            writer.Write(" disabled=\"true\">\n");
					}
          writer.Write("<option value=\"0\"" + (currHour < 12 ? "selected>" : ">"));
          writer.Write(ampmStrings[0] + "</option>\n");
          writer.Write("<option value=\"1\"" + (currHour >= 12 ? "selected>" : ">"));
          writer.Write(ampmStrings[1] + "</option>\n");
          writer.Write("</select></td>\n");
				}
			}

      writer.Write("</tr></table>\n</td>\n</tr>\n");
		}
	
		// close table
		writer.Write("</table>");
		
		// end IE cancel bubble
		if (browser.IsMSIE) {
			writer.Write("</span>");
		}
	}
		
	protected void RenderDayLink(boolean gray, int weekLinkDay, int displayDay, int month, int year, DatePicker dp, XPCalendar selected, IXPResponseWriter writer) {
		String cid = dp.getClientId();
	
		// actual month and year
		int actualMonth = month;
		int actualYear = year;

    int dispDay = displayDay;
		// displayDay arrives encoded: negative for a previous-month cell, above 100 for a
		// next-month cell. dispDay ends up as the plain day number, while weekLinkDay keeps the
		// encoding for changeDay.
		if (dispDay < 0) { // last month
			dispDay *= -1;
			
			// update the month and year
			if (actualMonth == 0) {
				actualMonth = 11;
				actualYear--;
			} else {
				actualMonth--;
			}
		} else if (dispDay > 100)  { // next month
			dispDay -= 100;
	
			// update the month and year
			if (actualMonth ==  11) {
				actualMonth = 0;
				actualYear++;
			} else {
				actualMonth++;
			}
		}
		XPCalendar now = XPCalendar.GetInstance();

		// constuct calendar objects
		XPCalendar currentDate = XPCalendar.GetInstance(year, month+1, dispDay);

		// Cache dates related to valid pick criteria
    XPDateTime minDate = dp.getMinDate();
    XPDateTime maxDate = dp.getMaxDate();

		// In addition to dates we don't want to be selectable
		// we also want to grey out dates which don't match
		// the criteria of whether users can pick past/ future dates
    XPDateTime currDT = currentDate.GetTime();
		boolean isPastDate =  currDT.Before(now.GetTime()) && !DateUtility.IsSameDay(currentDate, now);
		boolean isFutureDate = currDT.After(now.GetTime()) && !DateUtility.IsSameDay(currentDate, now);
		// Past and future both exclude today itself, which only isDisableToday greys out. Days
		// outside the min and max dates are greyed too.
		boolean disableDate = (dp.isDisablePast() && isPastDate) ||
			(dp.isDisableFuture() && isFutureDate) ||
			(dp.isDisableToday() && DateUtility.IsSameDay(currentDate, now)) ||
			(minDate != null && currDT.Before(minDate)) ||
			(maxDate != null && currDT.After(maxDate));
	
		// get class of normal css cell
    String cellClass = (selected != null && DateUtility.IsSameDay(currentDate, selected)) ? "DatePicker-SelectedDate" : gray ? "DatePicker-GrayDate" : "DatePicker-DayCell";
	
		//  selected, or gray
		// if the calendar is enabled, render a link with the date
		if (DateUtility.IsDayToday(actualYear, actualMonth+1, weekLinkDay)) {
			if (disableDate) {// today's date but greyed out
        writer.Write("<td align=\"center\" class=\"DatePicker-GrayInvalidDate\">");
        writer.Write(dispDay + "</td>");
			} else {
				cellClass = (selected != null && DateUtility.IsSameDay(currentDate, selected)) ? "DatePicker-SelectedTodayCell" : "DatePicker-TodayCell";
        writer.Write("<td align=\"center\" class=\"" + cellClass + "\">");
				if (dp.isEnabled()) {
          writer.Write("<a onmouseover=\"self.status=' ';return true\"");
          writer.Write(" id=\"" + cid + "_" + actualMonth + "_" + dispDay + "\"");
          writer.Write(" href=\"#\" onclick=\"oc.Page['" + cid + "'].changeDay(" + weekLinkDay + ");return false;\">");
					writer.Write(dispDay + "</a>");
				} else {// disabled calendar: plain text
					writer.Write(""+ dispDay);
				}
				writer.Write("</td>");
			}
		} else if (disableDate) {// pick date criteria is not valid
			writer.Write("<td align=\"center\" class=\"DatePicker-GrayInvalidDate\">");
			writer.Write(dispDay + "</td>");
		} else { // selectable date
      writer.Write("<td align=\"center\" class=\"" + cellClass + "\">");
			if (dp.isEnabled()) {
        writer.Write("<a onmouseover=\"self.status=' ';return true\"");
        writer.Write(" id=\"" + cid + "_"+ actualMonth + "_" + dispDay + "\"");
        writer.Write(" href=\"#\" onclick=\"oc.Page['" + cid + "'].changeDay(" + weekLinkDay + ");return false;\">");
        writer.Write(dispDay + "</a>");
			} else { // disabled calendar: plain text
				writer.Write(""+ dispDay);
			}
			writer.Write("</td>");
		}
	}
	
	
	protected void RenderMonthSelect(String[] monthNames, int currMonth, DatePicker dp, IXPResponseWriter writer) {
		
		String cid = dp.getClientId();
	  
		// start select tag
		writer.Write("<select class=\"DatePicker-Select\" style=\"color:#000088\"");
		writer.Write(" name=\"" + cid + "MonthSelect\" id=\"" + cid + "MonthSelect\"");
		
		if (dp.isEnabled()) {
			writer.Write(" onchange=\"oc.Page['" + cid + "'].changeMonth();\" ");
			writer.Write(" onclick=\"oc.common.stopEventBubbling(event);\">");
		} else {
			writer.Write(" disabled=\"true\">");
		}
		
		// add options
		for (int i=0; i<monthNames.length; i++) {
			// Option values are 0-based month indexes, matching currMonth.
			String isSelected = ((i == currMonth) ? " selected=\"true\"" : "");
      writer.Write("<option value=\"" + i + "\"" + isSelected + ">" + RenderUtility.EscapeHTML(monthNames[i]) + "</option>");
		}
		
		// end select
    writer.Write("</select>");
	}

	protected void RenderYearSelect(int currYear, int minYear, int maxYear, DatePicker dp, IXPResponseWriter writer) {
	
		String cid = dp.getClientId();
	
		// start select tag
		writer.Write("<select class=\"DatePicker-Select\" style=\"color:#000088\"");
		writer.Write(" name=\"" + cid + "YearSelect\" id=\"" + cid + "YearSelect\"");
		
		if (dp.isEnabled()) {
			writer.Write(" onchange=\"oc.Page['" + cid + "'].changeYear();\"");
			writer.Write(" onclick=\"oc.common.stopEventBubbling(event);\">");
		} else {
			writer.Write(" disabled=\"true\">");
		}
	
		// add options
		for (int i=minYear; i<=maxYear; i++) {
			String isSelected = ((i == currYear) ? " selected=\"true\"" : "");
			writer.Write("<option value=\"" + i + "\"" + isSelected + ">" + i + "</option>");
		}
	
		// end select
    writer.Write("</select>");
	}

	
	protected void RenderInputs(IXPPageContext context, DatePicker dp, IXPResponseWriter writer) {
		
		String cid = dp.getClientId();
		
		// create the input
		String cssClass;
		if (dp.isDisplayInput()) {
			
			// get the input's css class
			cssClass = dp.getCssClass();
			if (cssClass == null || "".equals(cssClass)) {
				cssClass = "DatePicker-Input";
			}
			
			writer.Write("<input  id=\"" + cid + "Text\" ");
			// On a popup the accesskey sits on the clickable anchor instead.
			if (!dp.isPopup()) {
        RenderUtility.RenderAttribute(writer, "accesskey", dp.getAccessKey());
			}
			writer.Write("type=\"text\" class=\"" + cssClass + "\"");
	
			if (dp.isEnabled()) { // add other broadcast attributes
				RenderOnClick(dp, writer);
				RenderOnDblClick(dp, writer);
				RenderOnContextMenu(dp, writer);
				RenderOnFocus(dp, writer);
				RenderOnBlur(dp, writer);
				RenderOnKeyPress(dp, writer);
				RenderOnKeyUp(dp, writer);
				RenderOnKeyDown(dp, writer);
				RenderOnMouseOver(dp, writer);
				RenderOnMouseOut(dp, writer);
				RenderOnMouseDown(dp, writer);
				RenderOnMouseUp(dp, writer);
				RenderOnMouseMove(dp, writer);
				
				// the broadcast event should always be added for on change
				String js = "oc.Page['" + cid + "'].changeText();";
				RenderUtility.RenderBroadcastAttribute(writer, dp, "onchange", js);
			} else {
				writer.Write(" disabled=\"true\"");
			}
				
			// check for css style
			String css = dp.getCssStyle();
			// An explicit CSS style replaces the computed width entirely.
			if (css != null) {
				RenderCssStyle(dp, writer);
			} else {
        css = RenderUtility.RenderContainerCSS(dp, 28);
        Unit width = dp.getWidth();
        int w = width != null && !width.isEmpty() ? (int)width.getValue() : DatePickerRenderer.CALENDAR_WIDTH;
				if (dp.isPopup()) {
					if (dp.isDisplayButton()) {
						// we want to keep the whole DatePicker control the same width but just
						// give the input less space to make room for the button
						w -= 15;
					}
				} else {
          Unit borderW = dp.getBorderWidth();
          int bW = (borderW != null && !borderW.isEmpty() ? (int)borderW.getValue() : 1);
					// The inline input is widened by both borders plus one pixel: the default 188
					// with a 1px border gives 191px.
					w += 2 * bW + 1;
				}
				
				css += "width:" + w + "px;";
        writer.Write(" style=\"" + css + "\"");
			}
	
			// close input
			writer.Write("/>");
		}
	}

	protected  void RenderClickable(DatePicker dp, IXPResponseWriter writer) {
		if (dp.isDisplayButton()) {
			String state = dp.isEnabled()? "up" : "disabled";
			String buttonImg = GetButtonImageURL(dp, state);
			writer.Write("<img align=\"absmiddle\" border=\"0\" id=\"" + dp.getClientId() + "Button\"");
      RenderUtility.RenderAttribute(writer, "src", buttonImg);
			writer.Write("/>");
		}
	}

	
	/************************************************
	 * Utility Methods
	 *
	 ************************************************/
	
	protected String GetButtonImageURL(DatePicker dp, String buttonState) {
    XPResourceRequest res = XPResourceRequest.GetResourceRequest(dp.getPageContext(), this.getClass());
    String path = "/plumtree/common/private/opencontrols/img/form/";
		// The image name is btn_<buttonStyle>_<state>.gif; the states used in this class are up,
		// down, over and disabled.
		return res.GetReference(path + "btn_" + dp.getButtonStyle() + "_"+ buttonState + ".gif");
	}

	/**
	 * Popup calendars always use the fixed 188px; inline ones use their own width when it is set.
	 */
	protected static int GetWidth(DatePicker dp) {
		if (dp.isPopup()) {
			return DatePickerRenderer.CALENDAR_WIDTH;
		} else {
      Unit width = dp.getWidth();
			return width.isEmpty() ? DatePickerRenderer.CALENDAR_WIDTH : (int)width.getValue();
		}
	}
	
	protected static boolean IsDayValid(int day, int month, int year, DatePicker dp) {
    XPCalendar cal = XPCalendar.GetInstance(day, month, year);

		if (dp.getMinDate() != null && cal.GetTime().Before(dp.getMinDate())
				|| dp.getMaxDate() != null && cal.GetTime().After(dp.getMaxDate())) {
			return false;
		}
		return true;
	}

	/**
	 * Formats in GMT. Callers pass an instant already shifted back by the client offset, so the
	 * output shows the user's clock time. The date part appears only when the calendar is shown,
	 * and the time part only when the time is shown; an unrecognised or null style name means
	 * medium. A null date gives an empty string.
	 */
	protected static String FormatDate(XPDateTime date, DatePicker dp, String dateFormat, String timeFormat) {
    XPTimeZone timeZoneGMT = XPTimeZone.GetTimeZone("GMT");
		// if date is null, return empty string
		if (date == null) {
			return "";
		}
		
		// choose the correct format objects based on the requested
		// format if the component itself is set to date only, the
		// style choice is not shown, if the component is set to date
		// and time, the requested formats are used if they exist,
		// otherwise medium/medium
  
    int dateFmt = -1;
    int timeFmt = -1;
		// get correct time zone/locale
    XPLocale locale = dp.getLocale();
		if (dp.isDisplayCalendar()) {
      dateFmt = 2;
			if (dateFormat != null) {
				if (XPStringUtility.EqualsIgnoreCase(dateFormat, "short")) {
          dateFmt = 3;
				} else if (XPStringUtility.EqualsIgnoreCase(dateFormat, "long")) {
          dateFmt = 1;
				} else if (XPStringUtility.EqualsIgnoreCase(dateFormat, "full")) {
          dateFmt = 0;
				}
			}
		}
		
		if (dp.isDisplayTime()) {
      timeFmt = 2;
			if (timeFormat != null) {
				if (XPStringUtility.EqualsIgnoreCase(timeFormat, "short")) {
          timeFmt = 3;
				} else if (XPStringUtility.EqualsIgnoreCase(timeFormat, "long")) {
          timeFmt = 1;
				} else if (XPStringUtility.EqualsIgnoreCase(timeFormat, "full")) {
          timeFmt = 0;
				}
			}
		}
		
    XPDateFormat formatter = null;
		try {
			if (timeFmt != -1 && dateFmt != -1) {
        formatter = XPDateFormat.GetDateTimeInstance(dateFmt, timeFmt, locale, timeZoneGMT);
			} else if (timeFmt != -1) {
        formatter = XPDateFormat.GetTimeInstance(timeFmt, locale, timeZoneGMT);
			}
			
			if (formatter == null) {
        formatter = XPDateFormat.GetDateInstance(dateFmt, locale, timeZoneGMT);
			}
      
		} catch (XPException e) {
			// On an unsupported locale, the same style choice is retried with the default locale.
			String localeStr = locale.GetLanguage() + (locale.GetCountry() != null ? "_" + locale.GetCountry() : "");
      XPLocale def = XPLocale.GetDefault();
			String defLocaleStr = def.GetLanguage() + (def.GetCountry() != null ? "_" + def.GetCountry() : "");
			logger.Warn("XPDateTime formatting not supported for locale '" + localeStr + "', using default locale '" + defLocaleStr + "'");
			
			// use default formatter
			if (timeFmt != -1 && dateFmt != -1) {
        formatter = XPDateFormat.GetDateTimeInstance(dateFmt, timeFmt, def, timeZoneGMT);
			} else if (timeFmt != -1) {
        formatter = XPDateFormat.GetTimeInstance(timeFmt, def, timeZoneGMT);
			}
			if (formatter == null) {
        formatter = XPDateFormat.GetDateInstance(dateFmt, def, timeZoneGMT);
			}
		
		}
		
		String formatted = formatter.Format(date);
		// Formatting in GMT makes the long and full time styles end in the zone name. The
		// 4-character " GMT" suffix is dropped because the time shown is already shifted to the
		// user's clock.
		if (XPStringUtility.EndsWith(formatted, " GMT")) {
			formatted = XPStringUtility.Substring(formatted, 0, formatted.length() - 4);
		}
		return formatted;
	}

	/**
	 * Tries the short, medium, long and full date styles in turn and returns the first successful
	 * parse. It returns null when none fits or when text is null. The time style from the control
	 * joins in only when the time is displayed. Text is parsed as GMT and then shifted by
	 * timeZoneOffset: with an offset of 3600000, text reading 10:00 becomes 11:00 GMT. The
	 * FormatDate callers subtract the same offset, so the two match.
	 */
	protected static XPDateTime ParseDate(DatePicker dp, String text, XPLocale locale, long timeZoneOffset) {		
		String timeFormatStr = dp.getTimeFormat();
    int timeFormat = -1;
		if (dp.isDisplayTime()) {
			if ("short".equals(timeFormatStr)) {
        timeFormat = 3;
			} else if ("medium".equals(timeFormatStr)) {
        timeFormat = 2;
			} else if ("long".equals(timeFormatStr)) {
        timeFormat = 1;
			} else if ("full".equals(timeFormatStr)) {
        timeFormat = 0;
			}
		}
  
    XPTimeZone timeZoneGMT = XPTimeZone.GetTimeZone("GMT");

    XPLocale l = locale;
		if (text == null) {
			return null;
		}
	
		XPDateTime dt = null;
			
		// try the short, medium, long and full date styles in turn
    XPDateFormat formatter = null;
    try {
			// Style ints follow the mapping used throughout this class: 3 short, 2 medium, 1 long,
			// 0 full.
			formatter = (timeFormat != -1) ? XPDateFormat.GetDateTimeInstance(3, timeFormat, l, timeZoneGMT) : XPDateFormat.GetDateInstance(3, l, timeZoneGMT);
    } catch (Exception e) {
      // If the locale is rejected, the default locale is used for this and all later attempts, and
      // this first attempt drops to date-only parsing.
      String localeStr = locale.GetLanguage() + (locale.GetCountry() != null ? "_" + locale.GetCountry() : "");
			l = XPLocale.GetDefault();
      String defLocaleStr = l.GetLanguage() + (l.GetCountry() != null ? "_" + l.GetCountry() : "");
			logger.Warn("XPDateTime parsing not supported for locale '" + localeStr + "', using default locale '" + defLocaleStr + "'");
			formatter = XPDateFormat.GetDateInstance(3, l, timeZoneGMT);
    }
    try {
      // A parse failure is swallowed so that the next style can be tried.
      dt = formatter.Parse(text);
    } catch (XPFormatException e) {}
    
		if (dt != null) {
      dt = new XPDateTime(dt.GetTimeInMilliSeconds() + timeZoneOffset);
			return dt;
		}
		
    formatter = (timeFormat != -1) ? XPDateFormat.GetDateTimeInstance(2, timeFormat, l, timeZoneGMT) : XPDateFormat.GetDateInstance(2, l, timeZoneGMT);
    try {
      dt = formatter.Parse(text);
    } catch (XPFormatException e) {}
    if (dt != null) {
      dt = new XPDateTime(dt.GetTimeInMilliSeconds() + timeZoneOffset);
			return dt;
		}
		
    formatter = (timeFormat != -1) ? XPDateFormat.GetDateTimeInstance(1, timeFormat, l, timeZoneGMT) : XPDateFormat.GetDateInstance(1, l, timeZoneGMT);
    try {
      dt = formatter.Parse(text);
    } catch (XPFormatException e) {}
    if (dt != null) {
      dt = new XPDateTime(dt.GetTimeInMilliSeconds() + timeZoneOffset);
			return dt;
		}
		
    formatter = (timeFormat != -1) ? XPDateFormat.GetDateTimeInstance(0, timeFormat, l, timeZoneGMT) : XPDateFormat.GetDateInstance(0, l, timeZoneGMT);
    try {
      dt = formatter.Parse(text);
    } catch (XPFormatException e) {}
    if (dt != null) {
      dt = new XPDateTime(dt.GetTimeInMilliSeconds() + timeZoneOffset);
			return dt;
		}
	
		return null;
	}

	/**
	 * The client receives this as dateformat. A custom format overrides the styles. An
	 * unrecognised style name stays medium, and the time style counts only when the time is shown.
	 */
	public String GetFormatPattern(DatePicker dp) {
		
		String customFormat = dp.getCustomFormat(); 
		if (customFormat != null) {
			return customFormat;
		} else {
			
			String dFmtStr = dp.getDateFormat();
    int dFmt = 2;
    int tFmt = 2;
			if (dFmtStr.equals("short")) { dFmt = 3; }
			else if (dFmtStr.equals("medium")) { dFmt = 2; }
			else if (dFmtStr.equals("long")) { dFmt = 1; }
			else if (dFmtStr.equals("full")) { dFmt = 0; }
	
			if (dp.isDisplayTime()) {
				String tFmtStr = dp.getTimeFormat();
				if (tFmtStr.equals("short")) { tFmt = 3; }
				else if (tFmtStr.equals("medium")) { tFmt = 2; }
				else if (tFmtStr.equals("long")) { tFmt = 1; }
				else if (tFmtStr.equals("full")) { tFmt = 0; }
			}
	
      XPDateFormat df = dp.isDisplayTime() ? 
        XPDateFormat.GetDateTimeInstance(dFmt, tFmt, dp.getLocale(), XPTimeZone.GetCurrentTimeZone())
        : XPDateFormat.GetDateInstance(dFmt, dp.getLocale(), XPTimeZone.GetCurrentTimeZone());
	
			return df.ToPattern();
		}
	}
	
	
	/************************************************
	 * Protected Component Attribute Render methods
	 *
	 ************************************************/
	
	protected void RenderOnFocus(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderBroadcastAttribute(writer, dp, "onfocus", dp.getOnFocus());
	}
	
	protected void RenderOnBlur(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderBroadcastAttribute(writer, dp, "onblur", dp.getOnBlur());
	}

	protected void RenderOnKeyPress(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderBroadcastAttribute(writer, dp, "onkeypress", dp.getOnKeyPress());
	}

	protected void RenderOnClick(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderBroadcastAttribute(writer, dp, "onclick", dp.getOnClick());
	}
	
	protected void RenderOnDblClick(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderBroadcastAttribute(writer, dp, "ondblclick", dp.getOnDblClick());
	}
	
	protected void RenderOnContextMenu(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderBroadcastAttribute(writer, dp, "oncontextmenu", dp.getOnContextMenu());
	}
	
	protected void RenderOnKeyUp(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderBroadcastAttribute(writer, dp, "onkeyup", dp.getOnKeyUp());
	}

	protected void RenderOnKeyDown(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderBroadcastAttribute(writer, dp, "onkeydown", dp.getOnKeyDown());
	}

	protected void RenderOnMouseUp(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderBroadcastAttribute(writer, dp, "onmouseup", dp.getOnMouseUp());
	}

	protected void RenderOnMouseDown(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderBroadcastAttribute(writer, dp, "onmousedown", dp.getOnMouseDown());
	}

	protected void RenderOnMouseOver(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderBroadcastAttribute(writer, dp, "onmouseover", dp.getOnMouseOver());
	}

	protected void RenderOnMouseOut(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderBroadcastAttribute(writer, dp, "onmouseout", dp.getOnMouseOut());
	}

	protected void RenderOnMouseMove(DatePicker dp, IXPResponseWriter writer) {
		RenderUtility.RenderAttribute(writer, "onmousemove", dp.getOnMouseMove());
	}
	
	protected void RenderCssStyle(DatePicker dp, IXPResponseWriter writer) {
    String attr = dp.getCssStyle();
		if (attr != null) {
      writer.Write(" style=\"" + attr + "\"");
		}
	}
}
