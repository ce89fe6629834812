// Stand-in for the proxy runtime's management API: the migration export.
package com.plumtree.runner.persistence.migration.services;

import java.io.Writer;
import java.util.List;

import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.persistence.migration.objects.IMigrationPayload;
import com.plumtree.runner.persistence.migration.validation.IMigrationObjectMissingProperty;

/** Writes resources, with the pagelets they hold, as a migration package (XML). */
public interface IMigrationExportService
{
    IMigrationObjectMissingProperty createMissingPropertyContainer();

    IMigrationPayload exportToWriter(String title, String description, Writer writer, List<IPersistentObject> objects,
            List<IMigrationObjectMissingProperty> missingProperties);
}
