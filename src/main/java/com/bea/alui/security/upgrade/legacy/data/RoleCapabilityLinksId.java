/*
 * Composite key pairing a role id with a capability id, convertible to and from the text
 * "roleId:capabilityId"; equality and hashing use both ids.
 */
package com.bea.alui.security.upgrade.legacy.data;

public class RoleCapabilityLinksId 
{
    public int roleId;
    public int capabilityId;
    
    public RoleCapabilityLinksId() { }
    
    public RoleCapabilityLinksId(String s) {
        // Splits at the first colon, so "4:19" gives roleId 4 and capabilityId 19. With no colon
        // the substring call throws, and a non-numeric part throws NumberFormatException.
        int colonIndex = s.indexOf(':');
        this.roleId = Integer.parseInt(s.substring(0, colonIndex));
        this.capabilityId = Integer.parseInt(s.substring(colonIndex + 1));
    }
    
    public String toString() { 
        return this.roleId + ":" + this.capabilityId;
    }
    
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof RoleCapabilityLinksId))
            return false;
        RoleCapabilityLinksId other = (RoleCapabilityLinksId) o;
        return (this.roleId == other.roleId) && (this.capabilityId == other.capabilityId);
    }
    
    public int hashCode() {
        // An XOR of the two ids keeps equal keys on equal hashes; pairs such as 2:3 and 3:2 share
        // a hash but are not equal.
        return this.roleId ^ this.capabilityId;
    }
}
