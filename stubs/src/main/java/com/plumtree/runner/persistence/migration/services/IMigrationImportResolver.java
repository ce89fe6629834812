// Stand-in for the proxy runtime's management API: the migration import.
package com.plumtree.runner.persistence.migration.services;

import java.util.List;

import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.persistence.migration.MigrationConstants;
import com.plumtree.runner.persistence.migration.objects.IMigrationObject;
import com.plumtree.runner.persistence.migration.validation.IImportAutoRepairSolution;
import com.plumtree.runner.persistence.migration.validation.IMigrationImportValidator;
import com.plumtree.runner.persistence.migration.validation.IMigrationObjectMissingProperty;

/** Turns package entries into objects and stores them. */
public interface IMigrationImportResolver
{
    void init(List<IMigrationObject> objects, MigrationConstants.OBJECT_COLLISION_MODE mode);

    /** Builds the objects; links to objects outside the package are kept when the target exists. */
    void unmarshal();

    List<IMigrationObjectMissingProperty> getMissingProperties();

    /** Ties the built objects to the open persistence session. */
    void attachImportedObjects();

    /** Changes what keeps an object from being stored (a taken name, an unusable setting) and records it. */
    void repairObjectsWithValidationFailures();

    /** Saves the objects; a RunnerException VALIDATION_FAILURE when one still fails. */
    void executePersistenceOnImportedObjects();

    List<IPersistentObject> getUnmarshalledObjects();

    List<IImportAutoRepairSolution> getAllAutoRepairsPerformed();

    IMigrationImportValidator getValidator();
}
