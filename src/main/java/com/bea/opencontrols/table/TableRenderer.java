/*
 * Renders a data table control as HTML and answers its AJAX requests. RenderRefreshStart writes
 * includes, a container div, toolbars and filter, then opens a clientId_Table span;
 * RenderRefreshEnd closes it and writes hidden inputs and the client table script. RenderTable
 * writes the header, body and footer that the AJAX handlers re-render into that span.
 * UpdateControl copies posted row selection into the model. broadcastAjaxEvent handles paging,
 * sorting, details, added rows and scroll paging by changing the model, re-rendering into a string
 * writer and queuing refreshes, script and broadcasts. Several methods set the model's current
 * item index to reach a row, then reset it to -1.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.XPStringResponseWriter;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.ajax.XPJsonEncoder;
import com.bea.opencontrols.ajax.XPRefreshRenderer;
import com.bea.opencontrols.data.XPFieldTemplateIterator;
import com.bea.opencontrols.data.XPItemTemplateIterator;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.general.Feedback;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.layout.Paginator;
import com.bea.opencontrols.layout.Toolbar;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.log.IOKLogger;

/**
 * Besides the static logger the renderer keeps no state of its own. Everything it reads or changes
 * lives on the Table, its model and child controls. That includes the row and column markers on
 * cell editors, which each cell render sets and then resets to -1.
 */
public class TableRenderer extends XPRefreshRenderer implements IXPAjaxRenderer {
	/**
	 * Shared by every instance. Its only use is to report a body row whose model item is
	 * unavailable.
	 */
	private static IOKLogger logger = OpenControls.GetLibraryLogger(TableRenderer.class);

	/**
	 * Returns false only when the table has no model; otherwise it returns true, even when the
	 * selection style is none and nothing is read. Multiple-choice styles post one field per row,
	 * clientId_RowSelect_i, and the field counts as selected when present and non-empty. Radio
	 * posts a single clientId_RowSelect field holding the chosen row index.
	 */
	public boolean UpdateControl(String controlId,IXPControl control,IXPDictionary parameters) {
		Table table = (Table)control;
		ITableModel model = (ITableModel)table.getModel();
		if (model == null) {
			return false;
		}

		String selectionStyle = table.getSelectionStyle();
		if (!"none".equals(selectionStyle)) {
			int start = table.isScrollingPagination() ? 0 : model.getStartIndex();
			// Under scrolling pagination this is (page+1)*pageSize capped at the item count, and
			// the start above is 0 because every loaded page stays on the client. For example,
			// page 2 at 20 per page with 50 items covers rows 0 to 49.
			int end = GetRefreshEndIndex(table);

			// Two kinds of input post these per-row fields: checkboxes written by RenderRow, and
			// the hidden inputs valued "on" that RenderRowColumn writes into the first cell for
			// click styles. A missing or empty field deselects the row, so every row in the range
			// is rewritten, not just the ones that changed.
			if (!"radio".equals(selectionStyle)) { // multiple-choice
				for (int i = start; i < end; i++) {
					String selectedStr =
							(String)parameters.GetElement(table.getClientId() + "_RowSelect_" + i);
					boolean selected = selectedStr != null && !"".equals(selectedStr);
					model.setItemIndex(i);
					model.setItemSelected(selected);
				}
				// Leaves the model with no current item, the same -1 convention the render methods
				// restore after walking rows.
				model.setItemIndex(-1);
			} else { // single-choice
				// Only the posted index is marked selected, and an index outside the refresh range
				// is ignored. A value that fails to convert throws inside the try, and the empty
				// catch swallows it, so such a post changes nothing here.
				String selectedStr = (String)parameters.GetElement(table.getClientId() + "_RowSelect");
				if (selectedStr != null) {
					try {
						int index = XPConvert.ToInteger(selectedStr);
						if (index >= start && index < end) {
							model.setItemIndex(index);
							model.setItemSelected(true);
							model.setItemIndex(-1);
						}
					} catch (Exception nfe) {
					}
				}
			}
		}
		return true;
	}


	/**
	 * Each request parameter is checked on its own: dopage, dosort, dorowselect, doshowdetail,
	 * doaddrow and doscrollpage. One request could therefore run several sections in turn. Column
	 * and Columns controls go to broadcastColumnAjaxEvent instead. Paging, sorting and detail all
	 * follow one sequence: a server handler that may veto, the model change, ExecuteSelect,
	 * updateData, and a re-render of the table into a string. Then come an AddRefresh of the
	 * clientId_Table span, client script to resync indices, an optional broadcast, and
	 * QueryComplete last.
	 */
	public void broadcastAjaxEvent(IXPPageContext context, IXPControl control, XPAjaxResponse ajax,
			IXPDictionary parameters, IXPDictionary headers) {
		
		if (!(control instanceof Column || control instanceof Columns) ) {
			Table table = (Table)control;
			ITableModel model = (ITableModel)table.getModel();
	
			// ChangePage
			String pageStr = (String)parameters.GetElement("dopage");
			if (pageStr != null) {
				Footer footer = (Footer)RenderUtility.GetChildControlByType(table, Footer.class);
				// The value is either a zero-based page number or one of the negative codes
				// handled below.
				int page = XPConvert.ToInteger(pageStr);
				int oldPage = model.getPage();
	
				int itemCount = model.getItemCount();
				int pageSize = model.getPageSize();
				// lastPage is the zero-based index of the final page. For 25 items at 10 per page
				// it is 25/10 = 2. For 20 items it is also 2, but the exact multiple drops it to
				// 1. Zero items leave it at 0.
				int lastPage = itemCount / pageSize;
				if ((itemCount % pageSize) == 0 && itemCount > 0) {
					lastPage--;
				}
	
				if (page == -1) { // -1 represents the last page
					page = lastPage;
				} else if (page == -2) { // -2 represents the next page
					page = (oldPage != lastPage) ? oldPage + 1 : oldPage;
				} else if (page == -3) { // -3 represents the previous page
					page = (oldPage != 0) ? oldPage - 1 : oldPage;
				} else if (page == -4) { // -4 represents the first page
					page = 0;
				}
	
				// The long and short styles treat -5 and -6 as moves by a whole segment of 10 or 5
				// pages, landing on the first page of that segment. With oldPage 12 in long style
				// the segment is 1, so -5 gives page 20 and -6 gives page 0. Codes -1 to -4 were
				// already turned into page numbers above, so only the segment codes reach the page
				// < 0 test.
				String paginationStyle = footer.getPaginationStyle();
				if ("long".equals(paginationStyle) || "short".equals(paginationStyle)) {
					int size = "long".equals(paginationStyle) ? 10 : 5;
					int segment = oldPage / size;
					// -5 represents the next segment
					if (page == -5) {
						segment++;
					}
					// -6 represents the previous segment
					else if (page == -6) {
						segment--;
					}
	
					if (page < 0) {
						page = segment * size;
					}
				}
	
				// A ChangePage handler on the footer receives the target page and the table. A
				// non-null result that converts to false cancels the change; a null result lets it
				// proceed.
				boolean doPage = true;
				if (footer != null && footer.hasEventMethod("ChangePage")) {
					Object args[] = new Object[] { XPPrimitive.GetWrapper(page), table };
	
					Object handlerResult = footer.invokeEventMethod("ChangePage", args);
					if (handlerResult != null) {
						doPage = XPConvert.ToBoolean(handlerResult);
					}
				}
	
				// This string names the client-side table object that RenderRefreshEnd's script
				// registers under oc.Page, keyed by client id.
				String jsObj = "oc.Page['"+table.getClientId()+"']";
	
				// The page is set and the query re-run before updateData and the render, so the
				// refreshed markup and the indices sent below describe the new page. QueryComplete
				// comes after the mirrored data and every other read of the model.
				if (doPage) {
					model.setPage(page);
					model.ExecuteSelect();
					table.updateData();
	
					XPStringResponseWriter writer = new XPStringResponseWriter();
					String target = table.getClientId()+"_Table";
					RenderTable(context, table, writer);
	
					ajax.AddRefresh(target, writer.CloseAndGetString());
	
					String js = jsObj + ".startIndex = " + model.getStartIndex() + ";";
					js += jsObj + ".endIndex = " + model.getEndIndex() + ";";
					// pivotRow goes back to -1 after every re-render, just as it does in the sort,
					// add-row and scroll-page branches.
					js += jsObj + ".pivotRow = -1;";
					if (table.isMirrorDataOnClient()) {
						js += jsObj + ".data = " + GetMirroredData(context, table) + ";";
					}
					ajax.AddJavaScriptEval(js);
	
					// A broadcast is sent only when RenderUtility.CanBroadcast allows it for the
					// table. Listeners receive the new zero-based page.
					if (RenderUtility.CanBroadcast(table)) {
						ajax.AddBroadcast(table, "onpage", XPPrimitive.GetWrapper(page));
					}
	
					model.QueryComplete();
				}
	
				// Make sure the feedback widget (if any) is invisible:
				IXPControl facetCtrl = table.getFacetControl("PageFeedback");
				if (facetCtrl == null || (!(facetCtrl instanceof Feedback))) {
					facetCtrl = table.getFacetControl("Feedback");
				}
				if (facetCtrl != null && (facetCtrl instanceof Feedback)) {
					ajax.AddJavaScriptEval(jsObj+".hideFeedback();");
				}
	
			}
	
			// Sort
			String sortStr = (String)parameters.GetElement("dosort");
			if (sortStr != null) {
				Header header = (Header)RenderUtility.GetChildControlByType(table, Header.class);
				// The zero-based column index to sort. It goes to a Sort handler on the header,
				// which can veto with the same null-or-boolean rule as ChangePage.
				int sort = XPConvert.ToInteger(sortStr);
				boolean doSort = true;
				if (header != null && header.hasEventMethod("Sort")) {
					Object args[] = new Object[] { XPPrimitive.GetWrapper(sort), table };
	
					Object handlerResult = header.invokeEventMethod("Sort", args);
					if (handlerResult != null) {
						doSort = XPConvert.ToBoolean(handlerResult);
					}
				}
	
				String jsObj = "oc.Page['"+table.getClientId()+"']";
	
				if (doSort) {
					// Without the multisort parameter, a multi-sort model first clears every other
					// column's sort, so the click acts as a single-column sort. columncount bounds
					// that clearing loop; when it is absent or empty it becomes -1 and the loop is
					// skipped. When multisort is present, existing sorts on other columns are
					// kept. SortColumn then updates the clicked column.
					String multiSort = (String)parameters.GetElement("multisort");
					if (model instanceof IMultiSortTableModel) {
						if (multiSort == null) {
							String sortColumnCountStr = (String)parameters.GetElement("columncount");
							int sortColCount =
									(sortColumnCountStr != null && !"".equals(sortColumnCountStr))
									? XPConvert.ToInteger(sortColumnCountStr)
									: -1;
	
							for (int sc = 0; sc < sortColCount; sc++) {
								if (sc != sort){
									((IMultiSortTableModel)model).ClearSort(sc);
								}
							}
						}
						((IMultiSortTableModel)model).SortColumn(sort);
					} else {
						model.setSortIndex(sort);
					}
					model.ExecuteSelect();
					table.updateData();
	
					XPStringResponseWriter writer = new XPStringResponseWriter();
					String target = table.getClientId()+"_Table";
					RenderTable(context, table, writer);
	
					ajax.AddRefresh(target, writer.CloseAndGetString());
	
					// The client's sorts array has one entry per column. A multi-sort model
					// supplies its GetSort value unchanged. Otherwise the sorted column gets 1
					// when ascending or -1 when descending, and every other column gets 0. Three
					// columns sorted descending on column 1 give [0,-1,0].
					String sortArg = "[";
					for (int colIndex = 0; colIndex < table.GetColumnCount(); colIndex++) {
						if (colIndex > 0) {
							sortArg += ",";
						}
	
						if (model instanceof IMultiSortTableModel) {
							sortArg += ((IMultiSortTableModel)model).GetSort(colIndex);
						} else {
							sortArg += colIndex == model.getSortIndex()
									? model.isSortAscending() ? "1" : "-1"
									: "0";
						}
	
					}
					sortArg += "]";
	
					String js = jsObj+".sorts="+sortArg+";";
					js += jsObj+".pivotRow=-1;";
					if (table.isMirrorDataOnClient()) {
						js += jsObj + ".data = " + GetMirroredData(context, table) + ";";
					}
					ajax.AddJavaScriptEval(js);
					if (RenderUtility.CanBroadcast(table)) {
						ajax.AddBroadcast(table, "onsort", XPPrimitive.GetWrapper(sort));
					}
	
					model.QueryComplete();
				}
	
				// Make sure the feedback widget (if any) is invisible:
				IXPControl facetCtrl = table.getFacetControl("SortFeedback");
				if (facetCtrl == null || (!(facetCtrl instanceof Feedback))) {
					facetCtrl = table.getFacetControl("Feedback");
				}
				if (facetCtrl != null && (facetCtrl instanceof Feedback)) {
					ajax.AddJavaScriptEval(jsObj+".hideFeedback();");
				}
	
			}
	
			// RowSelect
			String selectStr = (String)parameters.GetElement("dorowselect");
			// This section runs only when the table has a RowSelect handler. The handler receives
			// the table and the model's selected item data.
			if (selectStr != null && table.hasEventMethod("RowSelect")) {
				IXPList selected = model.getSelectedItemData();
				Object args[] = new Object[] { table, model.getSelectedItemData() };
				// Fire the JSF action event:
				table.invokeEventMethod("RowSelect", args);
	
				if (RenderUtility.CanBroadcast(table)) {
					// Multiple selection broadcasts the number of selected items. Single selection
					// broadcasts the first selected item's data, or null when nothing is selected.
					if (table.isMultipleSelection()) {
						ajax.AddBroadcast(table, "onrowselect", XPPrimitive.GetWrapper(selected.GetSize()));
					} else {
						Object selectedObject = null;
						if (selected.GetSize() > 0) {
							selectedObject = selected.GetElement(0);
						}
						ajax.AddBroadcast(table, "onrowselect", selectedObject);
					}
				}
			}
	
			// ShowDetail
			String detailStr = (String)parameters.GetElement("doshowdetail");
			// detailIndex is the row to expand, or -1 to collapse. The row toggle sends -1 when
			// its detail is already open, as does the detail footer, and a value that fails to
			// convert also leaves -1.
			if (detailStr != null) {
				int detailIndex = -1;
				try {
					detailIndex = XPConvert.ToInteger(detailStr);
				} catch (Exception e) {}
	
				Row row = (Row)RenderUtility.GetChildControlByType(table, Row.class);
				Detail detail = null;
				// Each row's template is instantiated separately, so the Detail to consult is
				// found inside the row instance that an iterator started at detailIndex yields
				// first. With -1 no Detail is looked up, and the handler step is skipped.
				if (detailIndex != -1) {
					XPItemTemplateIterator itr = new XPItemTemplateIterator(row, table, detailIndex);
					if (itr.MoveNext()) {
						IXPControl rowChild = itr.GetCurrent();
						detail = (Detail)RenderUtility.GetChildControlByType(rowChild, Detail.class);
					}
				}
	
				// The model points at the chosen row while the ShowDetail handler runs, so the
				// handler can read that row's data. It is reset to -1 at the end whether or not
				// the change went ahead.
				table.setItemIndex(detailIndex);
				boolean doDetail = true;
				if (detail != null && detail.hasEventMethod("ShowDetail")) {
					Object args[] = new Object[] { XPPrimitive.GetWrapper(detailIndex), table, detail };
	
					Object handlerResult = detail.invokeEventMethod("ShowDetail", args);
					if (handlerResult != null) {
						doDetail = XPConvert.ToBoolean(handlerResult);
					}
				}
	
				if (doDetail) {
					model.setDetailIndex(detailIndex);
					model.ExecuteSelect();
					table.updateData();
					// The ShowDetail flag is on only for this render. While it is on, RenderDetail
					// writes an animated detail's _DetailContent div as display:none, and the
					// wipeIn call queued below targets that div. The flag is cleared right after
					// rendering, so later renders show details without the hidden style.
					table.SetShowDetail(true);
	
					XPStringResponseWriter writer = new XPStringResponseWriter();
					String target = table.getClientId()+"_Table";
					RenderTable(context, table, writer);
	
					String html = writer.CloseAndGetString();
					ajax.AddRefresh(target, html);
					table.SetShowDetail(false);
	
					if (RenderUtility.CanBroadcast(table)) {
						ajax.AddBroadcast(table, "onshowdetail", XPPrimitive.GetWrapper(detailIndex));
					}
					// The client learns which detail row is open; -1 means none.
					ajax.AddJavaScriptEval("oc.Page['"+table.getClientId()+"'].detailIndex="+detailIndex+";");
	
					if (detailIndex >= 0 && detail.isAnimated()) {
						String js = "oc.common.wipeIn(";
						js += "document.getElementById('"+table.getClientId()+"_DetailContent"+detailIndex+"')";
						js += ", 50);";
						ajax.AddJavaScriptEval(js, 200);
					}
					model.QueryComplete();
				}
				table.setItemIndex(-1);
			}
	
			// Add Row
			String doaddrow = (String)parameters.GetElement("doaddrow");
			// Only the focused cell contributes a value. The field clientId_AddEditor_fc is copied
			// into a String array sized by the posted columncount, and every other entry stays
			// null. An out-of-range columncount or col, or an empty value, ends the whole method
			// with return. Later sections such as doscrollpage are then not processed in that
			// request.
			if (doaddrow != null) {
				String focusColumnStr = (String)parameters.GetElement("col");
				String columnCountStr = (String)parameters.GetElement("columncount");
				if(columnCountStr != null) {
					int columnCount = XPConvert.ToInteger(columnCountStr);
					if (columnCount < 0 || columnCount > table.GetColumnCount()) {
						return;
					}
	
					String[] rowAddVals = new String[columnCount];
					boolean dataAdded = false;
	
					if(focusColumnStr != null) {
						int fc = XPConvert.ToInteger(focusColumnStr);
						if (fc < 0 || fc >= columnCount) {
							return;
						}
	
						String addValParam = table.getClientId() + "_AddEditor_" + fc;
	
						String addRowVal = (String)parameters.GetElement(addValParam);
						if(addRowVal != null && !"".equals(addRowVal)) {
							rowAddVals[fc] = addRowVal;
							dataAdded = true;
						}
	
						if(!dataAdded) {
							return;
						}
	
						int newRowIndex = -1;
						// A model that is not an IEditableTableModel leaves newRowIndex at -1, so
						// nothing is re-rendered or focused.
						if(model instanceof IEditableTableModel) {
							newRowIndex = ((IEditableTableModel) model).AddRow(rowAddVals);
						}
	
						if(newRowIndex >= 0) {
							// The table jumps to the page holding the new row. For example, index
							// 23 at 10 per page gives page 2.
							int newAddPage = newRowIndex / model.getPageSize();
							if(newAddPage < 0) newAddPage = 0;
							model.setPage(newAddPage);
							model.ExecuteSelect();
							table.updateData();
	
							// New row added, request was not an invalid ("blank") add row request
							XPStringResponseWriter writer = new XPStringResponseWriter();
							String target = table.getClientId()+"_Table";
							RenderTable(context, table, writer);
							ajax.AddRefresh(target, writer.CloseAndGetString());
	
							String jsObj = "oc.Page['"+table.getClientId()+"']";
							// The client indices are resynced the same way UpdateControl computes
							// its range: 0 under scrolling pagination, otherwise the model's
							// start, with the end from GetRefreshEndIndex.
							int start = table.isScrollingPagination() ? 0 : model.getStartIndex();
							String js = jsObj + ".startIndex = " + start + ";";
							js += jsObj + ".endIndex = " + GetRefreshEndIndex(table) + ";";
							js += jsObj + ".pivotRow = -1;";
							if (table.isMirrorDataOnClient()) {
								js += jsObj + ".data = " + GetMirroredData(context, table) + ";";
							}
							ajax.AddJavaScriptEval(js);
	
							// Focus moves away from the new row's cell according to the key that
							// committed the edit. Row -100 addresses the add row, so moving down
							// from the last loaded row puts focus back into the blank add row.
							// Right and left stay within 0 to columnCount-1, and up stops at the
							// first row of the refresh range.
							int fr = newRowIndex;
							String keyCodeStr = (String) parameters.GetElement("key");
							if(keyCodeStr != null) {
								int keyCode = XPConvert.ToInteger(keyCodeStr);
	
								switch(keyCode) {
								case 13: // ENTER
								case 40: // DOWN
									if(fr < GetRefreshEndIndex(table) - 1) {
										fr++;
									} else {
										fr = -100;
									}
									break;
								case 9: // TAB
								case 39: // RIGHT
									if(fc < columnCount - 1) {
										fc++;
									}
									break;
								case 37: // LEFT
									if(fc > 0) {
										fc--;
									}
									break;
								case 38: // UP
									if(fr > start) {
									 fr--;
									}
									break;
								}
							}
							// The client's editedCell flag is cleared before the editor opens on
							// the computed cell; fr may be -100, meaning the add row.
							String focusJS = jsObj + ".editedCell = false;";
							focusJS += jsObj + ".editCell(" + fr + "," + fc + ");";
							ajax.AddJavaScriptEval(focusJS, 100);
						}
					}
				}
			}
	
			// Scroll Page
			String doscrollpage = (String)parameters.GetElement("doscrollpage");
			// Scroll paging always advances one page from the model's current page. Only that
			// page's rows are rendered, and they go into the off-screen _ScrollBuffer div that
			// RenderRefreshEnd writes, not into the _Table span. The ChangePage handler can veto
			// it exactly as it can a normal page change.
			if (doscrollpage != null) {
				Footer footer = (Footer)RenderUtility.GetChildControlByType(table, Footer.class);
	
				int oldPage = model.getPage();
	
				boolean doPage = true;
				if (footer != null && footer.hasEventMethod("ChangePage")) {
					Object args[] = new Object[] {
							XPPrimitive.GetWrapper(oldPage + 1),
							table
					};
	
					Object handlerResult = footer.invokeEventMethod("ChangePage", args);
					if (handlerResult != null) {
						doPage = XPConvert.ToBoolean(handlerResult);
					}
				}
	
				if (doPage) {
					model.setPage(oldPage + 1);
					model.ExecuteSelect();
					table.updateData();
	
					XPStringResponseWriter writer = new XPStringResponseWriter();
					String target = table.getClientId()+"_ScrollBuffer";
					RenderTableBody(context, table, GetRefreshStartIndex(table), GetRefreshEndIndex(table), writer);
	
					// Body rows are wrapped in a table element because tbody and tr markup outside
					// a table is not valid HTML.
					ajax.AddRefresh(target, "<table>"+writer.CloseAndGetString()+"</table>");
	
					String jsObj = "oc.Page['"+table.getClientId()+"']";
					// startIndex is 0 because every loaded page stays on the client. endIndex is
					// the end of the page just added, capped at the item count.
					String js = jsObj+".startIndex = 0;";
					int end = GetRefreshEndIndex(table);
					js += jsObj+".endIndex = "+end+";";
					js += jsObj+".pivotRow = -1;";
					js += jsObj+".scrollPage('"+table.getClientId()+"');";
					// Once every item is loaded, the _ScrollPadding div that RenderTable adds
					// below the rows is hidden.
					if (end >= model.getItemCount()) {
						js += "oc.byId('"+table.getClientId()+"_ScrollPadding').style.display = 'none';";
					}
	
					// Make sure the feedback widget (if any) is invisible:
					IXPControl facetCtrl = table.getFacetControl("PageFeedback");
					if (facetCtrl == null || (!(facetCtrl instanceof Feedback))) {
						facetCtrl = table.getFacetControl("Feedback");
					}
					if (facetCtrl != null && (facetCtrl instanceof Feedback)) {
						js += jsObj+".hideFeedback();";
					}
	
					ajax.AddJavaScriptEval(js);
	
					if (RenderUtility.CanBroadcast(table)) {
						ajax.AddBroadcast(table, "onpage", XPPrimitive.GetWrapper(oldPage + 1));
					}
	
					model.QueryComplete();
				}
			}
		} else {
			broadcastColumnAjaxEvent(context, control, ajax, parameters, headers);
		}
	}

