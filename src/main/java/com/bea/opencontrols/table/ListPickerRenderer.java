package com.bea.opencontrols.table;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IHTMLFormElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.XPStringResponseWriter;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.ajax.XPJsonEncoder;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.form.ActiveButton;
import com.bea.opencontrols.form.ActiveLink;
import com.bea.opencontrols.form.LiquidButton;
import com.bea.opencontrols.general.Feedback;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.layout.ContentPanel;
import com.bea.opencontrols.layout.DialogRenderer;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.style.UnitType;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.log.IOKLogger;

/**
 * Renders a ListPicker control.
 */
public class ListPickerRenderer extends TableRenderer {

    /**
     * Shared logger for this renderer; in the code here it only receives debug messages from
     * RenderContentPanel.
     */
    private static IOKLogger logger =
        OpenControls.GetLibraryLogger(ListPickerRenderer.class);

    /**
     * Width in pixels that RenderContents uses when the picker has no width or an empty one; that
     * method then takes 20 pixels off for the scrollbar, so the default scroll area comes out
     * 480px wide.
     */
    private static final int DEFAULT_FIXED_PICKER_WIDTH = 500; // px

    // ****** METHODS IMPLEMENTED FROM XPCONTROLRENDERER ******

    /**
     * Updates the control with the post data.
     * @param controlId the id of the control
     * @param control the control to update
     * @param parameters the post data
     * @return whether the control is updated
     */
    @Override
    public boolean UpdateControl(String controlId, IXPControl control,
            IXPDictionary parameters) {
        // The filter text box is named with the picker's unique id (see RenderFilterContents), so
        // the typed query comes back in the post data under that key.
        ListPicker picker = (ListPicker) control;
        // The check matters because without a filter the render writes a hidden field under the
        // same unique id with the value "true"; reading that name unconditionally would store
        // "true" as the query terms.
        if (picker.isDisplayFilter()) {
            String queryString = (String)
                    parameters.GetElement(control.getUniqueId());
            picker.setQueryTerms(queryString);
        }
        // All other post handling, and the returned flag, come from the table renderer this class
        // extends.
        return super.UpdateControl(controlId, control, parameters);
    }

    /**
     * Handles one AJAX round trip for the picker. Each command parameter (dosubmit, docancel,
     * dopage, dosort, dorowselect, dofilter, doclearfilter, doscrollpage) is tested on its own in
     * that order, so one request could run several branches. Results go into ajax as refreshes of
     * elements named by client id plus a suffix, JavaScript evals against the client object, and
     * broadcasts when RenderUtility.CanBroadcast allows them.
     */
    @Override
    public void broadcastAjaxEvent(IXPPageContext context, IXPControl control,
            XPAjaxResponse ajax, IXPDictionary parameters,
            IXPDictionary headers) {
        ListPicker picker = (ListPicker) control;
        IListPickerModel model = (IListPickerModel) picker.getModel();

        // Any value of dosubmit triggers a submit; the value itself is never read.
        String submitStr = (String) parameters.GetElement("dosubmit");
        XPBrowserInfo browser = context.GetBrowserInfo();
        // Expression naming the client object that RenderScripts registers in oc.Page under this
        // client id; all generated script addresses the picker through it.
        String jsObj = "oc.Page['" + picker.getClientId() + "']";
        if (submitStr != null) {
            // The selection list is read once, before model.Submit() runs, and the same list is
            // handed to the Select event method and used for the count sent with onsubmit.
            IXPList selection = model.getSelectedItemData();
            if (picker.hasEventMethod("Select")) {
                Object args[] = {picker, selection};
                picker.invokeEventMethod("Select", args);
            }

            // UserGroupPicker instances never get the selection cell refreshed; the same test
            // guards where RenderRefreshStart gives a cell the _Selection id, so the refresh only
            // targets an element that was rendered.
            if (!(picker instanceof UserGroupPicker)
                && picker.isDisplaySelection()) {

                String display = model.getSelectionDisplay();
                // A null display from the model means no custom markup, so the default
                // comma-separated list of selected names is rendered into a string instead.
                if (display == null) {
                    XPStringResponseWriter writer =
                        new XPStringResponseWriter();
                    RenderDefaultSelectionDisplay(picker, writer);
                    display = writer.CloseAndGetString();
                }
                ajax.AddRefresh(picker.getClientId() + "_Selection", display);
            }
            if (RenderUtility.CanBroadcast(picker)) {
                // The broadcast payload is the number of selected items, for example 3 when three
                // rows are checked, not the items themselves.
                ajax.AddBroadcast(picker, "onsubmit",
                                        XPPrimitive.GetWrapper(selection.GetSize()));
            }
            model.Submit();
            // After submitting, the table, footer, info panel, client indices and filter box are
            // redrawn from the model's current state.
            RefreshOnClose(context, picker);
        }

        // Cancel follows the same path as submit but calls no event method and broadcasts oncancel
        // with no payload.
        String cancelStr = (String) parameters.GetElement("docancel");
        if (cancelStr != null) {
            model.Cancel();
            if (RenderUtility.CanBroadcast(picker)) {
                ajax.AddBroadcast(picker, "oncancel");
            }
            RefreshOnClose(context, picker);
        }

        // dopage carries either a zero-based page number or one of the negative navigation codes
        // handled below.
        String pageStr = (String) parameters.GetElement("dopage");
        if (pageStr != null) {
            int page = XPConvert.ToInteger(pageStr);
            int oldPage = model.getPage();
            // lastPage is zero-based and is one less than the item count, divided by the page
            // size, rounded down. For example, 47 items at 10 per page gives 4, so the pages are 0
            // to 4.
            int lastPage = (model.getItemCount() - 1) / model.getPageSize();
            // Pages are grouped into ranges of five for the next-range and previous-range codes;
            // segment is the range holding the current page, so oldPage 12 gives segment 2.
            int size = 5;
            int segment = oldPage / size;

            // Negative codes: -1 last page, -2 next page (stays put on lastPage), -3 previous page
            // (stays put on 0), -4 first page, -5 start of the next range, -6 start of the
            // previous range; any other value is used as the page number itself.
            if (page == -1) {
                page = lastPage; // last page
            }
            else if (page == -2) {
                page = (oldPage != lastPage) ? oldPage + 1 : oldPage; // next page
            }
            else if (page == -3) {
                page = (oldPage != 0) ? oldPage - 1 : oldPage; // previous page
            }
            else if (page == -4) {
                page = 0; // first page
            }
            else if (page == -5) {
                // With oldPage 12 the segment is 2, so -5 yields page 15 and -6 yields page 5; the
                // segment is incremented or decremented before the multiplication.
                page = (++ segment) * size; // next range
            }
            else if (page == -6) {
                page = (-- segment) * size; // previous range
            }

            // A ChangePage event method can veto the move by returning false; with no such method,
            // or a null result, paging goes ahead.
            boolean doPage = true;
            if (picker.hasEventMethod("ChangePage")) {
                // ChangePage receives the target page first and the picker second, the reverse of
                // the picker-first order used for Select and RowSelect.
                Object args[] = {XPPrimitive.GetWrapper(page), picker};
                Object result =
                    picker.invokeEventMethod("ChangePage", args);
                if (result != null) {
                    doPage = XPConvert.ToBoolean(result);
                }
            }
            if (doPage) {
                // Order matters: the page is set, the model is re-queried for that page, and the
                // picker's data is updated before any rows are rendered from it.
                model.setPage(page);
                model.ExecuteSelect();
                picker.updateData();

                XPStringResponseWriter writer = new XPStringResponseWriter();
                String target = picker.getClientId() + "_ScrollContent";
                // The new table markup replaces the contents of the _ScrollContent div that
                // RenderContents wrapped around the table.
                RenderTable(context, picker, writer);
                ajax.AddRefresh(target, writer.CloseAndGetString());

                // refresh footer
                if (!picker.isScrollingPagination()) {
                    // The _Footer cell exists only when pagination is not scrolling, because
                    // RenderContents writes it only then, so it is refreshed under the same
                    // condition.
                    writer = new XPStringResponseWriter();
                    target = picker.getClientId() + "_Footer";
                    RenderFooter(null, picker, context, writer);
                    ajax.AddRefresh(target, writer.CloseAndGetString());
                }

                // refresh selection status message
                if (picker.isDisplaySelectionInfo()) {
                    String info = model.getSelectionInfo();
                    // Null info is treated as empty, and an empty result is sent as &nbsp; so that
                    // the panel cell keeps content.
                    info = info != null ? info : "";
                    info = RenderUtility.EscapeHTML(info);
                    if ("".equals(info)) {
                        info = "&nbsp;";
                    }
                    target = picker.getClientId() + "_InfoPanel";
                    ajax.AddRefresh(target, info);
                }

                // The client keeps its own copy of the visible range, so startIndex and endIndex
                // are set to the model's new range and pivotRow is reset to -1.
                String js = jsObj + ".startIndex = "
                            + model.getStartIndex() + ";";
                js += jsObj + ".endIndex = " + model.getEndIndex() + ";";
                js += jsObj + ".pivotRow = -1;";

                // On MSIE the client's ieAdjusted flag is cleared before adjustIE() runs again, so
                // the adjustment is redone for the replaced table.
                if (browser.IsMSIE) {
                    js += jsObj + ".ieAdjusted = false;";
                    js += jsObj + ".adjustIE();";
                }
                // When rows are mirrored on the client, the data for the new range replaces the
                // client's data object within the same eval.
                if (picker.isMirrorDataOnClient()) {
                    js += jsObj + ".data = "
                        + GetMirroredData(context, picker) + ";";
                }
                ajax.AddJavaScriptEval(js);

                // onpage carries the resolved page number, after any negative code has been
                // converted.
                if (RenderUtility.CanBroadcast(picker)) {
                    ajax.AddBroadcast(picker, "onpage",
                                                XPPrimitive.GetWrapper(page));
                }

                // QueryComplete is called only once all rendering that reads the model for this
                // request is done.
                model.QueryComplete();
            }
            // The feedback indicator is hidden whether or not paging ran, so a vetoed ChangePage
            // does not leave it showing; a PageFeedback facet is preferred, otherwise the general
            // Feedback facet, and only Feedback instances count.
            IXPControl feedback = picker.getFacetControl("PageFeedback");
            if (feedback == null || !(feedback instanceof Feedback)) {
                feedback = picker.getFacetControl("Feedback");
            }
            if (feedback != null && feedback instanceof Feedback) {
                String code = jsObj + ".hideFeedback();";
                ajax.AddJavaScriptEval(code);
            }
        }

        // dosort carries the column index that the header's doSort call passed, which is the
        // column model's index rather than its display position.
        String sortStr = (String) parameters.GetElement("dosort");
        if (sortStr != null) {
            int sort = XPConvert.ToInteger(sortStr);
            boolean doSort = true;
            // A Sort event method can veto the sort just like ChangePage; a null result leaves
            // doSort true.
            if (picker.hasEventMethod("Sort")) {
                Object args[] = {XPPrimitive.GetWrapper(sort), picker};
                Object result =
                    picker.invokeEventMethod("Sort", args);
                if (result != null) {
                    doSort = XPConvert.ToBoolean(result);
                }
            }
            if (doSort) {

                // A multisort parameter means the column is added to the existing sort; without it
                // every other column's sort is cleared first.
                String multiSort = (String) parameters.GetElement("multisort");
                if (model instanceof IMultiSortTableModel) {

                    // clear other sort columns
                    if (multiSort == null) {
                        // columncount says how many columns to clear; if it is missing or empty
                        // the count is -1 and the loop does nothing. With columncount 4 and sort
                        // 2, columns 0, 1 and 3 are cleared.
                        String sortColumnCountStr =
                            (String) parameters.GetElement("columncount");
                        int sortColCount =
                            sortColumnCountStr != null
                                && !"".equals(sortColumnCountStr)
                                    ? XPConvert.ToInteger(sortColumnCountStr)
                                    : -1;
                        for (int sc = 0; sc < sortColCount; ++ sc) {
                            if (sc != sort) {
                                ((IMultiSortTableModel) model).ClearSort(sc);
                            }
                        }
                    }

                    // sort the column
                    ((IMultiSortTableModel) model).SortColumn(sort);
                } else {

                    // uni-column sort
                    model.setSortIndex(sort);
                }
                // The model is re-queried after the sort change and the table, footer and info
                // panel are refreshed in the same way as after paging.
                model.ExecuteSelect();
                picker.updateData();

                XPStringResponseWriter writer = new XPStringResponseWriter();
                String target = picker.getClientId() + "_ScrollContent";
                RenderTable(context, picker, writer);
                ajax.AddRefresh(target, writer.CloseAndGetString());

                // refresh footer
                if (!picker.isScrollingPagination()) {
                    writer = new XPStringResponseWriter();
                    target = picker.getClientId() + "_Footer";
                    RenderFooter(null, picker, context, writer);
                    ajax.AddRefresh(target, writer.CloseAndGetString());
                }

                // refresh selection status message
                if (picker.isDisplaySelectionInfo()) {
                    String info = model.getSelectionInfo();
                    info = info != null ? info : "";
                    info = RenderUtility.EscapeHTML(info);
                    if ("".equals(info)) {
                        info = "&nbsp;";
                    }
                    target = picker.getClientId() + "_InfoPanel";
                    ajax.AddRefresh(target, info);
                }

                // update client-side sort index
                String sortArg = "[";
                // Builds a JavaScript array literal with one entry per column: the multi-sort
                // model's GetSort value, or, for a single-sort model, 1 for the column sorted
                // ascending, -1 for one sorted descending and 0 elsewhere. Three columns sorted
                // descending on column 1 give "[0,-1,0]".
                for (int colIndex = 0;
                     colIndex < picker.GetColumnCount(); ++ colIndex) {
                    if (colIndex > 0) {
                        sortArg += ",";
                    }
                    if (model instanceof IMultiSortTableModel) {
                        sortArg += ((IMultiSortTableModel) model)
                                   .GetSort(colIndex);
                    }
                    else {
                        sortArg += colIndex == model.getSortIndex()
                                        ? (model.isSortAscending() ? "1" : "-1")
                                        : "0";
                    }
                }
                sortArg += "]";
                // Written with the literal oc.Page expression, which is the same string jsObj
                // holds.
                String js = "oc.Page['" + picker.getClientId()
                    + "'].sortIndex=" + sortArg + ";";
                js += "oc.Page['" + picker.getClientId() + "'].pivotRow=-1;";

                if (browser.IsMSIE) {
                    js += jsObj + ".ieAdjusted = false;";
                    js += jsObj + ".adjustIE();";
                }
                if (picker.isMirrorDataOnClient()) {
                    js += jsObj + ".data = "
                        + GetMirroredData(context, picker) + ";";
                }
                ajax.AddJavaScriptEval(js);

                // onsort carries the requested column index.
                if (RenderUtility.CanBroadcast(picker)) {
                    ajax.AddBroadcast(picker, "onsort",
                                                XPPrimitive.GetWrapper(sort));
                }

                model.QueryComplete();
            }
            // As with paging, the feedback is hidden regardless of the Sort veto; SortFeedback is
            // preferred over Feedback.
            IXPControl feedback = picker.getFacetControl("SortFeedback");
            if (feedback == null || !(feedback instanceof Feedback)) {
                feedback = picker.getFacetControl("Feedback");
            }
            if (feedback != null && feedback instanceof Feedback) {
                String code = jsObj + ".hideFeedback();";
                ajax.AddJavaScriptEval(code);
            }
        }

        // selection feedback
        String selectStr = (String) parameters.GetElement("dorowselect");
        // Row-select posts are only acted on when there is a RowSelect event method or a selection
        // info panel; these are also the two conditions under which RenderRow,
        // RenderPickerRowColumn and RenderHeader add doRowSelect() to the client handlers.
        if (selectStr != null
            && (picker.hasEventMethod("RowSelect")
                || picker.isDisplaySelectionInfo())) {
            // This list is used for the broadcast; the RowSelect method gets the result of its own
            // call to getSelectedItemData.
            IXPList selected = model.getSelectedItemData();
            if (picker.hasEventMethod("RowSelect")) {
                Object args[] = {picker, model.getSelectedItemData()};
                picker.invokeEventMethod("RowSelect", args);
            }

            if (RenderUtility.CanBroadcast(picker)) {
                // Multiple selection broadcasts the count of selected items; single selection
                // broadcasts the first selected item itself, or null when the list is empty.
                if (picker.isMultipleSelection()) {
                    ajax.AddBroadcast(picker, "onrowselect", XPPrimitive.GetWrapper(selected.GetSize()));
                } else {
                    Object selectedObject = null;
                    if(selected.GetSize() > 0) {
                        selectedObject = selected.GetElement(0);
                    }
                    ajax.AddBroadcast(picker, "onrowselect",
                                                selectedObject);

                }
            }
            if (picker.isDisplaySelectionInfo()) {
                String info = model.getSelectionInfo();
                info = info != null ? info : "";
                info = RenderUtility.EscapeHTML(info);
                if ("".equals(info)) {
                    info = "&nbsp;";
                }
                ajax.AddRefresh(picker.getClientId() + "_InfoPanel", info);
            }
        }

        // filter feedback
        String dofilter = (String) parameters.GetElement("dofilter");
        // Unlike dopage, an empty dofilter value is ignored.
        if (dofilter != null && !"".equals(dofilter)) {
            // The query is read under the picker's unique id, the name of the default filter text
            // input.
            String queryString =
                (String) parameters.GetElement(control.getUniqueId());
            // ApplyFilter's result decides whether anything is re-rendered; when it is false only
            // the feedback hiding further down runs.
            boolean refreshTable = model.ApplyFilter(queryString, picker);
            if (refreshTable) {

                // The table is redrawn through the picker's own renderer. If there is none, the
                // method returns at once, which also skips the clear-filter and scroll branches
                // for this request.
                ListPickerRenderer renderer =
                    (ListPickerRenderer) picker.getControlRenderer();
                if (renderer == null) {
                    return;
                }

                model.ExecuteSelect();

                picker.updateData();
                if (RenderUtility.CanBroadcast(picker)) {
                    // onfilter carries the query string as posted; clearing the filter broadcasts
                    // the empty string instead.
                    ajax.AddBroadcast(picker, "onfilter", queryString);
                }

                // refresh table
                XPStringResponseWriter writer = new XPStringResponseWriter();
                String target = picker.getClientId() + "_ScrollContent";
                renderer.RenderTable(context, picker, writer);
                ajax.AddRefresh(target, writer.CloseAndGetString());

                // refresh footer
                if (!picker.isScrollingPagination()) {
                    writer = new XPStringResponseWriter();
                    target = picker.getClientId() + "_Footer";
                    RenderFooter(null, picker, context, writer);
                    ajax.AddRefresh(target, writer.CloseAndGetString());
                }

                // refresh selection status message
                if (picker.isDisplaySelectionInfo()) {
                    String info = model.getSelectionInfo();
                    info = info != null ? info : "";
                    info = RenderUtility.EscapeHTML(info);
                    if ("".equals(info)) {
                        info = "&nbsp;";
                    }
                    target = picker.getClientId() + "_InfoPanel";
                    ajax.AddRefresh(target, info);
                }

                String js = jsObj + ".startIndex = "
                            + model.getStartIndex() + ";";
                js += jsObj + ".endIndex = " + model.getEndIndex() + ";";
                js += jsObj + ".pivotRow = -1;";
                if (browser.IsMSIE) {
                    js += jsObj + ".ieAdjusted = false;";
                    js += jsObj + ".adjustIE();";
                }
                // Here the mirrored data goes out as a second eval after the index script, rather
                // than being appended to it as in the paging and sort branches.
                ajax.AddJavaScriptEval(js);
                if (picker.isMirrorDataOnClient()) {
                    String mirrorJS = jsObj + ".data = "
                        + GetMirroredData(context, picker) + ";";
                    ajax.AddJavaScriptEval(mirrorJS);
                }

                model.QueryComplete();
            }
            // FilterFeedback is preferred, then Feedback; it is hidden even when ApplyFilter asked
            // for no refresh.
            IXPControl feedback = picker.getFacetControl("FilterFeedback");
            if (feedback == null || !(feedback instanceof Feedback)) {
                feedback = picker.getFacetControl("Feedback");
            }
            if (feedback != null && feedback instanceof Feedback) {
                String code = jsObj + ".hideFeedback();";
                ajax.AddJavaScriptEval(code);
            }
        }

        // clear filter feedback
        String doclearfilter = (String) parameters.GetElement("doclearfilter");
        if (doclearfilter != null && !"".equals(doclearfilter)) {
            // ClearFilter's result plays the same role as ApplyFilter's: false skips all
            // re-rendering.
            boolean refreshTable = model.ClearFilter(picker);
            if (refreshTable) {

                // Same early return as in the filter branch: a missing renderer ends the whole
                // method and skips the scroll branch.
                TableRenderer renderer =
                    (TableRenderer) picker.getControlRenderer();
                if (renderer == null) {
                    return;
                }

                model.ExecuteSelect();
                picker.updateData();

                // refresh table
                XPStringResponseWriter writer = new XPStringResponseWriter();
                String target = picker.getClientId() + "_ScrollContent";
                renderer.RenderTable(context, picker, writer);
                ajax.AddRefresh(target, writer.CloseAndGetString());

                // refresh footer
                if (!picker.isScrollingPagination()) {
                    writer = new XPStringResponseWriter();
                    target = picker.getClientId() + "_Footer";
                    RenderFooter(null, picker, context, writer);
                    ajax.AddRefresh(target, writer.CloseAndGetString());
                }

                // refresh selection status message
                if (picker.isDisplaySelectionInfo()) {
                    String info = model.getSelectionInfo();
                    info = info != null ? info : "";
                    info = RenderUtility.EscapeHTML(info);
                    if ("".equals(info)) {
                        info = "&nbsp;";
                    }
                    target = picker.getClientId() + "_InfoPanel";
                    ajax.AddRefresh(target, info);
                }

                if (RenderUtility.CanBroadcast(picker)) {
                    // Broadcast with an empty query so listeners see that the filter was removed.
                    ajax.AddBroadcast(picker, "onfilter", "");
                }

                String js = jsObj + ".startIndex = "
                            + model.getStartIndex() + ";";
                js += jsObj + ".endIndex = " + model.getEndIndex() + ";";
                js += jsObj + ".pivotRow = -1;";
                if (browser.IsMSIE) {
                    js += jsObj + ".ieAdjusted = false;";
                    js += jsObj + ".adjustIE();";
                }
                ajax.AddJavaScriptEval(js);
                if (picker.isMirrorDataOnClient()) {
                    String mirrorJS = jsObj + ".data = "
                        + GetMirroredData(context, picker) + ";";
                    ajax.AddJavaScriptEval(mirrorJS);
                }
                model.QueryComplete();
            }
            IXPControl feedback = picker.getFacetControl("FilterFeedback");
            if (feedback == null || !(feedback instanceof Feedback)) {
                feedback = picker.getFacetControl("Feedback");
            }
            if (feedback != null && feedback instanceof Feedback) {
                String code = jsObj + ".hideFeedback();";
                ajax.AddJavaScriptEval(code);
            }
        }

        // scroll feedback
        String doscrollpage =
            (String) parameters.GetElement("doscrollpage");
        // Scroll paging always loads the page after the current one; no navigation codes apply
        // here.
        if (doscrollpage != null) {
            int oldPage = model.getPage();
            boolean doPage = true;
            if (picker.hasEventMethod("ChangePage")) {
                // The ChangePage method is asked about oldPage + 1, the page that will actually be
                // loaded.
                Object args[] = {XPPrimitive.GetWrapper(oldPage + 1), picker};
                Object result =
                    picker.invokeEventMethod("ChangePage", args);
                if (result != null) {
                    doPage = XPConvert.ToBoolean(result);
                }
            }
            if (doPage) {
                model.setPage(oldPage + 1);
                model.ExecuteSelect();
                picker.updateData();

                XPStringResponseWriter writer = new XPStringResponseWriter();
                // The new rows go into the hidden _ScrollBuffer div that RenderRefreshEnd places
                // off-screen, not straight into the visible table.
                String target = picker.getClientId() + "_ScrollBuffer";
                RenderTableBody(context, picker, GetRefreshStartIndex(picker),
                                GetRefreshEndIndex(picker), writer);
                // Only a tbody is rendered, so it is wrapped in a table element so that the rows
                // parse as table markup inside the buffer div.
                String html = "<table>" + writer.CloseAndGetString()
                            + "</table>";
                ajax.AddRefresh(target, html);

                // The client range is set to run from 0 to the new end, and scrollPage is given
                // the _MainTable id that the buffered rows belong to.
                String js = jsObj + ".startIndex = 0;";
                int end = GetRefreshEndIndex(picker);
                js += jsObj + ".endIndex = " + end + ";";
                js += jsObj + ".pivotRow = -1;";
                js += jsObj + ".scrollPage('"
                    + picker.getClientId() + "_MainTable');";
                // Once the end index reaches the item count there is nothing left to load, so the
                // _ScrollPadding div that RenderTable adds below partial content is hidden.
                if (end >= model.getItemCount()) {
                    js += "oc.byId('" + picker.getClientId()
                        + "_ScrollPadding').style.display = 'none';";
                }
                ajax.AddJavaScriptEval(js);

                if (RenderUtility.CanBroadcast(picker)) {
                    ajax.AddBroadcast(picker, "onpage",
                                                XPPrimitive.GetWrapper(oldPage + 1));
                }

                model.QueryComplete();
            }
            // PageFeedback, then Feedback, is hidden as in the dopage branch, whether or not the
            // page was loaded.
            IXPControl feedback = picker.getFacetControl("PageFeedback");
            if (feedback == null || !(feedback instanceof Feedback)) {
                feedback = picker.getFacetControl("Feedback");
            }
            if (feedback != null && feedback instanceof Feedback) {
                String code = jsObj + ".hideFeedback();";
                ajax.AddJavaScriptEval(code);
            }
        }
    }

