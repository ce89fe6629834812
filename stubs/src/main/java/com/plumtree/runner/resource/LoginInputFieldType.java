// Stand-in for the proxy runtime's management API: the source types of login field values.
package com.plumtree.runner.resource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Where a login field's value comes from; one instance per type id, compared with ==. */
public final class LoginInputFieldType
{
    private static final Map<String, LoginInputFieldType> TYPES = new ConcurrentHashMap<String, LoginInputFieldType>();

    public static final LoginInputFieldType CONSTANT = register("constant", false);
    public static final LoginInputFieldType MASKED_CONSTANT = register("masked", false);
    public static final LoginInputFieldType DEFAULT = register("default", false);
    public static final LoginInputFieldType USER_INFO = register("userinfo", false);

    private final String id;
    private final boolean credentialMapper;

    private LoginInputFieldType(String id, boolean credentialMapper)
    {
        this.id = id;
        this.credentialMapper = credentialMapper;
    }

    private static LoginInputFieldType register(String id, boolean credentialMapper)
    {
        LoginInputFieldType t = new LoginInputFieldType(id, credentialMapper);
        TYPES.put(id, t);
        return t;
    }

    public String GetTypeID()
    {
        return id;
    }

    /** True for the types whose values come from a credential mapper. */
    public boolean IsCredentialMapperType()
    {
        return credentialMapper;
    }

    /**
     * The type of that id. Any other name is taken as the name of a credential mapper, and the
     * same instance comes back for the same name; null gives null.
     */
    public static LoginInputFieldType GetType(String id)
    {
        if (id == null)
        {
            return null;
        }
        LoginInputFieldType t = TYPES.get(id);
        if (t == null)
        {
            synchronized (TYPES)
            {
                t = TYPES.get(id);
                if (t == null)
                {
                    t = register(id, true);
                }
            }
        }
        return t;
    }

    public String toString()
    {
        return id;
    }
}
