/*
 * Builds a day-of-week rule in the policy rule library, saves it twice from the same open editor,
 * and reloads it from a fresh page. The reload checks that the weekday and the second description
 * came back from the server. It then opens the seeded "Always True" rule of the experience
 * library. Field names of the rule definition share one client-id prefix.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rule libraries: a weekday rule reloads as Monday, saving a new rule twice keeps editing it; the seeded rule opens. */
public class RuleLibrariesWebTest
{
    @Test
    public void aWeekdayRuleIsSavedTwiceAndReloaded() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");
        browser.get("run/policyrulelibrary.faces");
        browser.submit("listForm", "listForm:newButton");
        // Client-id prefix of the definition page inside the editor form; condition fields are
        // indexed under `conditions:N:`.
        String definition = "editorForm:_definitionpage:";
        // the condition picker hands the type (3: day of week) to the editor (ruleSubRulePicked)
        browser.submit("editorForm", definition + "addSimpleRule", definition + "newRuleId", "3", "editorForm:name", "Mondays");
        // Weekday value "2" is the one the class comment calls Monday; the rule is published in
        // the same save.
        browser.submit("editorForm", "editorForm:saveButton", definition + "conditions:0:weekDay", "2", "editorForm:published", "true");
        assertEquals("Save successful.", browser.messages());
        // A second save with the editor still open must also succeed, and its description must be
        // what the reload shows.
        browser.submit("editorForm", "editorForm:saveButton", "editorForm:description", "second save");
        assertEquals("Save successful.", browser.messages());
        String id = browser.rowId("listForm:myuil", "Mondays");
        assertNotNull(id);

        // Leaving and reopening the page makes the load read the stored rule and not the editor's
        // last state.
        browser.get("run/policyrulelibrary.faces");
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", id);
        assertEquals("2", browser.field("editorForm", definition + "conditions:0:weekDay"));
        assertEquals("second save", browser.field("editorForm", "editorForm:description"));

        // the seeded experience library rule opens in the editor with its always-true condition
        browser.get("run/exprulelibrary.faces");
        // If the seeded row were missing, `rowId` returns null and `submit` drops `loadKey`
        // instead of sending it.
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", browser.rowId("listForm:myuil", "Always True"));
        assertEquals("Always True", browser.field("editorForm", "editorForm:name"));
        // Checked in raw markup, because the condition name sits in a span with class `condName`.
        assertTrue(browser.page().contains("condName\">Always true</span>"));
    }
}
