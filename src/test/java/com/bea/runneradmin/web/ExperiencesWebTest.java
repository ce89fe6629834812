/*
 * Creates an experience definition in two saves, each sending one field, and reloads it to check
 * that both were kept. It then takes the id of the Always True condition from the rule library and
 * builds two rules, with the condition and the action filled by picker-style submits. Finally it
 * sends priorities 9 and 2 for the first two rows and checks the new order and numbering.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/** Experiences: a definition saved twice and reloaded; rules given as 9 and 2 are ordered and renumbered. */
public class ExperiencesWebTest
{
    @Test
    public void aDefinitionAndTheRuleOrderAreSaved() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");
        browser.get("run/experiencedefs.faces");
        browser.submit("listForm", "listForm:newButton");
        browser.submit("editorForm", "editorForm:saveButton", "editorForm:name", "Partner Portal", "editorForm:loginpage", "/partners/login.jsp");
        assertEquals("Save successful.", browser.messages());
        // The second save sends only postlogout; the reload below shows that the loginpage from
        // the first save was kept.
        browser.submit("editorForm", "editorForm:saveButton", "editorForm:postlogout", "/partners/bye.jsp");
        assertEquals("Save successful.", browser.messages());
        // The new definition's id is read from the list row bearing its name, and it later serves
        // as the rules' action value.
        String definition = browser.rowId("listForm:myuil", "Partner Portal");
        browser.get("run/experiencedefs.faces");
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", definition);
        assertEquals("/partners/login.jsp", browser.field("editorForm", "editorForm:loginpage"));
        assertEquals("/partners/bye.jsp", browser.field("editorForm", "editorForm:postlogout"));

        browser.get("run/exprulelibrary.faces");
        String condition = browser.rowId("listForm:myuil", "Always True");
        browser.get("run/experiencerules.faces");
        for (String name : new String[] {"First Partner Rule", "Second Partner Rule"})
        {
            browser.submit("listForm", "listForm:newButton");
            // the pickers hand the library rule and the definition to the editor
            browser.submit("editorForm", "editorForm:changeCondition", "editorForm:conditionId", condition);
            browser.submit("editorForm", "editorForm:changeAction", "editorForm:actionValue", definition);
            browser.submit("editorForm", "editorForm:saveButton", "editorForm:name", name);
            assertEquals("Save successful.", browser.messages());
        }
        browser.get("run/experiencerules.faces");
        List<List<String>> rows = browser.rows("listForm:myuil");
        // The two new rules plus Default Rule, which is already in the last row.
        assertEquals(3, rows.size());
        assertEquals("Default Rule", rows.get(2).get(2));
        // Row 0 gets 9 and row 1 gets 2; sorted ascending, the old second row comes first, and the
        // values are renumbered 1, 2, 3 rather than stored as given.
        browser.submit("listForm", "listForm:savePriorities", "listForm:priorities:0:priority", "9", "listForm:priorities:1:priority", "2");
        assertEquals("Save successful.", browser.messages());
        browser.get("run/experiencerules.faces");
        List<List<String>> reordered = browser.rows("listForm:myuil");
        // Cell 1 holds the renumbered priority and cell 2 the rule name.
        assertEquals("[, 1, " + rows.get(1).get(2) + ", ]", reordered.get(0).toString());
        assertEquals("[, 2, " + rows.get(0).get(2) + ", ]", reordered.get(1).toString());
        assertEquals("[, 3, Default Rule, Applies when no other rule does]", reordered.get(2).toString());
    }
}
