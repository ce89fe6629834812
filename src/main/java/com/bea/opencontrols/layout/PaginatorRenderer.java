/*
 * Renders a paginator control as an HTML table of page-navigation links, and handles the AJAX
 * event that those links send back. Every link builds an AJAX request whose "dopage" parameter
 * holds either a zero-based page number or a code: -1 last, -2 next, -3 previous, -4 first.
 * broadcastAjaxEvent resolves that value against the paginator's view page, item count and page
 * size, passes it to the control's ChangePage event method, and queues the control for refresh.
 * The refresh then runs RenderRefreshEnd, which writes the table shell and picks one of four
 * layouts from the pagination style. Each layout works out its own last page from the same three
 * paginator values, so they stay consistent only while those values don't change during a render.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxRequest;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.ajax.XPRefreshRenderer;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPConvert;

/**
 * Holds no fields, so all state comes from the Paginator passed into each call, and one instance
 * can serve any number of controls.
 */
public class PaginatorRenderer extends XPRefreshRenderer implements IXPAjaxRenderer
{
	public PaginatorRenderer()
	{
	}

	/**
	 * Does nothing unless the request carries a "dopage" parameter and the paginator is enabled.
	 * Explicit non-negative page numbers are passed through unchanged and are not clamped to the
	 * page range; only the four negative codes are resolved here.
	 */
	public void broadcastAjaxEvent(IXPPageContext pagectx, IXPControl control, XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary requestHeaders)
	{
    Paginator paginator = (Paginator) control;

		String doPage = (String) parameters.GetElement("dopage");
		if (doPage != null && paginator.isEnabled())
		{
			int dopage = XPConvert.ToInteger(doPage);
			int viewPage = paginator.getViewPage();
			int records = paginator.getItemCount();
			int pageSize = paginator.getPageSize();
			// Zero-based index of the last page. Example: 25 records with page size 10 gives 25/10
			// = 2 with remainder 5, so pages 0..2; 20 records gives 2 with remainder 0,
			// decremented to 1. With zero records the guard keeps it at 0. A page size of zero
			// would make this division throw ArithmeticException.
			int lastPage = records / pageSize;
			if ((records % pageSize) == 0 && records > 0)
			{
        lastPage--;
			}

			// Next and previous stop at the ends instead of wrapping. For example, with lastPage 2
			// and viewPage 2, -2 resolves to 2 again.
			if (dopage == -1) // last page
				dopage = lastPage;
			else if (dopage == -2) // next page
			{
				dopage = (viewPage != lastPage) ? viewPage + 1 : viewPage;
			}
			else if (dopage == -3) // previous page
			{
				dopage = (viewPage != 0) ? viewPage - 1 : viewPage;
			}
			else if (dopage == -4) // first page
				dopage = 0;

			// The ChangePage event is triggered regardless of whether new page is same or not
			if (paginator.hasEventMethod("ChangePage"))
			{
				// The handler receives the resolved page, boxed, followed by the control itself.
				// This renderer never changes the view page, so any page change must happen inside
				// the ChangePage handler before the refresh re-renders the control.
				Object[] args = {XPPrimitive.GetWrapper(dopage), paginator};
				paginator.invokeEventMethod("ChangePage", args);
			}

			// Queues the paginator for re-render in the AJAX response, which runs the refresh
			// rendering so the client gets links that match the new page.
			ajax.AddRefresh(paginator);
		}
	}

	/**
	 * Writes nothing; all output of a refresh comes from RenderRefreshEnd.
	 */
	public void RenderRefreshStart(IXPPageContext pagectx, IXPRefreshControl control, IXPResponseWriter writer) throws com.plumtree.openfoundation.io.XPIOException
	{
  }

