// Stand-in for the proxy runtime's management API: the migration settings.
package com.plumtree.runner.persistence.migration;

/** Migration settings. */
public final class MigrationConstants
{
    /** What an import does with an object whose name is already taken: replace it, or take a new name. */
    public enum OBJECT_COLLISION_MODE
    {
        OVERWRITE, RENAME
    }

    private MigrationConstants()
    {
    }
}
