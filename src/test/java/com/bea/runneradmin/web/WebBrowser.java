/*
 * Acts as a minimal browser for the web tests, built on `HttpURLConnection` and regular
 * expressions. One instance holds the session cookies, the last page's address, HTML and status,
 * and every request goes through `send`. `send` follows redirects by hand, collects cookies at
 * every hop, and throws on the app's error page. `submit` and `upload` rebuild a form's current
 * fields from the last page with `form()`, apply the caller's changes, and post to the form's
 * action resolved against the current address. The remaining readers (`messages`, `rowId`, `rows`,
 * `field`) only parse the last page, so their results always refer to the latest response.
 */
package com.bea.runneradmin.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A browser for the web tests: one signed-in session of the admin app (its cookie), the last
 * page, and the forms on it posted as a person would (a button pressed, fields changed), with
 * redirects followed. Scripts are not run: where a page's script would fill a hidden field or
 * press a hidden button, the test does it.
 */
public class WebBrowser
{
    /**
     * Non-greedy and DOTALL, so each match runs from one opening form tag to the nearest closing
     * tag across lines; nested forms are not handled.
     */
    private static final Pattern FORM = Pattern.compile("<form\\b([^>]*)>(.*?)</form>", Pattern.DOTALL);
    private static final Pattern INPUT = Pattern.compile("<input\\b([^>]*)>");
    private static final Pattern SELECT = Pattern.compile("<select\\b([^>]*)>(.*?)</select>", Pattern.DOTALL);
    private static final Pattern OPTION = Pattern.compile("<option\\b([^>]*)>");
    private static final Pattern TEXTAREA = Pattern.compile("<textarea\\b([^>]*)>(.*?)</textarea>", Pattern.DOTALL);

    private final String base;
    /**
     * Keyed by cookie name in arrival order; a later `Set-Cookie` for the same name replaces the
     * value.
     */
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();
    /**
     * Address of the last response after any redirects; form actions are resolved against it.
     */
    private String url;
    /**
     * Starts empty, so the readers return "" or null before any request.
     */
    private String page = "";
    /**
     * Status of the last hop only; a redirect's 302 is replaced by the status of the page it leads
     * to.
     */
    private int status;

    public WebBrowser() throws Exception
    {
        // The first browser created starts the shared server.
        base = RunnerAdminServer.baseUrl();
    }

    /** Opens a protected page and signs in on the login page it leads to; returns the landing page. */
    public String signIn(String user, String password) throws Exception
    {
        get("run/resources.faces");
        // After a successful login the redirect is followed to the remembered page, so `page`
        // becomes the resources page; on failure it becomes the login error page.
        post(base + "j_security_check", "j_username=" + enc(user) + "&j_password=" + enc(password));
        return page;
    }

    /**
     * Creates an enabled resource of that name on the resources page (its internal prefix on this
     * machine, a proxy prefix of its own) and returns its id.
     */
    public String createResource(String name) throws Exception
    {
        // Builds the URL path from the name, for example "Web Orders" gives "weborders".
        String path = name.toLowerCase().replaceAll("[^a-z0-9]", "");
        get("run/resources.faces");
        submit("listForm", "listForm:newButton");
        submit("editorForm", "editorForm:saveButton", "editorForm:name", name,
                "editorForm:internalUrlPrefix", "http://127.0.0.1:9999/" + path + "/",
                "editorForm:newExternalUrlPrefix", "http://proxy.test/" + path);
        // The page is left on the editor of the new resource, so callers can go on submitting
        // `editorForm`.
        if (!messages().equals("Save successful."))
        {
            throw new IllegalStateException("Resource " + name + " not created: " + messages());
        }
        // Returns null if the saved list does not show a row with exactly that name.
        return rowId("listForm:myuil", name);
    }

    /** GET of a path under the app. */
    public String get(String path) throws Exception
    {
        // Full addresses starting with "http" are used unchanged; anything else is appended to the
        // app base.
        return send(path.startsWith("http") ? path : base + path, null, null);
    }

    /** POST of url-encoded fields to that address (as a page's own script would send them). */
    public String post(String address, String body) throws Exception
    {
        return send(address, body, "application/x-www-form-urlencoded");
    }