  /**
   * Writes the whole control: includes, then an opening table tag with attributes, one row whose
   * cells come from the layout chosen by pagination style, and an optional filler cell on either
   * side to position the links.
   */
  public void RenderRefreshEnd(IXPPageContext pagectx, IXPRefreshControl control, IXPResponseWriter writer) throws com.plumtree.openfoundation.io.XPIOException
	{
		Paginator paginator = (Paginator) control;

    // A control that is not rendered produces no output at all, not even the includes.
    if (!paginator.isRendered())
      return;

    if (paginator.isEnabled())
    {
      // The stylesheet and AJAX script are added only for an enabled paginator. A disabled one
      // renders no links, so it has no requests to send.
      XPIncludeManager includeMgr = pagectx.GetIncludeManager();
      String cssFile = "/plumtree/common/private/opencontrols/css/opencontrols.css";
      cssFile = pagectx.EncodePortalStyleURL(cssFile);
      XPCssInclude include = new XPCssInclude(cssFile, "1.2.334619", PaginatorRenderer.class, pagectx.GetLocale());

      includeMgr.AddInclude(include);
      includeMgr.AddInclude(new XPAjaxInclude());
      // Includes are written ahead of the table, so the stylesheet and script come before the
      // markup that uses them.
      includeMgr.RenderIncludes(paginator, pagectx, writer);
    }

    // The tag is left open so the event, size, class and style attributes below can be appended
    // before it is closed.
    writer.Write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"");