    /**
     * Redraws the picker after a submit or cancel: the table, the footer when pagination is not
     * scrolling, and the info panel, then resets the client indices and pivot row and writes the
     * server's query terms back into the filter box. The AJAX response is taken from the context
     * rather than passed in.
     */
    protected void RefreshOnClose(IXPPageContext context,
                                        ListPicker picker) {
        String cid = picker.getClientId();
        IListPickerModel model = (IListPickerModel) picker.getModel();
        XPAjaxResponse ajax = context.GetAjaxResponse();

        XPStringResponseWriter writer = new XPStringResponseWriter();
        String target = picker.getClientId() + "_ScrollContent";
        RenderTable(context, picker, writer);
        ajax.AddRefresh(target, writer.CloseAndGetString());

        // refresh footer
        if (!picker.isScrollingPagination()) {
            writer = new XPStringResponseWriter();
            target = picker.getClientId() + "_Footer";
            RenderFooter(null, picker, context, writer);
            ajax.AddRefresh(target, writer.CloseAndGetString());
        }

        // refresh selection status message
        if (picker.isDisplaySelectionInfo()) {
            String info = model.getSelectionInfo();
            info = info != null ? info : "";
            info = RenderUtility.EscapeHTML(info);
            if ("".equals(info)) {
                info = "&nbsp;";
            }
            target = picker.getClientId() + "_InfoPanel";
            ajax.AddRefresh(target, info);
        }

        String jsObj = "oc.Page['" + cid + "']";
        String js = jsObj + ".startIndex = "
                  + model.getStartIndex() + ";";
        js += jsObj + ".endIndex = " + model.getEndIndex() + ";";
        js += jsObj + ".pivotRow = -1;";

        // The query is escaped for a JavaScript string and written only if a _QueryTerms element
        // exists; there is none when the filter is hidden or a SearchInput facet replaces the
        // default text box.
        String filterVal = picker.getQueryTerms();
        js += "if(oc.byId('" + cid + "_QueryTerms')) { oc.byId('" + cid + "_QueryTerms').value=";

        js += "'" + RenderUtility.EscapeJS(filterVal) + "'; }";
        ajax.AddJavaScriptEval(js);

        // Mirrored rows are sent as a separate eval after the index script.
        if (picker.isMirrorDataOnClient()) {
            String mirrorJS = jsObj + ".data = "
                + GetMirroredData(context, picker) + ";";
            ajax.AddJavaScriptEval(mirrorJS);
        }
    }

    /**
     * Refresh the ListPicker after AJAX event.
     * @param context the page context
     * @param control the picker to be refreshed.
     */
    @Override
    public void Refresh(IXPPageContext context,
                        IXPRefreshControl control)
            throws XPIOException {
        // Inline pickers are refreshed entirely by the table renderer this class extends.
        ListPicker picker = (ListPicker) control;
        if (!picker.isPopup()) {
            super.Refresh(context, control);
            return;
        }

        // Popup pickers are refreshed in pieces: the selection cell, the clickable element, the
        // dialog contents inside the container whose id is the client id, and finally the client
        // script.
        IListPickerModel model = (IListPickerModel) picker.getModel();
        String cid = picker.getClientId();
        XPAjaxResponse ajax = context.GetAjaxResponse();

        String id = null;
        String html = null;
        XPStringResponseWriter writer = null;

        // RenderSelection()
        if (!(picker instanceof UserGroupPicker)
            && picker.isDisplaySelection()) {
            // The same UserGroupPicker and isDisplaySelection test as in RenderRefreshStart
            // decides whether a _Selection cell exists; a model display string is written as is,
            // otherwise the default list is rendered.
            writer = new XPStringResponseWriter();
            id = cid + "_Selection";
            String display = model.getSelectionDisplay();
            if (display == null) {
                RenderDefaultSelectionDisplay(picker, writer);
            } else {
                writer.Write(display);
            }
            html = writer.CloseAndGetString();
            ajax.AddRefresh(id, html);
        }

        // RenderClickable()
        writer = new XPStringResponseWriter();
        // The _Clickable wrapper itself stays in the page; only what RenderClickable writes inside
        // it is replaced.
        id = cid + "_Clickable";
        RenderClickable(context, picker, writer);
        html = writer.CloseAndGetString();
        ajax.AddRefresh(id, html);

        writer = new XPStringResponseWriter();
        // The target is the container div written with the bare client id, so its inner HTML is
        // rebuilt from the dialog start through the submit buttons and dialog end.
        id = cid;
        RenderDialogStart(context, picker, writer);

        if (picker.isDisplayFilter()) {
            RenderFilter(context, picker, null, writer);
        } else {
            // Without a filter a hidden field posts "true" under the picker's unique id;
            // UpdateControl reads that name as the query only when the filter is displayed.
            writer.Write("<input type=\"hidden\"");
            RenderUtility.RenderAttribute(writer, "name",
                                                picker.getUniqueId());
            RenderUtility.RenderAttribute(writer, "value", "true");
            writer.Write("/>");
        }
        // search panel
        IXPControl searchPanelFacet =
            picker.getFacetControl("SearchPanel");
        if (searchPanelFacet != null) {
            RenderUtility.RenderControl(searchPanelFacet, writer);
        }

        RenderContents(context, picker, writer);
        RenderSubmitButtons(context, picker, writer);
        RenderDialogEnd(context, picker, writer);

        html = writer.CloseAndGetString();
        ajax.AddRefresh(id, html);

        writer = new XPStringResponseWriter();
        // RenderScripts writes bare statements with no script tags, so its output can be evaluated
        // directly; the width and height are then fitted to the refreshed _ScrollContent.
        RenderScripts(context, picker, writer);
        String js = writer.CloseAndGetString();
        js += "oc.Page['" + cid
            + "'].adjustWidth(oc.byId('" + cid + "_ScrollContent'));";
        js += "oc.Page['" + cid + "'].adjustHeight"
            + "(oc.byId('" + cid + "_ScrollContent'));";

        ajax.AddJavaScriptEval(js);
    }

