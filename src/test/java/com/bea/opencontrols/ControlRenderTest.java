/*
 * Builds small component trees in FakeFaces, which gives each component a parent, an id and a
 * renderer, and binds their models through map-backed value bindings, request variables or Fake
 * proxies. Each test then renders one component and checks the HTML and client script it writes. A
 * few tests call broadcastAjaxEvent directly with request parameters to check how an event is
 * handled on the server. Each Fake model is a lambda that answers calls by method name and keeps
 * its state in captured one-element arrays, which the renderer drives through setters such as
 * setItemIndex.
 */
package com.bea.opencontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.opencontrols.data.IXPDataListModel;
import com.bea.opencontrols.data.XPFieldTemplateIterator;
import com.bea.opencontrols.example.ExampleTableModel;
import com.bea.opencontrols.form.ActiveButton;
import com.bea.opencontrols.form.ActiveButtonRenderer;
import com.bea.opencontrols.form.ActiveCheckBox;
import com.bea.opencontrols.form.ActiveCheckBoxRenderer;
import com.bea.opencontrols.form.ActiveSelect;
import com.bea.opencontrols.form.ActiveSelectRenderer;
import com.bea.opencontrols.form.SelectOptionModel;
import com.bea.opencontrols.form.RichTextInput;
import com.bea.opencontrols.form.RichTextInputRenderer;
import com.bea.opencontrols.form.RichTextInputToolbarRenderer;
import com.bea.opencontrols.general.Broadcaster;
import com.bea.opencontrols.general.BroadcasterRenderer;
import com.bea.opencontrols.general.Feedback;
import com.bea.opencontrols.general.FeedbackRenderer;
import com.bea.opencontrols.general.Listener;
import com.bea.opencontrols.general.ListenerRenderer;
import com.bea.opencontrols.general.ProgressBar;
import com.bea.opencontrols.general.ProgressBarRenderer;
import com.bea.opencontrols.layout.Paginator;
import com.bea.opencontrols.layout.PaginatorRenderer;
import com.bea.opencontrols.layout.RefreshPanel;
import com.bea.opencontrols.layout.Toolbar;
import com.bea.opencontrols.menu.Menu;
import com.bea.opencontrols.menu.MenuItem;
import com.bea.opencontrols.menu.MenuItemRenderer;
import com.bea.opencontrols.menu.MenuRenderer;
import com.bea.opencontrols.table.Column;
import com.bea.opencontrols.table.Columns;
import com.bea.opencontrols.table.Detail;
import com.bea.opencontrols.table.Footer;
import com.bea.opencontrols.table.Header;
import com.bea.opencontrols.table.ITableModel;
import com.bea.opencontrols.table.Row;
import com.bea.opencontrols.table.Table;
import com.bea.opencontrols.table.TableRenderer;
import com.bea.opencontrols.tree.INodeModel;
import com.bea.opencontrols.tree.ITreeModel;
import com.bea.opencontrols.tree.ITreePickerModel;
import com.bea.opencontrols.tree.Node;
import com.bea.opencontrols.tree.Tree;
import com.bea.opencontrols.tree.TreePicker;
import com.bea.opencontrols.tree.TreePickerRenderer;
import com.bea.opencontrols.tree.TreeRenderer;
import com.bea.opencontrols.layout.RefreshPanelRenderer;
import com.bea.opencontrols.layout.Repeater;
import com.bea.opencontrols.layout.RepeaterRenderer;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPHashtable;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIForm;
import javax.faces.component.html.HtmlOutputText;

import org.junit.Test;

/**
 * Each control family renders its HTML and client script from its properties and model.
 */
