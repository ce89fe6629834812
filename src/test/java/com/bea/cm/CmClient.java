/*
 * Drives the cm web app like a browser for tests. send makes each request by hand, keeps the
 * JSESSIONID cookie, follows up to five redirects and returns a Page; the latest HTML page is kept
 * in last. fields scrapes a form of last with regular expressions. submit, signIn and callback
 * post those fields back with chosen values set, and callback adds the ALUI headers. A form can
 * therefore be posted only after the page holding it was the last HTML response, or is passed to
 * callback.
 */
package com.bea.cm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A browser session with the web app over HTTP: one session cookie, forms posted with their
 * fields, and the control library's callbacks (the POST of the form with the ALUI_* headers that
 * its client script sends). Redirects are followed.
 */
final class CmClient
{
    /**
     * One response: the final URL after redirects, the raw bytes, and those bytes decoded as UTF-8
     * whatever charset the response declares.
     */
    static final class Page
    {
        int status;
        String url;
        String contentType;
        byte[] bytes;
        String body;
    }

    private final String base;
    /**
     * Only the name=value part of the session cookie, sent on every later request.
     */
    private String cookie;
    private String language;
    /**
     * The last text/html response; other content types leave it unchanged.
     */
    Page last;

    CmClient(String base)
    {
        this.base = base;
    }

    /** The Accept-Language of the following requests. */
    CmClient language(String lang)
    {
        language = lang;
        return this;
    }

    Page get(String path, String... headers) throws IOException
    {
        return send(path, null, headers);
    }

    /**
     * Fields are encoded in the map's iteration order, so the LinkedHashMap from fields keeps the
     * form's order.
     */
    Page post(String path, Map<String, String> fields, String... headers) throws IOException
    {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet())
        {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return send(path, body.toString(), headers);
    }

    /** Signs in and returns the page it leads to. */
    Page signIn(String user, String password) throws IOException
    {
        get("/login.jsf");
        // Takes the form's other fields, hidden ones included, from the login page just fetched.
        Map<String, String> f = fields("loginForm");
        f.put("loginForm:username", user);
        f.put("loginForm:password", password);
        f.put("loginForm:signIn", "Sign in");
        return post("/login.jsf", f);
    }

    /** Posts a form of the last page with the given field values added, as its submit does. */
    Page submit(String path, String formId, String... nameValues) throws IOException
    {
        Map<String, String> f = fields(formId);
        // nameValues are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValues.length; i += 2)
        {
            f.put(nameValues[i], nameValues[i + 1]);
        }
        return post(path, f);
    }

    /**
     * A callback of the controls listed (client ids) on the main page: the form cmForm of the last
     * full page is posted with the given field values added.
     */
    Page callback(Page page, String controls, String... nameValues) throws IOException
    {
        // fields reads last, so the given page is swapped in and the previous one restored. A
        // callback page therefore need not be the most recent one fetched.
        Page keep = last;
        last = page;
        // Pages whose URL contains phoneHome carry phoneHomeForm instead of cmForm.
        Map<String, String> f = fields(page.url.contains("phoneHome") ? "phoneHomeForm" : "cmForm");
        last = keep;
        for (int i = 0; i < nameValues.length; i += 2)
        {
            f.put(nameValues[i], nameValues[i + 1]);
        }
        // Posts to the page's own path from /ui/ on, cut at the first semicolon. For example,
        // base/ui/main.jsf;jsessionid=X becomes /ui/main.jsf, which send appends to base again. A
        // URL without /ui/ makes substring throw.
        String path = page.url.substring(page.url.indexOf("/ui/")).replaceAll(";.*", "");
        return post(path, f, "ALUI_REQUEST_TYPE", "AJAX_CALLBACK", "ALUI_AJAX_CONTROLS", controls);
    }

    /** Selects a node of the navigation tree (its application expanded). */
    Page selectNode(Page page, String nodeId) throws IOException
    {
        // The application id is everything before the first "comp": node "app1comp2" gives "app1".
        // Selection and expansion are each posted as a one-entry JSON map.
        String app = nodeId.replaceAll("comp.*", "");
        return callback(page, "cmForm:navigTree", "cmForm:navigTree_TreeSelection", "{\"" + nodeId + "\":true}",
            "cmForm:navigTree_TreeExpansion", "{\"" + app + "\":true}", "donodeselect", "true");
    }