    if (paginator.isEnabled())
    {
      // Client event handlers are attached only when enabled. Most go through the broadcast helper
      // with the paginator; onmousemove is written as a plain attribute.
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", paginator.getOnClick());
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "ondblclick", paginator.getOnDblClick());
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "oncontextmenu", paginator.getOnContextMenu());
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onmouseover", paginator.getOnMouseOver());
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onmouseout", paginator.getOnMouseOut());
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onmouseup", paginator.getOnMouseUp());
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onmousedown", paginator.getOnMouseDown());
      RenderUtility.RenderAttribute(writer, "onmousemove", paginator.getOnMouseMove());
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onkeypress", paginator.getOnKeyPress());
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onkeyup", paginator.getOnKeyUp());
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onkeydown", paginator.getOnKeyDown());
    }

    Unit width = paginator.getWidth();

    // A missing or empty width falls back to 100%, so by default the table spans its container and
    // the filler cell can push the links to one side.
    if ((width == null) || Unit.Empty.equals(width))
      width = new Unit("100%");

    RenderUtility.RenderAttribute(writer, "width", width.toString());

    Unit height = paginator.getHeight();
    RenderUtility.RenderAttribute(writer, "height", height.toString());

    RenderUtility.RenderAttribute(writer, "class", paginator.getCssClass());

		// The author's style string comes first and the generated container CSS is appended after
		// it. A null style is treated as empty so the concatenation never yields the text "null".
		String cssStyle = paginator.getCssStyle();
		if (cssStyle == null)
				cssStyle = "";
    // Only background color, foreground color and border are turned into container CSS.
    int supportedPropertiesMask = RenderUtility.CSS_BACKCOLOR | RenderUtility.CSS_FORECOLOR | RenderUtility.CSS_BORDER;
    String renderedCssStyle = RenderUtility.RenderContainerCSS(paginator, supportedPropertiesMask);
		if (renderedCssStyle != null)
				cssStyle += renderedCssStyle;

    RenderUtility.RenderAttribute(writer, "style", cssStyle);

    writer.Write(">\n");
    writer.Write("<tr>\n");

    // Display right alignment if position is right or if position has not been set.
    String position = paginator.getPosition();
    // A 100%-wide empty header cell placed before the links pushes them to the right. It is
    // written when position is "right" or unset; "left" puts the filler after the links instead,
    // and any other value writes no filler.
    if ((position == null) || "right".equals(position))
      writer.Write("<th class=\"Paginator-Page\" width=\"100%\">&nbsp;</th>\n");

    String paginationStyle = paginator.getPaginationStyle();

    // An unrecognized or null pagination style matches none of these branches and leaves the row
    // with only the optional filler cell.
    if ("basic".equals(paginationStyle))
      RenderBasicPagination(pagectx, paginator, writer);
    else if ("records".equals(paginationStyle))
      RenderRecordsPagination(pagectx, paginator, writer);
    else if ("pages".equals(paginationStyle))
      RenderPagesPagination(pagectx, paginator, writer);
    else if ("short".equals(paginationStyle))
      RenderShortOrLongPagination(pagectx, paginator, writer, 5);
    else if ("long".equals(paginationStyle))
      RenderShortOrLongPagination(pagectx, paginator, writer, 10);

    // Display left alignment if position is left.
    if ((position != null) && "left".equals(position))
      writer.Write("<th class=\"Paginator-Page\" width=\"100%\">&nbsp;</th>\n");

    writer.Write("</tr>");
    writer.Write("</table>");
  }

  /**
   * Renders a previous icon, a "first–last" record range and a next icon. It returns early when
   * there is exactly one page.
   */
  protected void RenderBasicPagination(IXPPageContext pagectx, Paginator paginator, IXPResponseWriter writer)
	{
		int page = paginator.getViewPage();
    int pageSize = paginator.getPageSize();
    int recordCount = paginator.getItemCount();
    // Starts at -1 so that zero records are not mistaken for a single page. In that case rendering
    // continues, with both icons disabled: previous by page 0 and next by lastPage <= 0.
    int lastPage = -1;
    if (recordCount > 0)
    {
      // Example: 35 records with page size 10 gives 3 (pages 0..3); 30 records gives 3, then is
      // decremented to 2.
      lastPage = recordCount / pageSize;	// last page is zero-based
    }
    if (lastPage > 0 && (recordCount % pageSize) == 0)
    {
      lastPage--;
    }

    // A single page (1 to pageSize records) needs no navigation, so nothing is written.
    if (lastPage == 0)
      return;	// no paging needed

		String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
    XPStringBundle bundle = XPStringBundle.GetBundle(stringPath, PaginatorRenderer.class, pagectx.GetLocale());
    XPResourceRequest resourceRequest = XPResourceRequest.GetResourceRequest(pagectx, PaginatorRenderer.class);

    // Render 'Previous' icon
		boolean disabled = (page == 0) || !paginator.isEnabled();

    // The disabled flag selects both the greyed image and whether the image is wrapped in a link.
    String prefix = "plumtree/common/private/opencontrols/img/table/";
    String imageUrl = prefix + (disabled ? "prev-page-disabled.gif" : "prev-page.gif");

    writer.Write("<th");
    RenderUtility.RenderAttribute(writer, "class", "Paginator-Page");
    writer.Write("style=\"padding-left:5px\" nowrap>");


    if (!disabled)
    {
      // Each link carries its own AJAX request for this control. The onclick runs the request and
      // returns false so the browser does not follow the "#" href. The code -3 is also passed to
      // the broadcast helper as the event value.
      writer.Write("<a href=\"#\"");
      RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLinkPrevious");
      XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
      request.AddControlEvent(paginator);
      request.SetParameter("dopage", "-3");
      String onclick = request.GetReference() + ";return false;";
      Object value = XPPrimitive.GetWrapper(-3);
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
      RenderUtility.RenderAttribute(writer, "title", bundle.GetString("PreviousPage"));
      writer.Write(">");
    }

    // The icon is always written, linked or not, with the localized label as an escaped title and
    // alt text.
    writer.Write("<img src=\"" + resourceRequest.GetReference(imageUrl) + "\" border=\"0\"");
    writer.Write(" title=\"" + RenderUtility.EscapeHTMLAttribute(bundle.GetString("PreviousPage")) + "\"");
    writer.Write(" alt=\"" + RenderUtility.EscapeHTMLAttribute(bundle.GetString("PreviousPage")) + "\"/>");

    if (!disabled)
      writer.Write("</a>");

    writer.Write("</th>\n");

    // One-based record range of the current page. Example: page 2 with size 10 gives 21..30, and
    // with 25 records lastRec is clipped to 25.
    int firstRec = (page * pageSize) + 1;
    int lastRec = (page + 1) * pageSize;
    if (lastRec > recordCount)
        lastRec = recordCount;

    // The two numbers are passed as strings to fill the localized "RecordsOnPageBasic" message,
    // which is HTML-escaped before writing.
    Object[] args = { "" + firstRec, "" + lastRec };

    writer.Write("<th");
    RenderUtility.RenderAttribute(writer, "class", "Paginator-Page");
    // The span gets the id suffix "_CurrentRecords" appended to the control's client id, which
    // gives the range text a predictable id.
    writer.Write(" nowrap><span class=\"Paginator-PageLink\" id=\"" + paginator.getClientId() + "_CurrentRecords\">");
    writer.Write(RenderUtility.EscapeHTML(bundle.GetString("RecordsOnPageBasic", args)));
    writer.Write("</span></th>");

    // Render 'Next' icon
		disabled = (lastPage <= 0) || (page == lastPage) || !paginator.isEnabled();
    // Next is disabled on the last page, when there are no pages (lastPage -1), or when the
    // control is disabled.
    imageUrl = prefix + (disabled ? "next-page-disabled.gif" : "next-page.gif");

    writer.Write("<th");
    RenderUtility.RenderAttribute(writer, "class", "Paginator-Page");
    writer.Write(" style=\"padding-right:5px\">");

    if (!disabled)
    {
      writer.Write("<a href=\"#\"");
      RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLinkNext");
      XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
      request.AddControlEvent(paginator);
      request.SetParameter("dopage", "-2");
      String onclick = request.GetReference() + ";return false;";
      Object value = XPPrimitive.GetWrapper(-2);
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
      RenderUtility.RenderAttribute(writer, "title", bundle.GetString("NextPage"));
      writer.Write(">");
    }

    writer.Write("<img src=\"" + resourceRequest.GetReference(imageUrl) + "\" border=\"0\"");
    writer.Write(" title=\"" + RenderUtility.EscapeHTMLAttribute(bundle.GetString("NextPage")) + "\"");
    writer.Write(" alt=\"" + RenderUtility.EscapeHTMLAttribute(bundle.GetString("NextPage")) + "\"/>");

    if (!disabled)
      writer.Write("</a>");

    writer.Write("</th>\n");
  }

  /**
   * Renders first, previous, "first–last of total" and next, last icons. Unlike the basic layout,
   * zero records give lastPage 0 here, so the method returns without output.
   */
  protected void RenderRecordsPagination(IXPPageContext pagectx, Paginator paginator, IXPResponseWriter writer)
  {
		int page = paginator.getViewPage();
    int pageSize = paginator.getPageSize();
    int recordCount = paginator.getItemCount();
    // Same zero-based last-page rule as elsewhere. Example: 40 records with size 10 gives 4,
    // decremented to 3.
    int lastPage = recordCount / pageSize;	// last page is zero-based
    if (lastPage > 0 && (recordCount % pageSize) == 0)
    {
      lastPage--;
    }

    if (lastPage == 0)
      return;	// no paging needed

    String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
    XPStringBundle bundle = XPStringBundle.GetBundle(stringPath, PaginatorRenderer.class, pagectx.GetLocale());
    XPResourceRequest resourceRequest = XPResourceRequest.GetResourceRequest(pagectx, PaginatorRenderer.class);

    // Render 'First' icon
		boolean disabled = (page == 0) || !paginator.isEnabled();

    String prefix = "plumtree/common/private/opencontrols/img/table/";
    // First and previous share one disabled flag, since both lead backwards and both are
    // unavailable on page 0.
    String imageUrl = prefix + (disabled ? "first-page-disabled.gif" : "first-page.gif");


    writer.Write("<th");
    RenderUtility.RenderAttribute(writer, "class", "Paginator-Page");
    writer.Write(" style=\"padding-left:5px;\" nowrap>");


    if (!disabled)
    {
      // The -4 code makes broadcastAjaxEvent resolve to page 0.
      writer.Write("<a href=\"#\"");
      RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLinkFirst");
      XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
      request.AddControlEvent(paginator);
      request.SetParameter("dopage", "-4");
      String onclick = request.GetReference() + ";return false;";
      Object value = XPPrimitive.GetWrapper(-4);
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
      RenderUtility.RenderAttribute(writer, "title", bundle.GetString("FirstPage"));
      writer.Write(">");
    }

    writer.Write("<img src=\"" + resourceRequest.GetReference(imageUrl) + "\" border=\"0\"");
    writer.Write(" title=\"" + RenderUtility.EscapeHTMLAttribute(bundle.GetString("FirstPage")) + "\"");
    writer.Write(" alt=\"" + RenderUtility.EscapeHTMLAttribute(bundle.GetString("FirstPage")) + "\"/>");

    if (!disabled)
      writer.Write("</a>");

    writer.Write("</th>\n");

    // Render 'Previous' icon
    imageUrl = prefix + (disabled ? "prev-page-disabled.gif" : "prev-page.gif");

    // Reuses the disabled flag computed for the first icon; the same rule applies.
    writer.Write("<th");
    RenderUtility.RenderAttribute(writer, "class", "Paginator-Page");
    writer.Write(" nowrap>");

    if (!disabled)
    {
      writer.Write("<a href=\"#\"");
      RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLinkPrevious");
      XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
      request.AddControlEvent(paginator);
      request.SetParameter("dopage", "-3");
      String onclick = request.GetReference() + ";return false;";
      Object value = XPPrimitive.GetWrapper(-3);
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
      RenderUtility.RenderAttribute(writer, "title", bundle.GetString("PreviousPage"));
      writer.Write(">");
    }

    writer.Write("<img src=\"" + resourceRequest.GetReference(imageUrl) + "\" border=\"0\"");
    writer.Write(" title=\"" + RenderUtility.EscapeHTMLAttribute(bundle.GetString("PreviousPage")) + "\"");
    writer.Write(" alt=\"" + RenderUtility.EscapeHTMLAttribute(bundle.GetString("PreviousPage")) + "\"/>");

    if (!disabled)
      writer.Write("</a>");

    writer.Write("</th>\n");

    // Example: page 1 with size 10 and 15 records gives 11..20, clipped to 11..15. The total count
    // is the third message argument.
    int firstRec = (page * pageSize) + 1;
    int lastRec = (page + 1) * pageSize;
    if (lastRec > recordCount)
        lastRec = recordCount;

    Object[] args = { "" + firstRec, "" + lastRec, "" + recordCount };

    writer.Write("<th");
    RenderUtility.RenderAttribute(writer, "class", "Paginator-Page");
    writer.Write(" nowrap><span class=\"Paginator-PageLink\" id=\"" + paginator.getClientId() + "_CurrentRecords\">");
    writer.Write(RenderUtility.EscapeHTML(bundle.GetString("RecordsOnPage", args)));
    writer.Write("</span></th>");

    // Render 'Next' icon
		disabled = (page == lastPage) || !paginator.isEnabled();
    // Next and last share this flag: both are unavailable on the last page or when the control is
    // disabled.
    imageUrl = prefix + (disabled ? "next-page-disabled.gif" : "next-page.gif");

    writer.Write("<th");
    RenderUtility.RenderAttribute(writer, "class", "Paginator-Page");
    writer.Write(" nowrap>");

    if (!disabled)
    {
      writer.Write("<a href=\"#\"");
      RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLinkNext");
      XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
      request.AddControlEvent(paginator);
      request.SetParameter("dopage", "-2");
      String onclick = request.GetReference() + ";return false;";
      Object value = XPPrimitive.GetWrapper(-2);
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
      RenderUtility.RenderAttribute(writer, "title", bundle.GetString("NextPage"));
      writer.Write(">");
    }

    writer.Write("<img src=\"" + resourceRequest.GetReference(imageUrl) + "\" border=\"0\"");
    writer.Write(" title=\"" + RenderUtility.EscapeHTMLAttribute(bundle.GetString("NextPage")) + "\"");
    writer.Write(" alt=\"" + RenderUtility.EscapeHTMLAttribute(bundle.GetString("NextPage")) + "\"/>");

    if (!disabled)
      writer.Write("</a>");

    writer.Write("</th>\n");

    // Render 'Last' icon
    imageUrl = prefix + (disabled ? "last-page-disabled.gif" : "last-page.gif");

    // Reuses the next icon's disabled flag. The link sends -1, which broadcastAjaxEvent resolves
    // to the last page.
    writer.Write("<th");
    RenderUtility.RenderAttribute(writer, "class", "Paginator-Page");
    writer.Write(" style=\"padding-right:5px\" nowrap>");

    if (!disabled)
    {
      writer.Write("<a href=\"#\"");
      RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLinkLast");
      XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
      request.AddControlEvent(paginator);
      request.SetParameter("dopage", "-1");
      String onclick = request.GetReference() + ";return false;";
      Object value = XPPrimitive.GetWrapper(-1);
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
      RenderUtility.RenderAttribute(writer, "title", bundle.GetString("LastPage"));
      writer.Write(">");
    }

    writer.Write("<img src=\"" + resourceRequest.GetReference(imageUrl) + "\" border=\"0\"");
    writer.Write(" title=\"" + RenderUtility.EscapeHTMLAttribute(bundle.GetString("LastPage")) + "\"");
    writer.Write(" alt=\"" + RenderUtility.EscapeHTMLAttribute(bundle.GetString("LastPage")) + "\"/>");

    if (!disabled)
      writer.Write("</a>");

    writer.Write("</th>\n");
  }

  /**
   * Renders numbered page links in a window of about ten pages around the current one. Page 1 and
   * the last page are always shown, with an ellipsis when pages are skipped. The window's first
   * index is shown as the "1" link, and the loop covers the pages strictly between start and end.
   */
  protected void RenderPagesPagination(IXPPageContext pagectx, Paginator paginator, IXPResponseWriter writer)
  {
		int page = paginator.getViewPage();
    int pageSize = paginator.getPageSize();
    int recordCount = paginator.getItemCount();
    // Zero records give 0 here and the method returns; otherwise this is the usual zero-based last
    // page.
    int lastPage = recordCount / pageSize;
    if ((recordCount % pageSize) == 0 && recordCount > 0)
    {
      lastPage--;
    }

    if (lastPage == 0)
      return;	// no paging needed

    writer.Write("<th");
    RenderUtility.RenderAttribute(writer, "class", "Paginator-Page");
    writer.Write(" style=\"padding:0px 5px 0px 5px;\" nowrap>");

    String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
    XPStringBundle bundle = XPStringBundle.GetBundle(stringPath, PaginatorRenderer.class, pagectx.GetLocale());

    // Render links for range [page-5, page+5]
		int start = -1;
		// Near the end, the window is shifted left so it still spans ten pages. Example: lastPage
		// 20 and page 18 gives start 18-(10-2) = 10 and end 20, so the loop renders indices 11..19
		// and the last link is a plain "21". In the middle, page 8 gives start 3 and end 13, so
		// the loop renders indices 4..12 with "1..." before and "...21" after.
		if ((page + 5) > lastPage)	// near the end
		{
			start = page - (10 - (lastPage - page));
		}
		else
		{
			start = page - 5;
		}

    // Clamped for short lists. Example: lastPage 6 and page 3 gives 3-(10-3) = -4, raised to 0;
    // end 10 is clipped to 6, so the loop renders 1..5 between "1" and "7".
    if (start < 0)
      start = 0;

		int end = start + 10;
    if (end > lastPage)
      end = lastPage;

    // A single-element argument array, reused and overwritten for each "GoToPage" title so the
    // one-based page label fills the message.
    Object[] args = new Object[1];
    args[0] = "1";
		boolean disabled = (page == 0) || !paginator.isEnabled();

		// When the window doesn't start at page 0, the first-page link is labelled "1..." to show
		// that pages were skipped. It is unlinked on page 0 or when the control is disabled.
		if (start > 0)
		{
			if (!disabled)
      {
        writer.Write("<a href=\"#\"");
        RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLink0");
        XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
        request.AddControlEvent(paginator);
        request.SetParameter("dopage", "0");
        String onclick = request.GetReference() + ";return false;";
        Object value = XPPrimitive.GetWrapper(0);
        RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
        RenderUtility.RenderAttribute(writer, "title", bundle.GetString("GoToPage", args));
        writer.Write(">");
      }

			writer.Write("<span class=\"Paginator-PageLink\">1...</span>");

			if (!disabled)
				writer.Write("</a>\n");
		}
		else
		{
			if (!disabled)
      {
        writer.Write("<a href=\"#\"");
        RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLink0");
        XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
        request.AddControlEvent(paginator);
        request.SetParameter("dopage", "0");
        String onclick = request.GetReference() + ";return false;";
        Object value = XPPrimitive.GetWrapper(0);
        RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
        RenderUtility.RenderAttribute(writer, "title", bundle.GetString("GoToPage", args));
        writer.Write(">");
      }

			// Without the ellipsis, the current first page gets the disabled style instead of the
			// link style.
			writer.Write("<span class=\"" + ((page == 0) ? "Paginator-PageLinkDisabled" : "Paginator-PageLink") + "\">");
      writer.Write("1</span>");

			if (!disabled)
				writer.Write("</a>");

			writer.Write("\n");
		}

		// Within the window, the current page is not linked. Each link sends its own zero-based
		// index as "dopage" and as the broadcast value, and its id ends with that index.
		for (int i = start + 1; i < end; i++)
		{
			disabled = (page == i) || !paginator.isEnabled();
			args[0] = (i + 1) + "";

			if (!disabled)
      {
        writer.Write("<a href=\"#\"");
        RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLink" + i);
        XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
        request.AddControlEvent(paginator);
        request.SetParameter("dopage", i + "");
        String onclick = request.GetReference() + ";return false;";
        Object value = XPPrimitive.GetWrapper(i);
        RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
        RenderUtility.RenderAttribute(writer, "title", bundle.GetString("GoToPage", args));
        writer.Write(">");
      }

			// Number markup is delegated to protected helpers, so a subclass can restyle the page
			// numbers without changing the link logic.
			if (page == i)
				RenderPagesActivePage(pagectx, i, writer);
			else
				RenderPagesPage(pagectx, i, writer);

			if (!disabled)
				writer.Write("</a>");

			writer.Write("\n");
		}

		// The last-page link gets the one-based label lastPage+1 and is unlinked when it is the
		// current page or the control is disabled.
		args[0] = (lastPage + 1) + "";
		disabled = (page == lastPage) || !paginator.isEnabled();
		// An ellipsis before the last number shows that pages between end and lastPage were
		// skipped.
		if (end < lastPage)
		{
			if (!disabled)
      {
        writer.Write("<a href=\"#\"");
        RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLink" + lastPage);
        XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
        request.AddControlEvent(paginator);
        request.SetParameter("dopage", lastPage + "");
        String onclick = request.GetReference() + ";return false;";
        Object value = XPPrimitive.GetWrapper(lastPage);
        RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
        RenderUtility.RenderAttribute(writer, "title", bundle.GetString("GoToPage", args));
        writer.Write(">");
      }

			writer.Write("<span class=\"Paginator-PageLink\">..." + (lastPage + 1) + "</span>");

			if (!disabled)
				writer.Write("</a>\n");
		}
		else
		{
			if (!disabled)
      {
        writer.Write("<a href=\"#\"");
        RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLink" + lastPage);
        XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
        request.AddControlEvent(paginator);
        request.SetParameter("dopage", lastPage + "");
        String onclick = request.GetReference() + ";return false;";
        Object value = XPPrimitive.GetWrapper(lastPage);
        RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
        RenderUtility.RenderAttribute(writer, "title", bundle.GetString("GoToPage", args));
        writer.Write(">");
      }

			writer.Write("<span class=\"" + ((page == lastPage) ? "Paginator-PageLinkDisabled" : "Paginator-PageLink") + "\">");
			writer.Write((lastPage + 1) + "</span>");

			if (!disabled)
				writer.Write("</a>");
      writer.Write("\n");
    }

    writer.Write("</th>");
  }

  /**
   * Writes the current page's one-based number with the disabled link style.
   */
  protected void RenderPagesActivePage(IXPPageContext pagectx, int page, IXPResponseWriter writer)
	{
		writer.Write("<span class=\"Paginator-PageLinkDisabled\">" + (page + 1) + "</span>");
  }

  /**
   * Writes a non-current page's one-based number; the caller supplies any surrounding link.
   */
  protected void RenderPagesPage(IXPPageContext pagectx, int page, IXPResponseWriter writer)
	{
		writer.Write("<span class=\"Paginator-PageLink\">");
    writer.Write((page + 1) + "</span>");
  }

  /**
   * Renders a "Page" label, a previous link, one segment of up to maxPages numbered pages
   * separated by " | ", and a next link. It is called with 5 for the short style and 10 for the
   * long style.
   */
  protected void RenderShortOrLongPagination(IXPPageContext pagectx, Paginator paginator,
                                             IXPResponseWriter writer, int maxPages)
  {
		int page = paginator.getViewPage();
    int pageSize = paginator.getPageSize();
    int recordCount = paginator.getItemCount();
    // Unlike the other layouts, lastPage is a page count here, not an index. Example: 25 records
    // with size 10 gives 24/10+1 = 3; 20 gives 19/10+1 = 2. Java division truncates toward zero,
    // so zero records give 1 unless the page size is 1.
    int lastPage = ((recordCount - 1) / pageSize) + 1;	// number of pages
    if (lastPage < 0)
      lastPage = 0;
    int lastSegment = ((lastPage - 1) / maxPages) + 1;
    if (lastSegment < 0)
      lastSegment = 1;

    // Returns only when the computed page count is zero.
    if (lastPage == 0)
      return;	// no paging needed

		// Index of the segment holding the current page. Example: page 7 with maxPages 5 gives
		// segment 1.
		int segment = page / maxPages;

    String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
    XPStringBundle bundle = XPStringBundle.GetBundle(stringPath, PaginatorRenderer.class, pagectx.GetLocale());

    writer.Write("<th");
    writer.Write(" class=\"Paginator-ShortOrLongPage\" style=\"padding:0px 5px 0px 5px;\" nowrap>");

		writer.Write("<span style=\"font-weight:bold\">" + RenderUtility.EscapeHTML(bundle.GetString("Page")) +
                 "</span>");

		// On page 0 or when disabled, "Previous" is written as text inside a disabled-style span
		// instead of a link.
		boolean disabled = (page == 0) || !paginator.isEnabled();
		if (disabled)
			writer.Write("<span class=\"Paginator-ShortOrLongLinkDisabled\">");
		else
    {
      writer.Write("<a href=\"#\"");
      RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLinkPrevious");
      XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
      request.AddControlEvent(paginator);
      request.SetParameter("dopage", "-3");
      String onclick = request.GetReference() + ";return false;";
      Object value = XPPrimitive.GetWrapper(-3);
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
      RenderUtility.RenderAttribute(writer, "title", bundle.GetString("Previous"));
      writer.Write(">");
    }

		writer.Write(RenderUtility.EscapeHTML(bundle.GetString("Previous")));

		if (disabled)
			writer.Write("</span>");
		else
			writer.Write("</a>");

		// Segment bounds in zero-based indices. Example: segment 1 with maxPages 5 and 8 pages
		// gives start 5, end 10 clipped to 8, so indices 5..7 are shown with labels 6..8.
		int start = segment * maxPages;

		int end = start + maxPages;
		if (end > lastPage)
			end = lastPage;

		writer.Write(" | ");
		// Each number is followed by " | ", so the list closes with a separator just before
		// "Next".
		for (int i = start; i < end; i++)
		{
			if (page == i)
        RenderShortOrLongActivePage(pagectx, i, writer);
			else
			{
				// Non-current numbers are links only when the control is enabled; otherwise they
				// are plain text.
				disabled = !paginator.isEnabled();
				if (!disabled)
        {
          Object[] args = { "" + (i + 1) };
          writer.Write("<a href=\"#\"");
          RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLink" + i);
          XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
          request.AddControlEvent(paginator);
          request.SetParameter("dopage", i + "");
          String onclick = request.GetReference() + ";return false;";
          Object value = XPPrimitive.GetWrapper(i);
          RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
          RenderUtility.RenderAttribute(writer, "title", bundle.GetString("GoToPage", args));
          writer.Write(">");
        }

				writer.Write("" + (i + 1));

				if (!disabled)
					writer.Write("</a>");
			}
			writer.Write(" | ");
		}

		// Because lastPage is a count here, the final index is lastPage-1, and next is disabled
		// from that page on.
		disabled = (page >= (lastPage - 1)) || !paginator.isEnabled();
		if (disabled)
			writer.Write("<span class=\"Paginator-ShortOrLongLinkDisabled\">");
		else
    {
      writer.Write("<a href=\"#\"");
      RenderUtility.RenderAttribute(writer, "id", paginator.getClientId() + "_PageLinkNext");
      XPAjaxRequest request = XPAjaxRequest.GetRequest(pagectx);
      request.AddControlEvent(paginator);
      request.SetParameter("dopage", "-2");
      String onclick = request.GetReference() + ";return false;";
      Object value = XPPrimitive.GetWrapper(-2);
      RenderUtility.RenderBroadcastAttribute(writer, paginator, "onclick", onclick, value);
      RenderUtility.RenderAttribute(writer, "title", bundle.GetString("Next"));
      writer.Write(">");
    }

		writer.Write(RenderUtility.EscapeHTML(bundle.GetString("Next")));

		if (disabled)
			writer.Write("</span>");
		else
			writer.Write("</a>");

		writer.Write("</th>");
  }

  /**
   * Writes the current page's one-based number inside a span with the active-page class; it is
   * never linked.
   */
  protected void RenderShortOrLongActivePage(IXPPageContext pagectx, int page, IXPResponseWriter writer)
  {
      writer.Write("<span class=\"Paginator-ShortOrLongActivePage\">");
      writer.Write("" + (page + 1));
      writer.Write("</span>");
  }
}
