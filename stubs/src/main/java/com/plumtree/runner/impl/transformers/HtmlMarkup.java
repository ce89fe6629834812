// Stand-in for the proxy runtime's management API: an HTML tokenizer (plain stand-in of the transformer).
package com.plumtree.runner.impl.transformers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A plain HTML tokenizer: the markup cut into tags (with their attributes) and text. */
public final class HtmlMarkup
{
    private static final Pattern TOKEN = Pattern.compile("<!--.*?-->|<![^>]*>|</?[a-zA-Z][^>]*>", Pattern.DOTALL);
    private static final Pattern ATTRIBUTE = Pattern.compile(
            "([a-zA-Z_:][-a-zA-Z0-9_:.]*)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+)))?");

    private HtmlMarkup()
    {
    }

    /** The markup as alternating text and tag pieces, in order; joined they give the markup back. */
    public static List<String> split(String markup)
    {
        List<String> pieces = new ArrayList<String>();
        Matcher m = TOKEN.matcher(markup);
        int at = 0;
        while (m.find())
        {
            if (m.start() > at)
            {
                pieces.add(markup.substring(at, m.start()));
            }
            pieces.add(m.group());
            at = m.end();
        }
        if (at < markup.length())
        {
            pieces.add(markup.substring(at));
        }
        return pieces;
    }

    /** True for a start tag (not an end tag, comment or declaration). */
    public static boolean isStartTag(String piece)
    {
        return piece.length() > 1 && piece.charAt(0) == '<' && Character.isLetter(piece.charAt(1));
    }

    public static boolean isEndTag(String piece)
    {
        return piece.startsWith("</");
    }

    /** The lower-case name of a start or end tag. */
    public static String tagName(String tag)
    {
        int i = tag.startsWith("</") ? 2 : 1;
        int j = i;
        while (j < tag.length() && (Character.isLetterOrDigit(tag.charAt(j)) || tag.charAt(j) == ':' || tag.charAt(j) == '-'))
        {
            j++;
        }
        return tag.substring(i, j).toLowerCase(Locale.ENGLISH);
    }

    /** The attributes of a start tag, names in lower case, in order. */
    public static Map<String, String> attributes(String tag)
    {
        Map<String, String> result = new LinkedHashMap<String, String>();
        String inner = tag.substring(1 + tagName(tag).length(), tag.length() - 1);
        if (inner.endsWith("/"))
        {
            inner = inner.substring(0, inner.length() - 1);
        }
        Matcher m = ATTRIBUTE.matcher(inner);
        while (m.find())
        {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            result.put(m.group(1).toLowerCase(Locale.ENGLISH), value == null ? "" : value);
        }
        return result;
    }

    /** True for elements that have no end tag. */
    public static boolean isVoid(String name)
    {
        return name.matches("area|base|br|col|embed|hr|img|input|link|meta|param|source|track|wbr");
    }
}
