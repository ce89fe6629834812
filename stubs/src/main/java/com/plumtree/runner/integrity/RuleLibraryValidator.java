// Stand-in for the proxy runtime's management API: the rule-library validator.
package com.plumtree.runner.integrity;

import java.util.ArrayList;
import java.util.List;

import com.plumtree.runner.impl.persistence.ComplexExpression;
import com.plumtree.runner.impl.persistence.Expression;
import com.plumtree.runner.impl.persistence.RunnerStore;
import com.plumtree.runner.impl.validation.AbstractValidator;
import com.plumtree.runner.impl.validation.Validators;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.validation.IntegrityValidationLevel;
import com.plumtree.runner.validation.IntegrityValidationObjectProperty;

/**
 * Checks a rule-library expression: a name unique in its library; on request no rule that
 * contains itself, and no unpublishing of a rule others use; no deleting of a rule others use.
 */
public class RuleLibraryValidator extends AbstractValidator
{
    private final IPersistentObject object;
    private boolean checkCyclicalRule;
    private boolean checkUnpublishedRule;

    public RuleLibraryValidator(IPersistentObject object)
    {
        this.object = object;
    }

    public void setCheckCyclicalRule(boolean check)
    {
        checkCyclicalRule = check;
    }

    public void setCheckUnpublishedRule(boolean check)
    {
        checkUnpublishedRule = check;
    }

    protected void check(IntegrityValidationLevel level)
    {
        Expression e = (Expression) object;
        IntegrityValidationObjectProperty name = IntegrityValidationObjectProperty.NAME;
        if (level == IntegrityValidationLevel.DELETE)
        {
            for (String user : Validators.usersOfExpression(e.getId()))
            {
                fail("The rule " + e.getName() + " is used by " + user + ".", name, e.getName());
            }
            return;
        }
        if (blank(e.getName()))
        {
            fail("A rule needs a name.", name, e.getName());
        }
        else if (Validators.libraryNameTaken(e))
        {
            fail("A rule named " + e.getName() + " already exists.", name, e.getName());
        }
        if (checkCyclicalRule && e instanceof ComplexExpression && e.getId() != -1
                && reaches(((ComplexExpression) e).getReferencedIds(), e.getId(), new ArrayList<Integer>()))
        {
            fail("The rule " + e.getName() + " contains itself.", name, e.getName());
        }
        if (checkUnpublishedRule && !e.getIsPublished())
        {
            for (String user : Validators.usersOfExpression(e.getId()))
            {
                fail("The rule " + e.getName() + " cannot be unpublished: it is used by " + user + ".", name, e.getName());
            }
        }
    }

    private boolean reaches(List<Integer> ids, int target, List<Integer> seen)
    {
        for (Integer id : ids)
        {
            if (id.intValue() == target)
            {
                return true;
            }
            if (seen.contains(id))
            {
                continue;
            }
            seen.add(id);
            Object o = RunnerStore.session().find(id.intValue());
            if (o instanceof ComplexExpression && reaches(((ComplexExpression) o).getReferencedIds(), target, seen))
            {
                return true;
            }
        }
        return false;
    }
}