    /**
     * Posts the form of that id with its current fields, the given fields changed or added (a null
     * value drops a field, as an unchecked box), and the named button pressed (null: none).
     */
    public String submit(String formId, String button, String... fieldsAndValues) throws Exception
    {
        // The form is parsed anew from the current page, so changes from an earlier submit persist
        // only if the server rendered them back.
        Form form = form(formId);
        // Arguments come in name/value pairs; an odd count throws `ArrayIndexOutOfBoundsException`
        // on the last name.
        for (int i = 0; i < fieldsAndValues.length; i += 2)
        {
            // Remove before put moves a changed field to the end of the map's order, and a null
            // value leaves it removed.
            form.fields.remove(fieldsAndValues[i]);
            if (fieldsAndValues[i + 1] != null)
            {
                form.fields.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
            }
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.fields.entrySet())
        {
            // Fields are joined as URL-encoded pairs, for example `a b`=`1` and `c`=`2` gives
            // `a+b=1&c=2`.
            body.append(body.length() == 0 ? "" : "&").append(enc(field.getKey())).append('=').append(enc(field.getValue()));
        }
        if (button != null)
        {
            // Sending the button's name with any value marks it as pressed; without a button the
            // post only carries the fields.
            body.append('&').append(enc(button)).append("=x");
        }
        // Relative actions are resolved against the page address, for example `resources.faces`
        // from `.../run/x.faces` gives `.../run/resources.faces`.
        return post(new URL(new URL(url), form.action).toString(), body.toString());
    }