    /** The fields a form of the last page posts: its inputs (not its buttons) and selects. */
    Map<String, String> fields(String formId)
    {
        // Non-greedy with DOTALL, so the match runs to the first closing form tag. id must be the
        // tag's first attribute, written with double quotes.
        Matcher form = Pattern.compile("<form id=\"" + formId + "\".*?</form>", Pattern.DOTALL).matcher(last.body);
        if (!form.find())
        {
            throw new IllegalStateException("no form " + formId + " in " + last.url);
        }
        Map<String, String> f = new LinkedHashMap<String, String>();
        Matcher input = Pattern.compile("<input[^>]*>").matcher(form.group());
        while (input.find())
        {
            String tag = input.group();
            String name = attr(tag, "name");
            String type = attr(tag, "type");
            // Skips unnamed inputs, buttons and unchecked checkboxes, as a browser does. A
            // checkbox counts as checked if "checked" appears anywhere in its tag. Radio inputs
            // are not filtered, so the last one of a group wins.
            if (name == null || "button".equals(type) || "submit".equals(type)
                || ("checkbox".equals(type) && !tag.contains("checked")))
            {
                continue;
            }
            String value = attr(tag, "value");
            f.put(name, value == null ? "" : unescape(value));
        }
        // name must be the select's first attribute, and only an option written as value="..."
        // followed by selected counts. A select with no such option is left out of the map.
        Matcher select = Pattern.compile("<select name=\"([^\"]*)\".*?</select>", Pattern.DOTALL).matcher(form.group());
        while (select.find())
        {
            Matcher option = Pattern.compile("<option value=\"([^\"]*)\" selected").matcher(select.group());
            if (option.find())
            {
                f.put(select.group(1), unescape(option.group(1)));
            }
        }
        return f;
    }

    private static String attr(String tag, String name)
    {
        // The leading whitespace stops a name like data-name from matching name. Only
        // double-quoted values are found.
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    private static String unescape(String s)
    {
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
        return s.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private Page send(String path, String body, String... headers) throws IOException
    {
        // Absolute URLs, such as a Location header, are used as they are; other paths are appended
        // to base.
        String url = path.startsWith("http") ? path : base + path;
        for (int hop = 0; ; hop++)
        {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are followed by the loop below, so a session cookie set on any hop is
            // captured and sent on the next.
            c.setInstanceFollowRedirects(false);
            if (cookie != null)
            {
                c.setRequestProperty("Cookie", cookie);
            }
            if (language != null)
            {
                c.setRequestProperty("Accept-Language", language);
            }
            for (int i = 0; i < headers.length; i += 2)
            {
                c.setRequestProperty(headers[i], headers[i + 1]);
            }
            if (body != null)
            {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = c.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Reading a header sends the request. Only a Set-Cookie whose value starts with
            // JSESSIONID replaces the stored cookie.
            String setCookie = c.getHeaderField("Set-Cookie");
            if (setCookie != null && setCookie.startsWith("JSESSIONID="))
            {
                cookie = setCookie.substring(0, setCookie.indexOf(';'));
            }
            int status = c.getResponseCode();
            // Any 3xx is followed as a plain GET without body or extra headers. hop runs 0 to 4
            // through five redirects, and a sixth 3xx response is returned as the page.
            if (status / 100 == 3 && hop < 5)
            {
                url = c.getHeaderField("Location");
                body = null;
                headers = new String[0];
                continue;
            }
            Page p = new Page();
            p.status = status;
            p.url = url;
            p.contentType = c.getContentType();
            // Statuses of 400 and up read the error stream. If that stream is null, the body stays
            // empty.
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; in != null && (n = in.read(b)) > 0;)
            {
                buf.write(b, 0, n);
            }
            p.bytes = buf.toByteArray();
            p.body = new String(p.bytes, StandardCharsets.UTF_8);
            if (p.contentType != null && p.contentType.startsWith("text/html"))
            {
                last = p;
            }
            return p;
        }
    }
}