    // ****** METHODS OVERRIDDEN FROM XPCONTROLRENDERER ******

    /**
     * Renders the start of the ListPicker control.
     * @param context the page context
     * @param control the picker to render
     * @param writer the writer to write the HTML
     */
    @Override
    public void RenderRefreshStart(IXPPageContext context,
                                    IXPRefreshControl control,
                                    IXPResponseWriter writer)
            throws XPIOException {
        // Nothing is written for a picker that is not rendered; RenderRefreshEnd and
        // RenderDialogEnd make the same check, so no closing tags are emitted without their
        // opening ones.
        ListPicker picker = (ListPicker) control;
        if (!picker.isRendered()) {
            return;
        }
        String cid = picker.getClientId();
        XPBrowserInfo browser = context.GetBrowserInfo();

        // The row cursor is cleared and the model queried before anything reads rows; the picker's
        // data is only updated from the model when the control is being refreshed.
        picker.setItemIndex(-1);
        IListPickerModel model = (IListPickerModel) picker.getModel();
        model.ExecuteSelect();
        if (control.isRefreshed()) {
            picker.updateData();
        }

        // The stylesheet and the common, layout and table scripts are registered, then
        // RenderIncludes writes whatever include tags are due for this picker.
        XPIncludeManager includeMgr = context.GetIncludeManager();
        String path =
            "/plumtree/common/private/opencontrols/css/opencontrols.css";
        // The stylesheet path goes through EncodePortalStyleURL; the script paths are passed
        // unencoded.
        path = context.EncodePortalStyleURL(path);
        XPCssInclude cssInclude =
            new XPCssInclude(path, "1.2.334619", ListPickerRenderer.class,
                                context.GetLocale());
        includeMgr.AddInclude(cssInclude);
        /* HTML-Export-BEGIN-JS-AJAX */
        includeMgr.AddInclude(new XPAjaxInclude());
        /* HTML-Export-END */
        path = "/plumtree/common/private/opencontrols/js/oc-common.js";
        XPScriptInclude js =
            new XPScriptInclude(path, "1.2.334619", ListPickerRenderer.class);
        includeMgr.AddInclude(js);
        path = "/plumtree/common/private/opencontrols/js/oc-layout.js";
        js =
            new XPScriptInclude(path, "1.2.334619", ListPickerRenderer.class);
        includeMgr.AddInclude(js);
        path = "/plumtree/common/private/opencontrols/js/oc-table.js";
        js =
            new XPScriptInclude(path, "1.2.334619", ListPickerRenderer.class);
        includeMgr.AddInclude(js);
        includeMgr.RenderIncludes(picker, context, writer);

        picker.getUniqueId();

        // A one-row layout table is opened when there is a selection display or the picker is
        // inline. Inline pickers close it in RenderRefreshEnd, popup pickers with a selection
        // display close it after the clickable element, and popup pickers without one never open
        // it.
        if ((!(picker instanceof UserGroupPicker)
            && picker.isDisplaySelection()) || !picker.isPopup()) {

            // writer selection display

            writer.Write("<table border=\"0\" "
                          + "cellpadding=\"0\" cellspacing=\"0\">");
            writer.Write("<tr>\n<td valign=\"middle\"");

            // Only the selection-display case gives this cell the _Selection id that the AJAX
            // refreshes target.
            if (!(picker instanceof UserGroupPicker)
                && picker.isDisplaySelection()) {
                RenderUtility.RenderAttribute(writer, "id",
                                    picker.getClientId() + "_Selection");
            }
            writer.Write(">");
        }
        // For a popup with a selection display, this cell holds the selected names and a second
        // cell is opened for the clickable element.
        if (!(picker instanceof UserGroupPicker)
            && picker.isDisplaySelection()
            && picker.isPopup()) {
            String display = model.getSelectionDisplay();
            if (display == null) {
                RenderDefaultSelectionDisplay(picker, writer);
            } else {
                writer.Write(display);
            }
            writer.Write("</td>\n<td valign=\"middle\">");
        }
        // Popup pickers are opened from a _Clickable element, a link when enabled and a plain span
        // when disabled, wrapping the picker's child controls.
        if (picker.isPopup()) {
            if (picker.isEnabled()) {
                // selection link
                writer.Write("<a id=\""
                                + cid
                                + "_Clickable\" href=\"#\"");
                RenderUtility.RenderAttribute(writer, "accesskey",
                                    picker.getAccessKey());

                String onclick = picker.getOnClick();
                if (onclick == null) {
                    onclick = "";
                }

                // The author's onclick runs first, then openPicker(); returning false stops the
                // "#" href from navigating.
                onclick += "oc.Page['" + cid + "'].openPicker();return false;";
                RenderUtility.RenderBroadcastAttribute(writer, picker,
                                                "onclick", onclick);
                RenderUtility.RenderAttribute(writer, "title",
                                    picker.getToolTip());
                writer.Write(" oncontextmenu=\"return false;\">");
            } else {
                writer.Write("<span id=\""
                            + cid
                            + "_Clickable\">");
            }

            RenderClickable(context, picker, writer);

            if (picker.isEnabled()) {
                writer.Write("</a>");
            } else {
                writer.Write("</span>");
            }

            if (!(picker instanceof UserGroupPicker)
                && picker.isDisplaySelection()) {
                writer.Write("</td>\n</tr></table>\n");
            }
            // The drop shadow div takes only width and height from the container CSS, plus fixed
            // or absolute positioning (see RenderShadowCss).
            if (picker.isDropShadow()) {
                writer.Write("<div class=\"Common-Shadow\" id=\"" + cid + "_Shadow\" ");
                RenderShadowCss(picker, writer);
                writer.Write(">&nbsp;</div>\n");
            }

            // At most one overlay, chosen in order: modal pickers get a panel that swallows mouse
            // and key events; temporary pickers get a hidden overlay whose mousedown closes the
            // picker; otherwise only MSIE gets a hidden _IEOverlay. MSIE uses absolute
            // positioning, other browsers fixed.
            if (picker.isEnabled()) {
                if (picker.isModal()) {
                    String overlayCss =
                        browser.IsMSIE ? "position:absolute;"
                                        : "position:fixed;";
                    writer.Write("<div class=\"Dialog-ModalPanel\" id=\"" + cid + "_Modal\"");
                    writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
                    writer.Write(" onmousedown=\"return false;\" onmouseup=\"return false;\"");
                    writer.Write(" onclick=\"return false;\" onkeydown=\"return false;\"");
                    writer.Write(" onkeyup=\"return false;\"");
                    RenderUtility.RenderAttribute(writer, "style", overlayCss);
                    writer.Write(">&nbsp;</div>\n");
                } else if (picker.isTemporary()){
                    String overlayCss = "display:none;";
                    overlayCss += browser.IsMSIE
                            ? "position:absolute;" : "position:fixed;";

                    writer.Write("<div class=\"Common-Overlay\" id=\"" + cid + "_Modal\"");
                    writer.Write(" style=\"" + overlayCss + "\"");
                    writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
                    writer.Write(" onmousedown=\"oc.Page['" + cid + "'].close();return false;\"");
                    writer.Write(">&nbsp;</div>\n");
                } else if (browser.IsMSIE){

                    writer.Write("<div class=\"Common-Overlay\" id=\"" + cid + "_IEOverlay\"");
                    String overlayCss = "display:none;position:"
                                + (browser.IsMSIE ? "absolute;" : "fixed;");
                    writer.Write(" style=\"" + overlayCss + "\"");
                    writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
                    writer.Write(" onmousedown=\"return false;\"");
                    writer.Write(">&nbsp;</div>\n");
                }
            }

            // The hidden _Overlay panel wraps the whole dialog; it is one of the four divs
            // RenderDialogEnd closes, together with the container, _DialogInner and _Content.
            writer.Write("<div");
            RenderUtility.RenderAttribute(writer, "class", "Dialog2-Panel");
            RenderUtility.RenderAttribute(writer, "id", cid + "_Overlay");
            String css = (browser.IsMSIE
                         ? "position:absolute;"
                         : "position:fixed;") + "display:none";
            RenderUtility.RenderAttribute(writer, "style", css);
            writer.Write(">\n");
        }
        // The container div carries the bare client id, which is also the refresh target in
        // Refresh for popup pickers.
        writer.Write("<div id=\"" + cid + "\"");
        // The access key goes on the container only for an inline picker without a filter; with a
        // filter it goes on the query text box, and for a popup on the clickable link.
        if (!picker.isPopup() && !picker.isDisplayFilter()) {
            RenderUtility.RenderAttribute(writer, "accesskey",
                                    picker.getAccessKey());
        }

        String cssClass = picker.getCssClass();
        if (cssClass == null || "".equals(cssClass)) {
            // Without a CSS class the container gets "Dialog2-Border" for a popup and
            // "Picker-Container" inline.
            cssClass = picker.isPopup() ? "Dialog2-Border" : "Picker-Container";
        }
        RenderUtility.RenderAttribute(writer, "class", cssClass);

        if (picker.isPopup()) {
            RenderDialogCss(picker, writer);
            // Resizing is wired only on popups; mousedown stops bubbling before starting the
            // resize, and the cursor is cleared on mouseout.
            if (picker.isResize()) {
                String jsObj = "oc.Page['" + picker.getClientId() + "']";
                RenderUtility.RenderAttribute(writer, "onmousedown",
                                        "oc.event.cancelBubble(event);"
                                        + jsObj + ".pickerStartResize(event);");
                RenderUtility.RenderAttribute(writer, "onmouseover",
                                        jsObj + ".showResize(event);");
                RenderUtility.RenderAttribute(writer, "onmousemove",
                                        jsObj + ".showResize(event);");
                RenderUtility.RenderAttribute(writer, "onmouseout",
                                        jsObj + ".dialog.style.cursor='';");
                RenderUtility.RenderAttribute(writer, "onselectstart",
                                        "oc.event.cancelBubble(event);return false;");
            }
        } else {
            RenderUtility.RenderAttribute(writer, "style",
                                    picker.getCssStyle());
        }

        writer.Write(">\n");
        // render the dialog start or the description panel
        if (picker.isPopup()) {
            // Popups open the dialog frame here, which renders the description panel itself;
            // inline pickers render the description panel directly.
            RenderDialogStart(context, picker, writer);
        } else {
            IXPControl descriptionFacet =
                picker.getFacetControl("DescriptionPanel");
            if (descriptionFacet != null) {
                RenderUtility.RenderControl(descriptionFacet, writer);
            }
        }
        // The filter row, or the hidden fallback field, and then any search panel are the last
        // markup written before RenderContents.
        if (picker.isDisplayFilter()) {
            RenderFilter(context, picker, null, writer);
        } else {
            writer.Write("<input type=\"hidden\"");
            RenderUtility.RenderAttribute(writer, "name",
                                                picker.getUniqueId());
            RenderUtility.RenderAttribute(writer, "value", "true");
            writer.Write("/>");
        }
        // search panel
        IXPControl searchPanelFacet =
            picker.getFacetControl("SearchPanel");
        if (searchPanelFacet != null) {
            RenderUtility.RenderControl(searchPanelFacet, writer);
        }
    }

    /**
     * Style for the popup container: the picker's own inline style followed by whatever
     * RenderContainerCSS derives from the picker, with null parts treated as empty.
     */
    protected void RenderDialogCss(ListPicker picker,
                                        IXPResponseWriter writer) {
        String css = picker.getCssStyle();
        css = css != null ? css : "";
        String dimCss = RenderUtility.RenderContainerCSS(picker);
        css += dimCss != null ? dimCss : "";
        RenderUtility.RenderAttribute(writer, "style", css);
    }

    /**
     * Writes the selected item names into a "Picker-Selection" div, joined with ", " both as the
     * visible text and as the tooltip; names "Alpha" and "Beta" give "Alpha, Beta". A trailing
     * &nbsp; keeps the div from being empty when nothing is selected, and a disabled picker adds
     * gray text color to its style.
     */
    protected void RenderDefaultSelectionDisplay(ListPicker picker,
                                                       IXPResponseWriter writer) {
        writer.Write("<div");
        String css = picker.getCssStyle();
        if (css == null) {
            css = "";
        }
        css += picker.isEnabled() ? "" : "color:gray;";
        RenderUtility.RenderAttribute(writer, "class", "Picker-Selection");
        RenderUtility.RenderAttribute(writer, "style", css);
        IListPickerModel model =
            (IListPickerModel) picker.getModel();

        // get name of selected item
        IXPList selection = model.getSelectedItemData();
        String text = "";
        String title = "";
        for (int i = 0; i < selection.GetSize(); ++ i) {
            IListPickerItemModel item =
                (IListPickerItemModel) selection.GetElement(i);
            if (i != 0) {
                text += ", ";
                title += ", ";
            }
            text += item.getName();
            title += item.getName();
        }

        writer.Write(" title=\""
                        + RenderUtility.EscapeHTMLAttribute(title) + "\">");

        writer.Write(RenderUtility.EscapeHTML(text));
        writer.Write("&nbsp;");
        writer.Write("</div>");
    }

    /**
     * Renders the child controls that make up the clickable content, skipping TableStyle children,
     * which RenderScripts turns into client styles, and ContentPanel children, which
     * RenderContentPanel draws.
     */
    protected void RenderClickable(IXPPageContext context,
                                        ListPicker picker,
                                        IXPResponseWriter writer) {
        IXPControl[] children = picker.getChildControls();
        for (int i = 0; i < children.length; ++ i) {
            if (children[i] instanceof TableStyle
                || children[i] instanceof ContentPanel) {
                continue;
            }

            // render each children control
            RenderUtility.RenderControl(children[i], writer);
        }
    }

    /**
     * Opens the _DialogInner and _Content divs and leaves both open for RenderDialogEnd; between
     * them go the optional title bar and the description panel.
     */
    protected void RenderDialogStart(IXPPageContext context,
                        ListPicker picker,
                        IXPResponseWriter writer) {
        String cid = picker.getClientId();

        writer.Write("<div class=\"Dialog2-Inner\" id=\""
                        + cid + "_DialogInner\">\n");

        if (picker.isTitleBar()) {
            writer.Write("<div");
            // Dragging starts from the title bar only when drag and drop is enabled; returning
            // false cancels the mousedown's default action.
            if (picker.isDragAndDrop()) {
                RenderUtility.RenderAttribute(writer, "onmousedown",
                                        "oc.Page['" + cid + "'].startMove(event);"
                                        + "return false;");
            }
            RenderUtility.RenderAttribute(writer, "id", cid + "_TitleBar");
            RenderTitleBarCss(picker, writer);
            writer.Write(">\n");
            writer.Write("<table border=\"0\" cellpadding=\"5px\" "
                        + "cellspacing=\"0\" width=\"100%\"");
            RenderToolTip(picker, writer);
            writer.Write(">\n");
            writer.Write("<tbody>\n");
            writer.Write("<tr>\n");

            writer.Write("<td class=\"Dialog2-Title\" "
                            + "id=\""
                            +  cid + "_Title\"");
            RenderTitleCss(picker, writer);
            writer.Write(">");
            String title = picker.getTitle();
            // A missing title is shown as &nbsp; so the title cell keeps its height.
            writer.Write(title != null
                         ? RenderUtility.EscapeHTML(title) : "&nbsp;");

            writer.Write("</td>\n");

            writer.Write("<td align=\"right\" class=\"Dialog2-TitleButtons\">");

            /* HTML-Export-BEGIN-STRINGS */
            String sPath =
                "/plumtree/common/private/opencontrols/strings/Table.xml";
            XPStringBundle strings =
                XPStringBundle.GetBundle(sPath,
                                            ListPickerRenderer.class,
                                            context.GetLocale());
            /* HTML-Export-END */
            IXPControl facet =
                picker.getFacetControl("CloseButton");
            // Without a CloseButton facet a default image button is written; with one,
            // RenderButtonFacet renders it with the _CloseButton id and the close actions.
            if (facet == null) {

                // default image button in title bar
                XPResourceRequest res =
                    XPResourceRequest.GetResourceRequest(context,
                                        ListPickerRenderer.class);
                String pathBase =
                    "/plumtree/common/private/opencontrols/img/layout/";
                String url = res.GetReference(pathBase + "close_up2.gif");
                writer.Write("<input type=\"image\"");
                RenderUtility.RenderAttribute(writer, "src", url);
                // Only an enabled picker gets the pointer cursor, tooltip, click handler and hover
                // images; a disabled one gets the default cursor and no handlers.
                if (picker.isEnabled()) {
                   RenderUtility.RenderAttribute(writer, "style",
                                        "cursor:pointer;");
                   RenderUtility.RenderAttribute(writer, "title",
                                        strings.GetString("Close"));

                    String jsObj =
                        "oc.Page['" + cid + "']";
                    writer.Write(" onclick=\""
                                    + jsObj + ".close();"
                                    + jsObj + ".doCancel();"
                                    + "return false;\"");
                    // Stopping the mousedown from bubbling keeps it from reaching the title bar's
                    // startMove handler, so pressing close does not start a drag.
                    writer.Write(" onmousedown"
                                    + "=\"oc.event.cancelBubble(event);"
                                    + "return true;\"");
                    // Mouseout restores the close_up2 image and mouseover switches to close_over2;
                    // both URLs are encoded as JavaScript strings for the inline assignment.
                    writer.Write(" onmouseout=\"this.src="
                                    + context.EncodeJavaScriptURL(url) + "\"");
                    url = res.GetReference(pathBase + "close_over2.gif");
                    writer.Write(" onmouseover=\"this.src="
                                    + context.EncodeJavaScriptURL(url) + "\"");
                } else {
                    RenderUtility.RenderAttribute(writer, "style",
                                        "cursor:default;");
                }
                writer.Write(" id=\"" + cid + "_CloseButton\"/>");

            } else {
                RenderButtonFacet("_CloseButton", context, picker, facet, writer);
            }
            writer.Write("</td>\n");
            writer.Write("</tr>\n");
            writer.Write("</tbody>\n");
            writer.Write("</table>\n");
            writer.Write("</div>\n");
        }

        IXPControl descriptionFacet =
            picker.getFacetControl("DescriptionPanel");
        if (descriptionFacet != null) {
            RenderUtility.RenderControl(descriptionFacet, writer);
        }

        writer.Write("<div class=\"Dialog2-Content\" id=\""
                        + cid + "_Content\">\n");
    }

