/*
 * Exercises the user and group picker models directly against the security service's seeded users
 * and groups. `names` walks the current page of a model. The first test covers paging, filtering,
 * name resolution and selection on the combined picker. The second checks that the user and group
 * pickers return to their first page on an empty filter.
 */
package com.bea.securitycontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.opencontrols.table.IUserGroupModel;
import com.bea.securitycontrols.usergrouppicker.StandaloneGroupPickerModel;
import com.bea.securitycontrols.usergrouppicker.StandaloneUserGroupPickerModel;
import com.bea.securitycontrols.usergrouppicker.StandaloneUserPickerModel;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.SecurityFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The pickers against the security stand-in's seeded users (4) and groups (2). */
public class UserGroupPickerModelTest {
    private static ISecuritySession session() throws Exception {
        // Every call authenticates a new administrator session.
        return SecurityFactory.createSecurity(null).authenticate("administrator", "admin");
    }

    /**
     * Only the current page is visited, because the loop runs from `getStartIndex()` to
     * `getEndIndex()`, and unavailable items are skipped.
     */
    private static List<String> names(StandaloneUserGroupPickerModel model) {
        List<String> names = new ArrayList<String>();
        for (int i = model.getStartIndex(); i < model.getEndIndex(); i++) {
            model.setItemIndex(i);
            if (model.isItemAvailable()) {
                names.add(((IUserGroupModel) model.getItemData()).getName());
            }
        }
        return names;
    }

    @Test
    public void pagesFiltersResolvesAndSelects() throws Exception {
        StandaloneUserGroupPickerModel model = new StandaloneUserGroupPickerModel(session(), false, false);
        // Six entries in all, in name order with users and groups mixed; the first page holds
        // five, so page 1 holds the sixth.
        assertEquals("[Administrator, Alice Auditor, Everyone, John Smith, Mark Manager]", names(model).toString());
        // `getItemCount()` gives the total across pages, not the size of the current page.
        assertEquals(6, model.getItemCount());
        model.setPage(1);
        assertEquals("[Resource Managers]", names(model).toString());
        assertEquals(6, model.getItemCount());

        // Filtering by "man" matches within names regardless of case, keeps "Mark Manager" and
        // "Resource Managers", and resets the model to page 0.
        model.ApplyFilter("man", null);
        assertEquals("[Mark Manager, Resource Managers]", names(model).toString());
        assertEquals(0, model.getPage());

        // "jsmith" resolves to John Smith, while "a" gets no entry in the returned dictionary.
        model.AddResolveName("jsmith");
        model.AddResolveName("a");
        IXPDictionary resolved = model.ResolveUsersAndGroups();
        IUserGroupModel smith = (IUserGroupModel) resolved.GetElement("jsmith");
        assertEquals("John Smith", smith.getName());
        assertEquals(null, resolved.GetElement("a"));

        assertTrue(smith.getUID().startsWith("1_"));
        // Selects Smith by UID, then the first filtered item (Mark Manager), giving two
        // selections; removing Smith leaves only Mark Manager's name in the selection info.
        model.SelectItem(smith.getUID(), true);
        model.setItemIndex(0);
        model.SelectItem(((IUserGroupModel) model.getItemData()).getUID(), true);
        assertEquals(2, model.getSelectedItemData().GetSize());
        model.SelectItem(smith.getUID(), false);
        assertEquals("Mark Manager", model.getSelectionInfo());
    }

    @Test
    public void newFilterStartsOverInUserAndGroupPickers() throws Exception {
        StandaloneUserGroupPickerModel[] pickers = {new StandaloneUserPickerModel(), new StandaloneGroupPickerModel()};
        for (StandaloneUserGroupPickerModel picker : pickers) {
            // Page size 1 without scrolling pagination means each page shows one name.
            picker.setScrollingPagination(false);
            picker.setPageSize(1);
            picker.setSecuritySession(session());
            List<String> first = names(picker);
            // An empty filter must start over on the first page and so return the same name as
            // before.
            picker.ApplyFilter("", null);
            assertEquals(first, names(picker));
        }
    }
}
