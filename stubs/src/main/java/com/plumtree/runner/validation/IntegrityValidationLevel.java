// Stand-in for the proxy runtime's management API: the validation levels.
package com.plumtree.runner.validation;

/** How strictly an object is checked: before storing, before enabling, before deleting. */
public enum IntegrityValidationLevel
{
    MINIMAL_FOR_STORE, MIDWAY_FOR_ENABLE, DELETE
}
