// Stand-in for the proxy runtime's management API: a migration auto-repair.
package com.plumtree.runner.persistence.migration.validation;

import com.plumtree.runner.validation.IntegrityValidationFailure;

/** A change an import made by itself to store an object that failed validation. */
public interface IImportAutoRepairSolution
{
    IntegrityValidationFailure getFailure();
}
