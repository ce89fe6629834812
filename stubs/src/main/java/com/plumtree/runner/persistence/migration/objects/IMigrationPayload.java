// Stand-in for the proxy runtime's management API: a migration package.
package com.plumtree.runner.persistence.migration.objects;

import java.util.List;

/** What an export wrote. */
public interface IMigrationPayload
{
    List<IMigrationObjectGraph> getPayload();
}
