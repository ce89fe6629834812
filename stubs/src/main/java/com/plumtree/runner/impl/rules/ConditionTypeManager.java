// Stand-in for the proxy runtime's management API: the condition type registry.
package com.plumtree.runner.impl.rules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.plumtree.runner.rules.IConditionType;
import com.plumtree.runner.rules.IConditionTypeManager;

/** The condition types, in id order. */
public class ConditionTypeManager implements IConditionTypeManager
{
    private final Map<Integer, IConditionType> types = new TreeMap<Integer, IConditionType>();

    public synchronized void add(IConditionType type)
    {
        types.put(Integer.valueOf(type.getConditionTypeID()), type);
    }

    public synchronized IConditionType getConditionType(int id)
    {
        return types.get(Integer.valueOf(id));
    }

    public synchronized List<IConditionType> getConditionTypes()
    {
        return new ArrayList<IConditionType>(types.values());
    }
}