    /** Posts the form of that id as multipart data, with one file field. */
    public String upload(String formId, String button, String fileField, String fileName, String content,
            String... fieldsAndValues) throws Exception
    {
        // Unlike `submit`, `put` keeps each field in its page position and a null value is not
        // dropped.
        Form form = form(formId);
        for (int i = 0; i < fieldsAndValues.length; i += 2)
        {
            form.fields.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        // `nanoTime` makes the boundary unlikely to appear in the field values or file content.
        String boundary = "----runneradmintest" + System.nanoTime();
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.fields.entrySet())
        {
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field.getKey())
                    .append("\"\r\n\r\n").append(field.getValue()).append("\r\n");
        }
        body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(button)
                .append("\"\r\n\r\nx\r\n");
        // The file part comes last, declared as `text/xml`, followed by the closing boundary with
        // its trailing `--`.
        body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
                .append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: text/xml\r\n\r\n").append(content)
                .append("\r\n--").append(boundary).append("--\r\n");
        // This calls `send` directly, because `post` would set the urlencoded content type.
        return send(new URL(new URL(url), form.action).toString(), body.toString(), "multipart/form-data; boundary=" + boundary);
    }

    /** The current value of a field of that form (its first value), or null. */
    public String field(String formId, String name) throws Exception
    {
        // The first value is the one kept by `form()`, because later inputs with the same name are
        // skipped there.
        return form(formId).fields.get(name);
    }

    /** The names of the fields of that form, in page order. */
    public List<String> fieldNames(String formId) throws Exception
    {
        return new ArrayList<String>(form(formId).fields.keySet());
    }

    /** The text of the page's message box (header and lines), or "" when there is none. */
    public String messages()
    {
        // Only the first messages div counts; its inner markup is flattened to text, so header and
        // lines come out space-separated.
        Matcher m = Pattern.compile("<div id=\"messages\"[^>]*>(.*?)</div>", Pattern.DOTALL).matcher(page);
        return m.find() ? text(m.group(1)) : "";
    }

    /** The first group of that pattern in the page, or null. */
    public String find(String regex)
    {
        // The regex must have a capturing group, because `group(1)` is read on a match.
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(page);
        return m.find() ? m.group(1) : null;
    }

    /** Every first group of that pattern in the page. */
    public List<String> findAll(String regex)
    {
        List<String> found = new ArrayList<String>();
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(page);
        while (m.find())
        {
            found.add(m.group(1));
        }
        return found;
    }

    /** The id of the row of that name in a uiframework list (rows "<list>_<id>" whose first text cell is the name). */
    public String rowId(String listClientId, String name)
    {
        // For each row whose id is the list id plus `_` and digits, for example
        // `listForm:myuil_42`, the digits are returned when the row's first plain cell matches the
        // name.
        Matcher m = Pattern.compile("<tr\\b[^>]*\\bid=\"" + Pattern.quote(listClientId) + "_(\\d+)\"[^>]*>(.*?)</tr>", Pattern.DOTALL).matcher(page);
        while (m.find())
        {
            // Only a plain `<td>` holding bare text qualifies, so cells with attributes or inner
            // markup are passed over to the next plain cell.
            Matcher cell = Pattern.compile("<td>([^<]*)</td>").matcher(m.group(2));
            // The comparison is trimmed and exact, so "web orders" would not match "Web Orders".
            if (cell.find() && cell.group(1).trim().equals(name))
            {
                return m.group(1);
            }
        }
        return null;
    }

    /** Goes back to a page seen before (as the opener window of a picker is still there). */
    public void returnTo(String pageUrl, String pageHtml)
    {
        // Restores address and HTML without a request, so the next `submit` reads that page and
        // resolves its action against that address.
        url = pageUrl;
        page = pageHtml;
    }

    /** The cell texts of each row of a uiframework list (the selection cell comes first when there is one). */
    public List<List<String>> rows(String listClientId)
    {
        List<List<String>> rows = new ArrayList<List<String>>();
        // The `_N` suffix is optional, so a row whose id is the bare list id is included too.
        Matcher m = Pattern.compile("<tr\\b[^>]*\\bid=\"" + Pattern.quote(listClientId) + "(?:_\\d+)?\"[^>]*>(.*?)</tr>", Pattern.DOTALL).matcher(page);
        while (m.find())
        {
            List<String> cells = new ArrayList<String>();
            Matcher cell = Pattern.compile("<td\\b[^>]*>(.*?)</td>", Pattern.DOTALL).matcher(m.group(1));
            while (cell.find())
            {
                cells.add(text(cell.group(1)));
            }
            rows.add(cells);
        }
        return rows;
    }

    /** The name of the selection checkbox of the row of that id in a uiframework list. */
    public String checkbox(String listClientId, String id)
    {
        // Matches names like `listForm:myuil_0:chkbox_42` for id 42 at any row index; returns null
        // if absent.
        return find("name=\"(" + Pattern.quote(listClientId) + "_\\d+:chkbox_" + Pattern.quote(id) + ")\"");
    }

    public String page()
    {
        return page;
    }

    public String url()
    {
        return url;
    }

    public int status()
    {
        return status;
    }

    /** The page's text without its markup. */
    public String text()
    {
        return text(page);
    }

    private static String text(String html)
    {
        // Scripts are removed before tags, so their code never shows up in the text; then
        // whitespace runs collapse to one space.
        return html.replaceAll("<script\\b.*?</script>", " ").replaceAll("<[^>]+>", " ").replace("&nbsp;", " ")
                .replaceAll("\\s+", " ").trim();
    }

    private String send(String address, String body, String contentType) throws IOException
    {
        // Each loop pass is one request; redirects continue the loop, up to ten hops.
        for (int hop = 0; hop < 10; hop++)
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Redirects are handled by hand so `Set-Cookie` from every hop, including a login
            // redirect, is kept.
            connection.setInstanceFollowRedirects(false);
            if (!cookies.isEmpty())
            {
                // Sends all known cookies as `name=value` pairs joined by `"; "`.
                StringBuilder cookie = new StringBuilder();
                for (Map.Entry<String, String> c : cookies.entrySet())
                {
                    cookie.append(cookie.length() == 0 ? "" : "; ").append(c.getKey()).append('=').append(c.getValue());
                }
                connection.setRequestProperty("Cookie", cookie.toString());
            }
            if (body != null)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream())
                {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
            if (setCookies != null)
            {
                for (String setCookie : setCookies)
                {
                    // Only the name and value before the first `;` are kept; attributes such as
                    // path or expiry are ignored.
                    String pair = setCookie.split(";")[0];
                    cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            // Responses with status 400 or more are read from the error stream, so an error body
            // becomes the page instead of throwing.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null)
            {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;)
                {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            // Address and page are updated on every hop, so after the loop they describe the final
            // response.
            url = address;
            page = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            if (status / 100 == 3 && connection.getHeaderField("Location") != null)
            {
                // `Location` may be relative and is resolved against the address just requested.
                address = new URL(new URL(address), connection.getHeaderField("Location")).toString();
                // Dropping the body turns the next hop into a GET, as a browser does after a post
                // that redirects.
                body = null;
                continue;
            }
            // The app's error page throws with the text of its `error` div, so a test fails at the
            // step that caused it.
            if (page.contains("<title>Error"))
            {
                throw new IllegalStateException("Error page at " + address + ": " + find("<div id=\"error\"[^>]*>(.*?)</div>"));
            }
            return page;
        }
        // Reached only after ten redirects in a row.
        throw new IllegalStateException("Too many redirects from " + address);
    }

    private Form form(String formId)
    {
        // Returns the first form whose `id` attribute equals `formId`, or throws naming the
        // current address.
        Matcher m = FORM.matcher(page);
        while (m.find())
        {
            if (formId.equals(attribute(m.group(1), "id")))
            {
                Form form = new Form();
                form.action = decode(attribute(m.group(1), "action"));
                String inner = m.group(2);
                Matcher input = INPUT.matcher(inner);
                while (input.find())
                {
                    String a = input.group(1);
                    String name = attribute(a, "name");
                    // An input without a `type` attribute counts as text.
                    String type = attribute(a, "type") == null ? "text" : attribute(a, "type").toLowerCase();
                    // Mirrors what a browser posts: no unnamed or disabled inputs, no buttons or
                    // file inputs, and checkboxes and radios only when checked.
                    if (name == null || a.contains("disabled=") || type.equals("submit") || type.equals("button") || type.equals("file")
                            || ((type.equals("checkbox") || type.equals("radio")) && !a.contains("checked")))
                    {
                        continue;
                    }
                    // For a repeated name only the first input is kept.
                    if (!form.fields.containsKey(name))
                    {
                        form.fields.put(name, decode(attribute(a, "value") == null ? "" : attribute(a, "value")));
                    }
                }
                Matcher select = SELECT.matcher(inner);
                while (select.find())
                {
                    String value = null;
                    Matcher option = OPTION.matcher(select.group(2));
                    while (option.find())
                    {
                        // The first option is the default value until an option marked `selected`
                        // replaces it and ends the search.
                        if (value == null || option.group(1).contains("selected"))
                        {
                            value = decode(attribute(option.group(1), "value"));
                            if (option.group(1).contains("selected"))
                            {
                                break;
                            }
                        }
                    }
                    // A select is written with `put`, so it overrides an input of the same name;
                    // with no options its value is "".
                    if (attribute(select.group(1), "name") != null && !select.group(1).contains("disabled="))
                    {
                        form.fields.put(attribute(select.group(1), "name"), value == null ? "" : value);
                    }
                }
                Matcher textarea = TEXTAREA.matcher(inner);
                while (textarea.find())
                {
                    if (attribute(textarea.group(1), "name") != null)
                    {
                        // The textarea body is entity-decoded, so `&lt;img&gt;` reads back as
                        // `<img>`.
                        form.fields.put(attribute(textarea.group(1), "name"), decode(textarea.group(2)));
                    }
                }
                return form;
            }
        }
        throw new IllegalStateException("No form " + formId + " on " + url);
    }

    private static String attribute(String attributes, String name)
    {
        // Only double-quoted attribute values are found; an unquoted or single-quoted value yields
        // null.
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return m.find() ? m.group(1) : null;
    }

    private static String decode(String html)
    {
        // `&amp;` is replaced last so that `&amp;lt;` becomes `&lt;` and not `<`.
        return html == null ? null : html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#034;", "\"").replace("&#039;", "'").replace("&amp;", "&");
    }

    static String enc(String value)
    {
        try
        {
            // Form encoding turns spaces into `+` and `:` into `%3A`.
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static String dec(String value)
    {
        try
        {
            return URLDecoder.decode(value, "UTF-8");
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The parsed state of one form: its decoded action and its field values in page order.
     */
    private static final class Form
    {
        String action;
        final Map<String, String> fields = new LinkedHashMap<String, String>();
    }
}
