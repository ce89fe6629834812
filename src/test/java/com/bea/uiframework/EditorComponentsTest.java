/*
 * Tests the admin UI framework's JSF components by building them under form "f" in a FakeFaces
 * context and checking the rendered markup as text. The first test covers four components: the tab
 * menu, the editor tabs (including how a posted hidden field changes the shown page), the
 * dirty-flag scripts and the loader scripts. The second test drives phase turns by hand and checks
 * the order in which the page life cycle component calls its bean's hooks. Each test gets a fresh
 * context and form from setUp, and release clears the context afterwards.
 */
package com.bea.uiframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.uiframework.beans.lifecycle.IPageLifeCycleAwareBean;
import com.bea.uiframework.jsf.component.EditorDirty;
import com.bea.uiframework.jsf.component.EditorLoader;
import com.bea.uiframework.jsf.component.EditorPage;
import com.bea.uiframework.jsf.component.EditorTabs;
import com.bea.uiframework.jsf.component.MenuItem;
import com.bea.uiframework.jsf.component.TabMenu;
import com.bea.uiframework.jsf.util.TagUtils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlForm;
import javax.faces.event.PhaseId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EditorComponentsTest {
    /**
     * Rebuilt for each test in setUp, so no component tree, request map or bean carries over from
     * one test to the next.
     */
    private FakeFaces faces;
    private HtmlForm form;

    @Before
    public void setUp() throws Exception {
        faces = new FakeFaces();
        form = new HtmlForm();
        form.setId("f");
        // Form "f" is a naming container, so every component added under it gets a client id
        // starting "f:", which the markup checks below rely on.
        faces.getViewRoot().getChildren().add(form);
    }

    @After
    public void release() {
        // Clears the thread's current FacesContext, which the FakeFaces constructor set, so it
        // does not outlive the test.
        faces.release();
    }

    /**
     * Creates a component by its registered type, which the faces-config files read by FakeFaces
     * map to a class. The id is set before attaching so the client id is complete, and the
     * component is returned for the caller to cast.
     */
    private UIComponent add(UIComponent parent, String type, String id) {
        UIComponent component = faces.getApplication().createComponent(type);
        component.setId(id);
        parent.getChildren().add(component);
        return component;
    }

    @Test
    public void tabsEditorsDirtyFlagAndLoaderRenderWhatTheirScriptsNeed() throws Exception {
        TabMenu menu = (TabMenu) add(form, "com.bea.uiframework.TabMenu", "tabs");
        // Only the item whose id matches the selected id gets the selected class; the other items
        // render as unselected.
        menu.setSelectedID("policies");
        ((MenuItem) add(menu, "com.bea.uiframework.MenuItem", "resources")).setLabel("Resources");
        MenuItem policies = (MenuItem) add(menu, "com.bea.uiframework.MenuItem", "policies");
        policies.setLabel("Policies");
        // An item with a value renders as a link to it; "resources" has no value, so it renders as
        // plain label text.
        policies.setValue("policies.faces");
        // A child of the selected item; the last assertion shows it is written only after the
        // first list has closed.
        MenuItem library = (MenuItem) add(policies, "com.bea.uiframework.MenuItem", "library");
        library.setLabel("Rule Library");
        library.setValue("policyrulelibrary.faces");
        String html = faces.render(menu);
        assertTrue(html, html.contains("<li class=\"selected\"><a id=\"f:policies\" href=\"policies.faces\">Policies</a></li>"));
        assertTrue(html, html.contains("<li class=\"unselected\">Resources</li>"));
        assertTrue(html, html.indexOf("</ul>") < html.indexOf("href=\"policyrulelibrary.faces\""));

        EditorTabs tabs = (EditorTabs) add(form, "com.bea.uiframework.EditorTabs", "editorTabs");
        tabs.setDefaultPageId("general");
        // The tab label is set through TagUtils, the way a JSP tag attribute would set it.
        TagUtils.setStringProperty(add(tabs, "com.bea.uiframework.EditorPage", "general"), "tabLabel", "General", faces);
        TagUtils.setStringProperty(add(tabs, "com.bea.uiframework.EditorPage", "advanced"), "tabLabel", "Advanced", faces);
        html = faces.render(tabs);
        // Tab and page elements take the page id plus "Tab" or "Page". The default page "general"
        // starts selected and shown, and "advanced" starts hidden.
        assertTrue(html, html.contains("<li id=\"generalTab\" class=\"selected\">"));
        // Script names append the client id with its colon turned into an underscore, so
        // "f:editorTabs" gives "f_editorTabs".
        assertTrue(html, html.contains("onclick=\"return showPagef_editorTabs('advanced');\""));
        assertTrue(html, html.contains("var pageIdsf_editorTabs = ['general','advanced'];"));
        assertTrue(html, html.contains("document.getElementById('f:_selectedPageId').value = pageId;"));
        // The hidden input that carries the chosen page is named under the form, as
        // "f:_selectedPageId", not under the tabs' own client id.
        assertTrue(html, html.contains("id=\"f:_selectedPageId\""));
        assertTrue(html, html.contains("<div id=\"generalPage\" style=\"display:block\">"));
        assertTrue(html, html.contains("<div id=\"advancedPage\" style=\"display:none\">"));
        // the page chosen on the client comes back through the hidden input
        faces.params.put("f:_selectedPageId", "advanced");
        // Only decode runs; it reads the hidden input and makes "advanced", the second child, the
        // displayed page.
        tabs.processDecodes(faces);
        html = faces.render(tabs);
        assertTrue(html, html.contains("<div id=\"advancedPage\" style=\"display:block\">"));
        assertTrue(((EditorPage) tabs.getChildren().get(1)).isDisplayed());

        EditorDirty dirty = (EditorDirty) add(form, "com.bea.uiframework.EditorDirty", "dirtyEditor");
        // The hidden input's value is the dirty flag that the scripts read and set; it is written
        // out as given.
        dirty.setValue("false");
        dirty.setConfirmIds("saveButton,cancelButton");
        dirty.setConfirmMsg("Discard the changes to \u00e9diteur?");
        html = faces.render(dirty);
        assertTrue(html, html.contains("type=\"hidden\" id=\"f:dirtyEditor\" name=\"f:dirtyEditor\" value=\"false\""));
        // Function names take the component id as a suffix, while the ids they return are full
        // client ids: "f:dirtyEditor" for the input and "f" for the form.
        assertTrue(html, html.contains("function getDirtyIddirtyEditor() {\n  return 'f:dirtyEditor';"));
        assertTrue(html, html.contains("function getDirtyEditorFormIddirtyEditor() {\n  return 'f';"));
        assertTrue(html, html.contains("function setDirtyTruedirtyEditor()"));
        // The comma-separated confirm ids become a JavaScript array of double-quoted strings, kept
        // in the given order.
        assertTrue(html, html.contains("var confirmIdsdirtyEditor = [\"saveButton\",\"cancelButton\"];"));
        // inputs and links that have a handler of their own get the dirty check chained in front of it
        assertTrue(html, html.contains("elem[sEvent] = chainEventMethoddirtyEditor(elem[sEvent], eval(methodName));"));
        // The accented letter in the message is written as a backslash-u escape inside a
        // double-quoted JavaScript string; the doubled backslash in this Java literal matches that
        // text.
        assertTrue(html, html.contains("\"Discard the changes to \\u00e9diteur?\""));
        dirty.setConfirmMsg("Discard the \"General\" changes?");
        html = faces.render(dirty);
        // Double quotes in the message are escaped with a backslash, so they do not end the
        // JavaScript string.
        assertTrue(html, html.contains("editorNotSavedMessagedirtyEditor = \"Discard the \\\"General\\\" changes?\";"));

        EditorLoader loader = (EditorLoader) add(form, "com.bea.uiframework.EditorLoader", "loader");
        // These properties choose the load function's name, the key input and the confirm
        // function. The confirm name follows the dirty component's id-suffixed naming.
        loader.setJsLoadFunction("loadObject");
        loader.setLoadKeyInputId("objectId");
        loader.setJsConfirmFunction("checkAndConfirmEditorDirtydirtyEditor");
        html = faces.render(loader);
        // The loader itself is a submit button hidden in a span. Its script puts the key into the
        // input, which resolves to the form-level client id "f:objectId", and then clicks that
        // button to post.
        assertTrue(html, html.startsWith("<span style=\"display: none\"><input id=\"f:loader\" name=\"f:loader\" type=\"submit\""));
        assertTrue(html, html.contains("function loadObject(keyID) {"));
        // The generated function first asks the confirm function whether pending changes may be
        // discarded.
        assertTrue(html, html.contains("var discardChanges = checkAndConfirmEditorDirtydirtyEditor();"));
        assertTrue(html, html.contains("document.getElementById('f:objectId').value = keyID;"));
        assertTrue(html, html.contains("document.getElementById('f:loader').click();"));
    }

    /** Records the hooks called on it. */
    public static class PageBean implements IPageLifeCycleAwareBean {
        /**
         * Filled in call order; the test compares its toString with the expected sequence.
         */
        final List<String> calls = new ArrayList<String>();
        public void afterProcessValidators() { calls.add("afterProcessValidators"); }
        public void afterProcessUpdates() { calls.add("afterProcessUpdates"); }
        public void beforeRenderResponse() { calls.add("beforeRenderResponse"); }
        public void afterRenderResponse() { calls.add("afterRenderResponse"); }
    }

    @Test
    public void pageLifeCycleHooksRunOnTheBean() throws Exception {
        PageBean bean = new PageBean();
        // Registered under "page" so that the "#{page}" binding resolves to this bean through the
        // beans map.
        faces.beans.put("page", bean);

        // first request: the JSP builds the view while rendering, after the before-render turn
        faces.phase(PhaseId.RENDER_RESPONSE, true);
        UIComponent lifecycle = add(form, "com.bea.faces.PageLifeCycle", "lifecycle");
        TagUtils.setValueBinding(lifecycle, "bean", "#{page}", faces);
        // The life cycle component writes no markup at all.
        assertEquals("", faces.render(lifecycle));
        faces.phase(PhaseId.RENDER_RESPONSE, false);

        // a postback on the restored view
        faces.attributes.clear();
        // Each phase gets its before turn and then its after turn, in lifecycle order.
        for (PhaseId phase : new PhaseId[] {PhaseId.RESTORE_VIEW, PhaseId.APPLY_REQUEST_VALUES,
                PhaseId.PROCESS_VALIDATIONS, PhaseId.UPDATE_MODEL_VALUES, PhaseId.INVOKE_APPLICATION}) {
            faces.phase(phase, true);
            faces.phase(phase, false);
        }
        faces.phase(PhaseId.RENDER_RESPONSE, true);
        faces.render(lifecycle);
        faces.phase(PhaseId.RENDER_RESPONSE, false);

        // First request: beforeRenderResponse and afterRenderResponse. Postback: of its phases,
        // only process validations and update model values reach the bean, adding
        // afterProcessValidators and afterProcessUpdates. Second render: the render pair again.
        assertEquals("[beforeRenderResponse, afterRenderResponse, afterProcessValidators, afterProcessUpdates, "
                + "beforeRenderResponse, afterRenderResponse]", bean.calls.toString());
    }
}