	/**
	 * Handles a docellfocus request on a column. Both row and column must convert to integers, and
	 * neither may be -1. The model points at the row only long enough to fetch its data, which is
	 * passed with the table and both indices to the column's CellFocus handler. The same
	 * row/column hashtable is then broadcast as oncellfocus, from the column and from the table,
	 * each only when it can broadcast.
	 */
	protected void broadcastColumnAjaxEvent(IXPPageContext context, IXPControl control, XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers) {
		XPControl column = (XPControl)control;
		Table table = (Table)RenderUtility.GetParentControlByType(control, Table.class);
		ITableModel model = (ITableModel)table.getModel();
		// CellFocus
		String cellfocusStr = (String)parameters.GetElement("docellfocus");
		if (cellfocusStr != null) {
			String row = (String)parameters.GetElement("row");
			String col = (String)parameters.GetElement("column");
			if (row != null && col != null) {
				int r = -1;
				int c = -1;
				try {
					r = XPConvert.ToInteger(row);
					c = XPConvert.ToInteger(col);
				} catch (Exception e) {
				}
	
				if (r != -1 && c != -1) {
					model.setItemIndex(r);
					Object data = model.getItemData();
					model.setItemIndex(-1);
	
					Object args[] = new Object[] {
							table, XPPrimitive.GetWrapper(r), XPPrimitive.GetWrapper(c), data };
					column.invokeEventMethod("CellFocus", args);
	
					XPHashtable evt = new XPHashtable();
					evt.PutElement("row", XPPrimitive.GetWrapper(r));
					evt.PutElement("column", XPPrimitive.GetWrapper(c));
					if (RenderUtility.CanBroadcast(column)) {
						ajax.AddBroadcast((IXPBroadcaster)column, "oncellfocus", evt);
					}
					if (RenderUtility.CanBroadcast(table)) {
						ajax.AddBroadcast(table, "oncellfocus", evt);
					}
				}
			}
		}
	}

	/**
	 * Writes nothing when the table is not rendered. Otherwise it clears the current item and
	 * re-runs the model query, calling updateData only when the control is being refreshed. It
	 * then registers the shared CSS and scripts and opens the container div. That div gets the
	 * access key, the class Table-Container unless one is set, and width 100% unless one is set.
	 * Toolbars and the filter follow.
	 */
	public void RenderRefreshStart(IXPPageContext context,IXPRefreshControl ctrl,IXPResponseWriter writer) throws XPIOException {
		Table table = (Table)ctrl;
		if(!table.isRendered()) {
			return;
		}

		table.setItemIndex(-1);

		ITableModel model = (ITableModel)table.getModel();
		model.ExecuteSelect();

		if (ctrl.isRefreshed())
			table.updateData();

		///////////////////////////////////////////////////
		// Rendering all JavaScript and CSS includes

		XPIncludeManager includeMgr = context.GetIncludeManager();

		// CSS include
		String path = "/plumtree/common/private/opencontrols/css/opencontrols.css";
		// Only the stylesheet path goes through EncodePortalStyleURL; the script includes below
		// keep their raw paths.
		path = context.EncodePortalStyleURL(path);
		XPCssInclude cssInclude = new XPCssInclude(path,"1.2.334619",TableRenderer.class,context.GetLocale());
		includeMgr.AddInclude(cssInclude);

		includeMgr.AddInclude(new XPAjaxInclude());

		// Common JavaScript include
		path = "/plumtree/common/private/opencontrols/js/oc-common.js";
		XPScriptInclude js = new XPScriptInclude(path,"1.2.334619",TableRenderer.class);
		includeMgr.AddInclude(js);

		// Table JavaScript include
		path = "/plumtree/common/private/opencontrols/js/oc-table.js";
		js = new XPScriptInclude(path,"1.2.334619",TableRenderer.class);
		includeMgr.AddInclude(js);

		// Render all includes
		includeMgr.RenderIncludes(table, context, writer);

		///////////////////////////////////////////////////
		// Key container-level style sheet attributes
		String css = "";

		writer.Write("<div");
		RenderUtility.RenderAttribute(writer, "accesskey", table.getAccessKey());

		String baseClass = table.getCssClass();
		if (baseClass == null || "".equals(baseClass)) {
			baseClass = "Table-Container";
		}

		RenderUtility.RenderAttribute(writer, "class", baseClass);

		Unit width = table.getWidth();
		if (width == null || width.isEmpty()) {
			width = new Unit("100%");
		}
		css += "width:" + width + ";";
		
		RenderUtility.RenderAttribute(writer, "style", css);

		writer.Write(">\n");

		// Render all toolbars
		IXPList toolbars = RenderUtility.GetChildControlsByType(table, Toolbar.class);
		for (int i = 0; i < toolbars.GetSize(); i++) {
			RenderToolbar(context, (Toolbar)toolbars.GetElement(i), writer);
		}

		// Render the Filter
		Filter filter = (Filter)RenderUtility.GetChildControlByType(table, Filter.class);
		// The filter is written before the clientId_Table span opened next. RenderRefreshEnd
		// closes that span, and every AJAX re-render replaces it by id, so toolbars and filter
		// stay outside those refreshes.
		RenderFilter(context, table, filter, writer);

		// Start table span:
		writer.Write("<span id=\""+table.getClientId()+"_Table"+"\">\n");
	}

	/**
	 * Wraps one toolbar in a div. The div gets class Table-Toolbar unless the toolbar sets its own
	 * class, then the toolbar's inline style followed by its container CSS. The toolbar's renderer
	 * writes the contents. A null toolbar writes nothing.
	 */
	protected void RenderToolbar(IXPPageContext context, Toolbar toolbar, IXPResponseWriter writer) {
		if (toolbar == null) {
			return;
		}

		String cssClass = toolbar.getCssClass();
		if ("".equals(cssClass) || cssClass == null) {
			cssClass = "Table-Toolbar";
		}
		writer.Write("<div class=\"" + cssClass + "\"");

		String css = "";

		// Render CSS from control attributes
		String cssStyle = toolbar.getCssStyle();

		int mask = 12;

		String baseCss = RenderUtility.RenderContainerCSS(toolbar, mask);
		css += cssStyle != null ? cssStyle : "";
		css += baseCss != null ? baseCss : "";

		// For performance, only render the style attribute if needed
		if (!"".equals(css)) {
			writer.Write(" style=\"" + css + "\"");
		}

		writer.Write(">");

		IXPRenderer renderer = toolbar.getControlRenderer();
		if (renderer != null) {
			renderer.Render(context, toolbar, writer);
		}

		writer.Write("</div>");
	}

	/**
	 * Runs the filter renderer's start, contents and end steps in that order. Nothing is written
	 * when the filter is absent, not rendered, or has no renderer.
	 */
	protected void RenderFilter(IXPPageContext context, Table table, Filter filter, IXPResponseWriter writer) {
		if (filter == null || !filter.isRendered()) {
			return;
		}

		IXPRenderer renderer = filter.getControlRenderer();
		if (renderer != null) {
			renderer.RenderStart(context, filter, writer);
			renderer.RenderContents(context, filter, writer);
			renderer.RenderEnd(context, filter, writer);
		}
	}

	/**
	 * Delegates to RenderTable, the same method the AJAX handlers call, so a refresh produces the
	 * same markup as the first render.
	 */
	public void RenderContents(IXPPageContext context,IXPControl control,IXPResponseWriter writer) throws XPIOException {
		Table table = (Table)control;
		RenderTable(context, table, writer);
	}

	/**
	 * For scrollable tables the header and body go inside a _ScrollContent div sized to the
	 * table's height and width. The footer then goes into a second table written after that div.
	 * Non-scrollable tables keep header, body and footer in one table. The footer reads the column
	 * count that the header and body renders stored on the table before it.
	 */
	public void RenderTable(IXPPageContext context, Table table, IXPResponseWriter writer) {
		ITableModel model = (ITableModel)table.getModel();
		if (table.isScrollable()) {
			// Render the new scrollable table structure
			writer.Write("<div");
			RenderUtility.RenderAttribute(writer, "id", table.getClientId()+"_ScrollContent");
			RenderUtility.RenderAttribute(writer, "class", "Table-ScrollContent");

			Unit height = table.getHeight();
			if (height == null || height.isEmpty()) {
				height = new Unit("100%");
			}

			Unit width = table.getWidth();
			if (width == null || width.isEmpty()) {
				width = new Unit("100%");
			}

			RenderUtility.RenderAttribute(writer, "style", "height:" + height + ";width:" + width + ";");

			// Render scrolling paginator structure if necessary
			if (table.isScrollingPagination()) {
				String onscroll = "oc.Page['"+table.getClientId()+"']"+
						".doScrollPage(event,'"+table.getClientId()+"');";
				RenderUtility.RenderAttribute(writer, "onscroll", onscroll);
				// Under scrolling pagination a full render always restarts at the first page;
				// later pages arrive through doscrollpage requests.
				model.setPage(0);
			}

			writer.Write(">\n");
		}
		
		// Render the main table
		writer.Write("\n<table id=\""+table.getClientId()+"\"");
		writer.Write(" cellspacing=\""+table.getCellSpacing()+"\"");
		writer.Write(" cellpadding=\""+table.getCellPadding()+"\"");
		RenderTableStyle(context, table, writer);
		RenderUtility.RenderAttribute(writer, "summary", table.getSummary());
		RenderUtility.RenderAttribute(writer, "title", table.getToolTip());
		RenderUtility.RenderAttribute(writer, "lang", table.getLang());
		RenderUtility.RenderAttribute(writer, "dir", table.getDir());

		// Handlers are written only for an enabled table. All of them go through
		// RenderBroadcastAttribute except onmousemove, which is a plain attribute.
		if (table.isEnabled()) {
			RenderUtility.RenderBroadcastAttribute(writer, table, "onclick", table.getOnClick());
			RenderUtility.RenderBroadcastAttribute(writer, table, "ondblclick", table.getOnDblClick());
			RenderUtility.RenderBroadcastAttribute(writer, table, "oncontextmenu", table.getOnContextMenu());
			RenderUtility.RenderBroadcastAttribute(writer, table, "onmousedown", table.getOnMouseDown());
			RenderUtility.RenderBroadcastAttribute(writer, table, "onmouseup", table.getOnMouseUp());
			RenderUtility.RenderBroadcastAttribute(writer, table, "onmouseover", table.getOnMouseOver());
			RenderUtility.RenderBroadcastAttribute(writer, table, "onmouseout", table.getOnMouseOut());
			RenderUtility.RenderAttribute(writer, "onmousemove", table.getOnMouseMove());
			RenderUtility.RenderBroadcastAttribute(writer, table, "onkeypress", table.getOnKeyPress());
			RenderUtility.RenderBroadcastAttribute(writer, table, "onkeydown", table.getOnKeyDown());
			RenderUtility.RenderBroadcastAttribute(writer, table, "onkeyup", table.getOnKeyUp());

			String ss = table.getSelectionStyle();
			// The click-driven selection styles return false from onselectstart and ondrag so
			// repeated clicks on rows do not select text or start drags.
			if ("click".equals(ss) || "doubleclick".equals(ss) || "controlclick".equals(ss)) {
				RenderUtility.RenderAttribute(writer, "onselectstart", "return false;");
				RenderUtility.RenderAttribute(writer, "ondrag", "return false;");
			}
		}

		writer.Write(">\n");

		// Without a Header child no thead is written.
		Header header = (Header)RenderUtility.GetChildControlByType(table, Header.class);
		// Render the header structure
		if (header != null) {
			RenderHeaderStart(header, table, context, writer);
			RenderHeader(header, table, context, writer);
			RenderHeaderEnd(header, table, context, writer);
		}

		// Render the table body
		RenderTableBody(context, table, model.getStartIndex(), model.getEndIndex(), writer);

		if (table.isScrollable()) {
			writer.Write("</table>\n");

			// Render scrolling paginator structure if necessary
			int count = model.getItemCount();
			int end = GetRefreshEndIndex(table);
			if (table.isScrollingPagination() && count > end) {
				writer.Write("<div");
				RenderUtility.RenderAttribute(writer, "id", table.getClientId()+"_ScrollPadding");
				RenderUtility.RenderAttribute(writer, "style", "height:100px;width:100%;");
				writer.Write(">&nbsp;</div>");
			}
			writer.Write("</div>\n");

			// Render the second part of the new scrollable table structure
			writer.Write("<table cellspacing=\"0px\" class=\"Table-Footer\"");
			Unit width = table.getWidth();
			if (width == null || width.isEmpty()) {
				width = new Unit("100%");
			}
			writer.Write(" width=\""+width+"\">");
		}

		Footer footer = (Footer)RenderUtility.GetChildControlByType(table, Footer.class);
		// Render the footer structure
		RenderFooterStart(footer, table, context, writer);
		RenderFooter(footer, table, context, writer);
		RenderFooterEnd(footer, table, context, writer);
		
		writer.Write("</table>\n");
	}

