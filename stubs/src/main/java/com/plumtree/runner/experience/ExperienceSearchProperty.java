// Stand-in for the proxy runtime's management API: the searchable properties of experience objects.
package com.plumtree.runner.experience;

import com.plumtree.runner.resource.RunnerSearchProperty;

/** Searchable properties of experience rules and rule-library expressions. */
public class ExperienceSearchProperty extends RunnerSearchProperty
{
    public static final ExperienceSearchProperty RULE_PRIORITY = new ExperienceSearchProperty("priority");
    public static final ExperienceSearchProperty EXPRESSION_SHOWN_IN_LIBRARY = new ExperienceSearchProperty("shownInLibrary");
    public static final ExperienceSearchProperty EXPRESSION_IS_PUBLISHED = new ExperienceSearchProperty("isPublished");

    protected ExperienceSearchProperty(String propertyName)
    {
        super(propertyName);
    }
}
