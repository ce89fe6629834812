// Stand-in for the proxy runtime's management API: a login field (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import com.plumtree.runner.impl.core.PTApplication;
import com.plumtree.runner.resource.ILoginInputField;
import com.plumtree.runner.resource.LoginInputFieldType;

/** A login field: name, value source type (kept by its id) and value (a part of the resource). */
public class LoginInputField extends PersistentObject implements ILoginInputField
{
    private String name;
    private String typeId;
    private String value;

    /** For the migration import, which sets every field. */
    LoginInputField()
    {
        this(null, null, null);
    }

    public LoginInputField(String name, String value, LoginInputFieldType type)
    {
        super(false);
        this.name = name;
        setTypeAndValue(type, value);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public LoginInputFieldType getType()
    {
        return LoginInputFieldType.GetType(typeId);
    }

    public String getValue()
    {
        return value;
    }

    /** Static values decrypted; a static value that is not encrypted comes back as stored. */
    public String getDecryptedvalue()
    {
        LoginInputFieldType type = getType();
        if ((type == LoginInputFieldType.CONSTANT || type == LoginInputFieldType.MASKED_CONSTANT) && value != null
                && value.length() > 0)
        {
            try
            {
                return PTApplication.decrypt(value);
            }
            catch (RuntimeException e)
            {
                return value;
            }
        }
        return value;
    }

    public void setTypeAndValue(LoginInputFieldType type, String value)
    {
        this.typeId = type == null ? null : type.GetTypeID();
        this.value = value;
    }
}
