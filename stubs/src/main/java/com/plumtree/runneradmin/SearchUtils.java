// Stand-in for the proxy runtime's admin helper library: name searches over user-profile attributes.
package com.plumtree.runneradmin;

import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

/** LIKE-style filtering of attribute tables. */
public final class SearchUtils
{
    private SearchUtils()
    {
    }

    /** The SQL LIKE pattern as a regular expression: '%' any text, '_' one character, the rest literal. */
    public static String convertToRegex(String likePattern)
    {
        StringBuilder sb = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : likePattern.toCharArray())
        {
            if (c == '%' || c == '_')
            {
                if (literal.length() > 0)
                {
                    sb.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                sb.append(c == '%' ? ".*" : ".");
            }
            else
            {
                literal.append(c);
            }
        }
        if (literal.length() > 0)
        {
            sb.append(Pattern.quote(literal.toString()));
        }
        return sb.toString();
    }

    /** A new table with the entries whose keys match the expression as a whole, case ignored. */
    public static Hashtable<String, Object[]> filter(String regex, Hashtable<String, Object[]> table)
    {
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Hashtable<String, Object[]> result = new Hashtable<String, Object[]>();
        for (Map.Entry<String, Object[]> e : table.entrySet())
        {
            if (p.matcher(e.getKey()).matches())
            {
                result.put(e.getKey(), e.getValue());
            }
        }
        return result;
    }
}
