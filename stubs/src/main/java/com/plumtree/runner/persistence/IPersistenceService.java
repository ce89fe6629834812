// Stand-in for the proxy runtime's management API: the persistence service.
package com.plumtree.runner.persistence;

import com.plumtree.runner.pagelets.IPersistentPagelet;

/** Makes stored objects outside any user's rights. */
public interface IPersistenceService
{
    IPersistentPagelet createPagelet();
}
