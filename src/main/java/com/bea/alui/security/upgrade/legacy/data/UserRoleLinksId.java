/*
 * Composite key pairing a user id with a role id, convertible to and from the text
 * "userId:roleId"; equality and hashing use both ids.
 */
package com.bea.alui.security.upgrade.legacy.data;

public class UserRoleLinksId 
{
    public int userId;
    public int roleId;
    
    public UserRoleLinksId() { }
    
    public UserRoleLinksId(String s) {
        // Splits at the first colon, so "200:5" gives userId 200 and roleId 5. A missing colon
        // makes substring throw, and non-digits throw NumberFormatException.
        int colonIndex = s.indexOf(':');
        this.userId = Integer.parseInt(s.substring(0, colonIndex));
        this.roleId = Integer.parseInt(s.substring(colonIndex + 1));
    }
    
    public String toString() { 
        return this.userId + ":" + this.roleId;
    }
    
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof UserRoleLinksId))
            return false;
        UserRoleLinksId other = (UserRoleLinksId) o;
        return (this.userId == other.userId) && (this.roleId == other.roleId);
    }
    
    public int hashCode() {
        // An XOR of the two ids; equal keys hash alike, and swapped pairs such as 1:2 and 2:1
        // collide.
        return this.userId ^ this.roleId;
    }
}
