// Stand-in for the proxy runtime's management API: an object validator.
package com.plumtree.runner.integrity;

import java.util.List;

import com.plumtree.runner.validation.IntegrityValidationFailure;
import com.plumtree.runner.validation.IntegrityValidationLevel;

/** Checks one object at a level. */
public interface IObjectIntegrityValidator
{
    /** True when the object passes; the second argument (stop at the first failure) is honoured. */
    boolean validate(IntegrityValidationLevel level, boolean stopAtFirstFailure);

    /** The failures of the last validate call. */
    List<IntegrityValidationFailure> getValidationFailures();
}
