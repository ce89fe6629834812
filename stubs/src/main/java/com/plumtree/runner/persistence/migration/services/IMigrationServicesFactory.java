// Stand-in for the proxy runtime's management API: the migration services.
package com.plumtree.runner.persistence.migration.services;

/** Gives the migration services. */
public interface IMigrationServicesFactory
{
    IMigrationExportService getMigrationExportService();

    IMigrationImportDeserializer createImportDeserializer();

    IMigrationImportResolver createImportResolver();
}
