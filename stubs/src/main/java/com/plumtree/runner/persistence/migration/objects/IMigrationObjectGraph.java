// Stand-in for the proxy runtime's management API: a migration object graph.
package com.plumtree.runner.persistence.migration.objects;

import java.util.List;

/** An exported object with the objects exported along with it. */
public interface IMigrationObjectGraph
{
    List<IMigrationObject> getMarshaledObjects();
}