public class ControlRenderTest
{
	@Test
	public void formControlsRenderInputsAndTheirPostbackOrCallbackScript() throws Exception
	{
		FakeFaces f = new FakeFaces();
		// The form's id f prefixes every child: names join ids with ':' (f:save) and element ids
		// join them with '_' (f_save).
		UIForm form = f.add(null, new UIForm(), "f", null);
		ActiveButton button = f.add(form, new ActiveButton(), "save", new ActiveButtonRenderer());
		button.setLabel("Save");
		button.setValue("s1");
		// An action that returns an outcome makes the button post back. The select below has only
		// an activate handler, so it calls back instead.
		button.setAction(FakeFaces.method(a -> "done"));
		ActiveSelect select = f.add(form, new ActiveSelect(), "color", new ActiveSelectRenderer());
		XPArrayList options = new XPArrayList();
		options.Add(new SelectOptionModel("r", "Red"));
		options.Add(new SelectOptionModel("g", "Green & Blue"));
		// A plain string option serves as both the value and the label.
		options.Add("plain");
		select.setOptions(options);
		select.setSelectedValue("g");
		select.setActivate(FakeFaces.method(a -> null));
		ActiveCheckBox box = f.add(form, new ActiveCheckBox(), "agree", new ActiveCheckBoxRenderer());
		box.setSelected(true);

		String html = f.render(button);
		assertTrue(html, html.contains("<input type=\"button\" id=\"f_saveButton\" value=\"Save\""));
		// Script inside an attribute is HTML-escaped, with single quotes written as &#39;.
		assertTrue(html, html.contains("oc.ajax.jsf.doPostBack(&#39;f_save&#39;,&#39;s1&#39;)"));
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"f:save\" id=\"f_save\"/>"));

		html = f.render(select);
		assertTrue(html, html.contains("<select name=\"f:color\" id=\"f_color\""));
		assertTrue(html, html.contains("<option value=\"r\">Red</option>"));
		// Option labels are escaped, so & becomes &amp;.
		assertTrue(html, html.contains("<option value=\"g\" selected=\"selected\">Green &amp; Blue</option>"));
		assertTrue(html, html.contains("<option value=\"plain\">plain</option>"));
		// the change calls back to the server for the Activate event of this control
		assertTrue(html, html.contains("oc.ajax.jsf.doCallback(&#39;f&#39;,&#39;f:color&#39;,false,false,&#39;&amp;activate=true&#39;)"));

		html = f.render(box);
		assertTrue(html, html.contains("<input type=\"checkbox\" name=\"f:agree\" id=\"f_agree\" checked=\"true\"/>"));

		// the rich text input writes its toolbar inside its border, once
		RichTextInput rte = f.add(form, new RichTextInput(), "rte", new RichTextInputRenderer());
		// The toolbar is a child of the rich text input. The renderer registered next is what
		// draws it as the input's toolbar.
		f.add(rte, new Toolbar(), "bar", null);
		f.renderKit().addRenderer("com.bea.opencontrols.layout.Toolbar", "com.bea.opencontrols.form.RichTextInputToolbar", new RichTextInputToolbarRenderer());
		html = f.render(rte);
		// The toolbar's div must come after the input's own div, and the index check on the next
		// line shows it appears only once.
		assertTrue(html, html.indexOf("<div id=\"f_rte\"") < html.indexOf("<div id=\"f_bar\""));
		assertEquals(html, html.indexOf("<div id=\"f_bar\""), html.lastIndexOf("<div id=\"f_bar\""));
	}

	@Test
	public void progressBarRendersEachMouseHandlerOnItsOwnEvent() throws Exception
	{
		FakeFaces f = new FakeFaces();
		UIForm form = f.add(null, new UIForm(), "f", null);
		ProgressBar bar = f.add(form, new ProgressBar(), "job", new ProgressBarRenderer());
		bar.setInterval(FakeFaces.method(a -> 0));
		bar.setOnMouseDown("down();");
		bar.setOnMouseMove("move();");

		String html = f.render(bar);
		assertTrue(html, html.contains("onmousedown=\"down();\""));
		assertTrue(html, html.contains("onmousemove=\"move();\""));
	}

	@Test
	public void tableRendersARowPerItemOfItsModel() throws Exception
	{
		FakeFaces f = new FakeFaces();
		UIForm form = f.add(null, new UIForm(), "f", null);
		Table table = f.add(form, new Table(), "t", new TableRenderer());
		// The ampersand checks that row values are escaped when written.
		final String[] names = {"Ann", "Bob & Co"};
		// The current row index, where -1 means no row. The renderer moves it through
		// setItemIndex.
		final int[] index = {-1};
		Map<String, Object> bean = new HashMap<String, Object>();
		bean.put("model", FakeFaces.Fake(ITableModel.class, (m, a) -> {
			switch (m)
			{
				case "setItemIndex": index[0] = (Integer) a[0]; return null;
				case "getItemIndex": return index[0];
				// Rows are available only while 0 <= index < 2, which ends the row loop after Bob.
				case "isItemAvailable": return index[0] >= 0 && index[0] < names.length;
				case "getItemData": return names[index[0]];
				case "getEndIndex": case "getItemCount": return names.length;
				case "getPageSize": return 10;
				// -1 for both means no sorted column and no open detail.
				case "getSortIndex": case "getDetailIndex": return -1;
				default: return null;
			}
		}));
		table.setValueBinding("Model", FakeFaces.value(bean, "model"));
		// The renderer puts each row's getItemData under row, so variable("row") resolves to the
		// name.
		table.setVar("row");
		Header header = f.add(table, new Header(), "h", null);
		XPArrayList labels = new XPArrayList();
		labels.Add("Name");
		header.setLabels(labels);
		Row row = f.add(table, new Row(), "r", null);
		Column column = f.add(row, new Column(), "c", null);
		HtmlOutputText text = f.add(column, new HtmlOutputText(), "name", null);
		text.setValueBinding("value", FakeFaces.variable("row"));

		String html = f.render(table);
		// The row index goes into each child's id, giving f:t:0:name and f:t:1:name.
		assertTrue(html, html.contains("<span id=\"f:t:0:name\">Ann</span>"));
		assertTrue(html, html.contains("<span id=\"f:t:1:name\">Bob &amp; Co</span>"));
		assertTrue(html, html.contains("Name"));
		assertTrue(html, html.contains("oc.Page['f_t'] = new oc.controls.table.Table('f:t', 'f_t','jsf',[0],-1,0,2,2);"));
		// The table's whole output is wrapped in its container span.
		assertTrue(html, html.startsWith("<span id=\"f_t_Container\">"));
	}

	@Test
	public void treeRendersItsNodesThroughTheirTemplates() throws Exception
	{
		FakeFaces f = new FakeFaces();
		UIForm form = f.add(null, new UIForm(), "f", null);
		Tree tree = f.add(form, new Tree(), "tr", new TreeRenderer());
		INodeModel leaf = Node("n2", "Leaf", new XPArrayList());
		XPArrayList kids = new XPArrayList();
		kids.Add(leaf);
		INodeModel root = Node("n1", "Root", kids);
		// The node the renderer is currently on, set through setNodeData and read back by
		// getNodeData.
		final Object[] current = {null};
		Map<String, Object> bean = new HashMap<String, Object>();
		bean.put("model", FakeFaces.Fake(ITreeModel.class, (m, a) -> {
			switch (m)
			{
				case "getRootNodeData": return root;
				case "setNodeData": current[0] = a[0]; return null;
				case "getNodeData": return current[0];
				default: return null;
			}
		}));
		tree.setValueBinding("Model", FakeFaces.value(bean, "model"));
		tree.setVar("node");
		// The Node child is a template rendered once per tree node, with the node under the var
		// name.
		Node template = f.add(tree, new Node(), "nt", null);
		HtmlOutputText text = f.add(template, new HtmlOutputText(), "label", null);
		text.setValueBinding("value", FakeFaces.variable("node"));

		String html = f.render(tree);
		// Each node's id goes into its template's client id as _OCID<id>_, so n1 gives
		// f:tr:_OCIDn1_:label.
		assertTrue(html, html.contains("<span id=\"f:tr:_OCIDn1_:label\">Root</span>"));
		assertTrue(html, html.contains("<span id=\"f:tr:_OCIDn2_:label\">Leaf</span>"));
		assertTrue(html, html.contains("new oc.controls.tree.Tree("));
	}

	/**
	 * Builds a fake node that is expanded and loaded from the start, so the tree renders its
	 * children. toString returns the label, which is what an output bound to the node variable
	 * shows, and setControl/getControl keep the control handed to the node.
	 */
	private static INodeModel Node(String id, String label, XPArrayList kids)
	{
		final boolean[] expanded = {true};
		final Object[] control = {null};
		return (INodeModel) FakeFaces.Fake(INodeModel.class, (m, a) -> {
			switch (m)
			{
				case "setControl": control[0] = a[0]; return null;
				case "getControl": return control[0];
				case "getNodeID": return id;
				case "toString": return label;
				case "getChildNodes": return kids;
				case "getChildNodeCount": return kids.GetSize();
				case "isExpanded": return expanded[0];
				case "setExpanded": expanded[0] = (Boolean) a[0]; return null;
				case "isLoaded": return true;
				default: return null;
			}
		});
	}

	@Test
	public void menuRendersItsItemsAndTheirSelectCallback() throws Exception
	{
		FakeFaces f = new FakeFaces();
		UIForm form = f.add(null, new UIForm(), "f", null);
		Menu menu = f.add(form, new Menu(), "m", new MenuRenderer());
		MenuItem open = f.add(menu, new MenuItem(), "open", new MenuItemRenderer());
		open.setLabel("Open");
		open.setValue("o");
		// A select handler makes the item set its hidden field to its value and call back for that
		// field.
		open.setSelect(FakeFaces.method(a -> null));

		String html = f.render(menu);
		assertTrue(html, html.contains("<div class=\"Menu-Label\">Open</div><input type=\"hidden\" id=\"f_open\" name=\"f:open\"/>"));
		assertTrue(html, html.contains("oc.byId(&#39;f_open&#39;).value=&#39;o&#39;;oc.ajax.jsf.doCallback(&#39;f&#39;,&#39;f:open&#39;);"));
		assertTrue(html, html.contains("oc.Page['f_m'] = new oc.controls.menu.Menu('f:m','f_m','jsf','basic');"));
	}

	@Test
	public void broadcasterAndListenerRenderTheClientEventBus() throws Exception
	{
		FakeFaces f = new FakeFaces();
		UIForm form = f.add(null, new UIForm(), "f", null);
		Broadcaster broadcaster = f.add(form, new Broadcaster(), "b", new BroadcasterRenderer());
		broadcaster.setBroadcastName("news");
		broadcaster.setEventName("onpublish");
		// The event object is written as a JSON string inside a hidden textarea, so hello appears
		// as &quot;hello&quot;.
		broadcaster.setEventObject("hello");
		// The timeout of 500 ms becomes the delay of the setTimeout that broadcasts the event.
		broadcaster.setTimeout(500);
		Listener listener = f.add(form, new Listener(), "l", new ListenerRenderer());
		listener.setListenTo("news");
		// The comma-separated names are split and trimmed, and each name gets its own listen call.
		listener.setEventNames("onpublish, onclear");
		// A broadcast handler makes the listener call back with its hidden field.
		listener.setBroadcast(FakeFaces.method(a -> null));

		String html = f.render(broadcaster);
		assertTrue(html, html.contains("<textarea id=\"f_b\" style=\"display:none;\">&quot;hello&quot;</textarea>"));
		assertTrue(html, html.contains("window.setTimeout('oc.event.broadcast(\"news\",\"onpublish\", oc.Page[\"f_b\"].evtObj);', 500);"));

		html = f.render(listener);
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"f:l\" id=\"f_l\">"));
		assertTrue(html, html.contains("oc.event.listen('f_l','news','onpublish',function(evt) {"));
		assertTrue(html, html.contains("oc.event.listen('f_l','news','onclear',function(evt) {"));
		assertTrue(html, html.contains("oc.ajax.jsf.doCallback(txt,'f:l');"));

		// an action without an action target posts back through the same hidden field
		Listener poster = f.add(form, new Listener(), "pl", new ListenerRenderer());
		poster.setListenTo("news");
		poster.setEventNames("onpublish");
		// With an action and no broadcast handler, the listener posts back with the field's value
		// instead of calling back.
		poster.setAction(FakeFaces.method(a -> "done"));
		html = f.render(poster);
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"f:pl\" id=\"f_pl\">"));
		assertTrue(html, html.contains("var txt = document.getElementById('f_pl');"));
		assertTrue(html, html.contains("oc.ajax.jsf.doPostBack(txt, txt.value,'');"));
	}

	@Test
	public void repeaterRendersItsChildrenOncePerElementWithIndexedIds() throws Exception
	{
		FakeFaces f = new FakeFaces();
		UIForm form = f.add(null, new UIForm(), "f", null);
		Repeater repeater = f.add(form, new Repeater(), "r", new RepeaterRenderer());
		XPArrayList fruit = new XPArrayList();
		fruit.Add("apple");
		fruit.Add("pear");
		Map<String, Object> bean = new HashMap<String, Object>();
		bean.put("fruit", fruit);
		repeater.setValueBinding("Model", FakeFaces.value(bean, "fruit"));
		repeater.setVar("item");
		// Mirroring writes the model to the client as a JSON object keyed by element index.
		repeater.setMirrorDataOnClient(true);
		HtmlOutputText text = new HtmlOutputText();
		text.setId("t");
		text.setValueBinding("value", FakeFaces.variable("item"));
		// The child is added directly rather than through f.add. Its id t still gets the element
		// index inserted: f:r:0:t, f:r:1:t.
		repeater.getChildren().add(text);

		String html = f.render(repeater);
		assertTrue(html, html.contains("<span id=\"f:r:0:t\">apple</span><span id=\"f:r:1:t\">pear</span>"));
		assertTrue(html, html.contains("oc.Page['f_r'].data = {\"0\":\"apple\",\"1\":\"pear\"}"));
		// the client library is included before the script that uses it; a repeater does not broadcast
		assertTrue(html, html.contains("oc-bootstrap.js") && html.indexOf("oc-bootstrap.js") < html.indexOf("oc.Page['f_r'] = {};"));
		assertTrue(html, html.contains("oc.Page['f_r'].broadcastName = false;\n"));
		// The renderer removes the loop variable from the request map when it finishes.
		assertFalse("the item variable is dropped after the loop", f.context.getExternalContext().getRequestMap().containsKey("item"));
	}

	@Test
	public void hiddenRefreshPanelStillWritesTheContainerALaterRefreshFills() throws Exception
	{
		FakeFaces f = new FakeFaces();
		UIForm form = f.add(null, new UIForm(), "f", null);
		RefreshPanel panel = f.add(form, new RefreshPanel(), "p", new RefreshPanelRenderer());
		// Even when not rendered, the panel writes its empty container span exactly once and none
		// of its children.
		panel.setRendered(false);
		HtmlOutputText text = new HtmlOutputText();
		text.setValue("secret");
		panel.getChildren().add(text);

		String html = f.render(form);
		assertTrue(html, html.contains("<span id=\"f_p_Container\"></span>"));
		assertFalse(html, html.contains("secret"));
		assertEquals(html.indexOf("f_p_Container"), html.lastIndexOf("f_p_Container"));

		// a shown panel ties its feedback to itself in a script, not in the page text
		panel.setRendered(true);
		Feedback feedback = new Feedback();
		feedback.setId("fb");
		// The feedback is a facet of the panel. Its renderer is registered under the feedback's
		// own family and type so the panel can draw it.
		panel.getFacets().put("Feedback", feedback);
		f.renderKit().addRenderer(feedback.getFamily(), feedback.getRendererType(), new FeedbackRenderer());
		html = f.render(form);
		assertTrue(html, html.contains("<script type=\"text/javascript\">oc.Page['f_fb'].parentId = 'f_p';</script>"));
	}

	@Test
	public void columnsIteratorAsksForTheFieldAfterTheSelectedOneAndStaysOnIt() throws Exception
	{
		FakeFaces f = new FakeFaces();
		final int[] index = {-1};
		Map<String, Object> bean = new HashMap<String, Object>();
		bean.put("model", FakeFaces.Fake(IXPDataListModel.class, (m, a) -> {
			switch (m)
			{
				case "setItemIndex": index[0] = (Integer) a[0]; return null;
				case "isItemAvailable": return index[0] >= 0 && index[0] < 3;
				case "getItemCount": return 3;
				default: return null;
			}
		}));
		// Columns has no parent here, and its model comes only from the binding.
		Columns columns = f.add(null, new Columns(), "cols", null);
		columns.setValueBinding("Model", FakeFaces.value(bean, "model"));

		// Trace for three items: each MoveNext sets the index to 0, 1 and then 2, and HasNext
		// reports whether a further item exists without moving off the current one, giving true@0
		// true@1 false@2.
		XPFieldTemplateIterator itr = new XPFieldTemplateIterator(columns, 0);
		String seen = "";
		while (itr.MoveNext())
			seen += itr.HasNext() + "@" + index[0] + " ";
		assertEquals("true@0 true@1 false@2 ", seen);
	}

	@Test
	public void renderTemplatesOfOneResourceKeepTheirOwnTokenValues() throws Exception
	{
		// Both templates come from one resource. Values added to one must not show when the other
		// renders.
		XPRenderTemplate first = XPRenderTemplate.GetRenderTemplate("/com/bea/opencontrols/test/greeting.html", ControlRenderTest.class);
		XPRenderTemplate second = XPRenderTemplate.GetRenderTemplate("/com/bea/opencontrols/test/greeting.html", ControlRenderTest.class);
		XPHashtable ann = new XPHashtable();
		ann.PutElement("name", "Ann");
		first.AddTokenValues("who", ann);
		XPHashtable bob = new XPHashtable();
		bob.PutElement("name", "Bob");
		second.AddTokenValues("who", bob);

		assertEquals("<b>Ann</b>", first.Render());
		assertEquals("<b>Bob</b>", second.Render());
	}

	@Test
	public void paginatorNextOnTheLastPageStaysThereAndIsNoLinkWithoutRecords() throws Exception
	{
		FakeFaces f = new FakeFaces();
		UIForm form = f.add(null, new UIForm(), "f", null);
		Paginator paginator = f.add(form, new Paginator(), "pg", new PaginatorRenderer());
		// 95 items at 10 per page make pages 0 through 9, so page 9 is the last.
		paginator.setItemCount(95);
		paginator.setPageSize(10);
		paginator.setViewPage(9);
		final Object[] turned = {null};
		// The change-page handler records the page it is given.
		paginator.setChangePage(FakeFaces.method(a -> turned[0] = a[0]));
		XPHashtable params = new XPHashtable();
		params.PutElement("dopage", "-2");

		// Sends dopage with -2 straight to a new renderer's event handler. The handler gets 9, the
		// page it is already on.
		new PaginatorRenderer().broadcastAjaxEvent(paginator.getPageContext(), paginator, paginator.getPageContext().GetAjaxResponse(), params, new XPHashtable());
		assertEquals(9, turned[0]);

		// With no records, the next arrow is drawn as its disabled image and has no link.
		paginator.setItemCount(0);
		paginator.setViewPage(0);
		paginator.setPaginationStyle("basic");
		String html = f.render(paginator);
		assertTrue(html, html.contains("next-page-disabled.gif"));
		assertFalse(html, html.contains("_PageLinkNext"));
	}

	@Test
	public void tableStaysOnItsLastPageForNextAndShowsADetailWhoseHandlerReturnsNothing() throws Exception
	{
		FakeFaces f = new FakeFaces();
		// Seven one-column rows. ExecuteSelect loads them and the view is set to page 1.
		ExampleTableModel model = new ExampleTableModel(new String[] {"Name"}, new String[][] {{"a"}, {"b"}, {"c"}, {"d"}, {"e"}, {"f"}, {"g"}});
		model.ExecuteSelect();
		model.setPage(1);
		// The model goes into the request attributes and is bound by variable name.
		f.requestAttributes.put("people", model);
		UIForm form = f.add(null, new UIForm(), "f", null);
		Table table = f.add(form, new Table(), "t", new TableRenderer());
		table.setValueBinding("Model", FakeFaces.variable("people"));
		table.setVar("row");
		f.add(table, new Header(), "h", null).setLabels(model.getLabels());
		Row row = f.add(table, new Row(), "r", null);
		f.add(f.add(row, new Column(), "c", null), new HtmlOutputText(), "name", null).setValueBinding("value", FakeFaces.variable("row"));
		// The detail handler returns null, and the detail index must still be set.
		f.add(row, new Detail(), "d", null).setShowDetail(FakeFaces.method(a -> null));
		f.add(table, new Footer(), "ft", null).setPaginationStyle("records");
		XPHashtable params = new XPHashtable();
		params.PutElement("dopage", "-2");

		// Next from page 1 leaves the model on page 1.
		new TableRenderer().broadcastAjaxEvent(table.getPageContext(), table, table.getPageContext().GetAjaxResponse(), params, new XPHashtable());
		assertEquals(1, model.getPage());

		params = new XPHashtable();
		// 6 is the index of the seventh and last row, g.
		params.PutElement("doshowdetail", "6");
		new TableRenderer().broadcastAjaxEvent(table.getPageContext(), table, table.getPageContext().GetAjaxResponse(), params, new XPHashtable());
		assertEquals(6, model.getDetailIndex());
	}

	@Test
	public void inlineTreePickerWithoutSelectionDisplayClosesItsContainer() throws Exception
	{
		FakeFaces f = new FakeFaces();
		UIForm form = f.add(null, new UIForm(), "f", null);
		TreePicker picker = f.add(form, new TreePicker(), "tp", new TreePickerRenderer());
		INodeModel root = Node("n1", "Root", new XPArrayList());
		final Object[] current = {null};
		Map<String, Object> bean = new HashMap<String, Object>();
		bean.put("model", FakeFaces.Fake(ITreePickerModel.class, (m, a) -> {
			switch (m)
			{
				case "getRootNodeData": return root;
				case "setNodeData": current[0] = a[0]; return null;
				case "getNodeData": return current[0];
				// No node is selected and the selection info is empty, which together with the
				// settings below means nothing beyond the tree is shown.
				case "getSelectedNodeData": return new XPArrayList();
				case "getSelectionInfo": return "";
				default: return null;
			}
		}));
		picker.setValueBinding("Model", FakeFaces.value(bean, "model"));
		picker.setVar("node");
		// An inline picker that does not display its selection must still close every div it
		// opens.
		picker.setPopup(false);
		picker.setDisplaySelection(false);
		Node template = f.add(picker, new Node(), "nt", null);
		f.add(template, new HtmlOutputText(), "label", null).setValueBinding("value", FakeFaces.variable("node"));

		String html = f.render(picker);
		assertTrue(html, html.contains("<div id=\"f_tp\""));
		// split with -1 keeps trailing empty pieces, so each count is the number of matches plus
		// one, and equal counts mean equal numbers of opening and closing divs.
		assertEquals(html, html.split("<div", -1).length, html.split("</div>", -1).length);
	}
}
