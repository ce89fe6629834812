// Stand-in for the proxy runtime's management API: the base of the object validators.
package com.plumtree.runner.impl.validation;

import java.util.ArrayList;
import java.util.List;

import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.validation.IntegrityValidationFailure;
import com.plumtree.runner.validation.IntegrityValidationLevel;
import com.plumtree.runner.validation.IntegrityValidationObjectProperty;

/** Collects the failures of one validation; levels are cumulative (enable includes store). */
public abstract class AbstractValidator implements IObjectIntegrityValidator
{
    private final List<IntegrityValidationFailure> failures = new ArrayList<IntegrityValidationFailure>();

    public boolean validate(IntegrityValidationLevel level, boolean stopAtFirstFailure)
    {
        failures.clear();
        check(level);
        if (stopAtFirstFailure && failures.size() > 1)
        {
            failures.subList(1, failures.size()).clear();
        }
        return failures.isEmpty();
    }

    public List<IntegrityValidationFailure> getValidationFailures()
    {
        return new ArrayList<IntegrityValidationFailure>(failures);
    }

    protected abstract void check(IntegrityValidationLevel level);

    protected void fail(String message, IntegrityValidationObjectProperty property, String offendingValue)
    {
        failures.add(new IntegrityValidationFailure(message, property, offendingValue == null ? "" : offendingValue));
    }

    protected static boolean blank(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    protected static boolean same(String a, String b)
    {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }
}
