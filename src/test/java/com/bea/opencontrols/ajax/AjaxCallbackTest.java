/*
 * Tests the AJAX callback path. Each test builds a component tree in FakeFaces, marks the request
 * with ALUI_* headers, and calls RunCallback, which runs the decode, validation, update and
 * application phases and then the refresh listener. The tests then read the XPAjaxResponse XML
 * from responseText. Page events run only if PageEvent first rendered their reference for the
 * session. Further tests cover region state, repeated callbacks under server state saving, table
 * cell edits and added rows in a restored view, and the date picker's rollback.
 */
package com.bea.opencontrols.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.faces.component.ajaxform.HtmlAjaxForm;
import com.bea.faces.component.ajaxform.HtmlAjaxFormRenderer;
import com.bea.faces.component.ajaxregion.HtmlAjaxRegion;
import com.bea.faces.component.ajaxregion.HtmlAjaxRegionRenderer;
import com.bea.opencontrols.FakeFaces;
import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.example.ExampleTableModel;
import com.bea.opencontrols.form.ActiveButton;
import com.bea.opencontrols.form.ActiveButtonRenderer;
import com.bea.opencontrols.form.DatePicker;
import com.bea.opencontrols.form.DatePickerRenderer;
import com.bea.opencontrols.layout.RefreshPanel;
import com.bea.opencontrols.layout.RefreshPanelRenderer;
import com.bea.opencontrols.table.CellEditor;
import com.bea.opencontrols.table.Column;
import com.bea.opencontrols.table.Header;
import com.bea.opencontrols.table.Row;
import com.bea.opencontrols.table.Table;
import com.bea.opencontrols.table.TableRenderer;
import com.plumtree.openfoundation.util.IXPDictionary;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.StateManager;
import javax.faces.component.UIForm;
import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;
import javax.faces.render.RenderKitFactory;

import org.junit.Test;

/**
 * An AJAX callback (ALUI_* headers) runs the control and page events it names and answers the
 * XPAjaxResponse XML with the refreshed controls.
 */
public class AjaxCallbackTest
{
	/** Runs the request phases on the view, then the listener before the render phase. */
	static void RunCallback(FakeFaces f)
	{
		// The phases run in lifecycle order, so control events see decoded and updated values
		// before the listener writes the answer.
		UIViewRoot root = f.context.getViewRoot();
		root.processDecodes(f.context);
		root.processValidators(f.context);
		root.processUpdates(f.context);
		root.processApplication(f.context);
		// The listener runs before render, so the XML answer replaces the normal page render.
		new AjaxRefreshPhaseListener().beforePhase(f.Phase(PhaseId.RENDER_RESPONSE));
	}

	/** Renders a page event's reference, as #{ajax.pageEvent['...']} does on a page of the session. */
	static String PageEvent(FakeFaces f, String ref)
	{
		// Registers the reference against this session's page context; a callback later runs only
		// references registered this way.
		XPAjaxRequest req = XPAjaxRequest.GetLightweightRequest(XPPageContextFactory.GetFactory().GetPageContext(f.context));
		req.AddPageEvent(ref);
		return req.GetReference();
	}

