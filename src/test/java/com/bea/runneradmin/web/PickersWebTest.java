/*
 * Exercises the picker pages in two ways: a WebBrowser session that signs in, creates resources
 * and submits picker forms by field name, and an AdminWeb request that loads the list models
 * directly. Add is submitted before OK, since the ids checked after OK are the ones added.
 */
package com.bea.runneradmin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.runneradmin.AdminWeb;
import com.bea.runneradmin.model.reference.GroupListModel;
import com.bea.runneradmin.model.reference.UserAndGroupListModel;
import com.bea.runneradmin.model.reference.UserListModel;
import com.bea.runneradmin.model.reference.UserTypeListModel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/** Pickers: two resources picked give their ids and names; the principal pickers list on first open and page on. */
public class PickersWebTest
{
    @Test
    public void twoPickedResourcesAreHandedToTheOpener() throws Exception
    {
        WebBrowser browser = new WebBrowser();
        browser.signIn("administrator", "admin");
        String first = browser.createResource("Picked One");
        String second = browser.createResource("Picked Two");

        browser.get("run/pickers/resources.faces");
        // Both checkboxes go in one Add submit, each keyed by the id returned when the resource
        // was created.
        browser.submit("pickerForm", "pickerForm:addButton", browser.checkbox("pickerForm:pickerList", first), "true",
                browser.checkbox("pickerForm:pickerList", second), "true");
        assertEquals("Picked One; Picked Two", browser.find("<span id=\"selectedNames\">([^<]*)</span>"));
        browser.submit("pickerForm", "pickerForm:okButton");
        String ids = browser.find("<span id=\"selectedIds\" style=\"display:none\">([^<]*)</span>");
        // Compared as sets so the order of the hidden ids does not matter; they are split on the
        // same "; " separator as the names.
        assertEquals(new TreeSet<String>(Arrays.asList(first, second)), new TreeSet<String>(Arrays.asList(ids.split("; "))));
        // OK queues the hand-back to the opener, run once the page is loaded
        assertTrue(browser.page().contains("submitSelectedValues()"));

        browser.get("run/pickers/user.faces");
        List<List<String>> users = browser.rows("pickerForm:pickerList");
        assertTrue(users.toString(), users.toString().contains("John Smith") && users.toString().contains("Administrator"));
        browser.get("run/pickers/group.faces");
        List<List<String>> groups = browser.rows("pickerForm:pickerList");
        // The expected list is exact and each row's first cell is empty, so any extra seeded group
        // fails this.
        assertEquals("[[, Everyone], [, Resource Managers]]", groups.toString());
    }

    @Test
    public void theSecondPageOfThePrincipalPickersHoldsTheSecondPrincipal() throws Exception
    {
        // each picker's list asks for page 2 at one row a page, over the seed's groups, users and both
        AdminWeb web = new AdminWeb("administrator", "admin");
        String[] columns = {"UUID", "Name", "type", "ControlID"};
        final UserTypeListModel[] models = {new GroupListModel(columns), new UserListModel(columns), new UserAndGroupListModel(columns)};
        final StringBuilder pages = new StringBuilder();
        // The models load inside the request so they run under the signed-in session; results
        // leave through the captured StringBuilder.
        web.request("GET", "/run/pickers/group.faces", () -> {
            for (UserTypeListModel model : models)
            {
                model.setPageInfo(1, 1);
                model.load(true);
                // The row count is the whole set, not the page: 2 groups, 4 users and 6 for both,
                // which is 2 + 4.
                pages.append(model.getDataSetRowCount()).append(' ').append(((Map<?, ?>) model.getWrappedList().get(0)).get("name")).append("; ");
            }
        });
        // The users list and the combined list both give Alice Auditor as their second entry.
        assertEquals("2 Resource Managers; 4 Alice Auditor; 6 Alice Auditor; ", pages.toString());
    }
}
