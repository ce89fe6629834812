/*
 * Fetches files shipped under ROOT through ResourceServlet, using dynamic proxies for the request
 * and response, then reads a shipped string bundle with XPStringBundle. Get records the status
 * only from sendError, along with the content type, headers and bytes written to the output
 * stream. A stylesheet and the table bundle must be served with their types, a missing image must
 * give 404, and a French locale must fall back to the English strings.
 */
package com.bea.opencontrols.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.opencontrols.ResourceServlet;
import com.bea.opencontrols.XPStringBundle;
import com.plumtree.openfoundation.internationalization.XPLocale;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The files the library ships under resources/plumtree/common/private/opencontrols, fetched the
 * way a page fetches them: through the library's resource servlet, and a string bundle read by
 * XPStringBundle.
 */
public class LibraryResourcesTest
{
	private static final String ROOT = "/plumtree/common/private/opencontrols";

	/** what the servlet answered */
	private static class Answer
	{
		/**
		 * Starts at 200 because the response proxy learns a status only through sendError.
		 */
		int status = 200;
		final Map<String, String> headers = new HashMap<String, String>();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
	}

	private static Answer Get(String r, String lang) throws Exception
	{
		// The request answers getParameter from this map, and "lang" is left out when it is null.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("r", r);
		if (lang != null)
			params.put("lang", lang);
		final Answer answer = new Answer();
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
				LibraryResourcesTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
				(proxy, m, a) -> {
					if (m.getName().equals("getParameter"))
						return params.get(a[0]);
					if (m.getName().equals("getLocale"))
						return Locale.ENGLISH;
					if (m.getName().equals("getMethod"))
						return "GET";
					// Any other request method gets null; a method with a primitive return type
					// would make the proxy throw, so beyond these three the servlet may only call
					// methods that return objects.
					return null;
				});
		final ServletOutputStream out = new ServletOutputStream()
		{
			// Only single bytes are written here; bulk writes inherited from OutputStream pass
			// through this method.
			public void write(int b)
			{
				answer.body.write(b);
			}
		};
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
				LibraryResourcesTest.class.getClassLoader(), new Class[] {HttpServletResponse.class},
				(proxy, m, a) -> {
					// Both forms of sendError land here, since only the first argument is read.
					if (m.getName().equals("sendError"))
						answer.status = (Integer) a[0];
					else if (m.getName().equals("setContentType"))
						answer.headers.put("Content-Type", (String) a[0]);
					else if (m.getName().equals("setHeader"))
						answer.headers.put((String) a[0], (String) a[1]);
					else if (m.getName().equals("getOutputStream"))
						return out;
					return null;
				});
		new ResourceServlet().service(request, response);
		return answer;
	}

	@Test
	public void stylesheetIsServedAndAMissingImageIsNot() throws Exception
	{
		// A request that carries a lang parameter still gets the stylesheet.
		Answer css = Get(ROOT + "/css/opencontrols.css", "fr");
		assertEquals(200, css.status);
		assertEquals("text/css", css.headers.get("Content-Type"));
		assertTrue(css.body.toString("UTF-8").contains(".Table-Header"));

		assertEquals(404, Get(ROOT + "/img/table/no-such-icon.gif", null).status);
	}

	@Test
	public void tableBundleIsServedAndGivesThePagingTexts() throws Exception
	{
		Answer xml = Get(ROOT + "/strings/Table.xml", null);
		assertEquals(200, xml.status);
		assertEquals("text/xml", xml.headers.get("Content-Type"));

		// no French copy ships, so a French page falls back to the English file
		XPStringBundle strings = XPStringBundle.GetBundle(ROOT + "/strings/Table.xml",
				LibraryResourcesTest.class, new XPLocale("fr", "CA"));
		assertEquals("Next", strings.GetString("Next"));
		// Placeholders are filled in argument order: "1", "5", "12" give "1 - 5 of 12".
		assertEquals("1 - 5 of 12", strings.GetString("RecordsOnPage", new Object[] {"1", "5", "12"}));
	}
}
