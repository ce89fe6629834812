/*
 * Takes a pagelet through the pagelets page from creation to deletion, using the editor's section
 * beans: general info, location, parameters and metadata. A parent resource is created first
 * through the resources path. A save without a resource is refused; a second save with the
 * resource id, a URL suffix, a parameter and a metadata pair succeeds. The pagelet is then found
 * with a wildcard search, reloaded by id, given a description, and deleted through the list's
 * select map. pagelet() reads the stored object directly, so each check looks at saved state
 * rather than the beans.
 */
package com.bea.runneradmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bea.runneradmin.beans.editors.EditPageletBean;
import com.bea.runneradmin.beans.lists.PageletListBean;
import com.bea.runneradmin.beans.pages.PageBean;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** Pagelets page: create, search, edit and delete a pagelet of a resource. */
public class PageletJobTest
{
    private static final String PAGE = "/run/pagelets/pagelets.faces";

    @Test
    public void createSearchEditAndDeleteAPagelet() throws Exception
    {
        final AdminWeb web = new AdminWeb("administrator", "admin");
        final IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
        final int[] parent = new int[1];
        // The parent resource is created first, because the page refuses a pagelet that has none.
        web.request("POST", "/run/resources/resources.faces", () -> {
            IRunnerResource r = rm.createResource(null, "en");
            r.setName("Weather");
            r.setInternalURLPrefixStr("http://127.0.0.1:9999/weather/");
            r.save();
            parent[0] = r.getId();
        });
        web.open("pageletspage", PAGE);
        final PageletListBean list = (PageletListBean) web.bean("pageletlist");
        final EditPageletBean edit = (EditPageletBean) web.bean("editpagelet");
        final PageBean page = (PageBean) web.bean("pageletspage");

        // Without a parent resource the pagelet is refused.
        web.request("POST", PAGE, () -> {
            // This attempt never sets a resource id, which triggers the refusal asserted below.
            edit.newObject();
            edit.getGeneralInfo().setName("Forecast");
            edit.getGeneralInfo().setLibraryName("Weather");
            edit.save();
        });
        assertEquals("[A pagelet needs a parent resource.]", page.getMessagesListModel().toString());

        web.request("POST", PAGE, () -> {
            edit.newObject();
            edit.getGeneralInfo().setName("Forecast");
            edit.getGeneralInfo().setLibraryName("Weather");
            // The resource id is passed as a string, and changeResource is called only after it is
            // set.
            edit.getGeneralInfo().setResourceId(String.valueOf(parent[0]));
            edit.getGeneralInfo().changeResource();
            edit.getLocation().setPageletURLSuffix("forecast.jsp");
            // The parameter and metadata pair are only set in their "new" fields before save; the
            // stored checks below show both were kept.
            edit.getParameters().setNewParamName("city");
            edit.getParameters().setNewParamType("string");
            edit.getMetadata().setNewMetadataName("owner");
            edit.getMetadata().setNewMetadataValue("ops");
            edit.save();
        });
        assertEquals("Save successful.", page.getMessagesHeader());

        final List<?>[] rows = new List<?>[1];
        web.request("POST", PAGE, () -> {
            // "fore*" matches Forecast. The results are paged as the first page of 10 and loaded
            // before the wrapped rows are read.
            list.setSearchValue("fore*");
            list.performSearch();
            list.getList().setPageInfo(0, 10);
            list.getList().load(true);
            rows[0] = list.getList().getWrappedList();
        });
        assertEquals(1, rows[0].size());
        final int id = ((IPersistentPagelet) rows[0].get(0)).getId();

        web.request("POST", PAGE, () -> {
            // Setting the id and then calling load fills the editor from the store, so the suffix
            // check confirms the first save stored it.
            edit.getGeneralInfo().setId(id);
            edit.load();
            assertEquals("forecast.jsp", edit.getLocation().getPageletURLSuffix());
            edit.getGeneralInfo().setDescription("Five days");
            edit.save();
        });
        // Read back through the store, so the parameter and metadata from the first save are shown
        // to survive the second.
        IPersistentPagelet stored = pagelet(web, id);
        assertEquals("Five days", stored.getDescription());
        assertEquals("city", stored.getParameters().get(0).getName());
        assertEquals("ops", stored.getMetadata().get("owner"));

        web.request("POST", PAGE, () -> {
            // A new map leaves only this pagelet selected, keyed by its id as a string.
            list.getList().setSelectMap(new HashMap<String, String>());
            list.getList().getSelectMap().put(String.valueOf(id), "0");
            list.deleteObjects();
        });
        // getPagelet returns null once the pagelet is deleted.
        assertNull(pagelet(web, id));
    }

    private static IPersistentPagelet pagelet(AdminWeb web, final int id) throws Exception
    {
        final IPersistentPagelet[] p = new IPersistentPagelet[1];
        web.request("GET", PAGE, () -> p[0] = RunnerApplication.INSTANCE.getRunnerManager().getPagelet(null, id));
        return p[0];
    }
}
