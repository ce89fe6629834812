// Stand-in for the proxy runtime's management API: the migration package reader.
package com.plumtree.runner.persistence.migration.services;

import java.io.InputStream;
import java.util.List;

import com.plumtree.runner.persistence.migration.objects.IMigrationObject;

/** Reads a migration package. */
public interface IMigrationImportDeserializer
{
    /** The package's entries; a RunnerException FILE_MALFORMED when it is no migration package. */
    List<IMigrationObject> runDeserialization(InputStream in);
}
