/*
 * Holds display data for one principal in a policy identity list: name, UUID, principal type, a
 * type label and a user flag. The ID is taken from an existing expression, or set to -1 when the
 * principal has none yet. Both constructors fill the principal fields through one shared helper.
 * Sorting goes by display name, and equality goes by principal UUID and type.
 */
package com.bea.runneradmin.beans.editorsections.policies;

import com.plumtree.runner.policy.IPolicySimpleExpression;
import com.plumtree.security.entity.IPrincipal;

public class PolicyIdentityExpressionInfoBean implements Comparable<PolicyIdentityExpressionInfoBean>
{
    private int id;
    private String principal_name;
    private String source;
    private String type;
    private String principal_uuid;
    private int principal_type;
    private boolean is_user;

    /**
     * Constructor for the case when an expression already exists for a given principal.
     *
     * @param principal
     * @param expression
     */
    public PolicyIdentityExpressionInfoBean(IPrincipal principal, IPolicySimpleExpression expression)
    {
        // The ID comes from the principal's existing expression, so later saves can refer to that
        // expression.
        this.id = expression.getId();
        setPrincipalData(principal);
    }

    /**
     * Constructor for the case where no expression exists but the UI needs to reference one
     * for a given principal.
     *
     * @param principal
     */
    public PolicyIdentityExpressionInfoBean(IPrincipal principal)
    {
        // -1 marks that no expression exists yet for this principal.
        this.id = -1;
        setPrincipalData(principal);
    }

    private void setPrincipalData(IPrincipal principal)
    {
        // UUID, name and type are copied at construction, so later changes to the principal are
        // not seen here.
        this.principal_uuid = principal.getUUID().getUUIDString();
        this.principal_name = principal.getDisplayName();
        this.principal_type = principal.getType();

        // principal type 1 is a user, 2 is a group
        if (principal.getType() == 1)
        {
            this.type = "USER";
            this.is_user = true;
        }
        else if (principal.getType() == 2)
        {
            this.type = "GROUP";
            this.is_user = false;
        }

        // Source is always empty after construction; only setSource changes it.
        this.source = "";
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getPrincipal_name()
    {
        return principal_name;
    }

    public void setPrincipal_name(String name)
    {
        this.principal_name = name;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getPrincipal_uuid()
    {
        return principal_uuid;
    }

    public void setPrincipal_uuid(String uuid)
    {
        this.principal_uuid = uuid;
    }

    public int getPrincipal_type()
    {
        return principal_type;
    }

    public void setPrincipal_type(int principal_type)
    {
        this.principal_type = principal_type;
    }

    public boolean getIs_user()
    {
        return is_user;
    }

    public void setIs_user(boolean is_user)
    {
        this.is_user = is_user;
    }

    public int compareTo(PolicyIdentityExpressionInfoBean principalInfoBean)
    {
        // Orders by display name, for example "Admins" before "bob".
        return this.principal_name.compareTo(principalInfoBean.getPrincipal_name());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof PolicyIdentityExpressionInfoBean)
        {
            PolicyIdentityExpressionInfoBean _obj = (PolicyIdentityExpressionInfoBean) obj;

            // The ID is ignored, so a bean built from an existing expression equals one built with
            // -1 for the same principal.
            return (this.getPrincipal_uuid().equals(_obj.getPrincipal_uuid())
                    &&
                    (this.getPrincipal_type() == _obj.getPrincipal_type()));
        }

        return false;
    }
}
