/*
 * Runs a migration round trip through the migration page's export and import beans. One request
 * creates a resource with a named role, plus a pagelet linked to it. The resource is exported to
 * XML, both objects are deleted, and the XML is imported again, with the internal URL prefix
 * changed at the missing-property prompt. The checks then confirm the new prefix, the role name
 * and the pagelet's link to the new resource. The second test shows prepareImport accepting a bare
 * package element, then rejecting an unclosed one and clearing its ready flag. The helpers run
 * their searches inside GET requests and wrap text as an UploadedFile.
 */
package com.bea.runneradmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.runneradmin.beans.editors.EditMigrationBean;
import com.bea.runneradmin.beans.editorsections.migration.MigrationMissingPropertyBean;
import com.bea.runneradmin.beans.pages.PageBean;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.resource.RunnerSearchProperty;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.myfaces.custom.fileupload.StorageStrategy;
import org.apache.myfaces.custom.fileupload.UploadedFile;
import org.junit.Test;

/** Migration page: a resource and its pagelet are exported, deleted, and imported back. */
public class MigrationJobTest
{
    private static final String PAGE = "/run/migration/migration.faces";

    @Test
    public void exportThenImportAResource() throws Exception
    {
        final AdminWeb web = new AdminWeb("administrator", "admin");
        final IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
        // A one-element array lets the lambda hand the new resource id back to the test.
        final int[] id = new int[1];
        web.request("POST", PAGE, () -> {
            IRunnerResource r = rm.createResource(null, "en");
            r.setName("Billing");
            r.setInternalURLPrefixStr("http://127.0.0.1:9999/billing/");
            r.addExternalURLPrefix("http://proxy.test/billing/", true);
            // A freshly created resource already has a role at index 0, so it is renamed rather
            // than added.
            r.getRoles().get(0).setName("Clerks");
            r.save();
            IPersistentPagelet p = rm.createPagelet(null);
            p.setName("Invoices");
            p.setLibraryName("Billing");
            // Linking the pagelet to the resource makes the export include it, which is why the
            // export count below is 2.
            p.setResource(r);
            p.save();
            id[0] = r.getId();
        });
        web.open("migrationpage", PAGE);
        final EditMigrationBean migration = (EditMigrationBean) web.bean("editmigration");
        final PageBean page = (PageBean) web.bean("migrationpage");
        final String[] xml = new String[1];
        web.request("POST", PAGE, () -> {
            // The selection is typed as an id followed by "; ", and doRefreshSelectedResources is
            // called between setting it and exporting.
            migration.getExportBean().setResourcesToBeAdded(id[0] + "; ");
            migration.getExportBean().doRefreshSelectedResources();
            migration.getExportBean().doExport();
            xml[0] = migration.getExportBean().getExportedFile();
        });
        // The export reports two objects: the resource and its pagelet.
        assertTrue(migration.getExportBean().getResultMessage().endsWith(": 2"));
        web.request("POST", PAGE, () -> {
            // Both objects are deleted so the import must recreate them; find confirms that no
            // resource named Billing is left.
            invoices(rm).delete();
            rm.getResourceForResourceViewing(null, id[0]).delete();
        });
        assertEquals(0, find(web, "Billing").size());

        web.request("POST", PAGE, () -> {
            migration.getImportBean().setUploadedFile(upload(xml[0]));
            // With overwrite off, the import works on an empty store, since the matching objects
            // were just deleted.
            migration.getImportBean().setOverwrite(false);
            migration.getImportBean().prepareImport();
        });
        assertEquals("The import package is prepared.", migration.getImportBean().getResultMessage());
        // The first missing-property prompt suggests the exported internal prefix. Changing it
        // before executeImport is what gives the imported resource the port 9998 prefix checked
        // below.
        MigrationMissingPropertyBean prompt = (MigrationMissingPropertyBean) migration.getImportBean().getMissingProperties().get(0);
        assertEquals("http://127.0.0.1:9999/billing/", prompt.getCorrectValue());
        prompt.setCorrectValue("http://127.0.0.1:9998/billing/");
        web.request("POST", PAGE, () -> migration.getImportBean().executeImport());
        // The result message is also the assertion message, so a failure shows its text; ": 2."
        // counts both imported objects.
        assertTrue(migration.getImportBean().getResultMessage(), migration.getImportBean().getResultMessage().contains(": 2."));

        List<?> found = find(web, "Billing");
        assertEquals(1, found.size());
        final IRunnerResource imported = (IRunnerResource) found.get(0);
        assertEquals("http://127.0.0.1:9998/billing/", imported.getInternalURLPrefixStr());
        assertEquals("Clerks", imported.getRoles().get(0).getName());
        web.request("GET", PAGE, () -> {
            // The pagelet found by name points to the newly imported resource's id, not the
            // deleted one, so the import relinked it.
            assertEquals(imported.getId(), invoices(rm).getResource().getId());
        });
        assertEquals(0, page.getMessagesListModel().size());
    }

