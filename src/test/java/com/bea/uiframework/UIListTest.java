/*
 * Tests the list component and its scroller over a 25-row static model: paging through scroller
 * posts, sorting through the list's sort parameter, and selecting a row through its checkbox. Each
 * test builds a fresh page with buildPage, renders the list and scroller with render, and
 * simulates a submit with post. post runs only decode and invoke application on the whole view.
 * The model stays in the beans map across posts, so its paging, sorting and selection state carry
 * from one request to the next.
 */
package com.bea.uiframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.uiframework.jsf.component.UIList;
import com.bea.uiframework.jsf.component.UIListScroller;
import com.bea.uiframework.jsf.model.reference.StaticListModel;
import com.bea.uiframework.jsf.util.TagUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIColumn;
import javax.faces.component.html.HtmlForm;
import javax.faces.component.html.HtmlOutputText;

import org.junit.After;
import org.junit.Test;

public class UIListTest {
    private FakeFaces faces;
    private StaticListModel model;
    private UIList list;
    private UIListScroller scroller;

    /** A form "f" holding list "l" over 25 rows (Name "Row NN" in shuffled order, Id "idNN") and scroller "s". */
    private void buildPage(String rows) throws Exception {
        faces = new FakeFaces();
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (int i = 0; i < 25; i++) {
            // Multiplying by 7, which shares no factor with 25, visits each of 1 to 25 once. For
            // example, i = 0 to 4 give 1, 8, 15, 22 and 4, so the rows are shuffled yet every name
            // is unique.
            int n = (i * 7) % 25 + 1;
            Map<String, String> row = new HashMap<String, String>();
            row.put("Name", String.format("Row %02d", n));
            row.put("Id", String.format("id%02d", n));
            data.add(row);
        }
        model = new StaticListModel(new String[] {"Name"}, data);
        faces.beans.put("model", model);

        HtmlForm form = new HtmlForm();
        form.setId("f");
        faces.getViewRoot().getChildren().add(form);
        list = (UIList) faces.getApplication().createComponent("com.bea.uiframework.List");
        list.setId("l");
        // The list's value resolves to the model through the beans map, which post never clears.
        TagUtils.setValueBinding(list, "value", "#{model}", faces);
        TagUtils.setStringProperty(list, "var", "row", faces);
        // rows arrives as text, as from a JSP attribute, and is stored as an integer property.
        TagUtils.setIntegerProperty(list, "rows", rows, faces);
        TagUtils.setStringProperty(list, "sortColumnNames", "Name", faces);
        // The select column's value, each row's Id, is what names that row's checkbox.
        TagUtils.setStringProperty(list, "selectColumn", "Id", faces);
        UIColumn column = new UIColumn();
        HtmlOutputText header = new HtmlOutputText();
        header.setValue("Name");
        column.setHeader(header);
        HtmlOutputText cell = new HtmlOutputText();
        // PathExpressions looks "row" up in the request attributes and then in beans, and reads
        // the Name key from the row map through PropertyUtils.
        TagUtils.setValueBinding(cell, "value", "#{row.Name}", faces);
        column.getChildren().add(cell);
        list.getChildren().add(column);
        form.getChildren().add(list);

        scroller = (UIListScroller) faces.getApplication().createComponent("com.bea.uiframework.ListScroller");
        scroller.setId("s");
        scroller.setFor("l");
        form.getChildren().add(scroller);
    }

    private String render() throws Exception {
        // Two separate render calls, each with its own writer, with the list's markup followed by
        // the scroller's.
        return faces.render(list) + faces.render(scroller);
    }

    /** A new submit of form "f" with these parameters, through decode and invoke application. */
    private void post(String... nameValues) {
        faces.params.clear();
        // Clears both maps so that no parameter or attribute from the previous request leaks into
        // this one.
        faces.attributes.clear();
        // Marks form "f" as the submitted form; a form that is not marked as submitted does not
        // decode its children.
        faces.params.put("f_SUBMIT", "1");
        for (int i = 0; i < nameValues.length; i += 2) {
            faces.params.put(nameValues[i], nameValues[i + 1]);
        }
        faces.getViewRoot().processDecodes(faces);
        // Validation and model update are not run; the value expressions made by PathExpressions
        // are read-only, and their setValue throws.
        faces.getViewRoot().processApplication(faces);
    }

    @After
    public void release() {
        faces.release();
    }

    @Test
    public void pagesScrollsAndSorts() throws Exception {
        buildPage("10");
        String page = render();
        // 25 rows at 10 per page gives 3 pages: page 1 shows 10 rows, with links for pages 2 and 3
        // but not 4.
        assertEquals(10, count(page, ">Row "));
        assertTrue(page.contains("ix_pn_2") && page.contains("ix_pn_3"));
        assertFalse(page.contains("ix_pn_4"));

        // Posting "ix_ff" under the scroller's client id moves to page 2, so the model starts at
        // index 10, which is (2 - 1) × 10.
        post("f:s", "ix_ff");
        page = render();
        assertEquals(2, scroller.getCurrentPageNo());
        assertEquals(10, count(page, ">Row "));
        // Page 2 holds build indexes 10 to 19, whose names are 21, 3, 10, 17, 24, 6, 13, 20, 2 and
        // 9, so Row 21 shows and Row 01 does not.
        assertTrue(page.contains(">Row 21<") && !page.contains(">Row 01<"));
        assertEquals(10, model.getStartIndex());

        // the sort link posts the column index under "<list id>_so"; a second click sorts descending
        post("f:l_so", "0");
        page = render();
        assertTrue(page.indexOf(">Row 01<") < page.indexOf(">Row 02<"));
        assertTrue(page.contains("class=\"ascending\""));
        // Sorting sends the list back to page 1.
        assertEquals(1, scroller.getCurrentPageNo());
        post("f:l_so", "0");
        page = render();
        assertTrue(page.indexOf(">Row 25<") < page.indexOf(">Row 24<"));
        assertTrue(page.contains("class=\"descending\""));
    }

    @Test
    public void checkboxOfRowTwelveSelectsRowTwelve() throws Exception {
        buildPage("20");
        String page = render();
        // The Id is read from the model rather than computed. In build order, index 12 has n = 84
        // % 25 + 1 = 10, which gives id10.
        String id12 = (String) ((Map) model.getWrappedList().get(12)).get("Id");
        // The checkbox name joins the row's client id "f:l_12" with "chkbox_" and the row's
        // select-column value.
        String name = "f:l_12:chkbox_" + id12;
        assertTrue(page.contains("name=\"" + name + "\""));

        post(name, "true");
        // The select map keys the selected row's Id to its row index as text; only the posted box
        // ends up selected.
        assertEquals("12", model.getSelectMap().get(id12));
        assertEquals(1, model.getSelectMap().size());
    }

    private static int count(String text, String part) {
        int n = 0;
        // Searching again from one past each match also counts matches that overlap.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
