// Stand-in for the proxy runtime's management API: a complex rule expression (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.plumtree.runner.policy.IPolicyComplexExpression;
import com.plumtree.runner.policy.IPolicyExpression;
import com.plumtree.runner.rules.IExpression;
import com.plumtree.runner.rules.OperatorLogical;

/**
 * A join of sub-expressions. A sub-expression is either a part of this one (a condition) or a
 * rule-library root, kept by its id.
 */
public class ComplexExpression extends Expression implements IPolicyComplexExpression
{
    private OperatorLogical operator = OperatorLogical.OR;

    /** Each entry an Expression part, or an Integer: the id of a root expression. */
    private final List<Object> subs = new ArrayList<Object>();

    /** For the migration import, which sets every field. */
    ComplexExpression()
    {
        this(true, false);
    }

    public ComplexExpression(boolean policyFlavour, boolean root)
    {
        super(policyFlavour, root);
    }

    public boolean isComplexExpression()
    {
        return true;
    }

    public Set<IPolicyExpression> getSubExpressions()
    {
        ListSet<IPolicyExpression> result = new ListSet<IPolicyExpression>();
        for (Object o : subs)
        {
            IPolicyExpression e = o instanceof Integer ? lookup(((Integer) o).intValue(), IPolicyExpression.class)
                    : (IPolicyExpression) o;
            if (e != null)
            {
                result.add(e);
            }
        }
        return result;
    }

    /** The ids of the root expressions linked from here (not from parts). */
    public List<Integer> getReferencedIds()
    {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object o : subs)
        {
            if (o instanceof Integer)
            {
                ids.add((Integer) o);
            }
        }
        return ids;
    }

    public void addSubExpression(IExpression expression)
    {
        Expression e = (Expression) expression;
        if (e.isRoot() && e.getId() != -1)
        {
            Integer ref = Integer.valueOf(e.getId());
            if (!subs.contains(ref))
            {
                subs.add(ref);
            }
            return;
        }
        if (e.isRoot())
        {
            e.owner = null;
        }
        for (Object o : subs)
        {
            if (o == e || e.getId() != -1 && e.equals(o))
            {
                return;
            }
        }
        adopt(e);
        subs.add(e);
    }

    public void removeSubExpression(IExpression expression)
    {
        for (Iterator<Object> it = subs.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (o == expression || o instanceof Integer && ((Integer) o).intValue() == expression.getId() && expression.getId() != -1
                    || o instanceof Expression && expression.getId() != -1 && o.equals(expression))
            {
                it.remove();
            }
        }
    }

    /** Replaces the links to one root expression id by another (import), or drops them (newId -1). */
    public void relink(int oldId, int newId)
    {
        for (int i = subs.size() - 1; i >= 0; i--)
        {
            Object o = subs.get(i);
            if (o instanceof Integer && ((Integer) o).intValue() == oldId)
            {
                if (newId == -1)
                {
                    subs.remove(i);
                }
                else
                {
                    subs.set(i, Integer.valueOf(newId));
                }
            }
        }
    }

    public OperatorLogical getOperator()
    {
        return operator;
    }

    public void setOperator(OperatorLogical operator)
    {
        this.operator = operator;
    }
}
