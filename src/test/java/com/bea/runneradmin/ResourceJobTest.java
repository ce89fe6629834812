/*
 * Drives the resources page's beans directly. AdminWeb opens the page and hands back its beans,
 * and each action is a lambda passed to request with a method and the page path. The first test
 * takes one resource through a refused nameless save, creation, a wildcard search, an edit and a
 * deletion, checking the page messages and the entries appended to AdminWeb.AUDIT. The second test
 * loads one resource in two sessions: the later save is refused once, and the same save repeated
 * is then stored. The third checks that a credential-vault password survives a reload and a switch
 * to masked.
 */
package com.bea.runneradmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.runneradmin.beans.editors.EditResourceBean;
import com.bea.runneradmin.beans.editorsections.resource.login.LoginInputFieldBean;
import com.bea.runneradmin.beans.lists.ResourceListBean;
import com.bea.runneradmin.beans.pages.PageBean;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** Resources page: create, search, edit and delete a resource as the web app's beans do it. */
public class ResourceJobTest
{
    /**
     * Every request, the GET in load included, goes to this path, so the beans act for the
     * resources page.
     */
    private static final String PAGE = "/run/resources/resources.faces";

    @Test
    public void createSearchEditAndDeleteAResource() throws Exception
    {
        final AdminWeb web = new AdminWeb("administrator", "admin");
        web.open("resourcespage", PAGE);
        final ResourceListBean list = (ResourceListBean) web.bean("resourcelist");
        final EditResourceBean edit = (EditResourceBean) web.bean("editresource");
        final PageBean page = (PageBean) web.bean("resourcespage");
        // Audit entries are read by index relative to this size, taken before any save, so entries
        // left by other tests don't shift the expected positions; with audit = 5 the create is
        // expected at entries 5 and 6.
        int audit = AdminWeb.AUDIT.size();

        // An incomplete resource (no name) is refused and nothing is stored.
        web.request("POST", PAGE, () -> {
            // newObject comes first so the save works on a fresh, empty resource rather than on
            // whatever the editor last held.
            edit.newObject();
            edit.save();
        });
        // The later check that the successful create adds exactly two audit entries also shows
        // that this refused save added none.
        assertEquals("The object cannot be saved:", page.getMessagesHeader());
        assertEquals("[A resource needs a name.]", page.getMessagesListModel().toString());

        web.request("POST", PAGE, () -> {
            edit.newObject();
            edit.getGeneralInfo().setName("Sales Reports");
            edit.getGeneralInfo().setDescription("Monthly figures");
            edit.getConnectionInfo().setInternalUrlPrefix("http://127.0.0.1:9999/sales/");
            // The prefix is given without a trailing slash; the search result below expects the
            // stored prefix to end in one.
            edit.getConnectionInfo().setNewExternalUrlPrefix("http://proxy.test/sales");
            edit.getConnectionInfo().setNewIgnorePortFlag(true);
            edit.save();
        });
        assertEquals("Save successful.", page.getMessagesHeader());
        // Creating a resource logs two entries: the resource's own first, then a policy under the
        // same name, both with action 0.
        assertEquals(audit + 2, AdminWeb.AUDIT.size());
        assertAudit(audit, 0, "Resource", "Sales Reports");
        assertAudit(audit + 1, 0, "Policy", "Sales Reports");

        // A one-element array lets the lambda hand the rows back, since a lambda may only capture
        // effectively final locals.
        final List<?>[] rows = new List<?>[1];
        web.request("POST", PAGE, () -> {
            // The test expects the lowercase pattern "sales*" to match exactly the one resource
            // named Sales Reports.
            list.setSearchValue("sales*");
            list.performSearch();
            // The page window (first row 0, page size 10) is set before load, which fills the
            // wrapped list read next.
            list.getList().setPageInfo(0, 10);
            list.getList().load(true);
            rows[0] = list.getList().getWrappedList();
        });
        assertEquals(1, rows[0].size());
        final IRunnerResource found = (IRunnerResource) rows[0].get(0);
        assertEquals("http://proxy.test/sales/", found.getRawExternalURLPrefixStrings().get(0));
        // A resource saved through the editor, with no enabled flag set, is expected to come back
        // enabled.
        assertTrue(found.isEnabled());

        web.request("POST", PAGE, () -> {
            // The id is set and load fills the editor from the stored resource, so the save below
            // changes only the description.
            edit.getGeneralInfo().setId(found.getId());
            edit.load();
            edit.getGeneralInfo().setDescription("Weekly figures");
            edit.save();
        });
        assertEquals("Save successful.", page.getMessagesHeader());
        // The edit adds one entry with action 1 (updated), directly after the two create entries.
        assertAudit(audit + 2, 1, "Resource", "Sales Reports");
        assertEquals("Weekly figures", load(web, found.getId()).getDescription());

        web.request("POST", PAGE, () -> {
            // A fresh select map holds only this resource's id, so deleteObjects acts on this one
            // row alone.
            list.getList().setSelectMap(new HashMap<String, String>());
            list.getList().getSelectMap().put(String.valueOf(found.getId()), "0");
            list.deleteObjects();
        });
        // Deletion logs the resource and then its policy with action 2, in the same order as
        // creation.
        assertAudit(audit + 3, 2, "Resource", "Sales Reports");
        assertAudit(audit + 4, 2, "Policy", "Sales Reports");
        // load is expected to return null once no resource has that id.
        assertNull(load(web, found.getId()));
        // An empty message list shows that the deletion raised no errors.
        assertEquals(0, page.getMessagesListModel().size());
    }

