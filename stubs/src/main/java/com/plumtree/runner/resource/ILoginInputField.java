// Stand-in for the proxy runtime's management API: a login form field.
package com.plumtree.runner.resource;

/** A field the proxy fills in when signing in to the back end. */
public interface ILoginInputField
{
    String getName();

    void setName(String name);

    LoginInputFieldType getType();

    /** The stored value (encrypted for static values). */
    String getValue();

    /** The value with static values decrypted. */
    String getDecryptedvalue();

    void setTypeAndValue(LoginInputFieldType type, String value);
}
