package com.bea.opencontrols.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.faces.component.ajaxform.HtmlAjaxForm;
import com.bea.faces.component.ajaxform.HtmlAjaxFormRenderer;
import com.bea.faces.component.ajaxregion.HtmlAjaxRegion;
import com.bea.faces.component.ajaxregion.HtmlAjaxRegionRenderer;
import com.bea.opencontrols.FakeFaces;
import com.bea.opencontrols.form.ActiveButton;
import com.bea.opencontrols.form.ActiveButtonRenderer;
import com.bea.opencontrols.layout.RefreshPanel;
import com.bea.opencontrols.layout.RefreshPanelRenderer;
import com.plumtree.openfoundation.util.IXPDictionary;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIForm;
import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.event.PhaseId;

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
		UIViewRoot root = f.context.getViewRoot();
		root.processDecodes(f.context);
		root.processValidators(f.context);
		root.processUpdates(f.context);
		root.processApplication(f.context);
		new AjaxRefreshPhaseListener().beforePhase(f.Phase(PhaseId.RENDER_RESPONSE));
	}

	@Test
	public void callbackRunsTheControlEventAndAnswersTheRefreshedControls() throws Exception
	{
		FakeFaces f = new FakeFaces();
		final Map<String, Object> bean = new HashMap<String, Object>();
		bean.put("message", "before");
		UIForm form = f.add(null, new UIForm(), "f", null);
		ActiveButton button = f.add(form, new ActiveButton(), "go", new ActiveButtonRenderer());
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
		f.headers.put("ALUI_AJAX_CONTROLS", "f:go");
		f.headers.put("ALUI_REFRESH_CONTROLS", "f:p");

		RunCallback(f);

		String xml = f.responseText.toString();
		assertEquals("text/xml", f.responseHeaders.get("Content-Type"));
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<XPAjaxResponse ts=\""));
		assertTrue(xml, xml.contains("<refresh target=\"f_p_Container\"><![CDATA[\n<div id=\"f_p\""));
		assertTrue(xml, xml.contains("<span id=\"f:msg\">after &lt;clicked&gt;</span>"));
		assertTrue(xml, xml.contains("<javascript><![CDATA[done();]]></javascript>"));
		assertTrue(xml, xml.endsWith("</XPAjaxResponse>"));
		assertTrue(f.context.getResponseComplete());
	}

	public static class PageBean
	{
		Object seen;

		public void onEvent(XPAjaxResponse ajax, IXPDictionary params, IXPDictionary headers)
		{
			seen = params.GetElement("q");
			ajax.AddAlert("got " + seen);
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

		RunCallback(f);

		assertEquals("tea", page.seen);
		assertTrue(f.responseText.toString(), f.responseText.toString().contains("<alert><![CDATA[alert('got tea');]]></alert>"));
	}

	@Test
	public void ajaxFormRefreshesItsTargetRegionWithoutAnOuterDiv() throws Exception
	{
		FakeFaces f = new FakeFaces();
		HtmlAjaxForm form = f.add(null, new HtmlAjaxForm(), "f", new HtmlAjaxFormRenderer());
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
		assertTrue(xml, xml.contains("<refresh target=\"f:outer\"><![CDATA[<div id=\"f:inner\"><span id=\"f:a\">A</span></div><span id=\"f:b\">B</span>]]></refresh>"));
		assertFalse(f.requestAttributes.containsKey("ALUI_ParentAjaxRegion"));
	}
}
