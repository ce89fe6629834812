// Stand-in for the proxy runtime's management API: the condition type registry.
package com.plumtree.runner.rules;

import java.util.List;

/** The condition types of one rule flavour. */
public interface IConditionTypeManager
{
    /** The type with that id, or null. */
    IConditionType getConditionType(int id);

    List<IConditionType> getConditionTypes();
}
