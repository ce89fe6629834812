// Stand-in for the proxy runtime's management API: the runtime's static helpers (value encryption).
package com.plumtree.runner.impl.core;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Static helpers of the runtime. encrypt/decrypt stand in for the runtime's cipher with a plain,
 * reversible Base64 encoding marked by a prefix; decrypt refuses text without the prefix.
 */
public final class PTApplication
{
    private static final String MARK = "{b64}";

    private PTApplication()
    {
    }

    public static String encrypt(String text)
    {
        if (text == null)
        {
            return null;
        }
        return MARK + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The text; IllegalArgumentException when the value was not made by encrypt. */
    public static String decrypt(String value)
    {
        if (value == null)
        {
            return null;
        }
        if (!value.startsWith(MARK))
        {
            throw new IllegalArgumentException("Not an encrypted value");
        }
        return new String(Base64.getDecoder().decode(value.substring(MARK.length())), StandardCharsets.UTF_8);
    }
}
