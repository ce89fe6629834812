// Stand-in for the proxy runtime's management API: the link rewriter (plain stand-in).
package com.plumtree.runner.impl.transformers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.runner.IRunnerApplication;

/**
 * Rewrites the links of transformed markup for display through the proxy. The plain stand-in
 * makes relative href, src and action values absolute against the page URL.
 */
public class URLRewriter
{
    private static final Pattern LINK = Pattern.compile("(\\s(?:href|src|action)\\s*=\\s*)(\"[^\"]*\"|'[^']*'|[^\\s>]+)",
            Pattern.CASE_INSENSITIVE);

    public URLRewriter(IRunnerApplication application)
    {
    }

    /**
     * The fragments with their links made absolute against pageUrl (the first URL argument); the
     * other arguments (gateway, refresh and mode settings) are not used by the stand-in.
     */
    public XPArrayList ReWriteURLsForRunner(XPArrayList fragments, String pageUrl, String gatewayUrl, String baseUrl,
            String refreshUrl, String resourceUrl, Map<String, String> headers, boolean pageletMode, boolean rewriteMode,
            Object redirectSpace)
    {
        if (fragments == null)
        {
            return null;
        }
        URL base;
        try
        {
            base = new URL(pageUrl);
        }
        catch (MalformedURLException e)
        {
            return fragments;
        }
        for (int i = 0; i < fragments.GetSize(); i++)
        {
            Object o = fragments.GetElement(i);
            if (o instanceof MarkupFragment && ((MarkupFragment) o).IsTag())
            {
                MarkupFragment f = (MarkupFragment) o;
                f.SetStringFragment(rewrite(f.GetStringFragment(), base));
            }
        }
        return fragments;
    }

    private static String rewrite(String tag, URL base)
    {
        Matcher m = LINK.matcher(tag);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            String value = m.group(2);
            char quote = value.charAt(0) == '"' || value.charAt(0) == '\'' ? value.charAt(0) : 0;
            String link = quote != 0 ? value.substring(1, value.length() - 1) : value;
            String absolute = link;
            if (link.length() > 0 && !link.startsWith("#") && !link.toLowerCase().startsWith("javascript:")
                    && !link.toLowerCase().startsWith("mailto:"))
            {
                try
                {
                    absolute = new URL(base, link).toString();
                }
                catch (MalformedURLException e)
                {
                    absolute = link;
                }
            }
            String q = quote == 0 ? "\"" : String.valueOf(quote);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + q + absolute + q));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
