// Stand-in for the proxy runtime's management API: the searchable properties of resources.
package com.plumtree.runner.resource;

/** Searchable properties of resources only. */
public class ResourceSearchProperty extends RunnerSearchProperty
{
    public static final ResourceSearchProperty POLICYOWNER = new ResourceSearchProperty("policyOwner");

    protected ResourceSearchProperty(String propertyName)
    {
        super(propertyName);
    }
}