	/**
	 * Writes tbody rows for indices from start up to but not including end. XPItemTemplateIterator
	 * instantiates the Row template once per item. Each row may be followed by its detail row and
	 * detail footer. An editable model with add-row enabled gets one extra row at the end. The
	 * iterator moves the model's current item, which RenderRow and RenderRowColumn read. The index
	 * is set back to -1 after the loop.
	 */
	public void RenderTableBody(IXPPageContext context, Table table, int start, int end, IXPResponseWriter writer) {
		Row rowTemplate = (Row)RenderUtility.GetChildControlByType(table, Row.class);
		Header header = (Header)RenderUtility.GetChildControlByType(table, Header.class);

		writer.Write("<tbody>\n");

		ITableModel model = (ITableModel)table.getModel();

		XPItemTemplateIterator itr = new XPItemTemplateIterator(rowTemplate, table, start);
		// When the range holds no rows, a single message row is written instead. Later scroll
		// pages are the exception: an empty one appends nothing.
		if (!itr.HasNext() && (!table.isScrollingPagination() || model.getPage() == 0)) {
			String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
			XPStringBundle strings =
					XPStringBundle.GetBundle(stringPath, TableRenderer.class, context.GetLocale());

			writer.Write("<tr>\n");

			XPArrayList modes = new XPArrayList();
			TableStyle rowStyle = GetTableStyle(table, true, 0, modes);
			TableStyle colStyle = GetTableStyle(table, false, -1, modes);
			String selectionStyle = table.getSelectionStyle();
			// A placeholder cell keeps the message aligned with the selection column for radio and
			// checkbox styles.
			if ("radio".equals(selectionStyle) || "checkbox".equals(selectionStyle)) {
				writer.Write("<td");
				RenderColumnStyleAttributes(writer, rowStyle, colStyle, "Table-Cell", "", true);
				writer.Write(">&nbsp;</td>\n");
			}

			String noRowsMsg = table.getNoRowsMessage();
			// The table's own message wins over the localized NoRowsMessage string, and whichever
			// is used is HTML-escaped.
			if (noRowsMsg == null || "".equals(noRowsMsg)) {
				noRowsMsg = strings.GetString("NoRowsMessage");
			}

			String css = "vertical-align:middle;text-align:center;padding:20px;font-weight:bold;";

			writer.Write("<td colspan=\"" + table.GetColumnCount() + "\"");
			RenderColumnStyleAttributes(writer, rowStyle, colStyle, "Table-Cell", css, false);
			writer.Write(">");
			writer.Write(RenderUtility.EscapeHTML(noRowsMsg));
			writer.Write("</td>\n");

			writer.Write("</tr>\n");
		}

		// Iteration stops at end even if more items follow. It logs and returns when the model
		// reports that the current item is unavailable.
		while (itr.MoveNext() && itr.GetCurrentIndex() < end) {
			if (!model.isItemAvailable()) {
				logger.Error("XPDataList item at index "+itr.GetCurrentIndex()+" is unavailable.");
				return;
			}

			IXPControl item = itr.GetCurrent();

			int index = itr.GetCurrentIndex();
			// isLast marks the row whose cells get Table-CellBottom. Normally that is the last row
			// in this range, for example index 19 when end is 20. Under scrolling pagination it is
			// only the final item overall. It is never set when an add row follows, because the
			// add row's cells always carry that class.
			boolean isLast = !itr.HasNext() || (index >= end - 1);

			if(table.isScrollingPagination()) {
				isLast = index >= (model.getItemCount() - 1);
			}

			if(rowTemplate.isAddRowEnabled() && model instanceof IEditableTableModel) {
				isLast = false;
			}

			RenderRowStart(table, rowTemplate, index, context, writer);
			RenderRow(table, header, index, item, context, writer, isLast);
			RenderRowEnd(table, rowTemplate, index, context, writer);

			// The detail belongs to this row's instance, so each row finds its own copy.
			Detail detail = (Detail)RenderUtility.GetChildControlByType(item, Detail.class);
			if (detail != null && detail.isRendered()) {
				RenderDetailStart(table, detail, index, context, writer);
				RenderDetail(table, detail, index, context, writer);
				RenderDetailEnd(table, detail, index, context, writer);
				RenderDetailFooter(table, detail, index, context, writer);
			}
		}

		// The add row's style index is one past the model's current item index as the loop left
		// it.
		int addRowIndex = model.getItemIndex();
		table.setItemIndex(-1);

		// Only a Row template with add-row enabled over an IEditableTableModel gets the extra row.
		// It is written after all data rows, between the table's PrepareAddData and ClearAddData
		// calls.
		if(rowTemplate.isAddRowEnabled() && model instanceof IEditableTableModel) {

			table.PrepareAddData();

			RenderAddRowStart(table, rowTemplate, context, writer);
			RenderAddRow(table, addRowIndex + 1, rowTemplate, context, writer);
			RenderAddRowEnd(table, rowTemplate, context, writer);

			table.ClearAddData();
		}

		writer.Write("</tbody>\n");
	}

	/**
	 * Opens thead and its single row. Header event handlers are written only when both table and
	 * header are enabled. The style is the container CSS followed by the header's own style
	 * string.
	 */
	protected void RenderHeaderStart(Header header, Table table, IXPPageContext context, IXPResponseWriter writer) {
		writer.Write("<thead>\n");

		writer.Write("<tr");
		RenderUtility.RenderAttribute(writer, "accesskey", header.getAccessKey());

		if (table.isEnabled() && header.isEnabled()) {
			RenderUtility.RenderBroadcastAttribute(writer, header, "onclick", header.getOnClick());
			RenderUtility.RenderBroadcastAttribute(writer, header, "ondblclick", header.getOnDblClick());
			RenderUtility.RenderBroadcastAttribute(writer, header, "oncontextmenu", header.getOnContextMenu());
			RenderUtility.RenderBroadcastAttribute(writer, header, "onmousedown", header.getOnMouseDown());
			RenderUtility.RenderBroadcastAttribute(writer, header, "onmouseup", header.getOnMouseUp());
			RenderUtility.RenderBroadcastAttribute(writer, header, "onmouseover", header.getOnMouseOver());
			RenderUtility.RenderBroadcastAttribute(writer, header, "onmouseout", header.getOnMouseOut());
			RenderUtility.RenderAttribute(writer, "onmousemove", header.getOnMouseMove());
			RenderUtility.RenderBroadcastAttribute(writer, header, "onkeyup", header.getOnKeyUp());
			RenderUtility.RenderBroadcastAttribute(writer, header, "onkeydown", header.getOnKeyDown());
			RenderUtility.RenderBroadcastAttribute(writer, header, "onkeypress", header.getOnKeyPress());
		}

		// Render the specifed CSS class
		RenderUtility.RenderAttribute(writer, "class", header.getCssClass());
		RenderUtility.RenderAttribute(writer, "title", header.getToolTip());

		String css1 = RenderUtility.RenderContainerCSS(header);
		String css2 = header.getCssStyle();
		String css = (css1 != null ? css1 : "") + (css2 != null ? css2 : "");
		RenderUtility.RenderAttribute(writer, "style", css);

		writer.Write(">\n");
	}

	/**
	 * Writes the header cells and stores the column count on the table; later body, detail and
	 * footer renders read it through GetColumnCount. Radio and checkbox styles get a leading
	 * selection cell that is not counted. Columns come either from the header's label list or from
	 * its rendered Column and Columns children. Each Columns control expands to one cell per field
	 * that XPFieldTemplateIterator yields.
	 */
	protected void RenderHeader(Header header, Table table, IXPPageContext context, IXPResponseWriter writer) {
		int columnCount = 0;

		String selectionStyle = table.getSelectionStyle();
		boolean isMultiSelect = table.isMultipleSelection();
		if ("radio".equals(selectionStyle) || "checkbox".equals(selectionStyle)) {
			XPBrowserInfo browser = context.GetBrowserInfo();
			String cssClass = "Table-Header";
			// Padding depends on IsMSIE, and single selection also removes this cell's right
			// border.
			String cssStyle = browser.IsMSIE ? "padding:0px;" : "padding:0px 3px 0px 3px;";
			if (!isMultiSelect) {
				cssStyle += "border-right:0px;";
			}

			XPArrayList modes = new XPArrayList();
			modes.Add("header");
			// Header cells match styles in mode header, with any sorted mode added per column
			// later. This cell passes the isRow=false lookup as RenderColumnStyleAttributes' row
			// argument and the isRow=true lookup as its column argument.
			TableStyle rowStyle = GetTableStyle(table, false, -1, modes);
			TableStyle colStyle = GetTableStyle(table, true, -1, modes);

			writer.Write("<th");
			RenderColumnStyleAttributes(writer, rowStyle, colStyle, cssClass, cssStyle, true);
			writer.Write(">");

			// The select-all box appears only for multiple selection with DisplaySelectAll. A
			// disabled table gets a disabled box with no handler. When a RowSelect handler exists,
			// doRowSelect runs after selectAll.
			if (isMultiSelect && table.isDisplaySelectAll()) {
				String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
				XPStringBundle strings =
						XPStringBundle.GetBundle(stringPath, TableRenderer.class, context.GetLocale());

				String jsObj = "oc.Page['"+table.getClientId()+"']";

				writer.Write("<input type=\"checkbox\"");
				writer.Write("id=\"" + table.getClientId() + "_SelectAll\"");
				if (!table.isEnabled()) {
					RenderUtility.RenderAttribute(writer, "disabled", "true");
				} else {
					RenderUtility.RenderAttribute(writer, "title", strings.GetString("SelectAll"));
					writer.Write(" onclick=\"" + jsObj + ".selectAll();");
					writer.Write(
							table.hasEventMethod("RowSelect")
							? jsObj + ".doRowSelect();\""
							: "\"");
				}
				writer.Write("/>");
			} else {
				writer.Write("&nbsp;");
			}

			writer.Write("</th>\n");
		}

		// Render data-bound columns using labels
		IXPList labels = header.getLabels();
		if (labels != null) {
			columnCount += labels.GetSize();
			table.SetColumnCount(columnCount);

			for (int i = 0; i < labels.GetSize(); i++) {
				Object label = labels.GetElement(i);
				if (label == null)
					label = "";

				boolean lastCol = (i == labels.GetSize() - 1);
				RenderHeaderColumn(table, header, i, null, label.toString(), context, writer, lastCol);
			}
		}
		// Render data-bound columns using Column controls
		else {
			XPArrayList cols = new XPArrayList();
			IXPControl children[] = header.getChildControls();
			boolean hasColsControl = false;
			for (int i = 0; i < children.length; i++) {
				if (children[i].isRendered()) {
					if (children[i] instanceof Column || children[i] instanceof Columns) {
						cols.Add(children[i]);
					}
					if(children[i] instanceof Columns)
						hasColsControl = true;
				}
			}

			// Without a Columns child, the count is the number of rendered Column children. It is
			// set before any header cell renders, so RenderHeaderColumn's editor width split sees
			// the new value. With Columns, the count is known only after all fields are iterated,
			// so it is set at the end.
			if(!hasColsControl)
				table.SetColumnCount(cols.GetSize());

			for (int i = 0; i < cols.GetSize(); i++) {
				boolean lastCol = (i == cols.GetSize() - 1);
				IXPControl child = (IXPControl)cols.GetElement(i);
				if(child instanceof Column) {
					RenderHeaderColumn(table,
							header,
							columnCount,
							(IHTMLElement)child,
							child.getChildControls(),
							context,
							writer,
							lastCol);
					columnCount++;
				} else if(child instanceof Columns) {
					XPFieldTemplateIterator itr = new XPFieldTemplateIterator((Columns)child, columnCount);
					while(itr.MoveNext()) {
						// lastCol stays true only for the final field of a Columns control that is
						// itself the last column child.
						lastCol = lastCol && !itr.HasNext();
						RenderHeaderColumn(table,
								header,
								itr.GetCurrentIndex(),
								(IHTMLElement)child,
								itr.GetCurrent().getChildControls(),
								context,
								writer,
								lastCol);
						columnCount++;
					}
				}

			}

			if(hasColsControl)
				table.SetColumnCount(columnCount);
		}
	}

	/**
	 * Writes one th for the given column index. column is the Column or Columns element, or null
	 * for label-based headers. columnObj is either the child controls to render or a label, which
	 * is HTML-escaped. The cell can carry a sort link and icon, and an inline editor that the
	 * client addresses as row -200. Its styles come from GetTableStyle in mode header, plus mode
	 * sorted when the column is sorted.
	 */
	protected void RenderHeaderColumn(Table table, Header header, int index, IHTMLElement column, Object columnObj, IXPPageContext context, IXPResponseWriter writer, boolean isLastColumn) {
		writer.Write("<th");
		RenderUtility.RenderAttribute(writer, "id", table.getClientId()+"_Header"+index);

		String onclick = "";
		String onmousedown = "";
		String cssStyle = "";
		String title = "";
		String cssClass = "";
		CellEditor editor = null;

		String jsObj = "oc.Page['"+table.getClientId()+"']";

		// Setup event handlers and other attributes
		String ondblclick = "";
		String oncontextmenu = "";
		if (column != null) {
			if(column instanceof XPControl) {
				RenderUtility.RenderAttribute(writer, "accesskey", ((XPControl)column).getAccessKey());
			}

			XPControl columnControl = (XPControl) column;

			// The column's first CellEditor child makes the header editable when that editor is
			// enabled and rendered.
			editor = (CellEditor)RenderUtility.GetChildControlByType((IXPControl)column,CellEditor.class);

			onclick = column.getOnClick();
			onmousedown = column.getOnMouseDown();

			if (onclick == null) {
				onclick = "";
			}
			if (onmousedown == null) {
				onmousedown = "";
			}

			cssStyle = column.getCssStyle();

			if (cssStyle == null) {
				cssStyle = "";
			}

			title = columnControl.getToolTip();
			if (title == null) {
				title = "";
			}
			cssClass = columnControl.getCssClass();
			if(cssClass == null) {
				cssClass = "";
			}

			if (table.isEnabled() && ((XPControl)column).isEnabled()) {
				ondblclick += column.getOnDblClick() != null ? column.getOnDblClick() : "";
				oncontextmenu += column.getOnContextMenu() != null ? column.getOnContextMenu() : "";

				Object evtObj = XPPrimitive.GetWrapper(index);
				RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onmouseup", column.getOnMouseUp(), evtObj);
				RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onmouseover", column.getOnMouseOver(), evtObj);
				RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onmouseout", column.getOnMouseOut(), evtObj);
				RenderUtility.RenderAttribute(writer, "onmousemove", column.getOnMouseMove());
				RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onkeyup", column.getOnKeyUp());
				RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onkeydown", column.getOnKeyDown());
				RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onkeypress", column.getOnKeyPress());
			}

			Unit width = columnControl.getWidth();

			if(editor != null
					&& editor.isEnabled()
					&& editor.isRendered()
					&& Unit.Empty.equals(width)
					&& table.isEnabled()
					&& ((XPControl)column).isEnabled()
					&& table.GetColumnCount() > 0) {
				// An editable header without an explicit width gets an equal share of 100 percent:
				// 4 columns give 25%, and 3 give 33% after integer division.
				int editWidth = 100/table.GetColumnCount();
				width = new Unit(editWidth + "%");
			}

			if (!Unit.Empty.equals(width)) {
				RenderUtility.RenderAttribute(writer, "width", width.toString());
			}

			Unit height = columnControl.getHeight();
			if (!Unit.Empty.equals(height)) {
				RenderUtility.RenderAttribute(writer, "height", height.toString());
			}

			int mask = 28;

			String css1 = RenderUtility.RenderContainerCSS((XPControl)column, mask);
			cssStyle = cssStyle + (css1 != null && !"".equals(css1) ? css1 : "");
		} else {
			// Label-based headers look for a CellEditor directly under the Header instead.
			if(header != null) {
				editor = (CellEditor)RenderUtility.GetChildControlByType(header, CellEditor.class);
			}
			if(editor != null
					&& editor.isEnabled()
					&& editor.isRendered()
					&& table.isEnabled()
					&& table.GetColumnCount() > 0) {
				int editWidth = 100/table.GetColumnCount();
				RenderUtility.RenderAttribute(writer, "width", editWidth + "%");
			}

		}

		boolean isEditable = editor != null
				&& editor.isEnabled()
				&& editor.isRendered();

		// Determine sort type based on sorted status
		boolean isSorted = false;
		ITableModel model = (ITableModel)table.getModel();

		// A multi-sort model marks any column whose sort state is non-zero. A single-sort model
		// marks only the column at getSortIndex. Neither counts unless the header is sortable.
		if (model instanceof IMultiSortTableModel) {
			isSorted = header.isSortable()
					&& ((IMultiSortTableModel)model).GetSort(index) != 0;
		} else {
			isSorted = header.isSortable()
					&& index == model.getSortIndex();
		}

		XPArrayList modes = new XPArrayList();
		modes.Add("header");

		if (isSorted) modes.Add("sorted");

		TableStyle rowStyle = GetTableStyle(table, false, index, modes);
		TableStyle colStyle = GetTableStyle(table, true, -1, modes);

		// A class set on the column replaces the default and also suppresses the Table-HeaderRight
		// marker. The last column gets Table-HeaderRight only alongside a default class, giving
		// for example "Table-HeaderRight Table-HeaderSorted".
		if ("".equals(cssClass)) cssClass = isSorted ? "Table-HeaderSorted" : "Table-Header";

		if(isLastColumn && ("Table-HeaderSorted".equals(cssClass)
				|| "Table-Header".equals(cssClass))) {
			cssClass = "Table-HeaderRight " + cssClass;
		}

		String sortJS = "";
		// If it is sortable:
		if (header.isSortable() && table.isEnabled()) {
			cssStyle += "cursor:pointer;";
			sortJS += jsObj + ".doSort(event, " + index + ");return false;";

			// An editable header leaves onmousedown free. Sorting then moves to the link's onclick
			// written further down, so a click on the cell can open the editor.
			if(!isEditable) {
				onmousedown += sortJS;
			}

			// Without a tooltip, the title names the direction the next click gives. For single
			// sort, a column currently sorted ascending says SortDescending, and every other
			// column says SortAscending. For multi-sort, a state of 0 or below says SortAscending.
			if ("".equals(title)) {
				String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
				XPStringBundle strings =
						XPStringBundle.GetBundle(stringPath, TableRenderer.class, context.GetLocale());

				String key = null;
				if (model instanceof IMultiSortTableModel) {
					key = ((IMultiSortTableModel)model).GetSort(index) <= 0
							? "SortAscending"
							: "SortDescending";
				} else {
					key = index == model.getSortIndex()
							? model.isSortAscending() ? "SortDescending" : "SortAscending"
							: "SortAscending";
				}

				title = strings.GetString(key);
			}
		}

		// Event handlers based on focus style
		if (isEditable) {
			String focusStyle = editor.getFocusStyle();

			String editJS = jsObj+".editCell(-200," + index + ");";
			String hyperFocusJS = jsObj+".hyperFocusCell(-200," + index + ");";

			if ("click".equals(focusStyle)) {
				onclick += editJS;
			} else if ("doubleclick".equals(focusStyle)) {
				ondblclick += editJS;
				onclick += hyperFocusJS;
			} else if ("rightclick".equals(focusStyle)) {
				if (oncontextmenu == null) {
					oncontextmenu = "";
				}

				oncontextmenu += editJS + "return false;";
				onclick += hyperFocusJS;
			}
		}

		// Label-based headers, where column is null, attach onclick to the header control. The
		// mousedown, dblclick and contextmenu attributes are always rendered against the column
		// argument.
		IXPControl clickCtrl = column != null ? (IXPControl)column : header;

		if (table.isEnabled() && header.isEnabled() && ((XPControl)clickCtrl).isEnabled()) {
			Object evtObj = XPPrimitive.GetWrapper(index);
			RenderUtility.RenderBroadcastAttribute(writer, clickCtrl, "onclick", onclick, evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onmousedown", onmousedown, evtObj);
			if(!"".equals(ondblclick)) {
				RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "ondblclick", ondblclick, evtObj);
			}
			if(!"".equals(oncontextmenu)) {
				RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "oncontextmenu", oncontextmenu, evtObj);
			}
		}
		RenderUtility.RenderAttribute(writer, "title", title);

