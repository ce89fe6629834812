// Stand-in for the proxy runtime's management API: a migration package entry.
package com.plumtree.runner.persistence.migration.objects;

/** One exported object as read from or written to a migration package. */
public interface IMigrationObject
{
    /** The object's id in the package, e.g. "resource-12". */
    String getMigrationId();
}
