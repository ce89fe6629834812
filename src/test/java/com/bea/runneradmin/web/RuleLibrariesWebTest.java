package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bea.runneradmin.AdminWeb;
import com.bea.runneradmin.beans.editors.EditRuleBean;
import com.bea.runneradmin.beans.pages.PageBean;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Rule libraries: a weekday rule reloads as Monday, saving a new rule twice keeps editing it; the seeded rule opens; a time condition without its time is not saved. */
public class RuleLibrariesWebTest
{
    @Test
    public void aWeekdayRuleIsSavedTwiceAndReloaded() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");
        browser.get("run/policyrulelibrary.faces");
        browser.submit("listForm", "listForm:newButton");
        String definition = "editorForm:_definitionpage:";
        // the condition picker hands the type (3: day of week) to the editor (ruleSubRulePicked)
        browser.submit("editorForm", definition + "addSimpleRule", definition + "newRuleId", "3", "editorForm:name", "Mondays");
        browser.submit("editorForm", "editorForm:saveButton", definition + "conditions:0:weekDay", "2", "editorForm:published", "true");
        assertEquals("Save successful.", browser.messages());
        browser.submit("editorForm", "editorForm:saveButton", "editorForm:description", "second save");
        assertEquals("Save successful.", browser.messages());
        String id = browser.rowId("listForm:myuil", "Mondays");
        assertNotNull(id);

        browser.get("run/policyrulelibrary.faces");
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", id);
        assertEquals("2", browser.field("editorForm", definition + "conditions:0:weekDay"));
        assertEquals("second save", browser.field("editorForm", "editorForm:description"));

        // the seeded experience library rule opens in the editor with its always-true condition
        browser.get("run/exprulelibrary.faces");
        browser.submit("listForm", "listForm:loader", "listForm:loadKey", browser.rowId("listForm:myuil", "Always True"));
        assertEquals("Always True", browser.field("editorForm", "editorForm:name"));
        assertTrue(browser.page().contains("condName\">Always true</span>"));
    }

    @Test
    public void aTimeConditionWhoseTimeIsUnsetIsNotSaved() throws Exception
    {
        // the editor saves a new time condition (2), "is greater than" (3), before its hour, minute and AM/PM are set
        AdminWeb web = new AdminWeb("administrator", "admin");
        String uri = "/run/policyrulelibrary.faces";
        web.open("policyrulelibrarypage", uri);
        final EditRuleBean edit = (EditRuleBean) web.bean("editrule");
        web.request("POST", uri, () -> {
            edit.newObject();
            edit.setName("Mornings");
            edit.getDefinitionSection().setNewRuleId(2);
            edit.getDefinitionSection().addSimpleRule();
            ((List<Map<String, Object>>) edit.getDefinitionSection().getConditions().getWrappedData()).get(0).put("operator", "3");
            edit.save();
        });
        assertEquals("An error occurred while saving.", ((PageBean) web.bean("policyrulelibrarypage")).getMessagesHeader());
    }
}