		RenderColumnStyleAttributes(writer, rowStyle, colStyle, cssClass, cssStyle, false);
		if(column != null) {
			if(column instanceof Columns && ((Columns)column).isNoWrap()) {
				writer.Write(" nowrap");
			} else if(column instanceof Column && ((Column)column).isNoWrap()) {
				writer.Write(" nowrap");
			}
		}
		writer.Write(">");

		// The value span and the hidden edit span, _HeaderValue_index and _HeaderEdit_index, come
		// as a pair. The same condition guards opening and closing them, so the markup stays
		// balanced.
		if(isEditable && table.isEnabled() && header.isEnabled() && (column == null || ((XPControl)column).isEnabled())) {
			// Set editor state to the header
			editor.SetRow(-200);
			editor.SetCol(index);

			// Working with column header cell
			String id = table.getClientId()+"_HeaderValue_" + index;

			// Render actual cell content
			writer.Write("<span id=\"" + id + "\">");
		}

		if (header.isSortable() && header.isEnabled() && table.isEnabled()) {
			writer.Write("<a href=\"#\" ");

			// The link runs sortJS only when the header is editable, because otherwise sorting
			// already fires on mousedown. The trailing return false keeps the # link from
			// navigating.
			String linkOnClick = isEditable ? sortJS : "";
			linkOnClick += "return false;";
			RenderUtility.RenderAttribute(writer, "onclick", linkOnClick);

			writer.Write(">");
		}

		// Render each kid of this column
		if(columnObj instanceof IXPControl[]) {
			IXPControl[] columnChildren = (IXPControl[])columnObj;
			for (int i = 0; i < columnChildren.length; i++) {
				IXPRenderer renderer = columnChildren[i].getControlRenderer();
				if (renderer != null) {
					renderer.Render(context, columnChildren[i], writer);
				}
			}
		} else {
			writer.Write(RenderUtility.EscapeHTML(columnObj.toString()));
		}

		if (header.isSortable() && header.isEnabled() && table.isEnabled()) {
			writer.Write("</a>");
		}

		if (header.isSortable()) {
			XPResourceRequest resource = XPResourceRequest.GetResourceRequest(context,TableRenderer.class);
			String urlBase = "plumtree/common/private/opencontrols/img/table/";
			if (model instanceof IMultiSortTableModel) {
				// The arrow image is written for every sortable column but stays hidden unless
				// that column is sorted. Multi-sort shows the up arrow when the column's state is
				// 0 or more. Single sort follows isSortAscending for every column.
				urlBase += (((IMultiSortTableModel)model).GetSort(index) >= 0)	? "sort-up.gif" : "sort-down.gif";
			} else {
				urlBase += model.isSortAscending() ? "sort-up.gif" : "sort-down.gif";
			}

			writer.Write("<img src=\""+resource.GetReference(urlBase)+"\"");
			String sortIconStyle = "margin-left:5px;";
			if (!isSorted) {
				sortIconStyle += "visibility:hidden;";
			}
			RenderUtility.RenderAttribute(writer, "style", sortIconStyle);
			writer.Write("/>");
		}

		if(isEditable && table.isEnabled() && header.isEnabled() && (column == null || ((XPControl)column).isEnabled())) {

			// Close the value-display span
			writer.Write("</span>");

			// Open the editor span
			String id = table.getClientId()+"_HeaderEdit_" + index;
			writer.Write("<span id=\"" + id + "\" style=\"display:none;\">");

			// Pre-render the editor children if in preload mode
			if(editor.isPreLoad()) {
				RenderUtility.RenderChildren(editor, writer);
			}

			// Close editor span
			writer.Write("</span>");

			// Reset editor state
			editor.SetRow(-1);
			editor.SetCol(-1);
		}

