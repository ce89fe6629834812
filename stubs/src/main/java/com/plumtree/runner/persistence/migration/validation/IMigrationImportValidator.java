// Stand-in for the proxy runtime's management API: the migration import validator.
package com.plumtree.runner.persistence.migration.validation;

import java.util.List;

import com.plumtree.runner.validation.IntegrityValidationFailure;

/** Checks the objects of an import. */
public interface IMigrationImportValidator
{
    List<IntegrityValidationFailure> validateImportedObjects();
}