    /** Two administrators edit one resource: the later save is warned and stores nothing, the next one overwrites. */
    @Test
    public void aConcurrentEditIsWarnedThenOverwritten() throws Exception
    {
        final AdminWeb first = new AdminWeb("administrator", "admin");
        final AdminWeb second = new AdminWeb("manager", "manager");
        // The array carries the id of the resource created in the lambda out to the later
        // requests.
        final int[] id = new int[1];
        first.request("POST", PAGE, () -> {
            // The resource is created straight through the runner manager, not through an editor,
            // so both sessions start from the same stored version.
            IRunnerResource r = RunnerApplication.INSTANCE.getRunnerManager().createResource(null, "en");
            r.setName("Wiki");
            r.save();
            id[0] = r.getId();
        });
        first.open("resourcespage", PAGE);
        second.open("resourcespage", PAGE);
        final EditResourceBean a = (EditResourceBean) first.bean("editresource");
        final EditResourceBean b = (EditResourceBean) second.bean("editresource");
        // Both editors load the resource before either one saves, so each holds the same stored
        // version.
        for (final EditResourceBean edit : new EditResourceBean[] {a, b})
        {
            (edit == a ? first : second).request("POST", PAGE, () -> {
                edit.getGeneralInfo().setId(id[0]);
                edit.load();
                edit.setEnabled(false);
            });
        }
        first.request("POST", PAGE, () -> {
            a.getGeneralInfo().setDescription("from the first");
            a.save();
        });
        // This save follows one already stored by the first session, so it is refused, and the
        // check below finds the first description kept.
        second.request("POST", PAGE, () -> {
            b.getGeneralInfo().setDescription("from the second");
            b.save();
        });
        assertEquals("from the first", load(first, id[0]).getDescription());
        // The identical save sent again is stored and overwrites the first session's description.
        second.request("POST", PAGE, () -> {
            b.getGeneralInfo().setDescription("from the second");
            b.save();
        });
        assertEquals("from the second", load(first, id[0]).getDescription());
    }

    /** Basic authentication: a password from the credential vault is kept after reopening, and switching it back to masked saves. */
    @Test
    public void aVaultPasswordIsKeptAndSwitchesBackToMasked() throws Exception
    {
        final AdminWeb web = new AdminWeb("administrator", "admin");
        web.open("resourcespage", PAGE);
        final EditResourceBean edit = (EditResourceBean) web.bean("editresource");
        final PageBean page = (PageBean) web.bean("resourcespage");
        final int[] id = new int[1];
        web.request("POST", PAGE, () -> {
            edit.newObject();
            edit.getGeneralInfo().setName("Intranet");
            edit.getConnectionInfo().setInternalUrlPrefix("http://127.0.0.1:9999/intranet/");
            edit.getConnectionInfo().setNewExternalUrlPrefix("http://proxy.test/intranet");
            edit.getConnectionInfo().setNewIgnorePortFlag(true);
            edit.getResourceAuthInfo().setType("basic");
            LoginInputFieldBean password = edit.getResourceAuthInfo().getBasicAuthLoginInfo().getPassword();
            // The source-type value is looked up by its display label in the basic-auth source
            // types map, so the password is taken from the credential vault.
            password.setType((String) edit.getResourceAuthInfo().getBasicAuthSourceTypes().get("Credential vault"));
            password.setValue("Intranet Password");
            edit.save();
            // The id given to the new resource by the save is read back from the editor's general
            // info.
            id[0] = edit.getGeneralInfo().getId();
        });
        // The message list is the failure text, so a refused save shows its reasons.
        assertEquals(page.getMessagesListModel().toString(), "Save successful.", page.getMessagesHeader());

        final LoginInputFieldBean[] reopened = new LoginInputFieldBean[1];
        web.request("POST", PAGE, () -> {
            edit.getGeneralInfo().setId(id[0]);
            edit.load();
            // The reloaded password field bean is kept so the next request can change its type.
            reopened[0] = edit.getResourceAuthInfo().getBasicAuthLoginInfo().getPassword();
        });
        assertEquals("Intranet Password", reopened[0].getValue());

        web.request("POST", PAGE, () -> {
            reopened[0].setType("masked");
            edit.save();
        });
        assertEquals("Save successful.", page.getMessagesHeader());
        // After the switch to masked, the stored resource's decrypted password still holds the
        // vault value.
        assertEquals("Intranet Password", load(web, id[0]).getBasicAuthLoginInfo().getPasswordField().getDecryptedvalue());
    }

    /**
     * Maps action 0 to created, 1 to updated and anything else to deleted, and requires the entry
     * to end with administrator, that verb, the type, a numeric id and the name in parentheses,
     * e.g. "administrator created Resource 42 (Sales Reports)". The name goes into the pattern
     * unquoted, so it must hold no regex metacharacters.
     */
    private static void assertAudit(int index, int action, String type, String name)
    {
        String r = AdminWeb.AUDIT.get(index);
        String what = action == 0 ? "created" : action == 1 ? "updated" : "deleted";
        assertTrue(r, r.matches(".* administrator " + what + " " + type + " \\d+ \\(" + name + "\\)"));
    }

    /**
     * Reads the stored resource through a GET request, so edits held in the page beans are not
     * seen; the array hands the result out of the lambda.
     */
    private static IRunnerResource load(AdminWeb web, final int id) throws Exception
    {
        final IRunnerResource[] r = new IRunnerResource[1];
        web.request("GET", PAGE, () -> r[0] = RunnerApplication.INSTANCE.getRunnerManager().getResourceForResourceViewing(null, id));
        return r[0];
    }
}