		writer.Write("</th>\n");
	}

	protected void RenderHeaderEnd(Header header, Table table, IXPPageContext context, IXPResponseWriter writer) {
		writer.Write("</tr>\n</thead>\n");
	}

	/**
	 * Opens the row's tr. Click and mouse handlers receive the row index as their broadcast event
	 * object, while key handlers get none.
	 */
	protected void RenderRowStart(Table table, Row row, int index, IXPPageContext context, IXPResponseWriter writer) {
		writer.Write("<tr");
		RenderUtility.RenderAttribute(writer, "accesskey", row.getAccessKey());
		if (table.isEnabled() && row.isEnabled()) {
			Object evtObj = XPPrimitive.GetWrapper(index);
			RenderUtility.RenderBroadcastAttribute(writer, row, "onclick", row.getOnClick(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, row, "ondblclick", row.getOnDblClick(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, row, "oncontextmenu", row.getOnContextMenu(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, row, "onmousedown", row.getOnMouseDown(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, row, "onmouseup", row.getOnMouseUp(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, row, "onmouseover", row.getOnMouseOver(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, row, "onmouseout", row.getOnMouseOut(), evtObj);
			RenderUtility.RenderAttribute(writer, "onmousemove", row.getOnMouseMove());
			RenderUtility.RenderBroadcastAttribute(writer, row, "onkeyup", row.getOnKeyUp());
			RenderUtility.RenderBroadcastAttribute(writer, row, "onkeydown", row.getOnKeyDown());
			RenderUtility.RenderBroadcastAttribute(writer, row, "onkeypress", row.getOnKeyPress());
		}

		RenderUtility.RenderAttribute(writer, "class", row.getCssClass());
		RenderUtility.RenderAttribute(writer, "title", row.getToolTip());

		String css1 = RenderUtility.RenderContainerCSS(row);
		String css2 = row.getCssStyle();
		String css = (css1 != null ? css1 : "") + (css2 != null ? css2 : "");
		RenderUtility.RenderAttribute(writer, "style", css);

		writer.Write(">\n");
	}

	/**
	 * Writes one body row's cells for the item instance row, whose index is also the model's
	 * current item. Radio and checkbox styles add a leading selection cell. Each rendered Column
	 * child then gives one cell and each Columns child one cell per field, numbered consecutively.
	 * The resulting count is stored on the table.
	 */
	protected void RenderRow(Table table, Header header, int index, IXPControl row, IXPPageContext context, IXPResponseWriter writer, boolean isLast) {
		IXPControl children[] = row.getChildControls();

		int columnCount = 0;

		String selectionStyle = table.getSelectionStyle();
		boolean multiSelect = table.isMultipleSelection();

		Detail detail = (Detail)RenderUtility.GetChildControlByType(row, Detail.class);

		// Render selection-type header column
		if ("radio".equals(selectionStyle) || "checkbox".equals(selectionStyle)) {
			ITableModel model = (ITableModel)table.getModel();
			// detailActive holds when this row's detail is the open one. The selection cell then
			// uses the detail header class and style instead of TableStyle lookups.
			boolean detailActive = detail != null && index == model.getDetailIndex();

			XPBrowserInfo browser = context.GetBrowserInfo();

			String jsObj = "oc.Page['"+table.getClientId()+"']";
			boolean selected = model.isItemSelected();

			XPArrayList modes = new XPArrayList();
			if (selected) {
				modes.Add("selected");
			}
			// The model's item modes join selected, so a TableStyle applies only when it lists
			// exactly this set of modes.
			String customModes[] = model.getItemModes();
			if (customModes != null && customModes.length > 0) {
				for (int i = 0; i < customModes.length; i++) {
					modes.Add(customModes[i]);
				}
			}

			String className = "";
			if (detailActive) {
				className = detail.getHeaderClass();
				if (className == null || "".equals(className)) {
					className = "Table-DetailHeader";
				}
			} else {
				className = selected ? "Table-Selected" : "Table-Cell";
			}

			String css = browser.IsMSIE ? "padding:0px;" : "padding:0px 3px 0px 3px;";

			writer.Write("<td");
			if (detailActive) {
				String css1 = detail.getHeaderStyle();
				if (css1 != null && !"".equals(css1)) {
					css += css1;
				}
				RenderUtility.RenderAttribute(writer, "class", className);
				RenderUtility.RenderAttribute(writer, "style", css);
			} else {
				if (isLast) {
					if (className == null) {
						className = "";
					}

					if (!"".equals(className)) {
						className += " ";
					}

					className += "Table-CellBottom";
				}

				TableStyle rowStyle = GetTableStyle(table, true, index, modes);
				TableStyle colStyle = GetTableStyle(table, false, -1, modes);
				RenderColumnStyleAttributes(writer, rowStyle, colStyle, className, css, true);
			}
			writer.Write(">");

			// Radio buttons share one name and post the row index as their value, which
			// UpdateControl's single-choice branch reads. Each checkbox gets its own per-row name,
			// and its presence marks that row as selected.
			if ("radio".equals(selectionStyle)) {
				writer.Write("<input type=\"radio\" name=\"" + table.getClientId() + "_RowSelect\"");
				writer.Write(" value=\"" + index + "\"");
			} else {
				writer.Write("<input type=\"checkbox\"");
				writer.Write(" name=\"" + table.getClientId() + "_RowSelect_" + index + "\"");
			}

			writer.Write(" id=\"" + table.getClientId() + "_RowSelect_" + index + "\"");

			// A disabled table renders a disabled input with no handler. Otherwise a click calls
			// selectMultiRow or selectSingleRow, followed by doRowSelect when the table has a
			// RowSelect handler.
			if (!table.isEnabled()) {
				RenderUtility.RenderAttribute(writer, "disabled", "true");
			} else {
				String js = "";
				if (multiSelect) {
					js += jsObj + ".selectMultiRow(" + index + ");";
				} else {
					js += jsObj + ".selectSingleRow(" + index + ");";
				}

				if (table.hasEventMethod("RowSelect")) {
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

		for (int i = 0; i < children.length; i++) {
			if(children[i].isRendered()) {
				if(children[i] instanceof Column) {
					IXPControl kids[] = children[i].getChildControls();
					RenderRowColumn(table, header, detail, columnCount++, (Column)children[i], kids, context, writer, isLast);
				} else if(children[i] instanceof Columns) {
					XPFieldTemplateIterator itr = new XPFieldTemplateIterator((Columns)children[i], columnCount);
					while(itr.MoveNext()) {
						IXPControl kids[] = itr.GetCurrent().getChildControls();
						RenderRowColumn(table, header, detail, columnCount++, (Columns)children[i], kids, context, writer, isLast);
					}
				}
			}
		}

		table.SetColumnCount(columnCount);
	}

	/**
	 * Writes one body cell for the given column index in the current model item. The class is
	 * chosen from the detail header, the column's class, or a default by sorted and selected
	 * state. Selection, cell-focus and editor handlers are wired on the events the selection and
	 * focus styles require. Column 0 also gets the detail toggle and, for click styles, the hidden
	 * selection field. Finally the column's children render into the cell, with any editor in a
	 * hidden span.
	 */
	protected void RenderRowColumn(Table table, Header header, Detail detail, int index, IHTMLElement column, IXPControl columnChildren[], IXPPageContext context, IXPResponseWriter writer, boolean isLast) {
		XPBrowserInfo browser = context.GetBrowserInfo();

		XPControl columnControl = (XPControl)column;

		String selectionStyle = table.getSelectionStyle();
		boolean multiSelect = table.isMultipleSelection();
		ITableModel model = (ITableModel)table.getModel();

		boolean isSorted = false;
		if (header != null && header.isSortable()) {
			if (model instanceof IMultiSortTableModel) {
				isSorted = ((IMultiSortTableModel)model).GetSort(index) != 0;
			} else {
				isSorted = index == model.getSortIndex();
			}
		}

		boolean isSelected =
				!"none".equals(table.getSelectionStyle()) && model.isItemSelected();

		// Only the row whose index matches the model's detail index counts as active, and editing
		// is turned off for that row.
		boolean detailActive = detail != null && model.getItemIndex() == model.getDetailIndex();

		int rowIndex = model.getItemIndex();

		String cssClass = "";

		IXPList editors = RenderUtility.GetChildControlsByType((IXPControl)column, CellEditor.class);
		CellEditor editor = GetActiveCellEditor(model, index, editors);
		boolean isEditable = !detailActive
				&& editor != null
				&& editor.isEnabled()
				&& editor.isRendered();

		if (detailActive) {
			cssClass = detail.getHeaderClass();
			if (cssClass == null || "".equals(cssClass)) {
				cssClass = "Table-DetailHeader";
			}
		} else {
			// cssClass is still empty at this point, so the column's own class is used whenever no
			// detail is active.
			if ("".equals(cssClass)) {
				cssClass = columnControl.getCssClass();
			}

			if (cssClass == null) {
				cssClass = "";
			}

			if ("".equals(cssClass)) {
				cssClass = isSorted
						? isSelected ? "Table-SortedSelected" : "Table-Sorted"
								: isSelected ? "Table-Selected" : "Table-Cell";
			}
		}

		writer.Write("<td");
		RenderUtility.RenderAttribute(writer, "accesskey", ((XPControl)column).getAccessKey());
		// Setup event handlers and other attributes
		if (table.isEnabled() && ((XPControl)column).isEnabled()) {
			XPHashtable evtObj = new XPHashtable();
			evtObj.PutElement("row", XPPrimitive.GetWrapper(model.getItemIndex()));
			evtObj.PutElement("col", XPPrimitive.GetWrapper(index));

			String jsObj = "oc.Page['"+table.getClientId()+"']";
			String onclick = column.getOnClick();
			String ondblclick = column.getOnDblClick();
			String onmousedown = column.getOnMouseDown();
			String onmouseup = column.getOnMouseUp();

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

			// Modify click event handlers
			String js = "";

			// controlclick passes the browser event to selectControlClickRow. The other styles
			// call selectMultiRow or selectSingleRow depending on multiple selection.
			if ("controlclick".equals(selectionStyle)) {
				js += jsObj + ".selectControlClickRow(event, " + rowIndex + ");";
			} else {
				if (multiSelect) {
					js += jsObj + ".selectMultiRow(" + rowIndex + ");";
				} else {
					js += jsObj + ".selectSingleRow(" + rowIndex + ");";
				}
			}

			if (table.hasEventMethod("RowSelect")) {
				js += jsObj + ".doRowSelect();";
			}

			// When IsMSIE is not set, controlclick runs entirely on mousedown. The column's own
			// mouseup and click code, and their broadcasts, are appended to the selection script,
			// ending in return false. Below, a single plain onmousedown attribute then replaces
			// the onclick, onmouseup and onmousedown broadcast attributes.
			if (!browser.IsMSIE && "controlclick".equals(selectionStyle)) {
				js += RenderUtility.GetBroadcastJavaScript( (IXPControl)column, "onmousedown", null);
				js += onmouseup;
				js += RenderUtility.GetBroadcastJavaScript( (IXPControl)column, "onmouseup", null);
				js += onclick;
				js += RenderUtility.GetBroadcastJavaScript( (IXPControl)column, "onclick", null);
				js += "return false;";
			}

			// CellFocus requests are wired only for selection styles none, radio and checkbox,
			// where clicking the cell does not select the row.
			if (((XPControl)column).hasEventMethod("CellFocus")
					&& ("none".equals(selectionStyle)
							|| "radio".equals(selectionStyle)
							|| "checkbox".equals(selectionStyle))) {
				String columnId = ((IXPControl)column).getUniqueId();
				onclick += jsObj+".doCellFocus('"+columnId+"', "+rowIndex+", "+index+");";
			}

			// The selection script goes on onclick for click, and for controlclick when IsMSIE is
			// set. It goes on ondblclick for doubleclick, and on onmousedown for controlclick
			// otherwise.
			if ("click".equals(selectionStyle) ||
					(browser.IsMSIE && "controlclick".equals(selectionStyle))) {
				onclick += js;
			} else if ("doubleclick".equals(selectionStyle)) {
				ondblclick += js;
			} else if ("controlclick".equals(selectionStyle)) {
				onmousedown += js;
			}

			String oncontextmenu = column.getOnContextMenu();

			// Modify event handlers based on focus style
			if(isEditable) {
				String focusStyle = editor.getFocusStyle();

				// Body editors follow the same focus-style rules as header cells, but use the real
				// row index.
				String editJS = jsObj+".editCell(" + rowIndex + "," + index + ");";
				String hyperFocusJS = jsObj+".hyperFocusCell(" + rowIndex + "," + index + ");";

				if("click".equals(focusStyle)) {
					onclick += editJS;
				} else if("doubleclick".equals(focusStyle)) {
					ondblclick += editJS;
					onclick += hyperFocusJS;
				} else if("rightclick".equals(focusStyle)) {
					if (oncontextmenu == null) {
						oncontextmenu = "";
					}
					oncontextmenu += editJS + "return false;";
					onclick += hyperFocusJS;
				}
			}

			if (!browser.IsMSIE && "controlclick".equals(selectionStyle)) {
				RenderUtility.RenderAttribute(writer, "onmousedown", onmousedown);
			} else {
				RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onclick", onclick, evtObj);
				RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onmouseup", onmouseup, evtObj);
				RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onmousedown", onmousedown, evtObj);
			}

			RenderUtility.RenderAttribute(writer, "onmousemove", column.getOnMouseMove());
			RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "ondblclick", ondblclick, evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "oncontextmenu", oncontextmenu);
			RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onmouseover", column.getOnMouseOver(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onmouseout", column.getOnMouseOut(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onkeyup", column.getOnKeyUp());
			RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onkeydown", column.getOnKeyDown());
			RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)column, "onkeypress", column.getOnKeyPress());
		}

		Unit width = columnControl.getWidth();
		if (!Unit.Empty.equals(width)) {
			RenderUtility.RenderAttribute(writer, "width", width.toString());
		} else if (!browser.IsMSIE && isEditable) {
			int partialWidth = 100 / table.GetColumnCount();
			if (selectionStyle.equals("radio") || selectionStyle.equals("checkbox")) {
				partialWidth -= 30/table.GetColumnCount();
			}
			RenderUtility.RenderAttribute(writer, "width", partialWidth + "%");
		}

		Unit height = columnControl.getHeight();
		if (!Unit.Empty.equals(height)) {
			RenderUtility.RenderAttribute(writer, "height", height.toString());
		}

		int mask = 28;

		String css1 = RenderUtility.RenderContainerCSS((XPControl)column, mask);
		String css2 = column.getCssStyle();

		// A cell in an open detail row takes its style from the detail header style rather than
		// TableStyle lookups, and skips the bottom-cell and cursor rules.
		if (detailActive) {
			css2 = detail.getHeaderStyle();
			String css = (css1 != null ? css1 : "") + (css2 != null ? css2 : "");

			RenderUtility.RenderAttribute(writer, "class", cssClass);
			RenderUtility.RenderAttribute(writer, "style", css);
		} else {
			XPArrayList modes = new XPArrayList();
			if (isSorted) {
				modes.Add("sorted");
			}
			if (isSelected) {
				modes.Add("selected");
			}
			String customModes[] = model.getItemModes();
			if (customModes != null && customModes.length > 0) {
				for (int i = 0; i < customModes.length; i++) {
					modes.Add(customModes[i]);
				}
			}

			// The row lookup uses the item index and the column lookup uses this column index,
			// both with the same cell modes.
			TableStyle rowStyle = GetTableStyle(table, true, model.getItemIndex(), modes);
			TableStyle colStyle = GetTableStyle(table, false, index, modes);

			String css = (css1 != null ? css1 : "") + (css2 != null ? css2 : "");
			// If this is the last row in the table, mark this cell as a bottom cell
			if (isLast) {
				if (cssClass == null) {
					cssClass = "";
				}

				if (!"".equals(cssClass)) {
					cssClass += " ";
				}

				cssClass += "Table-CellBottom";
			}
			// Click-driven selection styles force the default cursor on the cell.
			if ("click".equals(selectionStyle)
					|| "doubleclick".equals(selectionStyle)
					|| "controlclick".equals(selectionStyle)) {
				css += "cursor:default;";
			}

			RenderColumnStyleAttributes(writer, rowStyle, colStyle, cssClass, css, false);
		}

		if(column instanceof Columns && ((Columns)column).isNoWrap()) {
			writer.Write(" nowrap");
		} else if(column instanceof Column && ((Column)column).isNoWrap()) {
			writer.Write(" nowrap");
		}
		writer.Write(">");

		// Print the detail toggle image (if one exists in this column):
		if (detail != null && index == 0) {
			boolean detailEnabled = table.isEnabled() && detail.isEnabled();
			String title = detail.getToolTip();
			if (title == null || "".equals(title)) {
				String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
				XPStringBundle strings =
						XPStringBundle.GetBundle(stringPath, TableRenderer.class, context.GetLocale());
				title = detailActive ? strings.GetString("HideDetails") : strings.GetString("ShowDetails");
			}

			if (detailEnabled) {
				int detailIdx = detailActive ? -1 : rowIndex;
				writer.Write("<a href=\"#\"");
				String js = detail.getOnClick();
				if (js == null) {
					js = "";
				}
				js += "oc.Page['"+table.getClientId()+"']";
				js += ".doShowDetail(" + detailIdx + ","+(detail.isAnimated()?"false":"true")+");return false;";
				RenderUtility.RenderAttribute(writer, "onclick", js);
				RenderUtility.RenderAttribute(writer, "ondblclick", detail.getOnDblClick());
				RenderUtility.RenderAttribute(writer, "title", title);
				RenderUtility.RenderAttribute(writer, "id", table.getClientId()+"_DetailToggle"+rowIndex);
				writer.Write(">");
			}

			writer.Write("<img");
			String detailIcon = null;
			if (detailActive) {
				detailIcon = detail.getActiveDetailIcon();
			}
			if (detailIcon == null) {
				detailIcon = detail.getDetailIcon();
			}
			String url = context.EncodeURL(detailIcon);
			if (url == null || "".equals(url)) {
				if (detailActive) {
					url = "plumtree/common/private/opencontrols/img/table/hide-details.gif";
				} else {
					url = "plumtree/common/private/opencontrols/img/table/show-details.gif";
				}

				XPResourceRequest resource =
						XPResourceRequest.GetResourceRequest(context,TableRenderer.class);
				url = resource.GetReference(url);
			}
			RenderUtility.RenderAttribute(writer, "src", url);
			RenderUtility.RenderAttribute(writer, "alt", title);
			writer.Write(" border=\"0\"");
			writer.Write("/>");

			if (detailEnabled) {
				writer.Write("</a>");
			}

			writer.Write("&nbsp;");
		}

		// Click-driven styles have no visible input, so the first cell carries a hidden
		// clientId_RowSelect_row field. It is valued on when the row is selected, and
		// UpdateControl reads it as a multiple-choice field.
		if (index == 0 && ("click".equals(selectionStyle)
				|| "doubleclick".equals(selectionStyle)
				|| "controlclick".equals(selectionStyle))) {
			writer.Write("<input type=\"hidden\"");
			RenderUtility.RenderAttribute(writer, "name", table.getClientId() + "_RowSelect_" + rowIndex);
			RenderUtility.RenderAttribute(writer, "id", table.getClientId() + "_RowSelect_" + rowIndex);

			if (model.isItemSelected()) {
				RenderUtility.RenderAttribute(writer, "value", "on");
			}

			if (!table.isEnabled()) {
				RenderUtility.RenderAttribute(writer, "disabled", "true");
			}

			writer.Write("/>");
		}

		// Render in-line value cell if editor is present
		if(isEditable && table.isEnabled() && ((XPControl)column).isEnabled()) {
			// Set editor state to this cell
			editor.SetRow(rowIndex);
			editor.SetCol(index);

			// Working with a body cell
			String id = table.getClientId()+"_CellValue_" + rowIndex + "_" +index;

			// Render actual cell content
			writer.Write("<span id=\"" + id + "\">");
		}

		// Render each kid of this column (except for cell editor)
		XPStringResponseWriter cellWriter = new XPStringResponseWriter();
		// Children render into a buffer so that a cell whose output is only whitespace can be
		// written as &nbsp; instead of an empty cell. CellEditor children are skipped here and
		// render only inside the hidden editor span.
		for (int i = 0; i < columnChildren.length; i++) {
			if (!(columnChildren[i] instanceof CellEditor)) {
				IXPRenderer renderer = columnChildren[i].getControlRenderer();
				if (renderer != null) {
					renderer.Render(context, columnChildren[i], cellWriter);
				}
			}
		}

		String cellHtml = cellWriter.CloseAndGetString();
		if ("".equals(XPStringUtility.Trim(cellHtml))) {
			cellHtml = "&nbsp;";
		}
		writer.Write(cellHtml);

		// Render out-of-line editor content if edit mode
		if(isEditable && table.isEnabled() && ((XPControl)column).isEnabled()) {

			// Close the value-display span
			writer.Write("</span>");

			// Open the editor span
			String id = table.getClientId()+"_CellEdit_" + rowIndex + "_" + index;
			writer.Write("<span id=\"" + id + "\" style=\"display:none;\">");

			// Pre-render the editor children if in preload mode
			if(editor.isPreLoad()) {
				RenderUtility.RenderChildren(editor, writer);
			}

			// Close editor span
			writer.Write("</span>");

			// Reset editor state
			editor.SetRow(-1);
			editor.SetCol(-1);
		}
		writer.Write("</td>\n");
	}

	protected void RenderRowEnd(Table table, Row row, int index, IXPPageContext context, IXPResponseWriter writer) {
		writer.Write("</tr>\n");
	}

	/**
	 * With an IEditableTableModel, the editor whose type equals the model's type for this column
	 * wins, and null types never match. If none matches, or the model is not editable, the first
	 * editor is used. null is returned only when the column has no CellEditor child.
	 */
	protected CellEditor GetActiveCellEditor(ITableModel model, int column, IXPList editors) {
		if(model instanceof IEditableTableModel) {
			String activeEdType = ((IEditableTableModel)model).GetEditorTypeForColumn(column);
			for(int i = 0;i < editors.GetSize();i++) {
				CellEditor editor = (CellEditor)editors.GetElement(i);
				String edType = editor.getEditorType();

				if(activeEdType != null && edType != null) {
					if(activeEdType.equals(edType)) {
						return editor;
					}
				}
			}
		}

		if(editors.GetSize() > 0) {
			return (CellEditor)editors.GetElement(0);
		}

		return null;
	}

	/**
	 * Opens the detail tr with id _DetailRow plus the row index and class Table-DetailRow unless
	 * the detail sets its own. Its click and mouse handlers receive the row index.
	 */
	protected void RenderDetailStart(Table table, Detail detail, int index, IXPPageContext context, IXPResponseWriter writer) {
		writer.Write("<tr");
		RenderUtility.RenderAttribute(writer, "accesskey", detail.getAccessKey());
		if (table.isEnabled() && detail.isEnabled()) {
			Object evtObj = XPPrimitive.GetWrapper(index);
			RenderUtility.RenderBroadcastAttribute(writer, detail, "onclick", detail.getOnClick(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, detail, "ondblclick", detail.getOnDblClick(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, detail, "oncontextmenu", detail.getOnContextMenu(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, detail, "onmousedown", detail.getOnMouseDown(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, detail, "onmouseup", detail.getOnMouseUp(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, detail, "onmouseover", detail.getOnMouseOver(), evtObj);
			RenderUtility.RenderBroadcastAttribute(writer, detail, "onmouseout", detail.getOnMouseOut(), evtObj);
			RenderUtility.RenderAttribute(writer, "onmousemove", detail.getOnMouseMove());
			RenderUtility.RenderBroadcastAttribute(writer, detail, "onkeyup", detail.getOnKeyUp());
			RenderUtility.RenderBroadcastAttribute(writer, detail, "onkeydown", detail.getOnKeyDown());
			RenderUtility.RenderBroadcastAttribute(writer, detail, "onkeypress", detail.getOnKeyPress());
		}

		String cssClass = detail.getCssClass();
		if (cssClass == null || "".equals(cssClass)) {
			cssClass = "Table-DetailRow";
		}

		RenderUtility.RenderAttribute(writer, "class", cssClass);

		String css1 = RenderUtility.RenderContainerCSS(detail);
		String css2 = detail.getCssStyle();
		String css = (css1 != null ? css1 : "") + (css2 != null ? css2 : "");
		RenderUtility.RenderAttribute(writer, "style", css);
		RenderUtility.RenderAttribute(writer, "id", table.getClientId() + "_DetailRow" + index);

		writer.Write(">\n");
	}

	/**
	 * The content cell spans GetColumnCount columns, with a blank cell first for radio and
	 * checkbox styles. The _DetailContent div is hidden only during the ShowDetail AJAX render of
	 * an animated detail, and the wipeIn call queued there targets it.
	 */
	protected void RenderDetail(Table table, Detail detail, int index, IXPPageContext context, IXPResponseWriter writer) {
		// Render the blank header column for the detail row
		if ("checkbox".equals(table.getSelectionStyle()) || "radio".equals(table.getSelectionStyle())) {
			writer.Write("<td>&nbsp;</td>");
		}

		writer.Write("<td colspan=\"" + table.GetColumnCount() + "\">\n");

		// Render the detail contents (with the div for the animation):
		writer.Write("<div id=\""+table.getClientId()+"_DetailContent"+index+"\"");
		writer.Write(" style=\"");

		if (table.IsShowDetail() && detail.isAnimated()) {
			writer.Write("display:none;");
		}

		writer.Write("padding:10px;\">\n");

		RenderUtility.RenderChildren(detail, writer);

		writer.Write("\n</div>\n");
		writer.Write("</td>");
	}

	protected void RenderDetailEnd(Table table, Detail detail, int index, IXPPageContext context, IXPResponseWriter writer) {
		writer.Write("</tr>\n");
	}

	/**
	 * Writes a clickable row under the detail that collapses it with doShowDetail(-1, ...) and
	 * highlights on hover. It is hidden with display:none unless this row is the model's open
	 * detail. The blank leading cell is written for any selection style other than none, which
	 * includes the click styles.
	 */
	protected void RenderDetailFooter(Table table, Detail detail, int index, IXPPageContext context, IXPResponseWriter writer) {
		String id = table.getClientId()+"_DetailFooter" + index;
		writer.Write("<tr id=\"" + id + "\"");

		boolean detailEnabled = table.isEnabled() && detail.isEnabled();
		String title = detail.getToolTip();
		if (title == null || "".equals(title)) {
			String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
			XPStringBundle strings =
					XPStringBundle.GetBundle(stringPath, TableRenderer.class, context.GetLocale());
			title = strings.GetString("HideDetails");
		}

		if (detailEnabled) {
			String jsObj = "oc.Page['"+table.getClientId()+"']";
			String js = jsObj+".doShowDetail(-1,"+(detail.isAnimated()?"false":"true")+");return false;";
			RenderUtility.RenderAttribute(writer, "onclick", js);

			js = jsObj+".highlightDetailFooter("+index+",true);";
			RenderUtility.RenderAttribute(writer, "onmouseover", js);

			js = jsObj+".highlightDetailFooter("+index+",false);";
			RenderUtility.RenderAttribute(writer, "onmouseout", js);

			RenderUtility.RenderAttribute(writer, "title", title);
		}

		ITableModel model = (ITableModel)table.getModel();
		if (index != model.getDetailIndex()) {
			RenderUtility.RenderAttribute(writer, "style", "display:none;");
		}
		writer.Write(">");

		String cssClass = detail.getFooterClass();
		if (cssClass == null || "".equals(cssClass)) {
			cssClass = "Table-DetailFooter";
		}

		String cssStyle = detail.getFooterStyle();
		if (cssStyle == null) {
			cssStyle = "";
		}
		// The 8px font size is appended after any footer style, so as the later declaration it
		// takes precedence over a size set there.
		cssStyle += "font-size:8px;";

		if (!"none".equals(table.getSelectionStyle())) {
			writer.Write("<td");
			RenderUtility.RenderAttribute(writer, "class", cssClass);
			RenderUtility.RenderAttribute(writer, "style", cssStyle);
			writer.Write(">&nbsp;</td>");
		}

		writer.Write("<td");
		RenderUtility.RenderAttribute(writer, "class", cssClass);
		RenderUtility.RenderAttribute(writer, "style", cssStyle);
		RenderUtility.RenderAttribute(writer, "align", "center");
		RenderUtility.RenderAttribute(writer, "colspan", "" + table.GetColumnCount());
		writer.Write(">&nbsp;</td>");

		writer.Write("</tr>\n");
	}

	protected void RenderAddRowStart(Table table, Row row, IXPPageContext context, IXPResponseWriter writer) {
		writer.Write("<tr");
		writer.Write(">\n");
	}

	/**
	 * Lays out the add row's cells to line up with the data rows. First comes a placeholder for
	 * radio and checkbox styles, then the leading Column children. The single Columns control
	 * expands to fill the remaining columns, followed by the trailing Column children. For
	 * children Column, Columns, Column and a column count of 5, the first Column is cell 0. The
	 * Columns fills cells 1 to 3 with field items 0 to 2, and the last Column is cell 2 + 5 - 2 -
	 * 1 = 4.
	 */
	protected void RenderAddRow(Table table, int rowIndex, Row row, IXPPageContext context, IXPResponseWriter writer) {
		IXPControl children[] = row.getChildControls();
		String selectionStyle = table.getSelectionStyle();

		// Render selection-type header column
		if ("radio".equals(selectionStyle) || "checkbox".equals(selectionStyle)) {
			XPBrowserInfo browser = context.GetBrowserInfo();

			String className = "Table-Cell";
			String css = browser.IsMSIE ? "padding:0px;" : "padding:0px 3px 0px 3px;";
			writer.Write("<td");
			XPArrayList modes = new XPArrayList();
			TableStyle rowStyle = GetTableStyle(table, true, rowIndex, modes);
			TableStyle colStyle = GetTableStyle(table, false, -1, modes);
			RenderColumnStyleAttributes(writer, rowStyle, colStyle, className, css, true);
			writer.Write(">&nbsp;</td>\n");
		}

		int numOfColumnsControls = 0;
		int numOfColControls = 0;
		XPArrayList kids = new XPArrayList();

		for(int i = 0;i < children.length;i++) {
			if(children[i].isRendered()) {
				if(children[i] instanceof Columns) {
					numOfColumnsControls++;
					kids.Add(children[i]);
				} else if(children[i] instanceof Column) {
					kids.Add(children[i]);
					numOfColControls++;
				}
			}
		}

		// The expansion width is column count minus the Column children, which leaves room for
		// only one Columns control, so a second one is rejected with XPException.
		if(numOfColumnsControls > 1) {
			throw new XPException("Table controls with data models that implement the IEditableTable interface can only use a maximum of one Columns control to template Table columns.");
		}

		// Render non-Columns controls on the left side
		int idx = 0;
		for(;idx < kids.GetSize() && kids.GetElement(idx) instanceof Column;idx++) {
			RenderAddRowColumn(table, rowIndex, idx, (Column)kids.GetElement(idx), context, writer);
		}

		// Render the Columns control in the middle
		for(;idx < kids.GetSize() && kids.GetElement(idx) instanceof Columns;idx++) {
			Columns kidColumns = (Columns)kids.GetElement(idx);
			int colCounter = 0;
			for(int j = idx;j < idx + (table.GetColumnCount() - numOfColControls);j++) {
				kidColumns.setItemIndex(colCounter++);
				RenderAddRowColumn(table, rowIndex, j, kidColumns, context, writer);
			}
		}

		// Render non-Columns controls on the right side
		for(;idx < kids.GetSize() && kids.GetElement(idx) instanceof Column;idx++) {
			RenderAddRowColumn(table, rowIndex, idx + table.GetColumnCount() - numOfColControls - 1, (Column)kids.GetElement(idx), context, writer);
		}
	}

	/**
	 * Writes one add-row cell, which always uses row -100 and always carries the bottom-cell
	 * class, since it is the last row. Without an enabled editor the cell holds only &nbsp;.
	 */
	protected void RenderAddRowColumn(Table table, int virtualRowIndex, int colIndex, IHTMLElement column, IXPPageContext context, IXPResponseWriter writer) {
		XPBrowserInfo browser = context.GetBrowserInfo();

		XPControl columnControl = (XPControl)column;

		String selectionStyle = table.getSelectionStyle();
		ITableModel model = (ITableModel)table.getModel();

		String cssClass = "Table-Cell";

		IXPList editors = RenderUtility.GetChildControlsByType((IXPControl)column, CellEditor.class);
		CellEditor editor = GetActiveCellEditor(model, colIndex, editors);

		writer.Write("<td");
		String title = null;
		if(editor != null && table.isEnabled() && ((XPControl)column).isEnabled()) {
			title = editor.getToolTip();
			if(title == null || "".equals(title)) {
				String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
				XPStringBundle strings =
						XPStringBundle.GetBundle(stringPath, TableRenderer.class, context.GetLocale());

				title = strings.GetString("AddRow");
			}

			RenderUtility.RenderAttribute(writer, "title", title);

			String jsObj = "oc.Page['"+RenderUtility.EscapeJS(table.getClientId())+"']";
			String className = editor.getCssClass();
			if(className == null || "".equals(className)) {
				className = "Table-Edited";
			}

			// Modify event handlers based on focus style
			String focusStyle = editor.getFocusStyle();

			// -100 addresses the add row on the client, the same row number that the add-row key
			// handling in broadcastAjaxEvent uses.
			String editJS = jsObj+".editCell(-100," + colIndex + ");";
			String hyperFocusJS = jsObj+".hyperFocusCell(-100," + colIndex + ");";

			String onclick = "";
			String ondblclick = "";
			String oncontextmenu = "";

			if("click".equals(focusStyle)) {
				onclick += editJS;
			} else if("doubleclick".equals(focusStyle)) {
				ondblclick += editJS;
				onclick += hyperFocusJS;
			} else if("rightclick".equals(focusStyle)) {
				if (oncontextmenu == null) {
					oncontextmenu = "";
				}
				oncontextmenu += editJS + "return false;";
				onclick += hyperFocusJS;
			}

			RenderUtility.RenderAttribute(writer, "onclick", onclick);
			RenderUtility.RenderAttribute(writer, "ondblclick", ondblclick);
			RenderUtility.RenderAttribute(writer, "oncontextmenu", oncontextmenu);
		}

		// Unlike body cells, an add cell without a width gets the equal share whenever IsMSIE is
		// unset, editable or not.
		Unit width = columnControl.getWidth();
		if (!Unit.Empty.equals(width)) {
			RenderUtility.RenderAttribute(writer, "width", width.toString());
		} else if (!browser.IsMSIE) {
			int partialWidth = 100 / table.GetColumnCount();
			if (selectionStyle.equals("radio") || selectionStyle.equals("checkbox")) {
				partialWidth -= 30/table.GetColumnCount();
			}
			RenderUtility.RenderAttribute(writer, "width", partialWidth + "%");
		}

		Unit height = columnControl.getHeight();
		if (!Unit.Empty.equals(height)) {
			RenderUtility.RenderAttribute(writer, "height", height.toString());
		}

		int mask = 28;

		String css1 = RenderUtility.RenderContainerCSS((XPControl)column, mask);
		String css2 = column.getCssStyle();
		XPArrayList modes = new XPArrayList();
		// Only the model's item modes apply here; add cells never get the sorted or selected
		// modes.
		String customModes[] = model.getItemModes();
		if (customModes != null && customModes.length > 0) {
			for (int i = 0; i < customModes.length; i++) {
				modes.Add(customModes[i]);
			}
		}

		TableStyle rowStyle = GetTableStyle(table, true, virtualRowIndex, modes);
		TableStyle colStyle = GetTableStyle(table, false, colIndex, modes);

		String css = (css1 != null ? css1 : "") + (css2 != null ? css2 : "");

		if (cssClass == null) {
			cssClass = "";
		}

		if (!"".equals(cssClass)) {
			cssClass += " ";
		}

		cssClass += "Table-CellBottom";

		RenderColumnStyleAttributes(writer, rowStyle, colStyle, cssClass, css, false);

		if(column instanceof Columns && ((Columns)column).isNoWrap()) {
			writer.Write(" nowrap");
		} else if(column instanceof Column && ((Column)column).isNoWrap()) {
			writer.Write(" nowrap");
		}
		writer.Write(">");

		// The value span holds only &nbsp; and the editor's title. The editor span follows the
		// preload rule of body cells, and the editor is bound to row -100 and this column only
		// while its children render.
		if(editor != null && table.isEnabled() && ((XPControl)column).isEnabled()) {
			// Set editor state to the add row cell
			editor.SetRow(-100);
			editor.SetCol(colIndex);

			// Render the empty value-display span
			writer.Write("<span id=\"" + table.getClientId()+"_AddCellValue_" + colIndex + "\"");
			RenderUtility.RenderAttribute(writer, "title", title);
			writer.Write(">&nbsp;</span>");

			// Open the editor span
			String id = table.getClientId()+"_AddCellEdit_" + colIndex;
			writer.Write("<span id=\"" + id + "\" style=\"display:none;\">");

			// Pre-render the editor children if in preload mode
			if(editor.isPreLoad()) {
				RenderUtility.RenderChildren(editor, writer);
			}

			// Close editor span
			writer.Write("</span>");

			// Reset editor state
			editor.SetRow(-1);
			editor.SetCol(-1);
		} else {
			writer.Write("&nbsp;");
		}

		writer.Write("</td>\n");
	}

	protected void RenderAddRowEnd(Table table, Row row, IXPPageContext context, IXPResponseWriter writer) {
		writer.Write("</tr>\n");
	}

	/**
	 * Opens tfoot with class Table-Footer and one row; writes nothing when there is no footer.
	 */
	protected void RenderFooterStart(Footer footer, Table table, IXPPageContext context, IXPResponseWriter writer) {
		if (footer == null) {
			return;
		}

		writer.Write("<tfoot class=\"Table-Footer\">\n");

		writer.Write("<tr");
		RenderUtility.RenderAttribute(writer, "accesskey", footer.getAccessKey());

		if (table.isEnabled() && footer.isEnabled()) {
			RenderUtility.RenderBroadcastAttribute(writer, footer, "onclick", footer.getOnClick());
			RenderUtility.RenderBroadcastAttribute(writer, footer, "ondblclick", footer.getOnDblClick());
			RenderUtility.RenderBroadcastAttribute(writer, footer, "onmousedown", footer.getOnMouseDown());
			RenderUtility.RenderBroadcastAttribute(writer, footer, "onmouseup", footer.getOnMouseUp());
			RenderUtility.RenderBroadcastAttribute(writer, footer, "onmouseover", footer.getOnMouseOver());
			RenderUtility.RenderBroadcastAttribute(writer, footer, "onmouseout", footer.getOnMouseOut());
			RenderUtility.RenderAttribute(writer, "onmousemove", footer.getOnMouseMove());
			RenderUtility.RenderBroadcastAttribute(writer, footer, "onkeyup", footer.getOnKeyUp());
			RenderUtility.RenderBroadcastAttribute(writer, footer, "onkeydown", footer.getOnKeyDown());
			RenderUtility.RenderBroadcastAttribute(writer, footer, "onkeypress", footer.getOnKeyPress());
		}

		RenderUtility.RenderAttribute(writer, "class", footer.getCssClass());
		RenderUtility.RenderAttribute(writer, "title", footer.getToolTip());

		String css1 = RenderUtility.RenderContainerCSS(footer);
		String css2 = footer.getCssStyle();
		String css = (css1 != null ? css1 : "") + (css2 != null ? css2 : "");
		RenderUtility.RenderAttribute(writer, "style", css);

		writer.Write(">");
	}

	/**
	 * Writes one footer cell containing a nested paginator table. A Paginator child replaces the
	 * built-in styles. Otherwise paginationStyle picks basic, records, pages, short (5 pages per
	 * segment) or long (10), and none or an unknown value writes no pagination. With position
	 * right, a spacer and the footer's child controls come before the pagination; with left, they
	 * come after it.
	 */
	protected void RenderFooter(Footer footer, Table table, IXPPageContext context, IXPResponseWriter writer) {
		if (footer == null) {
			return;
		}

		int cols = table.GetColumnCount();

		// A scrollable table's footer sits in its own table without the selection column, so the
		// placeholder cell and the colspan are written only for non-scrollable tables.
		if (!table.isScrollable()
				&& ("radio".equals(table.getSelectionStyle()) || "checkbox".equals(table.getSelectionStyle()))) {
			writer.Write("<th>&nbsp;</th>\n");
		}

		String paginationStyle = footer.getPaginationStyle();

		// Pull out the paginator (if any) to the right/left side:
		Paginator paginator = (Paginator)RenderUtility.GetChildControlByType(footer, Paginator.class);

		writer.Write("<th width=\"100%\" style=\"padding-top:2px;\"");

		if (!table.isScrollable()) {
			writer.Write(" colspan=\""+cols+"\"");
		}

		writer.Write(">");

		writer.Write("<table cellspacing=\"0\" cellpadding=\"0\"");
		// Under IsSafari with position right, the nested paginator table is given full width.
		// Under IsMSIE with position left, the spacer cell gets that width instead.
		XPBrowserInfo browser = context.GetBrowserInfo();
		if (browser.IsSafari && "right".equals(footer.getPosition())) {
			RenderUtility.RenderAttribute(writer, "width", "100%");
		}
		
		writer.Write(" class=\"Table-Paginator\">\n");
		writer.Write("<tr>\n");

		String label = footer.getLabel();
		if (label != null && !"".equals(label)) {
			writer.Write("<th style=\"text-align:left;padding-left:5px;font-weight:bold;\" class=\"Table-PageLink\" nowrap>");
			writer.Write(RenderUtility.EscapeHTML(label));

			writer.Write("</th>\n");
		}

		if ("right".equals(footer.getPosition())) {
			// Spacer column
			writer.Write("<th>&nbsp;</th>\n");

			// Custom controls column
			if (footer.getChildCount() > 0) {
				writer.Write("<th style=\"text-align:right;white-space:nowrap;\" class=\"Table-PageLink\">");
				RenderUtility.RenderChildren(footer, writer);
				writer.Write("</th>\n");
			}
		}

		if (paginator != null) {
			RenderUtility.RenderControl(paginator, writer);
		} else if (!"none".equals(paginationStyle)) {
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
		}

		if ("left".equals(footer.getPosition())) {
			// Custom controls column
			// First we have all the controls aligned to the right
			if (footer.getChildCount() > 0) {
				writer.Write("<th style=\"text-align:right;white-space:nowrap;\" class=\"Table-PageLink\">");
				RenderUtility.RenderChildren(footer, writer);
				writer.Write("</th>\n");
			}

			// Spacer column
			writer.Write("<th");
			if (browser.IsMSIE) {
				RenderUtility.RenderAttribute(writer, "width", "100%");
			}
			writer.Write(">&nbsp;</th>\n");
		}

		writer.Write("</tr>\n");
		writer.Write("</table>");

		writer.Write("</th>");
	}

	/**
	 * Writes a previous link, a record label from RecordsOnPageBasic with the first and last
	 * record numbers, and a next link. It writes nothing when all rows fit on page 0, where
	 * lastPage is 0. The links call doPage with -3 and -2, which broadcastAjaxEvent turns into the
	 * previous and next page.
	 */
	protected void RenderBasicPagination(IXPPageContext context, Table table, Footer footer, IXPResponseWriter writer) {
		ITableModel model = (ITableModel)table.getModel();

		int page = model.getPage();
		int pageSize = model.getPageSize();
		int rowCount = model.getItemCount();

		int lastPage = -1;
		if (rowCount > 0) {
			lastPage = rowCount / pageSize;
		}

		if (lastPage > 0 && (rowCount % pageSize) == 0) {
			lastPage--;
		}

		if (lastPage == 0) {
			return;
		}

		String jsObj = "oc.Page['"+table.getClientId()+"']";

		String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
		XPStringBundle strings =
				XPStringBundle.GetBundle(stringPath, TableRenderer.class, context.GetLocale());

		XPResourceRequest resource = XPResourceRequest.GetResourceRequest(context,TableRenderer.class);

		// The previous link is inactive on the first page or when the table is disabled; in that
		// case only the greyed image is written, without an anchor.
		boolean disabled = page == 0 || !table.isEnabled();
		String urlBase = "plumtree/common/private/opencontrols/img/table/";
		String url = urlBase + (disabled ? "prev-page-disabled.gif" : "prev-page.gif");

		writer.Write("<th");
		String position = footer != null ? footer.getPosition() : "";
		if ("right".equals(position)) {
			RenderUtility.RenderAttribute(writer, "width", "100%");
			RenderUtility.RenderAttribute(writer, "align", "right");
		}
		writer.Write(" style=\"padding-left:5px;\" nowrap>");
		{
			if (!disabled) {
				writer.Write("<a href=\"#\"");
				RenderUtility.RenderAttribute(
						writer, "id", table.getClientId()+"_PageLinkPrevious");
				RenderUtility.RenderAttribute(
						writer, "onclick", jsObj+".doPage(-3);return false;");
				RenderUtility.RenderAttribute(
						writer, "title", strings.GetString("PreviousPage"));
				writer.Write(">");
			}

			writer.Write("<img src=\""+resource.GetReference(url)+"\" border=\"0\"");
			writer.Write(
					" title=\""+RenderUtility.EscapeHTMLAttribute(strings.GetString("PreviousPage"))+"\"");
			writer.Write(
					" alt=\""+RenderUtility.EscapeHTMLAttribute(strings.GetString("PreviousPage"))+"\"/>");

			if (!disabled) {
				writer.Write("</a>");
			}
		}
		writer.Write("</th>\n");

		// Record numbers are 1-based and the last one is capped at the item count. For example,
		// page 2 at 10 per page with 25 items gives 21 and 25.
		int first = (page * pageSize) + 1;
		int last = (page + 1) * pageSize;
		if (last > rowCount) {
			last = rowCount;
		}

		Object[] args = new Object[] { "" + first, "" + last };
		writer.Write("<th nowrap><span class=\"Table-PageLink\" id=\""+table.getClientId()+"_CurrentRecords\">");
		writer.Write(RenderUtility.EscapeHTML(strings.GetString("RecordsOnPageBasic", args)));
		writer.Write("</span></th>");

		disabled = lastPage > 0 && (page == lastPage || !table.isEnabled());
		url = urlBase + (disabled ? "next-page-disabled.gif" : "next-page.gif");

		writer.Write("<th style=\"padding-right:5px\">");
		{
			if (!disabled) {
				writer.Write("<a href=\"#\"");
				RenderUtility.RenderAttribute(
						writer, "id", table.getClientId()+"_PageLinkNext");
				RenderUtility.RenderAttribute(
						writer, "onclick", jsObj+".doPage(-2);return false;");
				RenderUtility.RenderAttribute(
						writer, "title", strings.GetString("NextPage"));
				writer.Write(">");
			}

			writer.Write("<img src=\""+resource.GetReference(url)+"\" border=\"0\"");
			writer.Write(
					" title=\""+RenderUtility.EscapeHTMLAttribute(strings.GetString("NextPage"))+"\"");
			writer.Write(
					" alt=\""+RenderUtility.EscapeHTMLAttribute(strings.GetString("NextPage"))+"\"/>");

			if (!disabled) {
				writer.Write("</a>");
			}
		}
		writer.Write("</th>\n");
	}

	/**
	 * Works like basic pagination but adds first and last page links, doPage -4 and -1, and passes
	 * the total count to the RecordsOnPage string. First and previous share one disabled state,
	 * and so do next and last. It writes nothing when there is a single page or no items.
	 */
	protected void RenderRecordsPagination(IXPPageContext context, Table table, Footer footer, IXPResponseWriter writer) {
		ITableModel model = (ITableModel)table.getModel();

		int page = model.getPage();
		int pageSize = model.getPageSize();
		int rowCount = model.getItemCount();

		int lastPage = rowCount / pageSize;
		if (lastPage > 0 && (rowCount % pageSize) == 0) {
			lastPage--;
		}

		if (lastPage == 0) {
			return;
		}

		String jsObj = "oc.Page['"+table.getClientId()+"']";

		String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
		XPStringBundle strings =
				XPStringBundle.GetBundle(stringPath, TableRenderer.class, context.GetLocale());

		XPResourceRequest resource = XPResourceRequest.GetResourceRequest(context,TableRenderer.class);

		boolean disabled = page == 0 || !table.isEnabled();
		String urlBase = "plumtree/common/private/opencontrols/img/table/";
		String url = urlBase + (disabled ? "first-page-disabled.gif" : "first-page.gif");

		writer.Write("<th");
		String position = footer != null ? footer.getPosition() : "";
		if ("right".equals(position)) {
			RenderUtility.RenderAttribute(writer, "width", "100%");
			RenderUtility.RenderAttribute(writer, "align", "right");
		}
		writer.Write(" style=\"padding-left:5px;\" nowrap>");
		{
			if (!disabled) {
				writer.Write("<a href=\"#\"");
				RenderUtility.RenderAttribute(writer, "id", table.getClientId()+"_PageLinkFirst");
				RenderUtility.RenderAttribute(writer, "onclick", jsObj+".doPage(-4);return false;");
				RenderUtility.RenderAttribute(writer, "title", strings.GetString("FirstPage"));
				writer.Write(">");
			}

			writer.Write("<img src=\""+resource.GetReference(url)+"\" border=\"0\"");
			writer.Write(
					" title=\""+RenderUtility.EscapeHTMLAttribute(strings.GetString("FirstPage"))+"\"");
			writer.Write(
					" alt=\""+RenderUtility.EscapeHTMLAttribute(strings.GetString("FirstPage"))+"\"/>");

			if (!disabled) {
				writer.Write("</a>");
			}
		}
		writer.Write("</th>\n");

		url = urlBase + (disabled ? "prev-page-disabled.gif" : "prev-page.gif");

		writer.Write("<th>");
		{
			if (!disabled) {
				writer.Write("<a href=\"#\"");
				RenderUtility.RenderAttribute(
						writer, "id", table.getClientId()+"_PageLinkPrevious");
				RenderUtility.RenderAttribute(
						writer, "onclick", jsObj+".doPage(-3);return false;");
				RenderUtility.RenderAttribute(
						writer, "title", strings.GetString("PreviousPage"));
				writer.Write(">");
			}

			writer.Write("<img src=\""+resource.GetReference(url)+"\" border=\"0\"");
			writer.Write(
					" title=\""+RenderUtility.EscapeHTMLAttribute(strings.GetString("PreviousPage"))+"\"");
			writer.Write(
					" alt=\""+RenderUtility.EscapeHTMLAttribute(strings.GetString("PreviousPage"))+"\"/>");

			if (!disabled) {
				writer.Write("</a>");
			}
		}
		writer.Write("</th>\n");

		int first = (page * pageSize) + 1;
		int last = (page + 1) * pageSize;
		if (last > rowCount) {
			last = rowCount;
		}

		Object[] args = new Object[] { "" + first, "" + last, "" + rowCount };
		writer.Write("<th nowrap><span class=\"Table-PageLink\" id=\""+table.getClientId()+"_CurrentRecords\">");
		writer.Write(RenderUtility.EscapeHTML(strings.GetString("RecordsOnPage", args)));
		writer.Write("</span></th>");

		disabled = page == lastPage || !table.isEnabled();
		url = urlBase + (disabled ? "next-page-disabled.gif" : "next-page.gif");

		writer.Write("<th>");
		{
			if (!disabled) {
				writer.Write("<a href=\"#\"");
				RenderUtility.RenderAttribute(
						writer, "id", table.getClientId()+"_PageLinkNext");
				RenderUtility.RenderAttribute(
						writer, "onclick", jsObj+".doPage(-2);return false;");
				RenderUtility.RenderAttribute(
						writer, "title", strings.GetString("NextPage"));
				writer.Write(">");
			}

			writer.Write("<img src=\""+resource.GetReference(url)+"\" border=\"0\"");
			writer.Write(
					" title=\""+RenderUtility.EscapeHTMLAttribute(strings.GetString("NextPage"))+"\"");
			writer.Write(
					" alt=\""+RenderUtility.EscapeHTMLAttribute(strings.GetString("NextPage"))+"\"/>");

			if (!disabled) {
				writer.Write("</a>");
			}
		}
		writer.Write("</th>\n");

		url = urlBase + (disabled ? "last-page-disabled.gif" : "last-page.gif");

		writer.Write("<th style=\"padding-right:5px\">");
		{
			if (!disabled) {
				writer.Write("<a href=\"#\"");
				RenderUtility.RenderAttribute(
						writer, "id", table.getClientId()+"_PageLinkLast");
				RenderUtility.RenderAttribute(
						writer, "onclick", jsObj+".doPage(-1);return false;");
				RenderUtility.RenderAttribute(
						writer, "title", strings.GetString("LastPage"));
				writer.Write(">");
			}

			writer.Write("<img src=\""+resource.GetReference(url)+"\" border=\"0\"");
			writer.Write(
					" title=\""+RenderUtility.EscapeHTMLAttribute(strings.GetString("LastPage"))+"\"");
			writer.Write(
					" alt=\""+RenderUtility.EscapeHTMLAttribute(strings.GetString("LastPage"))+"\"/>");

			if (!disabled) {
				writer.Write("</a>");
			}
		}
		writer.Write("</th>\n");
	}

	/**
	 * Writes numbered page links: the first and last page are always present, with up to about ten
	 * pages around the current one in between. Displayed numbers are 1-based, while doPage
	 * receives zero-based indexes. Inside the loop the current page is written by
	 * RenderPagesActivePage without a link.
	 */
	protected void RenderPagesPagination(IXPPageContext context, Table table, Footer footer, IXPResponseWriter writer) {
		ITableModel model = (ITableModel)table.getModel();

		int page = model.getPage();
		int pageSize = model.getPageSize();
		int rowCount = model.getItemCount();

		int lastPage = rowCount / pageSize;
		if ((rowCount % pageSize) == 0 && rowCount > 0) {
			lastPage--;
		}

		if (lastPage == 0) {
			return;
		}

		String jsObj = "oc.Page['"+table.getClientId()+"']";

		writer.Write("<th");
		String position = footer != null ? footer.getPosition() : "";
		if ("right".equals(position)) {
			RenderUtility.RenderAttribute(writer, "width", "100%");
			RenderUtility.RenderAttribute(writer, "align", "right");
		}
		writer.Write(" style=\"padding:0px 5px 0px 5px;\" nowrap>");

		String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
		XPStringBundle strings =
				XPStringBundle.GetBundle(stringPath, TableRenderer.class, context.GetLocale());

		// Window arithmetic with lastPage 20. Page 3 gives start -2, clamped to 0, and end 10, so
		// the links are 1 to 10 and then ...21. Page 18 is within 5 of the end, so start is 18 -
		// (10 - 2) = 10 and end is 20, giving 1..., then 12 to 20, then 21.
		int start = -1;
		if (page + 5 > lastPage) {
			start = page - (10 - (lastPage - page));
		} else {
			start = page - 5;
		}
		if (start < 0) {
			start = 0;
		}
		int end = start + 10;
		if (end > lastPage) {
			end = lastPage;
		}

		Object[] args = new Object[1];
		args[0] = "1";
		// The first-page link is inactive on page 0 or when the table is disabled. The final link
		// follows the same rule with lastPage.
		boolean disabled = page == 0 || !table.isEnabled();

		if (start > 0) {
			if (!disabled) {
				writer.Write("<a href=\"#\"");
				RenderUtility.RenderAttribute(
						writer, "id", table.getClientId()+"_PageLink0");
				RenderUtility.RenderAttribute(writer, "onclick", jsObj+".doPage(0);return false;");
				RenderUtility.RenderAttribute(
						writer, "title", strings.GetString("GoToPage", args));
				writer.Write(">");
			}
			writer.Write("<span class=\"Table-PageLink\">1...</span>");
			if (!disabled) {
				writer.Write("</a>\n");
			}
		} else {
			if (!disabled) {
				writer.Write("<a href=\"#\"");
				RenderUtility.RenderAttribute(
						writer, "id", table.getClientId()+"_PageLink0");
				RenderUtility.RenderAttribute(writer, "onclick", jsObj+".doPage(0);return false;");
				RenderUtility.RenderAttribute(
						writer, "title", strings.GetString("GoToPage", args));
				writer.Write(">");
			}
			writer.Write("<span class=\""+(page == 0 ? "Table-PageLinkDisabled" : "Table-PageLink")+"\">");
			writer.Write("1</span>");
			if (!disabled) {
				writer.Write("</a>");
			}
			writer.Write("\n");
		}

		for (int i = start + 1; i < end; i++) {
			disabled = page == i || !table.isEnabled ();
			args[0] = (i + 1) + "";
			if (!disabled) {
				writer.Write("<a href=\"#\"");
				RenderUtility.RenderAttribute(
						writer, "id", table.getClientId()+"_PageLink" + i);
				RenderUtility.RenderAttribute(
						writer, "onclick", jsObj+".doPage(" + i + ");return false;");
				RenderUtility.RenderAttribute(
						writer, "title", strings.GetString("GoToPage", args));
				writer.Write(">");
			}
			if (page == i) {
				RenderPagesActivePage(context, i, writer);
			} else {
				RenderPagesPage(context, i, writer);
			}
			if (!disabled) {
				writer.Write("</a>");
			}
			writer.Write("\n");
		}

		args[0] = (lastPage + 1) + "";
		disabled = page == lastPage || !table.isEnabled();
		if (end < lastPage) {
			if (!disabled) {
				writer.Write("<a href=\"#\"");
				RenderUtility.RenderAttribute(
						writer, "id", table.getClientId()+"_PageLink" + lastPage);
				RenderUtility.RenderAttribute(
						writer, "onclick",
						jsObj+".doPage(" + (lastPage) + ");return false;");
				RenderUtility.RenderAttribute(
						writer, "title", strings.GetString("GoToPage", args));
				writer.Write(">");
			}
			writer.Write("<span class=\"Table-PageLink\">..."+(lastPage + 1)+"</span>");
			if (!disabled) {
				writer.Write("</a>\n");
			}
		} else {
			if (!disabled) {
				writer.Write("<a href=\"#\"");
				RenderUtility.RenderAttribute(
						writer, "id", table.getClientId()+"_PageLink" + lastPage);
				RenderUtility.RenderAttribute(
						writer, "onclick", jsObj+".doPage("+lastPage+");return false;");
				RenderUtility.RenderAttribute(
						writer, "title", strings.GetString("GoToPage", args));
				writer.Write(">");
			}
			writer.Write("<span class=\""+(page == lastPage ? "Table-PageLinkDisabled" : "Table-PageLink")+"\">");
			writer.Write((lastPage + 1) + "</span>");
			if (!disabled) {
				writer.Write("</a>");
			}
			writer.Write("\n");
		}

		writer.Write("</th>");
	}

	/**
	 * Shows the current page as a 1-based number using the disabled link class.
	 */
	protected void RenderPagesActivePage(IXPPageContext context, int page, IXPResponseWriter writer) {
		writer.Write("<span class=\"Table-PageLinkDisabled\">"+(page + 1)+"</span>");
	}

	/**
	 * Shows a page that is not current as a 1-based number; the caller wraps it in a link when
	 * that page is enabled.
	 */
	protected void RenderPagesPage(IXPPageContext context, int page, IXPResponseWriter writer) {
		writer.Write("<span class=\"Table-PageLink\">");
		writer.Write((page + 1) + "</span>");
	}

	/**
	 * Writes the Page label, a Previous link, the current segment's page numbers separated by
	 * bars, and a Next link. Here lastPage is a page count, not an index. For example, 25 items at
	 * 10 per page give (24/10)+1 = 3, so Next is inactive from index 2 on. The segment is page /
	 * size, so with size 5, page 7 lists indexes 5 to 9, shown as 6 to 10, capped at the page
	 * count. A disabled footer disables every link as well.
	 */
	protected void RenderShortOrLongPagination(IXPPageContext context, Table table, Footer footer, IXPResponseWriter writer, int size) {
		ITableModel model = (ITableModel)table.getModel();

		int page = model.getPage();
		int pageSize = model.getPageSize();
		int rowCount = model.getItemCount();

		int lastPage = (rowCount - 1) / pageSize + 1;
		if (lastPage < 0) {
			lastPage = 0;
		}

		int lastSegment = (lastPage - 1) / size + 1;
		if (lastSegment < 0) {
			lastSegment = 1;
		}

		if (lastPage == 0) {
			return;
		}

		int segment = page / size;

		String jsObj = "oc.Page['"+table.getClientId()+"']";

		String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
		XPStringBundle strings =
				XPStringBundle.GetBundle(stringPath, TableRenderer.class, context.GetLocale());

		writer.Write("<th");
		String position = footer != null ? footer.getPosition() : "";
		if ("right".equals(position)) {
			RenderUtility.RenderAttribute(writer, "width", "100%");
			RenderUtility.RenderAttribute(writer, "align", "right");
		}
		writer.Write(" class=\"Table-FullPaginator\" style=\"padding:0px 5px 0px 5px;\" nowrap>");

		writer.Write("<span style=\"font-weight:bold\">" + RenderUtility.EscapeHTML(strings.GetString("Page"))+"</span>");

		boolean disabled = page == 0 || !table.isEnabled() || (footer != null && !footer.isEnabled());

		if (disabled) {
			writer.Write("<span class=\"Table-FullLinkDisabled\">");
		} else {
			writer.Write("<a href=\"#\"");
			RenderUtility.RenderAttribute(
					writer, "id", table.getClientId()+"_PageLinkPrevious");
			RenderUtility.RenderAttribute(
					writer, "onclick", jsObj+".doPage(-3);return false;");
			RenderUtility.RenderAttribute(
					writer, "title", strings.GetString("Previous"));
			writer.Write(">");
		}
		writer.Write(RenderUtility.EscapeHTML(strings.GetString("Previous")));
		if (disabled) {
			writer.Write("</span>");
		} else {
			writer.Write("</a>");
		}

		int start = segment * size;

		int end = start + size;
		if (end > lastPage) {
			end = lastPage;
		}

		writer.Write(" | ");

		for (int i = start; i < end; i++) {
			if (page == i) {
				RenderShortOrLongActivePage(context, i, writer);
			} else {
				disabled = !table.isEnabled() || (footer != null && !footer.isEnabled());
				if (!disabled) {
					Object[] args = new Object[] { "" + (i + 1) };
					writer.Write("<a href=\"#\"");
					RenderUtility.RenderAttribute(
							writer, "id", table.getClientId()+"_PageLink" + i);
					RenderUtility.RenderAttribute(
							writer, "onclick", jsObj+".doPage(" + i + ");return false;");
					RenderUtility.RenderAttribute(
							writer, "title", strings.GetString("GoToPage", args));
					writer.Write(">");
				}
				writer.Write("" + (i + 1));
				if (!disabled) {
					writer.Write("</a>");
				}
			}
			writer.Write(" | ");
		}

		disabled = page >= lastPage - 1 || !table.isEnabled() || (footer != null && !footer.isEnabled());

		if (disabled) {
			writer.Write("<span class=\"Table-FullLinkDisabled\">");
		} else {
			writer.Write("<a href=\"#\"");
			RenderUtility.RenderAttribute(
					writer, "id", table.getClientId()+"_PageLinkNext");
			RenderUtility.RenderAttribute(
					writer, "onclick", jsObj+".doPage(-2);return false;");
			RenderUtility.RenderAttribute(
					writer, "title", strings.GetString("Next"));
			writer.Write(">");
		}
		writer.Write(RenderUtility.EscapeHTML(strings.GetString("Next")));
		if (disabled) {
			writer.Write("</span>");
		} else {
			writer.Write("</a>");
		}

		writer.Write("</th>");
	}

	/**
	 * Shows the current page as a 1-based number, using the active-page class of the short and
	 * long styles.
	 */
	protected void RenderShortOrLongActivePage(IXPPageContext context, int page, IXPResponseWriter writer) {
		writer.Write("<span class=\"Table-FullActivePage\">");
		writer.Write(""+(page + 1));
		writer.Write("</span>");
	}

	/**
	 * Closes the footer row and the tfoot that RenderFooterStart opened; writes nothing when there
	 * is no footer.
	 */
	protected void RenderFooterEnd(IXPControl footer, Table table, IXPPageContext context, IXPResponseWriter writer) {
		if (footer == null) {
			return;
		}

		writer.Write("</tr>\n</tfoot>\n");
	}

	/**
	 * Closes the span and container div opened by RenderRefreshStart. The rest happens only for an
	 * enabled table. It writes the off-screen scroll buffer for scrolling pagination, any Feedback
	 * facets, and hidden start, end and editor inputs. A script then constructs
	 * oc.controls.table.Table and sets the broadcast name, column count, an optional window alias,
	 * TableStyle rules, mirrored data and feedback references.
	 */
	public void RenderRefreshEnd(IXPPageContext context,IXPRefreshControl ctrl,IXPResponseWriter writer) throws XPIOException {
		Table table = (Table)ctrl;
		if(!table.isRendered()) {
			return;
		}

		writer.Write("</span>\n");
		writer.Write("</div>\n");

		if (table.isEnabled()) {
			// Control JavaScript
			if(table.isScrollingPagination()) {
				// The buffer is positioned far off screen and hidden, so rows that doscrollpage
				// loads into it stay out of view.
				writer.Write("<div");
				RenderUtility.RenderAttribute(writer, "id", table.getClientId()+"_ScrollBuffer");
				RenderUtility.RenderAttribute(
						writer, "style", "position:absolute;left:-3000px;top:-3000px;visibility:hidden;");
				writer.Write("></div>\n");
			}

			Feedback feedback = null;
			Feedback filterFeedback = null;
			Feedback sortFeedback = null;
			Feedback pageFeedback = null;

			IXPControl facetCtrl = table.getFacetControl("Feedback");
			if (facetCtrl != null && (facetCtrl instanceof Feedback)) {
				feedback = (Feedback)facetCtrl;
				RenderUtility.RenderControl(feedback, writer);
			}

			facetCtrl = table.getFacetControl("FilterFeedback");
			if (facetCtrl != null && (facetCtrl instanceof Feedback)) {
				filterFeedback = (Feedback)facetCtrl;
				RenderUtility.RenderControl(filterFeedback, writer);
			}

			facetCtrl = table.getFacetControl("SortFeedback");
			if (facetCtrl != null && (facetCtrl instanceof Feedback)) {
				sortFeedback = (Feedback)facetCtrl;
				RenderUtility.RenderControl(sortFeedback, writer);
			}

			facetCtrl = table.getFacetControl("PageFeedback");
			if (facetCtrl != null && (facetCtrl instanceof Feedback)) {
				pageFeedback = (Feedback)facetCtrl;
				RenderUtility.RenderControl(pageFeedback, writer);
			}

			ITableModel model = (ITableModel)table.getModel();

			// The start and end inputs are named by unique id, while the editor field uses the
			// client id for both its name and its id.
			writer.Write("<input type=\"hidden\"");
			RenderUtility.RenderAttribute(writer, "id", table.getClientId()+"_StartIndex");
			RenderUtility.RenderAttribute(writer, "name", table.getUniqueId()+"_StartIndex");
			RenderUtility.RenderAttribute(writer, "value", "" + model.getStartIndex());
			writer.Write("/>\n");

			writer.Write("<input type=\"hidden\"");
			RenderUtility.RenderAttribute(writer, "id", table.getClientId()+"_EndIndex");
			RenderUtility.RenderAttribute(writer, "name", table.getUniqueId()+"_EndIndex");
			RenderUtility.RenderAttribute(writer, "value", "" + model.getEndIndex());
			writer.Write("/>\n");

			writer.Write("<input type=\"hidden\"");
			RenderUtility.RenderAttribute(writer, "id", table.getClientId()+"_CellEditor");
			RenderUtility.RenderAttribute(writer, "name", table.getClientId()+"_CellEditor");
			writer.Write("/>\n");

			// Same sorts array format as the dosort response: per column 1, -1 or 0, or a
			// multi-sort model's own value.
			String sortArg = "[";
			for (int colIndex = 0; colIndex < table.GetColumnCount(); colIndex++) {
				if (colIndex > 0) {
					sortArg += ",";
				}

				if (model instanceof IMultiSortTableModel) {
					sortArg += ((IMultiSortTableModel)model).GetSort(colIndex);
				} else {
					sortArg += colIndex == model.getSortIndex()
							? model.isSortAscending() ? "1" : "-1"
							: "0";
				}

			}
			sortArg += "]";

			writer.Write("<script type=\"text/javascript\">\n");
			writer.Write("\toc.Page['" + table.getClientId() + "'] = ");
			// Constructor arguments in order: unique id, client id, the literal 'jsf', the sorts
			// array, detail index, start index, end index and item count.
			writer.Write("new oc.controls.table.Table('" + table.getUniqueId() + "'");
			writer.Write(", '" + table.getClientId() + "'");
			writer.Write(",'jsf'");
			writer.Write("," + sortArg);
			writer.Write("," + model.getDetailIndex());
			writer.Write("," + model.getStartIndex());
			writer.Write("," + model.getEndIndex());
			writer.Write("," + model.getItemCount());
			writer.Write(");\n");

			String jsObj = "oc.Page['"+table.getClientId()+"']";
			writer.Write("\t"+jsObj+".broadcastName = ");
			if (RenderUtility.CanBroadcast(table)) {
				writer.Write("'" + RenderUtility.EscapeJS(table.getBroadcastName()) + "';\n");
			} else {
				writer.Write("false;\n");
			}
			writer.Write("\t"+jsObj+".columnCount = "+table.GetColumnCount()+";\n");
			writer.Write("\t"+jsObj+".editedCell = false;\n");

			// A non-null JS object name also exposes the client object as a window property of
			// that name, escaped for JavaScript.
			String jsObjName = table.getJsObjectName();
			if (jsObjName != null) {
				writer.Write("\twindow['"+RenderUtility.EscapeJS(jsObjName)+"'] = ");
				writer.Write(jsObj+";\n");
			}

			// Render table styles (if there are any), followed by the default styles.
			if (!"none".equals(table.getSelectionStyle())) {
				IXPList styles = RenderUtility.GetChildControlsByType(table, TableStyle.class);
				for (int i = 0; i < styles.GetSize(); i++) {
					TableStyle style = (TableStyle)styles.GetElement(i);
					String isRow = "row".equals(style.getStyleType()) ? "true" : "false";
					String className = style.getCssClass();
					Color c = style.getBackColor();
					String backColor =
							c != null && !Color.Empty.equals(c) ? ColorTranslator.ToHtml(c) : "";
					c = style.getForeColor();
					String foreColor =
							c != null && !Color.Empty.equals(c) ? ColorTranslator.ToHtml(c) : "";
					Unit size = style.getWidth();
					String width = Unit.Empty.equals(size) ? "" : size.toString();
					size = style.getHeight();
					String height = Unit.Empty.equals(size) ? "" : size.toString();
					String index = style.getIndex();
					String modes = style.getModes();
					if (!"".equals(index)) {
						String modesStr = "";
						XPStringTokenizer tokenizer = new XPStringTokenizer(modes, ",", false);
						while (tokenizer.HasMoreTokens()) {
							modesStr += XPStringUtility.Trim(tokenizer.GetNextToken());
							if (tokenizer.HasMoreTokens()) {
								modesStr += ",";
							}
						}
						writer.Write("\t"+jsObj+".addTableStyle(");
						writer.Write(isRow);
						writer.Write(",'" + RenderUtility.EscapeJS(index) + "'");
						writer.Write(",'" + RenderUtility.EscapeJS(modesStr) + "'");
						writer.Write(",'" + RenderUtility.EscapeJS(className) + "'");
						writer.Write(",'" + RenderUtility.EscapeJS(backColor) + "'");
						writer.Write(",'" + RenderUtility.EscapeJS(foreColor) + "'");
						writer.Write(",'" + RenderUtility.EscapeJS(width) + "'");
						writer.Write(",'" + RenderUtility.EscapeJS(height) + "'");
						writer.Write(");\n");
					}
				}
				writer.Write(
						"\t"+jsObj+".addTableStyle(true,'all','sorted,selected','Table-SortedSelected','','','','');\n");
				writer.Write(
						"\t"+jsObj+".addTableStyle(false,'all','sorted','Table-Sorted','','','','');\n");
				writer.Write(
						"\t"+jsObj+".addTableStyle(true,'all','selected','Table-Selected','','','','');\n");
				writer.Write(
						"\t"+jsObj+".addTableStyle(true,'all','','Table-Cell','','','','');\n");
			}

			// Mirrored data, if any
			if (table.isMirrorDataOnClient()) {
				String json = GetMirroredData(context, table);
				writer.Write("\t"+jsObj+".data = " + json + ";\n");
			}

			if (feedback != null) {
				String fbJsObj = "oc.Page['"+feedback.getClientId()+"']";
				writer.Write("\t"+jsObj+".feedback = " + fbJsObj + ";\n");

				// On a refresh, the feedback hide call is queued on the page context's AJAX
				// response rather than written into this script.
				if (table.isRefreshed()) {
					// Hide the feedback widget if the table is refreshed:
					String feedbackJs = jsObj+".hideFeedback();";

					XPAjaxResponse ajax = context.GetAjaxResponse();
					ajax.AddJavaScriptEval(feedbackJs, 100);
				}
			}

			if (filterFeedback != null) {
				String fbJsObj = "oc.Page['"+filterFeedback.getClientId()+"']";
				writer.Write("\t"+jsObj+".filterFeedback = " + fbJsObj + ";\n");
			}

			if (sortFeedback != null) {
				String fbJsObj = "oc.Page['"+sortFeedback.getClientId()+"']";
				writer.Write("\t"+jsObj+".sortFeedback = " + fbJsObj + ";\n");
			}

			if (pageFeedback != null) {
				String fbJsObj = "oc.Page['"+pageFeedback.getClientId()+"']";
				writer.Write("\t"+jsObj+".pageFeedback = " + fbJsObj + ";\n");
			}

			writer.Write("</script>\n");
		}
	}

	/**
	 * Builds a JSON object that maps each row index in the model's current window to that item's
	 * data, encoded to the table's mirror depth. For a window from 10 to 12 the keys are 10 and
	 * 11. Iteration stops at the end index or at the first unavailable item. The current item is
	 * reset to -1 afterwards.
	 */
	protected String GetMirroredData(IXPPageContext context, Table table) {
		XPHashtable data = new XPHashtable();

		Row rowTemplate = (Row)RenderUtility.GetChildControlByType(table, Row.class);
		ITableModel model = (ITableModel)table.getModel();

		int first = model.getStartIndex();
		int last = model.getEndIndex();

		XPItemTemplateIterator itr = new XPItemTemplateIterator(rowTemplate, table, first);
		while(itr.MoveNext() && itr.GetCurrentIndex() < last && model.isItemAvailable()) {
			Object itemData = model.getItemData();
			data.PutElement(XPPrimitive.GetWrapper(itr.GetCurrentIndex()), itemData);
		}

		table.setItemIndex(-1);

		return XPJsonEncoder.Encode(data, table.getMirrorDataEncodingDepth());
	}

	/**
	 * Merges a row TableStyle and a column TableStyle into class and style attributes. Class,
	 * background colour, text colour, width and height are each taken from whichever style sets
	 * them. When both do, the one CompareTableStyles prefers wins. className is the fallback
	 * class, and css is always kept as the prefix of the style. With isChkBox, both widths are
	 * ignored and 20px is forced. Either style may be null.
	 */
	protected void RenderColumnStyleAttributes(IXPResponseWriter writer, TableStyle row, TableStyle col, String className, String css, boolean isChkBox) {
		if (css == null) {
			css = "";
		}

		String rowClass = row != null ? row.getCssClass() : "";
		if (rowClass == null) rowClass = "";
		Color rowBgColor = row != null ? row.getBackColor() : Color.Empty;
		String rowBgColorStr =
				!Color.Empty.equals(rowBgColor) ? ColorTranslator.ToHtml(rowBgColor) : "";
		if (rowBgColorStr == null) rowBgColorStr = "";

		Color rowColor = row != null ? row.getForeColor() : Color.Empty;
		String rowColorStr =
				!Color.Empty.equals(rowColor) ? ColorTranslator.ToHtml(rowColor) : "";
		if (rowColorStr == null) rowColorStr = "";
		Unit rowWidth = row != null ? row.getWidth() : Unit.Empty;
		String rowWidthStr = !Unit.Empty.equals(rowWidth) ? rowWidth.toString() : "";
		Unit rowHeight = row != null ? row.getHeight() : Unit.Empty;
		String rowHeightStr = !Unit.Empty.equals(rowHeight) ? rowHeight.toString() : "";

		String colClass = col != null ? col.getCssClass() : "";
		if (colClass == null) colClass = "";
		Color colBgColor = col != null ? col.getBackColor() : Color.Empty;
		String colBgColorStr =
				!Color.Empty.equals(colBgColor) ? ColorTranslator.ToHtml(colBgColor) : "";
		if (colBgColorStr == null) colBgColorStr = "";
		Color colColor = col != null ? col.getForeColor() : Color.Empty;
		String colColorStr =
				!Color.Empty.equals(colColor) ? ColorTranslator.ToHtml(colColor) : "";
		if (colColorStr == null) colColorStr = "";
		Unit colWidth = col != null ? col.getWidth() : Unit.Empty;
		String colWidthStr = !Unit.Empty.equals(colWidth) ? colWidth.toString() : "";
		Unit colHeight = col != null ? col.getHeight() : Unit.Empty;
		String colHeightStr = !Unit.Empty.equals(colHeight) ? colHeight.toString() : "";

		if (!"".equals(rowClass) && !"".equals(colClass)) { // Compare styles in style precedence
			className = CompareTableStyles(row, col) ? rowClass : colClass;
		} else if (!"".equals(rowClass) && "".equals(colClass)) {
			className = rowClass;
		} else if ("".equals(rowClass) && !"".equals(colClass)) {
			className = colClass;
		}

		// With a row style indexed odds and a column style indexed 3 both giving a background,
		// CompareTableStyles returns false at its numeric step, so the column's colour is used.
		if (!"".equals(rowBgColorStr) && !"".equals(colBgColorStr)) { // Compare styles in style precedence
			css += "background-color:" + (CompareTableStyles(row, col) ? rowBgColorStr : colBgColorStr) + ";";
		} else if (!"".equals(rowBgColorStr) && "".equals(colBgColorStr)) {
			css += "background-color:" + rowBgColorStr + ";";
		} else if ("".equals(rowBgColorStr) && !"".equals(colBgColorStr)) {
			css += "background-color:" + colBgColorStr + ";";
		}

		if (!"".equals(rowColorStr) && !"".equals(colColorStr)) { // Compare styles in style precedence
			css += "color:" + (CompareTableStyles(row, col) ? rowColorStr : colColorStr) + ";";
		} else if (!"".equals(rowColorStr) && "".equals(colColorStr)) {
			css += "color:" + rowColorStr + ";";
		} else if ("".equals(rowColorStr) && !"".equals(colColorStr)) {
			css += "color:" + colColorStr + ";";
		}

		if (!isChkBox) { // If it is a check box then set default width
			if (!"".equals(rowWidthStr) && !"".equals(colWidthStr)) { // Compare styles in style precedence
				css += "width:" + (CompareTableStyles(row, col) ? rowWidthStr : colWidthStr) + ";";
			} else if (!"".equals(rowWidthStr) && "".equals(colWidthStr)) {
				css += "width:" + rowWidthStr + ";";
			} else if ("".equals(rowWidthStr) && !"".equals(colWidthStr)) {
				css += "width:" + colWidthStr + ";";
			}
		} else {
			css += "width:20px;";
		}

		if (!"".equals(rowHeightStr) && !"".equals(colHeightStr)) { // Compare styles in style precedence
			css += "height:" + (CompareTableStyles(row, col) ? rowHeightStr : colHeightStr) + ";";
		} else if (!"".equals(rowHeightStr) && "".equals(colHeightStr)) {
			css += "height:" + rowHeightStr + ";";
		} else if ("".equals(rowHeightStr) && !"".equals(colHeightStr)) {
			css += "height:" + colHeightStr + ";";
		}

		RenderUtility.RenderAttribute(writer, "class", className);
		RenderUtility.RenderAttribute(writer, "style", css);
	}

	/**
	 * Writes width, optional height and style on the main table element. A background colour goes
	 * into both the style and a bgcolor attribute. Scrollable tables always get width 100% and no
	 * height, since the surrounding _ScrollContent div carries the table's own size.
	 */
	protected void RenderTableStyle(IXPPageContext context, Table table, IXPResponseWriter writer) {
		String css = "";
		Color bgColor = table.getBackColor();
		String bgColorAttr = "";
		if (bgColor != null && !Color.Empty.equals(bgColor)) {
			bgColorAttr = " bgcolor=\"" + ColorTranslator.ToHtml(bgColor) + "\"";
			css += "background-color:" + ColorTranslator.ToHtml(bgColor) + ";";
		}
		Unit width = table.getWidth();
		if(table.isScrollable() || (width == null || width.isEmpty())) {
			width = new Unit("100%");
		}

		writer.Write(" width=\""+width+"\"");

		Unit height = table.getHeight();
		if (!table.isScrollable() && (height != null && !height.isEmpty()) ) {
			writer.Write(" height=\"" + height + "\"");
		}

		String styleCss = table.getCssStyle();
		if (styleCss != null) {
			css += styleCss;
		}
		writer.Write(" style=\"" + css + "\"" + bgColorAttr);
	}

	/**
	 * Finds the TableStyle child for a cell by trying index keys from most to least specific:
	 * first, last, top or left, bottom or right, the numeric index, odds or evens, then all. The
	 * first style that matches three things wins: its index equals the key, its type is row
	 * exactly when isRow is true, and its modes equal the given modes as a set. null is returned
	 * when none matches.
	 */
	protected TableStyle GetTableStyle(Table table, boolean isRow, int index, XPArrayList modes) {
		if (modes == null) modes = new XPArrayList();
		ITableModel model = (ITableModel)table.getModel();
		IXPList styles = RenderUtility.GetChildControlsByType(table, TableStyle.class);

		XPArrayList indicies = new XPArrayList();
		if (index == 0)
			indicies.Add("first");
		if (index == model.getItemCount() - 1)
			indicies.Add("last");
		if (index == (table.isScrollingPagination() ? 0 : model.getStartIndex()))
			indicies.Add(isRow ? "top" : "left");
		if (index == (table.isScrollingPagination()
				? model.getItemCount() : model.getEndIndex()) - 1)
			indicies.Add(isRow ? "bottom" : "right");
		if (index >= 0) {
			indicies.Add("" + index);
			int start = GetRefreshStartIndex(table);
			// Parity counts from the first row of the refresh range, and that first row counts as
			// odds. With start 10, index 10 gives 0, so odds, and index 13 gives 3, so evens. For
			// start 10, end 20 and 45 items, row index 10 yields the keys top, 10, odds and all.
			int indexOnPage = index - (start >= 0 ? start : 0);
			indicies.Add(indexOnPage % 2 == 0 ? "odds" : "evens");
		}
		indicies.Add("all");

		for (int i = 0; i < indicies.GetSize(); i++) {
			String indexKey = (String)indicies.GetElement(i);

			for (int j = 0; j < styles.GetSize(); j++) {
				TableStyle style = (TableStyle)styles.GetElement(j);

				boolean row = "row".equals(style.getStyleType());
				String idx = style.getIndex();
				String md = style.getModes();
				XPArrayList styleModes = new XPArrayList();
				if (md != null && !"".equals(XPStringUtility.Trim(md))) {
					XPStringTokenizer tokenizer = new XPStringTokenizer(md, ",", false);
					while (tokenizer.HasMoreTokens()) {
						styleModes.Add(XPStringUtility.Trim(tokenizer.GetNextToken()));
					}
				}

				// All three conditions must hold, so a style that lists no modes applies only to
				// cells that have no modes at all.
				if (AreModesEqual(modes, styleModes) && idx.equals(indexKey) && row == isRow) {
					return style;
				}
			}
		}

		return null;
	}

	/**
	 * Compares two mode lists as multisets, ignoring order. Each entry of modes1 is found in
	 * modes2 and removed from it, so modes2 is used up and callers must pass a list they no longer
	 * need. ["selected","sorted"] equals ["sorted","selected"], but ["selected"] does not equal
	 * ["selected","sorted"].
	 */
	protected boolean AreModesEqual(XPArrayList modes1, XPArrayList modes2) {
		if (modes1 == null) modes1 = new XPArrayList();
		if (modes2 == null) modes2 = new XPArrayList();

		if (modes1.GetSize() == 0 && modes2.GetSize() == 0) {
			return true;
		}

		if (modes1.GetSize() != modes2.GetSize()) {
			return false;
		}

		for (int i = 0; i < modes1.GetSize(); i++) {
			int idx = -1;
			if ((idx = modes2.IndexOf(modes1.GetElement(i))) < 0) {
				return false;
			}
			modes2.RemoveAt(idx);
		}

		return modes2.GetSize() == 0;
	}

	/**
	 * Returns true when the row style takes precedence over the column style. The precedence list
	 * is walked in order, and the first key held by only one of the two decides for that style. If
	 * both hold the same named key, the column wins. At the index step, a numeric index on one
	 * side only decides for that side, and numeric on both sides favours the column. A missing row
	 * style loses; a missing column style, or no deciding key, lets the row win.
	 */
	protected boolean CompareTableStyles(TableStyle row, TableStyle col) {
		if (row == null) {
			return false;
		}

		if (col == null) {
			return true;
		}

		String[] indexPrecedence = { "first", "last", "top", "bottom", "left", "right", "index", "odds", "evens", "all" };

		String rowIndex = row.getIndex();
		String colIndex = col.getIndex();

		for (int i = 0; i < indexPrecedence.length; i++) {
			String index = indexPrecedence[i];
			if ("index".equals(index)) {
				int rowIdx = -1;
				int colIdx = -1;
				try {
					// If conversion throws XPException, the value stays -1 and counts as
					// non-numeric, as for names like odds or all.
					rowIdx = XPConvert.ToInteger(rowIndex);
				} catch (XPException xpe) {
				}
				try {
					colIdx = XPConvert.ToInteger(colIndex);
				} catch (XPException xpe) {
				}

				if (rowIdx >= 0 && colIdx < 0) {
					return true;
				} else if (colIdx >= 0 && rowIdx < 0) {
					return false;
				} else if (rowIdx >= 0 && colIdx >= 0) {
					return false;
				}
			} else {
				boolean rowEquals = index.equals(rowIndex);
				boolean colEquals = index.equals(colIndex);

				if (rowEquals && !colEquals) {
					return true;
				} else if (colEquals && !rowEquals) {
					return false;
				} else if (rowEquals && colEquals) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Start of the most recently loaded block. Under scrolling pagination it is page times page
	 * size, so page 2 at 20 per page gives 40. Otherwise it is the model's start index.
	 */
	protected static int GetRefreshStartIndex(Table table) {
		ITableModel model = (ITableModel)table.getModel();
		if (table.isScrollingPagination()) {
			return model.getPage() * model.getPageSize();
		} else {
			return table.getModel().getStartIndex();
		}
	}

	/**
	 * Exclusive end of the rows on the client. Under scrolling pagination it is the end of the
	 * current page, capped at the item count when that count is non-negative: page 2 at 20 per
	 * page with 50 items gives 60, capped to 50. Otherwise it is the model's end index.
	 */
	protected static int GetRefreshEndIndex(Table table) {
		ITableModel model = (ITableModel)table.getModel();
		if (table.isScrollingPagination()) {
			int end = (model.getPage() + 1) * model.getPageSize();
			int count = model.getItemCount();
			if (end > count && count >= 0) {
				end = count;
			}
			return end;
		} else {
			return model.getEndIndex();
		}
	}
}
