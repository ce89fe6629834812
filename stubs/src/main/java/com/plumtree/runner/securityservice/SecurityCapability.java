// Stand-in for the proxy runtime's management API: the admin application's capabilities.
package com.plumtree.runner.securityservice;

/** A capability of the admin application, named as in the security service. */
public class SecurityCapability
{
    public static final SecurityCapability CAPABILITY_NAME_VIEW_ROLES_LIST = new SecurityCapability("ViewRolesList");
    public static final SecurityCapability CAPABILITY_NAME_VIEW_OBJECT_OWNERS_LIST = new SecurityCapability("ViewObjectOwnersList");
    public static final SecurityCapability CAPABILITY_NAME_VIEW_AUDIT = new SecurityCapability("ViewAudit");
    public static final SecurityCapability CAPABILITY_NAME_VIEW_AUTHENTICATION = new SecurityCapability("ViewAuthentication");
    public static final SecurityCapability CAPABILITY_NAME_VIEW_EXPERIENCES = new SecurityCapability("ViewExperiences");
    public static final SecurityCapability CAPABILITY_NAME_VIEW_POLICIES = new SecurityCapability("ViewPolicies");
    public static final SecurityCapability CAPABILITY_NAME_VIEW_RESOURCES = new SecurityCapability("ViewResources");
    public static final SecurityCapability CAPABILITY_NAME_CREATE_RESOURCE = new SecurityCapability("CreateResource");

    private final String name;

    private SecurityCapability(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