    /**
     * Writes a liquid-button table with the given id and escaped label. The title and onclick are
     * only set when the picker is enabled, so a disabled default button has no click action and
     * uses the LiquidButton-Disabled class.
     */
    public void RenderDefaultButton(IXPResponseWriter writer,
                                    ListPicker picker,
                                    String id,
                                    String onclick,
                                    String label,
                                    String tooltip) {
        writer.Write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"");
        RenderUtility.RenderAttribute(writer, "class",
                                picker.isEnabled()
                                ? "LiquidButton"
                                : "LiquidButton-Disabled");
        RenderUtility.RenderAttribute(writer, "id", id);
        if (picker.isEnabled()) {
             RenderUtility.RenderAttribute(writer, "title", tooltip);
             RenderUtility.RenderAttribute(writer, "onclick", onclick);
        }
        writer.Write(">");
        writer.Write("<tr>");
        writer.Write("<td>");
        writer.Write("<div class=\"LiquidButton-Left\">");
        writer.Write("<div class=\"LiquidButton-Right\">");
        writer.Write("<div class=\"LiquidButton-Center\">");
        writer.Write(RenderUtility.EscapeHTML(label));
        writer.Write("</div>");
        writer.Write("</div>");
        writer.Write("</div>");
        writer.Write("</td>");
        writer.Write("</tr>");
        writer.Write("</table>");
    }

    /**
     * Renders a facet in place of a default picker button. ActiveLink, ActiveButton and
     * LiquidButton facets are written here with the id client id plus idSuffix and the built-in
     * action for that suffix appended to their own onclick; any other control is rendered as
     * itself through RenderControl, with no picker id or action added.
     */
    protected void RenderButtonFacet(String idSuffix,
            IXPPageContext context, ListPicker picker,
            IXPControl facet, IXPResponseWriter writer) {

        // Prefixed to every enabled facet's mousedown so the press does not bubble up to the
        // dialog's move or resize handlers.
        String cbJS =
            "oc.event.cancelBubble(event);";
        /* HTML-Export-BEGIN-STRINGS */
        String sPath =
            "/plumtree/common/private/opencontrols/strings/Table.xml";
        XPStringBundle strings =
            XPStringBundle.GetBundle(sPath, DialogRenderer.class,
                                     context.GetLocale());
        /* HTML-Export-END */

        String cid =
            picker.getClientId();
        String jsObj =
            "oc.Page['" + cid + "']";

        if (facet instanceof ActiveLink
            || facet instanceof ActiveButton
            || facet instanceof LiquidButton) {

            if (facet instanceof ActiveLink) {
                ActiveLink link = (ActiveLink) facet;
                // A disabled link is written as a span so it has no href; the closing tag written
                // at the end matches this choice.
                writer.Write(link.isEnabled() ? "<a href=\"#\"" : "<span");

                RenderUtility.RenderAttribute(writer, "id", cid + idSuffix);
                RenderUtility.RenderAttribute(writer, "class",
                                                    ((XPControl) facet).getCssClass());
                if (link.isEnabled()) {
                    RenderUtility.RenderAttribute(writer, "onmouseover",
                                                link.getOnMouseOver());
                    RenderUtility.RenderAttribute(writer, "onmouseout",
                                                link.getOnMouseOut());

                    String omdJS = link.getOnMouseDown();
                    if (omdJS == null) {
                        omdJS = "";
                    }

                    RenderUtility.RenderAttribute(writer, "onmousedown",
                                                cbJS + omdJS);
                    RenderUtility.RenderAttribute(writer, "onmouseup",
                                                link.getOnMouseUp());
                    RenderUtility.RenderAttribute(writer, "onmousemove",
                                                link.getOnMouseMove());
                }

            } else if (facet instanceof ActiveButton) {
                ActiveButton button = (ActiveButton) facet;
                // An ActiveButton with an image becomes an image input; otherwise it is a plain
                // button whose text is set below.
                String type =
                    button.getImage() != null ? "image" : "button";
                writer.Write("<input");

                RenderUtility.RenderAttribute(writer, "type", type);
                RenderUtility.RenderAttribute(writer, "id", cid + idSuffix);

                String cssClass =
                    button.isEnabled()
                    ? button.getCssClass()
                    : button.getDisabledCssClass();
                // A disabled button with no disabled class keeps its normal class.
                if (!button.isEnabled()
                    && (cssClass == null || "".equals(cssClass))) {
                    cssClass = button.getCssClass();
                }

                RenderUtility.RenderAttribute(writer, "class", cssClass);

                String url = button.getImage();
                String disabledURL = button.getDisabledImage();
                // A disabled button shows its disabled image when it has one, otherwise its normal
                // image.
                if (!button.isEnabled()
                    && disabledURL != null && !"".equals(disabledURL)) {
                    url = disabledURL;
                }
                RenderUtility.RenderAttribute(writer, "src",
                                                button.getPageContext().EncodeURL(url));

                // Only non-image buttons get a value: the label, falling back to the button's
                // value when the label is empty.
                if (url == null) {
                    String label = button.getLabel();
                    if (label == null || "".equals(label)) {
                        label = button.getValue();
                    }
                    RenderUtility.RenderAttribute(writer, "value", label);
                }

                // Enabled buttons get the combined image and class swapping handlers; disabled
                // ones are marked disabled and their click returns false.
                if (button.isEnabled()) {
                    RenderButtonFacetOnMouseOver(context, button, writer);
                    RenderButtonFacetOnMouseOut(context, button, writer);
                    RenderButtonFacetOnMouseUp(context, button, writer);
                    RenderButtonFacetOnMouseDown(context, button, writer);

                    RenderUtility.RenderAttribute(writer, "onmousemove",
                                                    button.getOnMouseMove());
                }
                else {
                    RenderUtility.RenderAttribute(writer, "disabled", "true");
                    RenderUtility.RenderAttribute(writer, "onclick", "return false;");
                }
            } else if (facet instanceof LiquidButton) {
                LiquidButton button = (LiquidButton) facet;
                writer.Write("<table border=\"0\"" + " cellpadding=\"0\" cellspacing=\"0\"");

                String cssClass =
                    button.isEnabled() ? button.getCssClass() : button.getDisabledCssClass();
                if (!button.isEnabled()
                    && (cssClass == null || "".equals(cssClass))) {
                    cssClass = button.getCssClass();
                }
                // If no class is set at all, the standard LiquidButton or LiquidButton-Disabled
                // class is used, matching RenderDefaultButton.
                if (cssClass == null || "".equals(cssClass)) {
                    cssClass =
                        button.isEnabled()
                        ? "LiquidButton"
                        : "LiquidButton-Disabled";
                }
                RenderUtility.RenderAttribute(writer, "class", cssClass);
                RenderUtility.RenderAttribute(writer, "id", cid + idSuffix);

                if (button.isEnabled()) {
                    RenderUtility.RenderAttribute(writer, "onmouseover",
                                                button.getOnMouseOver());
                    RenderUtility.RenderAttribute(writer, "onmouseout",
                                                button.getOnMouseOut());
                    String omdJS = button.getOnMouseDown();
                    if (omdJS == null) {
                        omdJS = "";
                    }
                    RenderUtility.RenderAttribute(writer, "onmousedown",
                                                cbJS + omdJS);
                    RenderUtility.RenderAttribute(writer, "onmouseup",
                                                button.getOnMouseUp());
                    RenderUtility.RenderAttribute(writer, "onmousemove",
                                                button.getOnMouseMove());
                }
            }

            // Attributes common to all three facet types follow; the cast below assumes each of
            // them implements IHTMLFormElement.
            RenderUtility.RenderAttribute(writer, "accesskey",
                                ((XPControl) facet).getAccessKey());
            IHTMLFormElement formElem = (IHTMLFormElement) facet;

            // Event attributes are written only for an enabled control.
            if (!(formElem instanceof XPControl) || ((XPControl) formElem).isEnabled()) {

                String onclick = formElem.getOnClick();
                if (onclick == null) {
                    onclick = "";
                }

                // The suffix picks the built-in action appended after the facet's own onclick;
                // "_SearchButton", for example, adds doFilter with the picker's unique id. An
                // unrecognised suffix adds nothing.
                if ("_CloseButton".equals(idSuffix)) {
                    onclick += jsObj + ".close();"
                             + jsObj + ".doCancel();"
                             + "return false;";
                }
                else if ("_SearchButton".equals(idSuffix)) {
                    onclick += jsObj + ".doFilter('"
                             + picker.getUniqueId() + "');"
                             + "return false;";
                }
                else if ("_ViewAllButton".equals(idSuffix)) {
                    onclick += jsObj + ".doClearFilter('"
                             + picker.getUniqueId() + "');"
                             + "return false;";
                }
                else if ("_SubmitButton".equals(idSuffix)) {
                    onclick += jsObj + ".close();"
                            + jsObj + ".doSubmit();"
                            + "return false;";
                }
                else if ("_CancelButton".equals(idSuffix)) {
                    onclick += jsObj + ".close();"
                            + jsObj + ".doCancel();"
                            + "return false;";
                }
                RenderUtility.RenderAttribute(writer, "onclick", onclick);

                // When the facet has no tooltip, a localized default is chosen by suffix from the
                // same string keys the default buttons use.
                String tooltip = ((XPControl) facet).getToolTip();
                if (tooltip == null || "".equals(tooltip)) {
                    if ("_CloseButton".equals(idSuffix)) {
                        tooltip = strings.GetString("Close");
                    } else if ("_SearchButton".equals(idSuffix)) {
                        tooltip = strings.GetString("Search");
                    } else if ("_ViewAllButton".equals(idSuffix)) {
                        tooltip = strings.GetString("ViewAll");
                    } else if ("_SubmitButton".equals(idSuffix)) {
                        tooltip = strings.GetString("OK");
                    } else if ("_CancelButton".equals(idSuffix)) {
                        tooltip = strings.GetString("Cancel");
                    }
                }
                RenderUtility.RenderAttribute(writer, "title", tooltip);

                RenderUtility.RenderAttribute(writer, "ondblclick", formElem.getOnDblClick());
                RenderUtility.RenderAttribute(writer, "oncontextmenu", formElem.getOnContextMenu());

                RenderUtility.RenderAttribute(writer, "onfocus", formElem.getOnFocus());
                RenderUtility.RenderAttribute(writer, "onblur", formElem.getOnBlur());

                RenderUtility.RenderAttribute(writer, "onkeypress", formElem.getOnKeyPress());
                RenderUtility.RenderAttribute(writer, "onkeyup", formElem.getOnKeyUp());
                RenderUtility.RenderAttribute(writer, "onkeydown", formElem.getOnKeyDown());
            }

            // The facet's inline style is followed by its container CSS, with null parts treated
            // as empty.
            String css = formElem.getCssStyle();
            String controlCss = RenderUtility.RenderContainerCSS((XPControl) formElem);
            css = css != null ? css : "";
            css += controlCss != null ? controlCss : "";
            RenderUtility.RenderAttribute(writer, "style", css);

            // The element is closed to match how it was opened: a link gets its child controls and
            // then </a> or </span>, an ActiveButton input is self-closed, and a LiquidButton gets
            // its nested divs and label.
            if (facet instanceof ActiveLink) {
                //<a ...>label</a>
                writer.Write(">");
                RenderUtility.RenderChildren(facet, writer);
                writer.Write(((ActiveLink) facet).isEnabled() ? "</a>" : "</span>");

            } else if (facet instanceof ActiveButton) {
                writer.Write("/>");

            } else if (facet instanceof LiquidButton) {
                LiquidButton button =
                    (LiquidButton) facet;
                writer.Write(">");
                writer.Write("<tr>");
                writer.Write("<td>");
                writer.Write("<div class=\"LiquidButton-Left\">");
                writer.Write("<div class=\"LiquidButton-Right\">");
                writer.Write("<div class=\"LiquidButton-Center\">");
                String label = button.getLabel();
                // An empty label falls back to the value, and then to &nbsp;, so the button keeps
                // its size.
                if (label == null || "".equals(label)) {
                    label = button.getValue();
                }
                if (label != null && !"".equals(label)) {
                    writer.Write(RenderUtility.EscapeHTML(label));
                } else {
                    writer.Write("&nbsp;");
                }
                writer.Write("</div>");
                writer.Write("</div>");
                writer.Write("</div>");
                writer.Write("</td>");
                writer.Write("</tr>");
                writer.Write("</table>");
            }
        } else {
            RenderUtility.RenderControl(facet, writer);
        }
    }

    /**
     * Builds onmouseover for an ActiveButton facet: switch to the mouse-over image and class when
     * they are set, then run the button's own onmouseover.
     */
    protected void RenderButtonFacetOnMouseOver(IXPPageContext context,
                                    ActiveButton button,
                                    IXPResponseWriter writer) {
        String img =
            context.EncodeURL(button.getMouseOverImage());
        String js = "";
        if (img != null) {
            js += "this.src=" + context.EncodeJavaScriptURL(img) + ";";
        }

        String className =
            button.getMouseOverCssClass();
        if (className != null) {
            js += "this.className='"
                + RenderUtility.EscapeJS(className) + "';";
        }

        String attr = button.getOnMouseOver();
        String script = js + (attr != null ? attr  : "");
        RenderUtility.RenderAttribute(writer, "onmouseover", script);
    }

    /**
     * Builds onmouseout: the normal image is restored only if a mouse-down or mouse-over image
     * could have replaced it, and the normal class (empty if none) only if a mouse-over or
     * mouse-down class exists; the button's own handler runs last.
     */
    protected void RenderButtonFacetOnMouseOut(IXPPageContext context,
                                    ActiveButton button,
                                    IXPResponseWriter writer) {
        String img = context.EncodeURL(button.getImage());
        String js = "";
        if (img != null
            && (button.getMouseDownImage() != null
                || button.getMouseOverImage() != null)) {
            js += "this.src=" + context.EncodeJavaScriptURL(img) + ";";
        }

        String className =
            button.getCssClass();
        className = className != null ? className : "";

        if (button.getMouseOverCssClass() != null
            || button.getMouseDownCssClass() != null) {
            js += "this.className='"
                + RenderUtility.EscapeJS(className) + "';";
        }

        String attr = button.getOnMouseOut();
        String script = js + (attr != null ? attr  : "");
        RenderUtility.RenderAttribute(writer, "onmouseout", script);
    }

    /**
     * Builds onmouseup, returning to the hover look since the pointer is still over the button:
     * the mouse-over image, else the normal image, and the mouse-over class, else the normal
     * class, each only when an alternate image or class exists.
     */
    protected void RenderButtonFacetOnMouseUp(IXPPageContext context,
                                    ActiveButton button,
                                    IXPResponseWriter writer) {
        String img = context.EncodeURL(button.getMouseOverImage());
        if (img == null) {
            img = button.getImage();
        }
        String js = "";
        if (img != null
            && (button.getMouseDownImage() != null
            || button.getMouseOverImage() != null)) {
            js += "this.src=" + context.EncodeJavaScriptURL(img) + ";";
        }
        String className =
            button.getMouseOverCssClass();
        if (className == null || "".equals(className)) {
            className = button.getCssClass();
        }
        className = className != null ? className : "";

        if (button.getMouseOverCssClass() != null
            || button.getMouseDownCssClass() != null) {
            js += "this.className='"
                + RenderUtility.EscapeJS(className) + "';";
        }
        String attr = button.getOnMouseUp();
        String script = js + (attr != null ? attr  : "");
        RenderUtility.RenderAttribute(writer, "onmouseup", script);
    }

    /**
     * Builds onmousedown, which always stops bubbling first so the dialog does not react, then
     * applies the mouse-down image and class when they are set.
     */
    protected void RenderButtonFacetOnMouseDown(IXPPageContext context,
                                    ActiveButton button,
                                    IXPResponseWriter writer) {
        String img =
            context.EncodeURL(button.getMouseDownImage());
        String js = "oc.event.cancelBubble(event);";
        if (img != null) {
            js += "this.src=" + context.EncodeJavaScriptURL(img) + ";";
        }
        String className =
            button.getMouseDownCssClass();
        if (className != null) {
            js += "this.className='"
                + RenderUtility.EscapeJS(className) + "';";
        }
        String attr = button.getOnMouseDown();
        String script = js + (attr != null ? attr  : "");
        RenderUtility.RenderAttribute(writer, "onmousedown", script);
    }

    /**
     * The title bar always gets the default cursor; a background color is added only when the
     * color is not Color.Empty.
     */
    protected void RenderTitleBarCss(ListPicker picker,
                                           IXPResponseWriter writer) {
        // color
        Color color = picker.getTitleBarColor();
        String css = "cursor:default;";
        if (!Color.Empty.equals(color)) {
            css += "background-color:"
                + ColorTranslator.ToHtml(color) + ";";
        }
        RenderUtility.RenderAttribute(writer, "style", css);
    }

    /**
     * The title cell gets a style attribute only when a title color is set.
     */
    protected void RenderTitleCss(ListPicker picker,
                                       IXPResponseWriter writer) {
        // color
        Color color = picker.getTitleColor();
        if (!Color.Empty.equals(color)) {
            String clr = ColorTranslator.ToHtml(color);
            String css = "color:" + clr + ";";
            RenderUtility.RenderAttribute(writer, "style", css);
        }
    }

    /**
     * Puts the picker's tooltip on the title bar table.
     */
    protected void RenderToolTip(ListPicker picker,
                                       IXPResponseWriter writer) {
        // tooltip
        RenderUtility.RenderAttribute(writer, "title", picker.getToolTip());
    }

    // ****** METHODS OVERRIDDEN FROM TABLERENDERER ******
    /**
     * Writes the HTML to render the filter for a table.
     * @param context the page context
     * @param table the table for to render the filter
     * @param filter the filter
     * @param writer the writer to write the HTML
     */
    @Override
    protected void RenderFilter(IXPPageContext context,
                                      Table table,
                                      Filter filter,
                                      IXPResponseWriter writer) {
        // The filter argument is not used; the picker's own filter contents are written inside a
        // div with the _FilterContents id.
        ListPicker picker = (ListPicker) table;
        writer.Write("<div class=\"Picker-Filter\" "
                         + "id=\"" + table.getClientId() + "_FilterContents\">");
        RenderFilterContents(context, picker, writer);
        writer.Write("</div>\n");
    }

    /**
     * Writes the HTML to render the contents of the filter for a ListPicker.
     * @param context the page context
     * @param picker the picker whose filter to render
     * @param writer the writer to write the HTML
     */
    protected void RenderFilterContents(IXPPageContext context,
                                              ListPicker picker,
                                              IXPResponseWriter writer) {
        /* HTML-Export-BEGIN-STRINGS */
        String stringPath =
            "/plumtree/common/private/opencontrols/strings/Table.xml";
        // Writes the query input, or a SearchInput facet, followed by the Search and View All
        // buttons, each either default or taken from a facet.
        XPStringBundle strings =
            XPStringBundle.GetBundle(stringPath, TableRenderer.class, context.GetLocale());
        /* HTML-Export-END */
        boolean enabled =
            picker.isEnabled();

        IXPControl searchInputFacet =
            picker.getFacetControl("SearchInput");

        if (searchInputFacet == null) {
            // The default input is named with the picker's unique id, which is where UpdateControl
            // and the dofilter branch read the query, and has the _QueryTerms id that
            // RefreshOnClose writes back to. Enter in the box runs doFilterOnEnter when enabled; a
            // disabled picker disables the box.
            writer.Write("<input type=\"text\" style=\"width:50%;margin-right:5px;"
                        + "vertical-align:top;\"");
            // This box takes the access key for an inline picker that shows a filter.
            if (!picker.isPopup() && picker.isDisplayFilter()) {
                RenderUtility.RenderAttribute(writer, "accesskey",
                                        picker.getAccessKey());
            }
            if (enabled) {
                String onkeypress =
                    "return oc.Page['" + picker.getClientId() + "']";
                onkeypress += ".doFilterOnEnter(event, '"
                    + picker.getUniqueId() + "');";
                RenderUtility.RenderBroadcastAttribute(writer, picker,
                                                        "onkeypress", onkeypress);
            } else {
                RenderUtility.RenderAttribute(writer, "disabled", "true");
            }
            RenderUtility.RenderAttribute(writer, "name",
                                        picker.getUniqueId());
            RenderUtility.RenderAttribute(writer, "id",
                                        picker.getClientId() + "_QueryTerms");
            RenderUtility.RenderAttribute(writer, "value",
                                        picker.getQueryTerms());
            writer.Write("/>");
        } else {
            RenderUtility.RenderControl(searchInputFacet, writer);
        }

        IXPControl searchFacet =
            picker.getFacetControl("SearchButton");
        if (searchFacet == null) {
            // The default Search button calls doFilter with the picker's unique id; a SearchButton
            // facet gets the same call through RenderButtonFacet.
            String onclick = "oc.Page['" + picker.getClientId() + "']";
            onclick += ".doFilter('"
                    + picker.getUniqueId() + "');";
            onclick += "return false;";

            RenderDefaultButton(writer,
                                picker,
                                picker.getClientId() + "_SearchButton",
                                onclick,
                                strings.GetString("Search"),
                                strings.GetString("Search"));
        } else {
            RenderButtonFacet("_SearchButton", context, picker, searchFacet, writer);
        }
        // View All button
        writer.Write("&nbsp;");

        IXPControl viewAllFacet =
            picker.getFacetControl("ViewAllButton");
        if (viewAllFacet == null) {
            // View All calls doClearFilter with the unique id, either directly or through a
            // ViewAllButton facet.
            String onclick = "oc.Page['" + picker.getClientId() + "']";
            onclick += ".doClearFilter('"
                + picker.getUniqueId() + "');";
            onclick += "return false;";

            RenderDefaultButton(writer,
                                picker,
                                picker.getClientId() + "_ViewAllButton",
                                onclick,
                                strings.GetString("ViewAll"),
                                strings.GetString("ViewAll"));
        } else {
            RenderButtonFacet("_ViewAllButton", context, picker, viewAllFacet, writer);
        }
    }

    /**
     * Renders the body of the table.
     * @param context the page context.
     * @param control the picker control.
     * @param writer the response writer
     */
    @Override
    public void RenderContents(IXPPageContext context,
                        IXPControl control,
                        IXPResponseWriter writer) throws XPIOException {
        // Writes the scrollable area holding the table, then the footer for page-based pagination,
        // the content panel and the selection info panel.
        ListPicker picker = (ListPicker) control;
        XPBrowserInfo browser = context.GetBrowserInfo();

        // render scrolling div
        writer.Write("<div");
        // MSIE gets inline overflow rules instead of the Table-ScrollContent class.
        if (!browser.IsMSIE) {
            RenderUtility.RenderAttribute(writer, "class",
                                    "Table-ScrollContent");
        }

        // With no width the default 500px is used; a pixel width then loses 20 pixels for the
        // scrollbar, so 500px becomes 480px and 300px becomes 280px. A width of zero or below is
        // kept as is, and widths in other units are used unchanged.
        Unit width = picker.getWidth();
        if (width == null || width.isEmpty()) {
            width = new Unit(DEFAULT_FIXED_PICKER_WIDTH + "px");
        }

        if (UnitType.Pixel.equals(width.getType())) {
            double w = width.getValue();
            // leave room for the scrollbar
            if (w > 0) {
                w = w - 20;
            }
            width = new Unit(XPConvert.ToInteger(w) + "px");
        }

        String scrollCss =
            "width:" + width + ";margin:6px 0px 6px 0px; "
                     + "border:1px solid gray;";

        if (browser.IsMSIE) {
            scrollCss += "overflow-x:auto;";
        }
        // Vertical overflow is added only for scrolling pagination on MSIE.
        if (picker.isScrollingPagination() && browser.IsMSIE) {
            scrollCss += "overflow-y:auto;";
        }
        RenderUtility.RenderAttribute(writer, "style", scrollCss);

        RenderUtility.RenderAttribute(writer, "id",
                                picker.getClientId() + "_ScrollContent");
        // Under scrolling pagination every scroll event is passed to the client object's
        // doScrollPage together with the _MainTable id.
        if (picker.isScrollingPagination()) {
            String onscroll = "oc.Page['" + picker.getClientId() + "']"
                + ".doScrollPage(event,'" + picker.getClientId() + "_MainTable');";
            RenderUtility.RenderAttribute(writer, "onscroll", onscroll);
        }
        writer.Write(">\n");

        // render table body
        RenderTable(context, picker, writer);

        writer.Write("</div>\n");
        // Page-based pagination puts the footer in a separate table whose _Footer cell is the AJAX
        // refresh target.
        if (!picker.isScrollingPagination()) {
            // render footer
            writer.Write("<table cellspacing=\"0px\">");
            writer.Write("<tfoot>\n");
            writer.Write("<tr>\n");
            writer.Write("<th id=\""
                         + picker.getClientId()
                         + "_Footer\" width=\"100%\" align=\"left\""
                         + " style=\"padding-top:2px;font-size:11px;\">");
            RenderFooter(null, picker, context, writer);
            writer.Write("</th>");
            writer.Write("</tr>\n");
            writer.Write("</tfoot>\n");
            writer.Write("</table>\n");
        }

        // ContentPanel is here
       RenderContentPanel(picker, context, writer);

        // writer the informational panel
        RenderSelectionInfo(picker, context, writer);
    }

    /**
     * Renders the table segment.
     * @param context the page context.
     * @param table the picker whose table segment to render
     * @param writer the response writer
     *
     * Note: This method will mess up the current selected row.
     */
    @Override
    public void RenderTable(IXPPageContext context,
                        Table table,
                        IXPResponseWriter writer) {
        // Writes the _MainTable with an optional header and the rows of the model's current range,
        // plus a padding div when scrolling pagination has more rows to load.
        ListPicker picker = (ListPicker) table;

        IListPickerModel model =
            (IListPickerModel) picker.getModel();

        // Scrolling pagination always redraws from page 0; later pages are appended by the
        // doscrollpage branch, not by a full render.
        if (table.isScrollingPagination()) {
            model.setPage(0);
        }

        writer.Write("\n<table border=\"0\" cellspacing=\"0\" "
                        + "cellpadding=\"0\" width=\"100%\"");
        RenderUtility.RenderAttribute(writer, "id",
                                picker.getClientId() + "_MainTable");
        writer.Write(">\n");
        if (picker.isDisplayHeaders()) {
            // render header
            writer.Write("<thead>\n");
            writer.Write("<tr>\n");
            RenderHeader(null, picker, context, writer);
            writer.Write("</tr>\n");
            writer.Write("</thead>\n");
        }

        // render body
        RenderTableBody(context, table,
                            model.getStartIndex(), model.getEndIndex(), writer);
        writer.Write("</table>\n");

        // Padding is added only while rows remain beyond the last rendered one, giving the div
        // room to scroll; the doscrollpage branch hides it once the end reaches the item count.
        int count = model.getItemCount();
        int end = GetRefreshEndIndex(table);

        if (table.isScrollingPagination() && count > end) {
            // padding at bottom of scroll content div
            writer.Write("<div");
            RenderUtility.RenderAttribute(writer, "id",
                                            table.getClientId() + "_ScrollPadding");
            RenderUtility.RenderAttribute(writer, "style", "background-color:white;"
                                            + "height:100px;width:100%;");
            writer.Write(">&nbsp;</div>");
        }
        // RenderTableBody moved the row cursor through the rows, so it is reset to -1 here.
        picker.setItemIndex(-1);
    }

    /**
     * Renders the body of the table.
     * @param context the page context.
     * @param table the picker whose table segment to render
     * @param writer the response writer
     *
     * Note: This method will mess up the current selected row.
     */
    @Override
    public void RenderTableBody(IXPPageContext context,
                        Table table,
                        int start,
                        int end,
                        IXPResponseWriter writer) {
        // Writes a tbody for rows from start up to but excluding end, moving the model cursor to
        // each row in turn.
        ListPicker picker = (ListPicker) table;
        IListPickerModel model =
            (IListPickerModel) picker.getModel();
        writer.Write("<tbody class=\"Table-Body\">\n");
        // An empty range shows the no-rows message, except on later pages of scrolling pagination,
        // where an empty range adds nothing to the rows already shown.
        if (start >= end
               && (!table.isScrollingPagination()
                   || model.getPage() == 0)) {
            /* HTML-Export-BEGIN-STRINGS */
            String stringPath =
                "/plumtree/common/private/opencontrols/strings/Table.xml";
            XPStringBundle strings =
                XPStringBundle.GetBundle(stringPath,
                                            ListPickerRenderer.class,
                                            context.GetLocale());
            /* HTML-Export-END */
            writer.Write("<tr>\n");

            XPArrayList modes = new XPArrayList();
            TableStyle rowStyle = GetTableStyle(picker, true, 0, modes);
            TableStyle colStyle = GetTableStyle(picker, false, -1, modes);

            String selectionStyle = picker.getSelectionStyle();
            // With a radio or checkbox column an empty cell is written first so the message sits
            // under the data columns.
            if ("radio".equals(selectionStyle)
                    || "checkbox".equals(selectionStyle)) {

                writer.Write("<td");
                RenderColumnStyleAttributes(writer, rowStyle, colStyle,
                                                    "Picker-Cell","", true);
                writer.Write(">&nbsp;</td>\n");
            }

            String noRowsMsg = picker.getNoRowsMessage();
            if (noRowsMsg == null || "".equals(noRowsMsg)) {
                noRowsMsg = strings.GetString("NoRowsMessage");
            }

            String css =
               "vertical-align:middle;text-align:center;padding:20px;font-weight:bold;";

            // The message spans GetColumnCount columns, the count that RenderHeader records with
            // SetColumnCount.
            writer.Write("<td colspan=\"" + picker.GetColumnCount() + "\"");
            RenderColumnStyleAttributes(writer, rowStyle,
                                                colStyle, "Picker-Cell", css, false);
            writer.Write(">");
            writer.Write(RenderUtility.EscapeHTML(noRowsMsg));
            writer.Write("</td>\n");
            writer.Write("</tr>\n");
        }
        // Each row sets the picker's item index first, because RenderRow and RenderPickerRowColumn
        // read the current row from the model.
        for (int i = start; i < end; ++ i) {
            picker.setItemIndex(i);

            // isLast normally marks the last row of this range; with scrolling pagination it marks
            // the last item overall. For start 0, end 20 and 47 items, row 19 is last without
            // scrolling, but with scrolling only row 46 is.
            boolean isLast = i >= end - 1;
            if (table.isScrollingPagination()) {
                isLast = i >= model.getItemCount() - 1;
            }
            writer.Write("<tr>");
            RenderRow(picker, null, i, null, context, writer, isLast);
            writer.Write("</tr>\n");
        }
        writer.Write("</tbody>\n");
    }


    /**
     * Renders the header of a table.
     * @param context the page context
     * @param table the table to render the header
     * @param writer the writer to write the HTML
     */
    @Override
    protected void RenderHeader(Header header,
                                    Table table,
                                    IXPPageContext context,
                                    IXPResponseWriter writer) {
        // Writes the header cells: an optional selection column, with a select-all checkbox for
        // multiple selection, then one cell per displayed column.
        ListPicker picker = (ListPicker) table;

        boolean isMultiSelect = picker.isMultipleSelection();
        XPBrowserInfo browser = context.GetBrowserInfo();
        String selectionStyle = picker.getSelectionStyle();

        if ("radio".equals(selectionStyle)
                || "checkbox".equals(selectionStyle)) {
            //right side of header border is dropped for selection column
            String cssStyle = browser.IsMSIE
                ? "padding:0px;" : "padding:0px 3px 0px 3px;";
            // Single selection drops the right border of the selection column.
            if (!isMultiSelect) {
                cssStyle += "border-right:0px;";
            }
            String cssClass = "Picker-Header";

            XPArrayList modes = new XPArrayList();
            modes.Add("header");

            TableStyle rowStyle = GetTableStyle(picker, false, -1, modes);
            TableStyle colStyle = GetTableStyle(picker, true, -1, modes);
            writer.Write("<th");

            RenderColumnStyleAttributes(writer, rowStyle,
                                colStyle, cssClass, cssStyle, true);
            writer.Write(">");
            // this is where the SELECT ALL button renders in multi-select listpicker
            if (isMultiSelect && picker.isDisplaySelectAll()) {
                /* HTML-Export-BEGIN-STRINGS */
                String stringPath =
                    "/plumtree/common/private/opencontrols/strings/Table.xml";
                XPStringBundle strings =
                    XPStringBundle.GetBundle(stringPath,
                                                ListPickerRenderer.class, context.GetLocale());
                /* HTML-Export-END */
                String jsObj = "oc.Page['" + table.getClientId() + "']";
                // The select-all box is disabled on a disabled picker; otherwise it selects all
                // rows on the client and, when the server listens for row selection, follows with
                // doRowSelect.
                writer.Write("<input type=\"checkbox\"");
                writer.Write("id=\"" + table.getClientId() + "_SelectAll\"");
                if (!picker.isEnabled()) {
                     RenderUtility.RenderAttribute(writer, "disabled", "true");
                } else {
                    RenderUtility.RenderAttribute(writer, "title", strings.GetString("SelectAll"));
                    String onclick = jsObj + ".selectAll();";
                    if (picker.hasEventMethod("RowSelect")
                        || picker.isDisplaySelectionInfo()) {
                        onclick += jsObj + ".doRowSelect();";
                    }
                    RenderUtility.RenderBroadcastAttribute(writer, picker, "onclick", onclick);
                }
                writer.Write("/>");
            } else {
                writer.Write("&nbsp;");
            }
            writer.Write("</th>\n");
        }
        // Columns come from GetColumnModels, which honours displayColumns; their count is then
        // stored with SetColumnCount for colspans and the client script.
        IXPList labels = GetColumnModels(picker);
        if (labels != null) {
            for (int i = 0; i < labels.GetSize(); ++ i) {
                boolean lastCol = i == labels.GetSize() - 1;
                IListPickerColumnModel colModel =
                    (IListPickerColumnModel) labels.GetElement(i);
                // The column model's own index, not the loop position, is passed as the column
                // index, so header ids, sort state and doSort calls use model indices.
                RenderHeaderColumn(picker, null, colModel.getIndex(), null,
                                        colModel, context, writer, lastCol);
            }
            picker.SetColumnCount(labels.GetSize());
        }
    }

    /**
     * Writes one header cell with the _Header id, the sort handler, the sort tooltip, style modes
     * and the sort icon.
     */
    @Override
    protected void RenderHeaderColumn(Table table,
                                           Header header,
                                           int index,
                                           IHTMLElement column,
                                           Object columnObj,
                                           IXPPageContext context,
                                           IXPResponseWriter writer,
                                           boolean isLastColumn) {
        ListPicker picker = (ListPicker) table;
        IListPickerModel model =
            (IListPickerModel) picker.getModel();
        IListPickerColumnModel columnModel =
            (IListPickerColumnModel) columnObj;

        // A column counts as sorted when the multi-sort model reports a nonzero sort for it, or,
        // for a single-sort model, when it is the sort index; on a non-sortable picker no column
        // is sorted.
        boolean isSorted = false;
        if (picker.isSortable()) {
            if (model instanceof IMultiSortTableModel) {
                isSorted =
                    ((IMultiSortTableModel) model)
                        .GetSort(index) != 0;
            }
            else {
                isSorted = index == model.getSortIndex();
            }
        }
        writer.Write("<th");
        RenderUtility.RenderAttribute(writer, "id",
                       picker.getClientId() + "_Header" + columnModel.getIndex());

        String onmousedown = "";
        String cssStyle = "";
        String title = "";

        // The last column loses its right border and takes width 100%, filling the remaining
        // width.
        cssStyle += isLastColumn ? "border-right:0px;" : "";
        if (isLastColumn  ){
            RenderUtility.RenderAttribute(writer, "width", "100%");
        }
        // this is where the header column actually renders.
        if (picker.isEnabled() && picker.isSortable()) {
           String jsObj = "oc.Page['" + picker.getClientId() + "']";
           cssStyle += "cursor:pointer;";
           // Mousedown calls the client's doSort with this column's index; returning false cancels
           // the default action.
           onmousedown += jsObj + ".doSort(event, " + index + ");"
                          + "return false;";
           /* HTML-Export-BEGIN-STRINGS */
           String stringPath =
               "/plumtree/common/private/opencontrols/strings/Table.xml";
           XPStringBundle strings =
               XPStringBundle.GetBundle(stringPath,
                                           ListPickerRenderer.class,
                                           context.GetLocale());
           /* HTML-Export-END */
           String key = null;
           // The tooltip names the order a click would give. Multi-sort: GetSort of 0 or below
           // shows "SortAscending", above 0 "SortDescending". Single-sort: only the sort column
           // while ascending shows "SortDescending"; every other column shows "SortAscending".
           if (model instanceof IMultiSortTableModel) {
               key =
                   (((IMultiSortTableModel) model).GetSort(index) <= 0)
                       ? "SortAscending"
                       : "SortDescending";
           }
           else {
               key =
                   (index == model.getSortIndex() && model.isSortAscending())
                       ? "SortDescending" : "SortAscending";
           }
           title = strings.GetString(key);

           RenderUtility.RenderAttribute(writer, "onmousedown", onmousedown);
        }

        // The "sorted" mode lets table styles target sorted header cells.
        XPArrayList modes = new XPArrayList();
        modes.Add("header");
        if (isSorted) {
            modes.Add("sorted");
        }

        RenderUtility.RenderAttribute(writer, "title", title);

        TableStyle rowStyle = GetTableStyle(picker, false, -1, modes);
        TableStyle colStyle = GetTableStyle(picker, true, -1, modes);
        RenderColumnStyleAttributes(writer, rowStyle, colStyle, "Picker-Header",
                        cssStyle, false);
        writer.Write(">");

        // render the label
        writer.Write(RenderUtility.EscapeHTML(columnModel.getLabel()));

        if (picker.isSortable()) {
            // Every sortable column gets an icon, hidden unless sorted; visibility:hidden still
            // takes up space, so headers do not shift when the sort moves. Multi-sort picks
            // sort-up for GetSort of 0 or more and sort-down below 0; single-sort uses the model's
            // one ascending flag for all columns.
            String urlBase =
                "plumtree/common/private/opencontrols/img/table/";
            if (model instanceof IMultiSortTableModel) {
                urlBase +=
                    (((IMultiSortTableModel) model).GetSort(index) >= 0)
                        ? "sort-up.gif" : "sort-down.gif";
            }
            else {
                urlBase += model.isSortAscending()
                        ? "sort-up.gif" : "sort-down.gif";
            }

            XPResourceRequest resource =
                XPResourceRequest.GetResourceRequest(context, ListPickerRenderer.class);
            writer.Write("<img src=\"" + resource.GetReference(urlBase) + "\"");
            String sortIconStyle = "margin-left:5px;";
            if (!isSorted) {
                sortIconStyle += "visibility:hidden;";
            }
            RenderUtility.RenderAttribute(writer, "style", sortIconStyle);
            writer.Write("/>");
        }
        writer.Write("</th>\n");
    }

    /**
     * Renders each row in the table.
     * @param table the table to render
     * @param context the page context
     * @param writer the writer to write the HTML
     */
    @Override
    protected void RenderRow(Table table,
                                  Header header,
                                  int index,
                                  IXPControl row,
                                  IXPPageContext context,
                                  IXPResponseWriter writer,
                                  boolean isLast) {
        // Writes one row's cells: a radio or checkbox cell when that selection style is used, then
        // one cell per displayed column.
        ListPicker picker = (ListPicker) table;
        IListPickerModel model =
            (IListPickerModel) picker.getModel();

        String selectionStyle = picker.getSelectionStyle();
        boolean multiSelect = picker.isMultipleSelection();
        XPBrowserInfo browser = context.GetBrowserInfo();

        // radio buttons for selection
        if ("radio".equals(selectionStyle)
                || "checkbox".equals(selectionStyle)) {

            String jsObj =
                "oc.Page['" + picker.getClientId() + "']";

            // Style modes for the cell: "selected" when the row is selected, then any modes the
            // model supplies for the item.
            boolean selected = model.isItemSelected();
            XPArrayList modes = new XPArrayList();
            if (selected) {
                modes.Add("selected");
            }
            String[] customModes = model.getItemModes();
            if (customModes != null && customModes.length > 0) {
                for (int i = 0; i < customModes.length; ++ i) {
                    modes.Add(customModes[i]);
                }
            }
            String className = selected ? "Picker-Selected" : "Picker-Cell";
            // right side of row border is dropped for selection column
            String css = browser.IsMSIE ? "padding:0px;"
                                        : "padding:0px 3px 0px 3px;";
            writer.Write("<td");
            TableStyle rowStyle = GetTableStyle(picker, true, index, modes);
            TableStyle colStyle = GetTableStyle(picker, false, -1, modes);
            RenderColumnStyleAttributes(writer, rowStyle, colStyle,
                                                className, css, true);
            writer.Write(" nowrap>");
            // Radio buttons share one name per picker and carry the row index as their value;
            // checkboxes get a name per row. Both have the _RowSelect_ id with the row index
            // appended.
            if ("radio".equals(selectionStyle)) {
                writer.Write("<input type=\"radio\" name=\""
                             + picker.getClientId() + "_RowSelect\"");
                writer.Write(" value=\"" + index + "\"");
            } else {
                writer.Write("<input type=\"checkbox\"");
                writer.Write(" name=\""
                             + picker.getClientId() + "_RowSelect_" + index + "\"");
            }
            writer.Write(" id=\""
                         + picker.getClientId() + "_RowSelect_" + index + "\"");

            IListPickerItemModel item =
                (IListPickerItemModel) model.getItemData();
            // The input is disabled if either the picker or this item is disabled; otherwise its
            // click selects the row on the client, adding doRowSelect only when the server listens
            // for row selection.
            if (!picker.isEnabled() || !item.isEnabled()) {
                // control or data disabled
                RenderUtility.RenderAttribute(writer, "disabled", "true");
            } else {
                String js = "";
                if (multiSelect) {
                    js = jsObj + ".selectMultiRow(" + index + ");";
                } else {
                    js = jsObj + ".selectSingleRow(" + index + ");";
                }
                if (picker.hasEventMethod("RowSelect")
                    || picker.isDisplaySelectionInfo()) {
                    js += jsObj + ".doRowSelect();";
                }
                writer.Write(" onclick=\"" + js + "\"");
            }

            if (model.isItemSelected()) {
                writer.Write(" checked");
            }

            writer.Write("/>");
            writer.Write("</td>\n");
        }

        // Only the first column is flagged, so the hidden selection field, the UID hook and the
        // icon appear once per row.
        IXPList columns = GetColumnModels(picker);
        for (int i = 0; i < columns.GetSize(); ++i) {
            RenderPickerRowColumn(picker,
                                (IListPickerColumnModel) columns.GetElement(i),
                                context, writer, i == 0);   // this is where most of the rendering for each row gets done
        }
    }

    /**
     * Writes one data cell for the model's current row, with selection handlers for click-based
     * styles and style modes, and in the first column the hidden selection field, the UID hook and
     * the icon.
     */
    protected void RenderPickerRowColumn(ListPicker picker,
                                    IListPickerColumnModel column,
                                    IXPPageContext context,
                                    IXPResponseWriter writer,
                                    boolean isFirstColumn) {

        IListPickerModel model =
            (IListPickerModel) picker.getModel();
        boolean isSelected = model.isItemSelected();
        int rowIndex = model.getItemIndex();
        // The column model index selects the data element and decides whether the cell is sorted.
        int index = column.getIndex();

        String cssClass = isSelected ? "Picker-Selected" : "Picker-Cell";
        String selectionStyle = picker.getSelectionStyle();
        boolean multiSelect = picker.isMultipleSelection();

        XPBrowserInfo browser = context.GetBrowserInfo();
        boolean isSorted = false;
        if (model instanceof IMultiSortTableModel) {
            isSorted =
                ((IMultiSortTableModel) model).GetSort(index) != 0;
        }
        else {
            isSorted = index == model.getSortIndex();
        }
        writer.Write("<td");

        IListPickerItemModel item =
            (IListPickerItemModel) model.getItemData();
        // Event handlers are written only when both the picker and the item are enabled.
        if (picker.isEnabled() && item.isEnabled()) {
            // picker and item are enabled

            // row context information object to track row selection;
            // used with RenderBroadcastAttribute()
            XPHashtable evtObj = new XPHashtable();
            // The row and column are attached to the broadcast attributes below so listeners know
            // which cell raised the event.
            evtObj.PutElement("row", XPPrimitive.GetWrapper(rowIndex));
            evtObj.PutElement("col", XPPrimitive.GetWrapper(index));

            String jsObj = "oc.Page['" + picker.getClientId() + "']";
            String onclick = picker.getOnClick();
            String ondblclick = picker.getOnDblClick();
            String onmousedown = picker.getOnMouseDown();
            String onmouseup = picker.getOnMouseUp();
            if (onclick == null) {
                onclick = "";
            }
            if (ondblclick == null) {
                ondblclick = "";
            }
            if (onmousedown == null) {
                onmousedown = "";
            }
            if (onmouseup == null) {
                onmouseup = "";
            }

            String js = "";
            // Selection script by style: controlclick uses selectControlClickRow with the event,
            // otherwise multiple or single selection by row index.
            if ("controlclick".equals(selectionStyle)) {
                js += jsObj + ".selectControlClickRow(event, "
                    + rowIndex + ");";
            } else if (multiSelect) {
                js += jsObj + ".selectMultiRow(" + rowIndex + ");";
            } else {
                js += jsObj + ".selectSingleRow(" + rowIndex + ");";
            }
            if (picker.hasEventMethod("RowSelect")
                    || picker.isDisplaySelectionInfo()) {
                js += jsObj + ".doRowSelect();";
            }

            // For controlclick outside MSIE the whole reaction lives in onmousedown: selection,
            // the mousedown broadcast, the author's mouseup and click handlers with their
            // broadcasts, then return false.
            if (!browser.IsMSIE
                    && "controlclick".equals(selectionStyle)) {
                // for control-click on non-IE, the other mouse events
                // are broadcast from the onmousedown handler
                js += RenderUtility.GetBroadcastJavaScript(picker,
                                                        "onmousedown", null);
                js += onmouseup;
                js += RenderUtility.GetBroadcastJavaScript(picker,
                                                        "onmouseup", null);
                js += onclick;
                js += RenderUtility.GetBroadcastJavaScript(picker,
                                                        "onclick", null);
                js += "return false;";
            }

            // The selection script goes on onclick for the click style and for MSIE controlclick,
            // on ondblclick for doubleclick, and on onmousedown for other controlclick. For radio
            // and checkbox styles no branch matches, so selection comes only from the inputs
            // RenderRow writes.
            if ("click".equals(selectionStyle)
                || (browser.IsMSIE
                    && "controlclick".equals(selectionStyle))) {
                onclick += js;

            } else if ("doubleclick".equals(selectionStyle)) {
                ondblclick += js;

            } else if ("controlclick".equals(selectionStyle)) {
                onmousedown += js;
            }

            // for controlclick on non-IE, we've already handled this in the "js"
            if (browser.IsMSIE
                    || !"controlclick".equals(selectionStyle)) {

                // These three attributes are written with broadcasts only where the step above did
                // not already fold them into onmousedown.
                RenderUtility.RenderBroadcastAttribute(writer, picker,
                                                    "onclick", onclick, evtObj);
                RenderUtility.RenderBroadcastAttribute(writer, picker,
                                                        "onmouseup", onmouseup, evtObj);
                RenderUtility.RenderBroadcastAttribute(writer, picker,
                                                        "onmousedown", onmousedown, evtObj);
            } else {

                // the broadcasts are already part of onmousedown
                RenderUtility.RenderAttribute(writer, "onmousedown", onmousedown);
            }

            RenderUtility.RenderAttribute(writer, "onmousemove",
                                            picker.getOnMouseMove());

            RenderUtility.RenderBroadcastAttribute(writer, picker,
                                "oncontextmenu", picker.getOnContextMenu(), evtObj);
            RenderUtility.RenderBroadcastAttribute(writer, picker,
                                "ondblclick", ondblclick, evtObj);

            RenderUtility.RenderBroadcastAttribute(writer, picker,
                                "onmouseover", picker.getOnMouseOver(), evtObj);
            RenderUtility.RenderBroadcastAttribute(writer, picker,
                                "onmouseout", picker.getOnMouseOut(), evtObj);

            RenderUtility.RenderBroadcastAttribute(writer, picker,
                                                "onkeyup", picker.getOnKeyUp());
            RenderUtility.RenderBroadcastAttribute(writer, picker,
                                                "onkeydown", picker.getOnKeyDown());
            RenderUtility.RenderBroadcastAttribute(writer, picker,
                                                "onkeypress", picker.getOnKeyPress());
        }
        XPArrayList modes = new XPArrayList();
        if (isSelected) {
            modes.Add("selected");
        }
        if (isSorted) {
            modes.Add("sorted");
        }
        String[] customModes = model.getItemModes();
        if (customModes != null && customModes.length > 0) {
            for (int i = 0; i < customModes.length; ++ i) {
                modes.Add(customModes[i]);
            }
        }
        TableStyle rowStyle =
            GetTableStyle(picker, true, model.getItemIndex(), modes);
        TableStyle colStyle =
            GetTableStyle(picker, false, index, modes);
        // Click-based styles use the default cursor on cells.
        String cssStyle =
            "click".equals(selectionStyle)
            || "doubleclick".equals(selectionStyle)
            || "controlclick".equals(selectionStyle)
            ? "cursor:default;"
            : "";
        RenderColumnStyleAttributes(writer,
                                        rowStyle, colStyle, cssClass, cssStyle,
                                        false);
        writer.Write(" nowrap>");

        // hidden selection field for click-based selection styles
        if (isFirstColumn &&
                ("click".equals(selectionStyle)
                || "doubleclick".equals(selectionStyle)
                || "controlclick".equals(selectionStyle))) {

            // Click-based styles have no visible input, so the first cell carries a hidden field
            // with the same _RowSelect_ name and id pattern as the checkbox column, set to "on"
            // when the row is selected and disabled along with the row.
            writer.Write("<input type=\"hidden\"");
            RenderUtility.RenderAttribute(writer, "name",
                                picker.getClientId() + "_RowSelect_" + rowIndex);
            RenderUtility.RenderAttribute(writer, "id",
                                 picker.getClientId() + "_RowSelect_" + rowIndex);
            if (model.isItemSelected()) {
                RenderUtility.RenderAttribute(writer, "value", "on");
            }

            if (!picker.isEnabled() || !item.isEnabled()) {
                RenderUtility.RenderAttribute(writer, "disabled", "true");
            }
            writer.Write("/>");
        }

        if (isFirstColumn) {

            // Subclasses can add a per-row field through RenderPickerUIDField; an icon with the
            // item description as tooltip and alt text follows when the item has an icon URL.
            RenderPickerUIDField(picker, rowIndex, item, writer);
            String iconUrl =
                item.getIconUrl();
            if (iconUrl != null && !"".equals(iconUrl)) {
                writer.Write("<img src=\""
                    + context.EncodeURL(iconUrl) + "\"");
                String itemToolTip =
                    item.getDescription();
                RenderUtility.RenderAttribute(writer, "title", itemToolTip);
                RenderUtility.RenderAttribute(writer, "alt", itemToolTip);
                writer.Write("/>&nbsp;");
            }
        }

        // render column value
        Object data = item.GetElement(index);
        // A null value is shown as &nbsp; so the cell keeps its content; other values are escaped
        // from their toString().
        if (data == null) {
            writer.Write("&nbsp;");
        } else {
            writer.Write(RenderUtility.EscapeHTML(data.toString()));
        }
        writer.Write("</td>\n");
    }

    /**
     * Extension point called once per row from the first column; this class writes nothing here.
     */
    protected void RenderPickerUIDField(ListPicker picker,
                                        int index,
                                        IListPickerItemModel item,
                                        IXPResponseWriter writer) {
        // default does nothing
    }

    /**
     * Writes the HTML to render footer.
     * @param footer the footer to render
     * @param table the table for the footer
     * @param context the page context
     * @param writer the writer to write the HTML
     */
    @Override
    protected void RenderFooter(Footer footer,
                                     Table table,
                                     IXPPageContext context,
                                     IXPResponseWriter writer) {
        // Wraps the paginator in a Picker-Paginator table and picks a layout by pagination style;
        // "short" and "long" both go to RenderShortOrLongPagination, with the values 5 and 10. An
        // unknown style gives an empty row.
        writer.Write("<table cellspacing=\"0\" cellpadding=\"0\" "
                        + "class=\"Picker-Paginator\">\n");
        writer.Write("<tr>\n");
        ListPicker picker = (ListPicker) table;
        String paginationStyle = picker.getPaginationStyle();
        if ("basic".equals(paginationStyle)) {
            RenderBasicPagination(context, table, footer, writer);
        } else if ("records".equals(paginationStyle)) {
            RenderRecordsPagination(context, table, footer, writer);
        } else if ("pages".equals(paginationStyle)) {
            RenderPagesPagination(context, table, footer, writer);
        } else if ("short".equals(paginationStyle)) {
            RenderShortOrLongPagination(context, table, footer, writer, 5);
        } else if ("long".equals(paginationStyle)) {
            RenderShortOrLongPagination(context, table, footer, writer, 10);
        }
        writer.Write("</tr>\n");
        writer.Write("</table>");
    }

    /**
     * The active page is shown one-based: page 0 displays as "1".
     */
    @Override
    protected void RenderShortOrLongActivePage(IXPPageContext context,
                                                    int page,
                                                    IXPResponseWriter writer) {
        writer.Write("<span class=\"Picker-FullActivePage\">");
        writer.Write("" + (page + 1));
        writer.Write("</span>");
    }

    /**
     * A ContentPanel facet is rendered on its own and the method returns; otherwise a ContentPanel
     * child found by GetChildControlByType is drawn in a _ContentPanel div with its own style,
     * container CSS and class, defaulting to "Picker-ContentPanel".
     */
    protected void RenderContentPanel(ListPicker picker,
                               IXPPageContext context,
                               IXPResponseWriter writer) {

        // the facet on the control if the control has the content panel in the body.
        IXPControl contentPanelFacet = picker.getFacetControl("ContentPanel");
        if (contentPanelFacet != null) {
            RenderUtility.RenderControl(contentPanelFacet, writer);
            logger.Debug("Shouldn't be in here: " + contentPanelFacet);
            return;
        }
        // end of rendering from the facet

        ContentPanel panel =
            (ContentPanel) RenderUtility.GetChildControlByType(picker, ContentPanel.class);
        if (panel == null) {
            return;
        }

        String css = panel.getCssStyle();
        if (css == null) {
           css = "";
        }
        String containerCss = RenderUtility.RenderContainerCSS(panel);
        if (containerCss == null) {
            containerCss = "";
        }
         css += containerCss;

        String className = panel.getCssClass();
        if (className == null || "".equals(className)) {
            className = "Picker-ContentPanel";
        }

       writer.Write("<div");
        RenderUtility.RenderAttribute(writer, "id",
                                    picker.getClientId() + "_ContentPanel");
        RenderUtility.RenderAttribute(writer, "style", css);
        RenderUtility.RenderAttribute(writer, "class", className);
        writer.Write(">\n");

        IXPControl[] kids = panel.getChildControls();
        logger.Debug("kids.size=" + kids.length);
        for (int i = 0; i < kids.length; ++ i) {
            RenderUtility.RenderControl(kids[i], writer);
        }

        writer.Write("</div>\n");

    }

     /**
      * The _InfoPanel div is written only when selection info is on; an empty message becomes
      * &nbsp;, the same content the AJAX branches send.
      */
     protected void RenderSelectionInfo(ListPicker picker,
                        IXPPageContext context,
                        IXPResponseWriter writer) {
         if (picker.isDisplaySelectionInfo()) {
            IListPickerModel model =
                (IListPickerModel) picker.getModel();
            writer.Write("<div class=\"Picker-InfoPanel\"");
            writer.Write(" id=\"" + picker.getClientId() + "_InfoPanel\">");
            String info = RenderUtility.EscapeHTML(model.getSelectionInfo());
            writer.Write(!"".equals(info) ? info : "&nbsp;");
            writer.Write("</div>\n");
        }
    }

    /**
     * Writes the JavaScript to create the picker object.
     * @param context the page context
     * @param control the picker for which to write the JavaScript
     * @param writer the writer to write the HTML
     */
    @Override
    public void RenderRefreshEnd(IXPPageContext context,
                        IXPRefreshControl control,
                        IXPResponseWriter writer) throws XPIOException {

        // Closes what RenderRefreshStart opened and writes the client script block.
        ListPicker picker = (ListPicker) control;
        String jsObj = "oc.Page['" + picker.getClientId() + "']";

        if (!picker.isRendered()) {
            return;
        }

        // Popups close with the submit buttons and the four dialog divs. Inline pickers close the
        // container div and the layout cell, add a row with the default selection display when
        // that is on, and close the layout table.
        if (picker.isPopup()) {
            RenderSubmitButtons(context, picker, writer);
            RenderDialogEnd(context, picker, writer);
        }

        if (!picker.isPopup()) {
            writer.Write("</div>\n");
            writer.Write("</td></tr>\n");

            // selection display
            if (!(picker instanceof UserGroupPicker)
                && picker.isDisplaySelection()) {
                writer.Write("<tr><td align=\"center\" style=\"padding-top:2px\">");
                RenderDefaultSelectionDisplay(picker, writer);
                writer.Write("</td></tr>\n");
            }
            writer.Write("</table>\n");
        }

        // The off-screen _ScrollBuffer receives each page loaded by the doscrollpage branch.
        if (picker.isScrollingPagination()) {
            // scroll buffer
            writer.Write("<div");
            RenderUtility.RenderAttribute(writer, "id",
                                    picker.getClientId() + "_ScrollBuffer");
            RenderUtility.RenderAttribute(writer, "style",
                                "position:absolute;left:-3000px;top:-3000px;visibility:hidden;");
            writer.Write("></div>\n");
        }

        // write feedback controls
        RenderFeedbackControls(context, picker, writer);

        writer.Write("<script type=\"text/javascript\">\n");

        RenderScripts(context, picker, writer);

        // An opened picker calls openPicker directly in an AJAX response and waits for the window
        // load event otherwise.
        if (picker.isOpened()) {

            if (context.IsAjaxRequest()) {
                writer.Write("\t" + jsObj + ".openPicker();\n");
            } else {
               writer.Write("\toc.event.listen('"
                            + picker.getClientId()
                            + "','window','onload',"
                            + "function(evt){ ");
               writer.Write(jsObj + ".openPicker(); });\n");
            }
        }
        writer.Write("</script>\n");
    }

    /**
     * Renders each of the four feedback facets that is a Feedback control.
     */
    protected void RenderFeedbackControls(IXPPageContext context,
                        ListPicker picker,
                        IXPResponseWriter writer) {
        RenderFeedback(context, picker.getFacetControl("Feedback"),
                             picker, writer);
        RenderFeedback(context, picker.getFacetControl("FilterFeedback"),
                             picker, writer);
        RenderFeedback(context, picker.getFacetControl("SortFeedback"),
                             picker, writer);
        RenderFeedback(context, picker.getFacetControl("PageFeedback"),
                             picker, writer);
    }

    protected void RenderFeedback(IXPPageContext context,
                        IXPControl feedback,
                        ListPicker picker,
                        IXPResponseWriter writer) {
        if (feedback != null && feedback instanceof Feedback) {
            RenderUtility.RenderControl(feedback, writer);
        }
    }

    /**
     * Writes the client script statements without script tags. Only an enabled picker gets a
     * client object, styles, listeners and feedback links; the liquid button images are set either
     * way.
     */
    protected void RenderScripts(IXPPageContext context,
                        ListPicker picker,
                        IXPResponseWriter writer) {
        if (picker.isEnabled()) {
            // picker is enabled

            ITableModel model =
                (ITableModel) picker.getModel();

            // Same sort array as in the dosort branch, for example "[0,1,0]" when column 1 is
            // sorted ascending.
            String sortArg = "[";
            for (int colIndex = 0;
                 colIndex < picker.GetColumnCount(); ++ colIndex) {
                if (colIndex > 0) {
                    sortArg += ",";
                }
                if (model instanceof IMultiSortTableModel) {
                    sortArg += ((IMultiSortTableModel) model).GetSort(colIndex);
                }
                else {
                    sortArg += colIndex == model.getSortIndex()
                            ? (model.isSortAscending() ? "1" : "-1") : "0";
                }
            }
            sortArg += "]";

            // instantiate JavaScript object for this dialog
            writer.Write("\toc.Page['" + picker.getClientId() + "'] = ");
            // Constructor arguments in order: unique id, client id, 'jsf', sort array, start
            // index, end index, item count, horizontal and vertical alignment.
            writer.Write("new oc.controls.table.ListPicker2("
                         + "'" + picker.getUniqueId() + "'");
            writer.Write(", '" + picker.getClientId() + "'");
            writer.Write(",'jsf'");
            writer.Write("," + sortArg);
            writer.Write("," + model.getStartIndex());
            writer.Write("," + model.getEndIndex());
            writer.Write("," + model.getItemCount());
            writer.Write(",'" + picker.getAlign() + "'");
            writer.Write(",'" + picker.getVerticalAlign() + "'");
            writer.Write(");\n");
            String jsObj = "oc.Page['" + picker.getClientId() + "']";

            // broadcast properties
            writer.Write("\t" + jsObj + ".broadcastName = ");
            // broadcastName is the escaped name when the picker can broadcast, otherwise false.
            if (RenderUtility.CanBroadcast(picker)) {
                writer.Write("'"
                             + RenderUtility.EscapeJS(picker.getBroadcastName())
                             + "';\n");
            } else {
                writer.Write("false;\n");
            }

            // column count
            writer.Write("\t" + jsObj + ".columnCount = "
                         + picker.GetColumnCount() + ";\n");

            // table styles
            IXPList styles =
                RenderUtility.GetChildControlsByType(picker, TableStyle.class);
            // Each TableStyle child with a non-empty index becomes one addTableStyle call with its
            // type, index, modes, class, colors and size; unset colors and sizes are passed as
            // empty strings.
            for (int i = 0; i < styles.GetSize(); ++ i) {

                TableStyle style = (TableStyle) styles.GetElement(i);
                // properties converted to string
                String isRow =
                    "row".equals(style.getStyleType()) ? "true" : "false";
                String className = style.getCssClass();
                Color c = style.getBackColor();
                String backColor =
                    c != null && !Color.Empty.equals(c)
                    ? ColorTranslator.ToHtml(c) : "";
                c = style.getForeColor();
                String foreColor =
                    c != null && !Color.Empty.equals(c)
                    ? ColorTranslator.ToHtml(c) : "";
                Unit size = style.getWidth();
                String width =
                    Unit.Empty.equals(size) ? "" : size.toString();
                size = style.getHeight();
                String height =
                    Unit.Empty.equals(size) ? "" : size.toString();
                String index = style.getIndex();
                String modes = style.getModes();

                if (!"".equals(index)) {
                    // normalize the comma delimited modes list
                    String modesStr = "";
                    // Modes are trimmed and rejoined, so " selected , sorted " becomes
                    // "selected,sorted".
                    XPStringTokenizer tokenizer =
                        new XPStringTokenizer(modes, ",", false);
                    while (tokenizer.HasMoreTokens()) {
                        modesStr += XPStringUtility.Trim(tokenizer.GetNextToken());
                        if (tokenizer.HasMoreTokens()) {
                            modesStr += ",";
                        }
                    }

                    // write script

                    writer.Write("\t" + jsObj + ".addTableStyle(");
                    writer.Write(isRow);
                    writer.Write(",'"
                        + RenderUtility.EscapeJS(index) + "'");
                    writer.Write(",'"
                        + RenderUtility.EscapeJS(modesStr) + "'");
                    writer.Write(",'"
                        + RenderUtility.EscapeJS(className) + "'");
                    writer.Write(",'"
                        + RenderUtility.EscapeJS(backColor) + "'");
                    writer.Write(",'"
                        + RenderUtility.EscapeJS(foreColor) + "'");
                    writer.Write(",'"
                        + RenderUtility.EscapeJS(width) + "'");
                    writer.Write(",'"
                        + RenderUtility.EscapeJS(height) + "'");
                    writer.Write(");\n");
                }
            }

            // render default table styles

            // selected and sorted row
            writer.Write("\t" + jsObj + ".addTableStyle(true,");
            // Four default styles are added after any custom ones: selected and sorted rows,
            // sorted columns, selected rows, and the common cell class.
            writer.Write("'all','sorted,selected',");        // all columns
            writer.Write("'Picker-Selected',");
            writer.Write("'','','','');\n");

            // sorted column
            writer.Write("\t" + jsObj + ".addTableStyle(false,");
            writer.Write("'all','sorted',");        // all columns
            writer.Write("'Picker-Cell',");
            writer.Write("'','','','');\n");

            // selected row
            writer.Write("\t" + jsObj + ".addTableStyle(true,");
            writer.Write("'all','selected',");
            writer.Write("'Picker-Selected',");
            writer.Write("'','','','');\n");

            // common style
            writer.Write("\t" + jsObj + ".addTableStyle(true,");
            writer.Write("'all', '', ");
            writer.Write("'Picker-Cell',");
            writer.Write("'','','','');\n");

            // rows mirrored on client
            if (picker.isMirrorDataOnClient()) {
                String json = GetMirroredData(context, picker);
                writer.Write("\t" + jsObj + ".data = " + json + ";\n");
            }

            // name
            String jsObjName = picker.getJsObjectName();
            // With a JavaScript object name set, the client object is also published as a window
            // property of that name.
            if (jsObjName != null) {
                writer.Write("\twindow['"
                             + RenderUtility.EscapeJS(jsObjName)
                             + "'] = ");
                writer.Write("oc.Page['" + picker.getClientId() + "'];\n");
            }

            // name of object to broadcast to
            String broadcastName = picker.getListenTo();

            // events to listen to
            String eventNames = picker.getEventNames();

            // if the name refers to a broadcasting control, use that
            // control's broadcast name
            if (broadcastName != null && !"".equals(broadcastName)) {
                // listenTo may name a control; if it is found and can broadcast, its broadcast
                // name is used, otherwise the text itself is taken as the broadcast name.
                IXPControl broadcaster =
                    context.FindControl(broadcastName);
                if (broadcaster != null
                    && RenderUtility.CanBroadcast(broadcaster)) {
                    broadcastName =
                        ((IXPBroadcaster)
                            broadcaster.GetControlObject()).getBroadcastName();
                }
            }

            // write listener code
            if (broadcastName != null && !"".equals(broadcastName)
                && eventNames != null && !"".equals(eventNames)) {

                // write JavaScript to listen for this event
               XPStringTokenizer tokenizer = new XPStringTokenizer(eventNames, ",", false);
                // Each comma-separated event name, trimmed, gets a listener that opens the picker.
                while (tokenizer.HasMoreElements()) {
                    String eventName =
                        XPStringUtility.Trim(tokenizer.GetNextToken());
                    writer.Write("\toc.event.listen(");
                    writer.Write("'" + picker.getClientId() + "'");
                    writer.Write(",'" + RenderUtility.EscapeJS(broadcastName) + "'");
                    writer.Write(",'" + RenderUtility.EscapeJS(eventName) + "'");
                    writer.Write(",function(evt) { ");
                    writer.Write("oc.Page['" + picker.getClientId() + "'].openPicker();");
                    writer.Write(" });\n");
                }
            }

            // Inline pickers schedule adjustIE on MSIE and a height adjustment for scrolling
            // pagination together in one setTimeout of 100 ms; popups get neither here.
            XPBrowserInfo browser = context.GetBrowserInfo();
            String adjustJS = "";
            if (browser.IsMSIE && !picker.isPopup()) {
                adjustJS += "oc.Page[\"" + picker.getClientId() + "\"].adjustIE();";
            }
            if (picker.isScrollingPagination()
                && !picker.isPopup()) {
                adjustJS += "oc.Page[\"" + picker.getClientId() + "\"]";
                adjustJS += ".adjustHeight(oc.byId(\""
                    + picker.getClientId() + "_ScrollContent\"));";
            }
            if (!"".equals(adjustJS)) {
                writer.Write("\twindow.setTimeout('" + adjustJS + "', 100);\n");
            }

            // Each Feedback facet is linked to a property of the client object; on a refresh the
            // general feedback is also hidden through an AJAX eval with a delay argument of 500.
            IXPControl feedback = picker.getFacetControl("Feedback");
            if (feedback != null && feedback instanceof Feedback) {
                String fbJsObj =
                    "oc.Page['" + feedback.getClientId() + "']";
                writer.Write("\t" + jsObj + ".feedback = " + fbJsObj + ";\n");

                // on refresh, hide feedback
                if (picker.isRefreshed()) {
                    String feedbackJs = jsObj + ".hideFeedback();";
                    XPAjaxResponse ajax = context.GetAjaxResponse();
                    ajax.AddJavaScriptEval(feedbackJs, 500);
                }
            }
            feedback = picker.getFacetControl("FilterFeedback");
            if (feedback != null && feedback instanceof Feedback) {
                String fbJsObj =
                    "oc.Page['" + feedback.getClientId() + "']";
                writer.Write("\t" + jsObj + ".filterFeedback = " + fbJsObj + ";\n");
            }
            feedback = picker.getFacetControl("SortFeedback");
            if (feedback != null && feedback instanceof Feedback) {
                String fbJsObj =
                    "oc.Page['" + feedback.getClientId() + "']";
                writer.Write("\t" + jsObj + ".sortFeedback = " + fbJsObj + ";\n");
            }
            feedback = picker.getFacetControl("PageFeedback");
            if (feedback != null && feedback instanceof Feedback) {
                String fbJsObj =
                    "oc.Page['" + feedback.getClientId() + "']";
                writer.Write("\t" + jsObj + ".pageFeedback = " + fbJsObj + ";\n");
            }
        }
        XPResourceRequest resource =
            XPResourceRequest.GetResourceRequest(context, ListPickerRenderer.class);
        String path =
            "/plumtree/common/private/opencontrols/img/form/";

        // Points the liquid-button background images at the container given by getContainerId.
        writer.Write("\toc.common.setLiquidButtonImages(");
        writer.Write("'" + picker.getContainerId() + "',");
        String img =
            context.EncodeJavaScriptURL(resource.GetReference(
                                            path + "liquid-button-left-bg.gif"));
        writer.Write(img + ",");
        img =
            context.EncodeJavaScriptURL(resource.GetReference(
                                            path + "liquid-button-center-bg.gif"));
        writer.Write(img + ",");
        img =
            context.EncodeJavaScriptURL(resource.GetReference(
                                            path + "liquid-button-right-bg.gif"));
        writer.Write(img + ");\n");
    }

    /**
     * Writes the _SubmitButtons row with OK and Cancel, default or from facets. Both close the
     * dialog first, then call doSubmit or doCancel on the client object.
     */
    protected void RenderSubmitButtons(IXPPageContext context,
                                            ListPicker picker,
                                            IXPResponseWriter writer) {
        /* HTML-Export-BEGIN-STRINGS */
        String stringPath =
            "/plumtree/common/private/opencontrols/strings/Table.xml";
        XPStringBundle strings =
            XPStringBundle.GetBundle(stringPath,
                                        ListPickerRenderer.class,
                                        context.GetLocale());
        /* HTML-Export-END */
        String jsObj = "oc.Page['" + picker.getClientId() + "']";
        String js = null;

        writer.Write("<div id=\""
                        + picker.getClientId() + "_SubmitButtons\"");
        RenderUtility.RenderAttribute(writer, "style",
                            "text-align:right;white-space:nowrap;margin-top:10px;");
        writer.Write(">\n");

        IXPControl submitFacet =
            picker.getFacetControl("SubmitButton");
        if (submitFacet == null) {
            js = jsObj + ".close();" + jsObj + ".doSubmit();"
                 + "return false;";

            RenderDefaultButton(writer,
                                picker,
                                picker.getClientId() + "_SubmitButton",
                                js,
                                strings.GetString("OK"),
                                strings.GetString("OK"));
        } else {
            RenderButtonFacet("_SubmitButton",
                                    context, picker, submitFacet, writer);
        }

        writer.Write("&nbsp;");

        IXPControl cancelFacet =
            picker.getFacetControl("CancelButton");
        if (cancelFacet == null) {
            js = jsObj + ".close();" + jsObj + ".doCancel();"
                + "return false;";

            RenderDefaultButton(writer,
                                picker,
                                picker.getClientId() + "_CancelButton",
                                js,
                                strings.GetString("Cancel"),
                                strings.GetString("Cancel"));
        } else {
            RenderButtonFacet("_CancelButton",
                                    context, picker, cancelFacet, writer);
        }
        writer.Write("</div>\n");
    }

    /**
     * Collects the current range's items into a table keyed by row index, for example keys 10 to
     * 19 for start 10 and end 20, stopping at the first unavailable item, then JSON-encodes it to
     * the picker's mirror depth. The row cursor is moved for each item and reset to -1 afterwards.
     */
    @Override
    protected String GetMirroredData(IXPPageContext context,
                                        Table table) {
        XPHashtable data = new XPHashtable();
        ITableModel model = (ITableModel) table.getModel();
        int first = model.getStartIndex();
        int last = model.getEndIndex();
        for (int i = first; i < last; ++ i) {
            table.setItemIndex(i);
            if (!model.isItemAvailable()) {
                break;
            }
            Object itemData = model.getItemData();
            data.PutElement(XPPrimitive.GetWrapper(i), itemData);
        }
        table.setItemIndex(-1);

        return XPJsonEncoder.Encode(data,
                                    table.getMirrorDataEncodingDepth());
    }

    /**
     * Writes the HTML to render end of the dialog.
     * @param context the page context
     * @param picker the picker whose dialog to close
     * @param writer the writer to write the HTML
     */
    protected void RenderDialogEnd(IXPPageContext context,
                        ListPicker picker,
                        IXPResponseWriter writer) {

        // The four divs closed here are _Content and _DialogInner from RenderDialogStart, and the
        // container and _Overlay from RenderRefreshStart.
        if (!picker.isRendered()) {
            return;
        }
        writer.Write("</div>\n");
        writer.Write("</div>\n");
        writer.Write("</div>\n");
        writer.Write("</div>\n");

    }

    /**
     * Write CSS for shadow.
     * @param picker the picker with shadow to render
     * @param writer the writer to write the HTML
     */
    protected void RenderShadowCss(ListPicker picker,
                                        IXPResponseWriter writer) {
        // The shadow takes only width and height from the container CSS, plus absolute positioning
        // on MSIE and fixed elsewhere.
        String css = "";
        css += RenderUtility.RenderContainerCSS(picker, RenderUtility.CSS_WIDTH | RenderUtility.CSS_HEIGHT);

        XPBrowserInfo browser = picker.getPageContext().GetBrowserInfo();
        css += browser.IsMSIE ? "position:absolute;" : "position:fixed;";

        RenderUtility.RenderAttribute(writer, "style", css);
    }

    /**
     * Returns the actual columns displayed in the picker, giving
     * priority to what is specified by the displayColumns property
     */
    protected IXPList GetColumnModels(ListPicker picker) {
        // Returns the columns to show, in order. A null column array gives an empty list, and with
        // no displayColumns every column is shown.
        IListPickerModel model = (IListPickerModel) picker.getModel();
        IListPickerColumnModel[] colModels = model.getColumns();
        XPArrayList cols = new XPArrayList();
        if (colModels == null) {
            return cols;
        }

        String displayCols = picker.getDisplayColumns();
        if (displayCols != null &&
                !"".equals(XPStringUtility.Trim(displayCols))) {

            // Each comma-separated token is matched either as a column index or, when it does not
            // parse, as a case-insensitive label; the first match is added and unmatched tokens
            // are dropped. "2, Name" yields the column with index 2, then the one labelled "name";
            // a repeated token adds its column twice.
            XPStringTokenizer tokenizer =
                new XPStringTokenizer(displayCols, ",", false);
            while (tokenizer.HasMoreTokens()) {

                String token = XPStringUtility.Trim(tokenizer.GetNextToken());

                // may be a column index or label
                int index = -1;
                // A token that fails to parse leaves index at -1, which sends it down the label
                // path; so does a negative number.
                try {
                    index = XPConvert.ToInteger(token);
                } catch (Exception e) {
                    // ignore
                }

                for (int i = 0; i < colModels.length; ++ i) {
                    if (index > -1) {
                        if (colModels[i].getIndex() == index) {
                            cols.Add(colModels[i]);
                            break;
                        }
                    }
                    else {
                        if (XPStringUtility.EqualsIgnoreCase(
                                token, colModels[i].getLabel())) {
                            cols.Add(colModels[i]);
                            break;
                        }
                    }
                }
            }
        }
        else {
            // default is to show all columns
            for (int i = 0; i < colModels.length; ++ i) {
                cols.Add(colModels[i]);
            }
        }
        return cols;
    }
}