	@Test
	public void callbackRunsTheControlEventAndAnswersTheRefreshedControls() throws Exception
	{
		FakeFaces f = new FakeFaces();
		final Map<String, Object> bean = new HashMap<String, Object>();
		bean.put("message", "before");
		UIForm form = f.add(null, new UIForm(), "f", null);
		ActiveButton button = f.add(form, new ActiveButton(), "go", new ActiveButtonRenderer());
		// The bound method gets the button as a[0]; it changes the bean value and queues a script
		// for the response.
		button.setActivate(FakeFaces.method(a -> {
			bean.put("message", "after <clicked>");
			((ActiveButton) a[0]).getPageContext().GetAjaxResponse().AddJavaScriptEval("done();");
			return null;
		}));
		RefreshPanel panel = f.add(form, new RefreshPanel(), "p", new RefreshPanelRenderer());
		HtmlOutputText text = f.add(panel, new HtmlOutputText(), "msg", null);
		text.setValueBinding("value", FakeFaces.value(bean, "message"));
		f.params.put("f_SUBMIT", "1");
		f.headers.put("ALUI_REQUEST_TYPE", "AJAX_CALLBACK");
		// Client id "f:go" names the button whose event runs; ALUI_REFRESH_CONTROLS names what is
		// re-rendered.
		f.headers.put("ALUI_AJAX_CONTROLS", "f:go");
		f.headers.put("ALUI_REFRESH_CONTROLS", "f:p");

		RunCallback(f);

		String xml = f.responseText.toString();
		assertEquals("text/xml", f.responseHeaders.get("Content-Type"));
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<XPAjaxResponse ts=\""));
		// The refresh target for "f:p" becomes "f_p_Container": colons are replaced by underscores
		// and "_Container" is appended.
		assertTrue(xml, xml.contains("<refresh target=\"f_p_Container\"><![CDATA[\n<div id=\"f_p\""));
		// The value rendered after the event is HTML-escaped, so "<clicked>" shows as
		// &lt;clicked&gt;.
		assertTrue(xml, xml.contains("<span id=\"f:msg\">after &lt;clicked&gt;</span>"));
		assertTrue(xml, xml.contains("<javascript><![CDATA[done();]]></javascript>"));
		assertTrue(xml, xml.endsWith("</XPAjaxResponse>"));
		assertTrue(f.context.getResponseComplete());
	}

	public static class PageBean
	{
		/**
		 * Records what the last page event saw, so tests can tell which event ran.
		 */
		Object seen;

		public void onEvent(XPAjaxResponse ajax, IXPDictionary params, IXPDictionary headers)
		{
			// The request parameter arrives as the plain string "tea", not as an array.
			seen = params.GetElement("q");
			ajax.AddAlert("got " + seen);
		}

		public void onOther(XPAjaxResponse ajax, IXPDictionary params, IXPDictionary headers)
		{
			seen = "other";
		}

		/** Counts the callbacks in the value of the view's "f:n" output and answers the count. */
		public void onCount(XPAjaxResponse ajax, IXPDictionary params, IXPDictionary headers)
		{
			HtmlOutputText n = (HtmlOutputText) FacesContext.getCurrentInstance().getViewRoot().findComponent("f:n");
			// The count lives in the view itself, so under server state saving it only grows if
			// each callback restores the view the previous one saved.
			n.setValue(((Integer) n.getValue()).intValue() + 1);
			ajax.AddAlert("count " + n.getValue());
		}
	}

	@Test
	public void pageEventsGetTheSingleRequestValuesAsStrings() throws Exception
	{
		FakeFaces f = new FakeFaces();
		PageBean page = new PageBean();
		f.requestAttributes.put("page", page);
		f.add(null, new UIForm(), "f", null);
		f.params.put("q", "tea");
		f.headers.put("ALUI_REQUEST_TYPE", "AJAX_CALLBACK");
		f.headers.put("ALUI_PAGE_EVENTS", "#{page.onEvent}");
		// The header alone is not enough; this registers the same reference so the callback will
		// run it.
		PageEvent(f, "#{page.onEvent}");

		RunCallback(f);

		assertEquals("tea", page.seen);
		assertTrue(f.responseText.toString(), f.responseText.toString().contains("<alert><![CDATA[alert('got tea');]]></alert>"));
	}

	@Test
	public void pageEventsRunOnlyTheReferencesRenderedForTheSession() throws Exception
	{
		FakeFaces f = new FakeFaces();
		PageBean page = new PageBean();
		f.requestAttributes.put("page", page);
		f.add(null, new UIForm(), "f", null);
		f.params.put("q", "tea");
		// The reference is a client call naming form "f" and the event expression.
		assertEquals("oc.ajax.jsf.doLightweightCallback('f',false,false,'#{page.onEvent}')", PageEvent(f, "#{page.onEvent}"));
		f.headers.put("ALUI_REQUEST_TYPE", "AJAX_CALLBACK");
		// "#{page.onOther}" is listed but was never registered.
		f.headers.put("ALUI_PAGE_EVENTS", "#{page.onEvent},#{page.onOther}");

		RunCallback(f);

		// If onOther had run, it would have set seen to "other"; "tea" shows that only onEvent
		// ran.
		assertEquals("tea", page.seen);
	}

	@Test
	public void ajaxFormRefreshesItsTargetRegionWithoutAnOuterDiv() throws Exception
	{
		FakeFaces f = new FakeFaces();
		HtmlAjaxForm form = f.add(null, new HtmlAjaxForm(), "f", new HtmlAjaxFormRenderer());
		// The form's refresh targets this region by its client id, unchanged.
		form.setTargetRegion("f:outer");
		HtmlAjaxRegion outer = f.add(form, new HtmlAjaxRegion(), "outer", new HtmlAjaxRegionRenderer());
		HtmlAjaxRegion inner = f.add(outer, new HtmlAjaxRegion(), "inner", null);
		f.add(inner, new HtmlOutputText(), "a", null).setValue("A");
		f.add(outer, new HtmlOutputText(), "b", null).setValue("B");
		f.params.put("f_SUBMIT", "1");
		f.headers.put("ALUI_REQUEST_TYPE", "AJAX_CALLBACK");
		f.headers.put("ALUI_AJAX_CONTROLS", "f");

		RunCallback(f);

		String xml = f.responseText.toString();
		// The outer region's children are rendered without its own div, while the inner region
		// keeps its div.
		assertTrue(xml, xml.contains("<refresh target=\"f:outer\"><![CDATA[<div id=\"f:inner\"><span id=\"f:a\">A</span></div><span id=\"f:b\">B</span>]]></refresh>"));
		// The parent-region marker is removed from the request once rendering ends.
		assertFalse(f.requestAttributes.containsKey("ALUI_ParentAjaxRegion"));
	}

	@Test
	public void restoredRegionKeepsItsTransientContentSetting() throws Exception
	{
		FakeFaces f = new FakeFaces();
		HtmlAjaxRegion region = f.add(null, new HtmlAjaxRegion(), "r", null);
		region.setTransientContent(true);
		// Saves the region's state so a fresh instance can restore it.
		Object state = region.processSaveState(f.context);

		HtmlAjaxRegion restored = new HtmlAjaxRegion();
		restored.processRestoreState(f.context, state);
		assertTrue(restored.getTransientContent());
	}

	@Test
	public void serverStateCallbacksEachRestoreTheViewTheLastOneSaved() throws Exception
	{
		FakeFaces f = new FakeFaces();
		f.initParams.put(StateManager.STATE_SAVING_METHOD_PARAM_NAME, StateManager.STATE_SAVING_METHOD_SERVER);
		PageBean page = new PageBean();
		UIForm form = f.add(null, new UIForm(), "f", null);
		f.add(form, new HtmlOutputText(), "n", null).setValue(0);
		f.headers.put("ALUI_REQUEST_TYPE", "AJAX_CALLBACK");
		f.headers.put("ALUI_PAGE_EVENTS", "#{page.onCount}");
		PageEvent(f, "#{page.onCount}");
		StateManager states = f.context.getApplication().getStateManager();
		// Captures the view state token from its CDATA section, up to the first ']'.
		Pattern token = Pattern.compile("<state name=\"javax.faces.ViewState\"><!\\[CDATA\\[([^\\]]+)");

		// each callback restores the view whose token the one before answered, as the client posts
		// it; no control is refreshed, so no response writer is set before the listener runs
		for (int i = 1; i <= 25; i++)
		{
			// Request scope is cleared as between real requests, so the page bean has to be put
			// back each time.
			f.requestAttributes.clear();
			f.requestAttributes.put("page", page);
			f.responseText.getBuffer().setLength(0);
			// No control is refreshed, so the listener must work without a writer left over from
			// the last pass.
			f.context.setResponseWriter(null);
			if (i > 1)
				f.context.setViewRoot(states.restoreView(f.context, "/page.xhtml", RenderKitFactory.HTML_BASIC_RENDER_KIT));
			RunCallback(f);

			String xml = f.responseText.toString();
			// Count i proves each pass saw the value the previous pass saved.
			assertTrue(i + ": " + xml, xml.contains("alert('count " + i + "');"));
			Matcher m = token.matcher(xml);
			assertTrue(i + ": " + xml, m.find());
			f.params.put("javax.faces.ViewState", m.group(1));
		}
	}

	/** A form holding a table of names over the model in the "people" request variable. */
	private static FakeFaces People(ExampleTableModel model)
	{
		FakeFaces f = new FakeFaces();
		f.requestAttributes.put("people", model);
		UIForm form = f.add(null, new UIForm(), "f", null);
		Table table = f.add(form, new Table(), "t", new TableRenderer());
		// The table takes its rows from the "people" variable and exposes each row as "row".
		table.setValueBinding("Model", FakeFaces.variable("people"));
		table.setVar("row");
		f.add(table, new Header(), "h", null).setLabels(model.getLabels());
		Row row = f.add(table, new Row(), "r", null);
		row.setAddRowEnabled(true);
		Column column = f.add(row, new Column(), "c", null);
		f.add(column, new HtmlOutputText(), "name", null).setValueBinding("value", FakeFaces.variable("row"));
		f.add(column, new CellEditor(), "ed", null);
		f.params.put("f_SUBMIT", "1");
		f.headers.put("ALUI_REQUEST_TYPE", "AJAX_CALLBACK");
		return f;
	}

	@Test
	public void tableCallbacksRefreshTheEditedCellAndTheRowAddedInARestoredView() throws Exception
	{
		ExampleTableModel model = new ExampleTableModel(new String[] {"Name"}, new String[][] {{"Ann"}, {"Bob"}});
		FakeFaces page = People(model);
		// Renders first so the table records its column count before its state is saved.
		page.render(page.context.getViewRoot());
		Object state = page.context.getViewRoot().processSaveState(page.context);

		// the edit event runs after the rows are decoded; the cell is rendered with its row's data
		FakeFaces f = People(model);
		// Restores the state saved after render, as a real postback would.
		f.context.getViewRoot().processRestoreState(f.context, state);
		// "f:t:1:ed" is the cell editor on row index 1, which is Bob.
		f.headers.put("ALUI_AJAX_CONTROLS", "f:t:1:ed");
		f.params.put("doedit", "true");
		f.params.put("row", "1");
		f.params.put("col", "0");
		// The new text "Bea" for row 1, column 0 is refreshed into the target "f_t_CellValue_1_0".
		f.params.put("f_t_CellEditor", "Bea");
		RunCallback(f);
		assertTrue(f.responseText.toString(), f.responseText.toString().contains("<refresh target=\"f_t_CellValue_1_0\"><![CDATA[<span id=\"f:t:1:name\">Bea</span>]]></refresh>"));

		// an add row checks the column count the page's render counted
		f = People(model);
		f.context.getViewRoot().processRestoreState(f.context, state);
		f.headers.put("ALUI_AJAX_CONTROLS", "f:t");
		f.params.put("doaddrow", "true");
		f.params.put("col", "0");
		// One column was rendered, so a column count of 1 matches and the add row is accepted.
		f.params.put("columncount", "1");
		f.params.put("f_t_AddEditor_0", "Cy");
		RunCallback(f);
		assertTrue(f.responseText.toString(), f.responseText.toString().contains("<refresh target=\"f_t_Table\">"));
		// Ann and Bob occupy indexes 0 and 1, so the added "Cy" renders at index 2.
		assertTrue(f.responseText.toString(), f.responseText.toString().contains("<span id=\"f:t:2:name\">Cy</span>"));
	}

	@Test
	public void datePickerRollsBackTextThatIsNoDate() throws Exception
	{
		FakeFaces f = new FakeFaces();
		UIForm form = f.add(null, new UIForm(), "f", null);
		f.add(form, new DatePicker(), "dp", new DatePickerRenderer());
		f.params.put("f_SUBMIT", "1");
		// This text does not parse as a date, so the answer carries an alert and a rollback call
		// for "f_dp".
		f.params.put("f:dp_refreshtext", "no date");
		f.headers.put("ALUI_REQUEST_TYPE", "AJAX_CALLBACK");
		f.headers.put("ALUI_AJAX_CONTROLS", "f:dp");

		RunCallback(f);

		String xml = f.responseText.toString();
		assertTrue(xml, xml.contains("<alert>"));
		assertTrue(xml, xml.contains("<javascript><![CDATA[oc.Page['f_dp'].rollbackDate();]]></javascript>"));
	}
}
