// Stand-in for the proxy runtime's management API: the searchable properties of stored objects.
package com.plumtree.runner.resource;

/** A searchable property, named as the bean property (a dotted path for a linked object) it reads. */
public class RunnerSearchProperty
{
    public static final RunnerSearchProperty NAME = new RunnerSearchProperty("name");
    public static final RunnerSearchProperty ID = new RunnerSearchProperty("id");
    public static final RunnerSearchProperty OWNER = new RunnerSearchProperty("owner");
    public static final RunnerSearchProperty STATUS = new RunnerSearchProperty("enabled");
    public static final RunnerSearchProperty AUDIT_STATUS = new RunnerSearchProperty("auditFlag");
    public static final RunnerSearchProperty PAGELET_LIBRARYNAME = new RunnerSearchProperty("libraryName");
    public static final RunnerSearchProperty PAGELET_STATUS = new RunnerSearchProperty("resource.enabled");
    public static final RunnerSearchProperty PAGELET_PARENT_RESOURCE = new RunnerSearchProperty("resource.name");
    public static final RunnerSearchProperty POLICY_OWNER = new RunnerSearchProperty("owningResource.policyOwner");
    public static final RunnerSearchProperty POLICY_STATUS = new RunnerSearchProperty("owningResource.enabled");

    private final String propertyName;

    protected RunnerSearchProperty(String propertyName)
    {
        this.propertyName = propertyName;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public String toString()
    {
        return propertyName;
    }
}
