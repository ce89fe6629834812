/*
 * Adds a group to the administrator role through the administrators page's RoleListBean by its id,
 * saves, and checks the listed member names. It then selects the group, deletes it and saves
 * again. After each change a fresh session for the manager user checks whether that user can view
 * the role list. The page is reopened before the names are read after each save.
 */
package com.bea.runneradmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.runneradmin.beans.lists.administration.RoleListBean;
import com.bea.runneradmin.beans.pages.PageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Administrators page: a group is added to the role, saved, then removed again. */
public class RoleMembershipJobTest
{
    private static final String PAGE = "/run/administration/administrators.faces";
    private static final String GROUP = "093674F6-6F88-40D0-B128-4BC47ABE6E94"; // "Resource Managers" of the security seed

    @Test
    public void addAndRemoveAGroup() throws Exception
    {
        AdminWeb web = new AdminWeb("administrator", "admin");
        web.open("administratorspage", PAGE);
        final RoleListBean list = (RoleListBean) web.bean("rolelist");
        final PageBean page = (PageBean) web.bean("administratorspage");
        // Before the test changes anything, the role lists only Administrator.
        assertEquals("[Administrator]", names(list));

        web.request("POST", PAGE, () -> {
            // addUsers takes the pending id set here, and saveList must follow for the change to
            // be stored.
            list.setUsersToBeAdded(GROUP);
            list.addUsers();
            list.saveList();
        });
        assertEquals("Save successful.", page.getMessagesHeader());
        web.open("administratorspage", PAGE);
        assertEquals("[Administrator, Resource Managers]", names(list));
        // The managers of that group now hold the administrators' capabilities.
        assertTrue(new AdminWeb("manager", "manager").isRoleListViewable());

        web.request("POST", PAGE, () -> {
            list.getList().setSelectMap(new HashMap<String, String>());
            // The select map is keyed by member id; only the group is marked, so deleteObjects
            // removes it alone, and saveList stores the removal.
            list.getList().getSelectMap().put(GROUP, "1");
            list.deleteObjects();
            list.saveList();
        });
        web.open("administratorspage", PAGE);
        assertEquals("[Administrator]", names(list));
        // A new AdminWeb signs the manager in afresh, so its capabilities reflect the removal.
        assertFalse(new AdminWeb("manager", "manager").isRoleListViewable());
    }

    /**
     * Builds "[A, B]" from the Name column of up to 20 rows, adding a separator only once the
     * builder holds more than the opening bracket; no rows give "[]".
     */
    private static String names(RoleListBean list)
    {
        StringBuilder sb = new StringBuilder("[");
        list.getList().setPageInfo(0, 20);
        list.getList().load(true);
        for (Object row : (List<?>) list.getList().getWrappedList())
        {
            sb.append(sb.length() > 1 ? ", " : "").append(((Map<?, ?>) row).get("Name"));
        }
        return sb.append(']').toString();
    }
}
