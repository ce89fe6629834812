// Stand-in for the proxy runtime's management API: the properties named by validation failures.
package com.plumtree.runner.validation;

import com.plumtree.runner.i18n.II18NService;

/** A property a validation failure or a migration prompt is about. */
public class IntegrityValidationObjectProperty
{
    public static final IntegrityValidationObjectProperty NAME = new IntegrityValidationObjectProperty("NAME", "Name");
    public static final IntegrityValidationObjectProperty INTERNAL_URL_PREFIX = new IntegrityValidationObjectProperty(
            "INTERNAL_URL_PREFIX", "Internal URL prefix");
    public static final IntegrityValidationObjectProperty EXTERNAL_URL_PREFIX = new IntegrityValidationObjectProperty(
            "EXTERNAL_URL_PREFIX", "External URL prefix");

    private static final IntegrityValidationObjectProperty[] ALL = {NAME, INTERNAL_URL_PREFIX, EXTERNAL_URL_PREFIX};

    private final String key;
    private final String displayName;

    private IntegrityValidationObjectProperty(String key, String displayName)
    {
        this.key = key;
        this.displayName = displayName;
    }

    /** The property's key, as written in migration packages. */
    public String getKey()
    {
        return key;
    }

    /** The property of that key, or null. */
    public static IntegrityValidationObjectProperty forKey(String key)
    {
        for (IntegrityValidationObjectProperty p : ALL)
        {
            if (p.key.equals(key))
            {
                return p;
            }
        }
        return null;
    }

    /** The property's name for display (English only). */
    public String getI18nDisplayMessage(String language, II18NService i18n)
    {
        return displayName;
    }
}
