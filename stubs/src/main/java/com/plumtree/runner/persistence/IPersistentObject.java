// Stand-in for the proxy runtime's management API: an object kept by the runtime's store.
package com.plumtree.runner.persistence;

/** A stored object: id -1 until its first save. */
public interface IPersistentObject
{
    int getId();

    String getName();

    /** Copies a detached object into the open persistence session and returns the session's copy. */
    IPersistentObject merge();

    /** Stages the object for storing; the persistence session stores it when it closes. */
    void save();

    /** Stages the object's removal; the persistence session removes it when it closes. */
    void delete();
}
