// Stand-in for the proxy runtime's management API: the persistence session of a request.
package com.plumtree.runner.persistence;

/** Opens and ends the persistence session of the current thread. */
public interface IPersistenceSessionManager
{
    void openPersistenceSession();

    /** Stores what was saved or deleted in the session, then ends it. */
    void closePersistenceSession();

    /** Drops what was saved or deleted in the session, then ends it. */
    void abortPersistenceSession();
}