    @Test
    public void aMalformedPackageIsRefused() throws Exception
    {
        AdminWeb web = new AdminWeb("administrator", "admin");
        web.open("migrationpage", PAGE);
        final EditMigrationBean migration = (EditMigrationBean) web.bean("editmigration");
        PageBean page = (PageBean) web.bean("migrationpage");
        web.request("POST", PAGE, () -> {
            migration.getImportBean().setUploadedFile(upload("<migration-package/>"));
            migration.getImportBean().prepareImport();
        });
        // A package with only its root element still passes preparation and sets the ready flag.
        assertTrue(migration.getImportBean().isReadyForExecutingImport());
        web.request("POST", PAGE, () -> {
            // An unclosed element makes preparation fail. The next checks show the ready flag
            // cleared, an error header with one message, and an empty result message.
            migration.getImportBean().setUploadedFile(upload("<migration-package><graph>"));
            migration.getImportBean().prepareImport();
        });
        // the failed prepare leaves nothing to execute
        assertFalse(migration.getImportBean().isReadyForExecutingImport());
        assertEquals("Preparing the import failed.", page.getMessagesHeader());
        assertEquals("[The import file is malformed.]", page.getMessagesListModel().toString());
        assertEquals("", migration.getImportBean().getResultMessage());
    }

    private static IPersistentPagelet invoices(IRunnerManager rm)
    {
        IHQLPersistenceQuery q = rm.createPageletSearch(null);
        q.addSearchPropertyEquals(RunnerSearchProperty.NAME, "Invoices");
        // Assumes at least one pagelet named Invoices exists; with none, get(0) throws.
        return (IPersistentPagelet) q.getResultList().get(0);
    }

    private static List<?> find(AdminWeb web, final String name) throws Exception
    {
        // The array carries the result list out of the lambda.
        final List<?>[] rows = new List<?>[1];
        web.request("GET", PAGE, () -> {
            IHQLPersistenceQuery q = RunnerApplication.INSTANCE.getRunnerManager().createResourceSearchForResourceViewing(null);
            q.addSearchPropertyEquals(RunnerSearchProperty.NAME, name);
            rows[0] = q.getResultList();
        });
        return rows[0];
    }

    private static UploadedFile upload(final String text)
    {
        // The upload has a fixed name and XML content type. Its bytes are re-encoded as UTF-8 on
        // every call, so getSize gives the byte length, not the character count.
        return new UploadedFile()
        {
            public byte[] getBytes()
            {
                return text.getBytes(StandardCharsets.UTF_8);
            }

            public InputStream getInputStream()
            {
                return new ByteArrayInputStream(getBytes());
            }

            public String getContentType()
            {
                return "text/xml";
            }

            public String getName()
            {
                return "migration.xml";
            }

            public long getSize()
            {
                return getBytes().length;
            }

            public StorageStrategy getStorageStrategy()
            {
                // No storage strategy is supplied.
                return null;
            }
        };
    }
}
