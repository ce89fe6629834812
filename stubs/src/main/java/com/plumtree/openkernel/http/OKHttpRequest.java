// Stand-in for the outside openkernel library: the HTTP request implementation (IOKHttpRequest)
// over java.net.HttpURLConnection. Submit() runs it on a daemon thread; redirects are followed
// here (at most 10), only into the redirect space when one is set. A request ends DONE with the
// server's answer (any status code), ERROR when the connection fails, or CANCELED when its
// timeout runs out or a waiter gives up on it.
package com.plumtree.openkernel.http;

import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.exceptions.OKHttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OKHttpRequest implements IOKHttpRequest
{
	private static final int MAX_REDIRECTS = 10;

	private final CookieManager cookies;
	private final OKHttpRequestHeaders requestHeaders = new OKHttpRequestHeaders();
	private OKUrl url;
	private boolean caching = true;
	private boolean cookieManagement;
	private OKRedirectSpace redirectSpace;
	private int timeout;
	private OKHttpRequestState state = OKHttpRequestState.NEW;
	private OKHttpResponse response;
	private OKHttpException error;
	private HttpURLConnection connection;

	OKHttpRequest(CookieManager cookies, OKUrl url)
	{
		this.cookies = cookies;
		this.url = url;
	}

	public OKHttpRequestHeaders GetRequestHeaders()
	{
		return requestHeaders;
	}

	public synchronized void EnableCaching(boolean enable)
	{
		caching = enable;
	}

	public synchronized void EnableCookieManagement(boolean enable)
	{
		cookieManagement = enable;
	}

	public synchronized void SetRedirectSpace(IOKRedirectSpace space)
	{
		redirectSpace = (OKRedirectSpace) space;
	}

	public synchronized void SetTimeout(int millis)
	{
		timeout = Math.max(0, millis);
	}

	public synchronized void Submit()
	{
		if (state != OKHttpRequestState.NEW)
		{
			throw new XPException("The request of " + url + " was already submitted");
		}
		state = OKHttpRequestState.RUNNING;
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				execute();
			}
		}, "OKHttpRequest " + url);
		t.setDaemon(true);
		t.start();
	}

	public synchronized OKHttpRequestState GetRequestState()
	{
		return state;
	}

	public synchronized IOKHttpResponse GetResponse()
	{
		return response;
	}

	public synchronized OKHttpException GetErrorInfo()
	{
		return error;
	}

	public synchronized IOKUrl GetRequestUrl()
	{
		return url;
	}

	/** Waits up to millis for the request to end. */
	synchronized void awaitEnd(long millis)
	{
		long deadline = System.currentTimeMillis() + millis;
		while (state == OKHttpRequestState.NEW || state == OKHttpRequestState.RUNNING)
		{
			long left = deadline - System.currentTimeMillis();
			if (left <= 0)
			{
				return;
			}
			try
			{
				wait(left);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** Ends a request that has not ended yet as CANCELED. */
	synchronized void cancel(String reason)
	{
		if (end(OKHttpRequestState.CANCELED, null, new OKHttpException(reason + ": " + url)) && connection != null)
		{
			connection.disconnect();
		}
	}

	private synchronized boolean end(OKHttpRequestState newState, OKHttpResponse answer, OKHttpException problem)
	{
		if (state != OKHttpRequestState.NEW && state != OKHttpRequestState.RUNNING)
		{
			return false;
		}
		state = newState;
		response = answer == null ? OKHttpResponse.none() : answer;
		error = problem;
		notifyAll();
		return true;
	}

	private void execute()
	{
		try
		{
			end(OKHttpRequestState.DONE, fetch(), null);
		}
		catch (SocketTimeoutException e)
		{
			end(OKHttpRequestState.CANCELED, null, new OKHttpException("Timed out: " + url, e));
		}
		catch (Exception e)
		{
			end(OKHttpRequestState.ERROR, null, new OKHttpException("Request of " + url + " failed: " + e, e));
		}
	}

	private OKHttpResponse fetch() throws IOException
	{
		String method;
		OKUrl current;
		synchronized (this)
		{
			method = requestHeaders.getMethod();
			current = url;
		}
		for (int hop = 0; ; hop++)
		{
			HttpURLConnection c = (HttpURLConnection) current.getURL().openConnection();
			boolean useCookies;
			synchronized (this)
			{
				if (state != OKHttpRequestState.RUNNING)
				{
					throw new IOException("request ended");
				}
				connection = c;
				url = current;
				useCookies = cookieManagement;
				c.setConnectTimeout(timeout);
				c.setReadTimeout(timeout);
				c.setUseCaches(caching);
				for (Map.Entry<String, String> h : requestHeaders.getHeaders().entrySet())
				{
					c.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			c.setInstanceFollowRedirects(false);
			c.setRequestMethod(method);
			URI uri = toURI(current.getURL());
			if (useCookies)
			{
				Map<String, List<String>> stored = cookies.get(uri, Collections.<String, List<String>>emptyMap());
				for (Map.Entry<String, List<String>> e : stored.entrySet())
				{
					for (String v : e.getValue())
					{
						c.addRequestProperty(e.getKey(), v);
					}
				}
			}
			if (method.equals("POST") || method.equals("PUT"))
			{
				c.setDoOutput(true);
				c.getOutputStream().close();
			}
			int code = c.getResponseCode();
			if (useCookies)
			{
				cookies.put(uri, c.getHeaderFields());
			}
			String location = c.getHeaderField("Location");
			if (code >= 300 && code <= 308 && code != 304 && location != null && hop < MAX_REDIRECTS)
			{
				OKUrl target = new OKUrl(new URL(current.getURL(), location).toString());
				OKRedirectSpace space;
				synchronized (this)
				{
					space = redirectSpace;
				}
				if (space == null || space.contains(target))
				{
					read(c, code);
					c.disconnect();
					if (code == 303 || (code == 301 || code == 302) && method.equals("POST"))
					{
						method = "GET";
					}
					current = target;
					continue;
				}
			}
			return new OKHttpResponse(code, c.getHeaderFields(), read(c, code));
		}
	}

	private static URI toURI(URL u) throws IOException
	{
		try
		{
			return u.toURI();
		}
		catch (Exception e)
		{
			throw new IOException("Not a valid URI: " + u, e);
		}
	}

	private static byte[] read(HttpURLConnection c, int code) throws IOException
	{
		InputStream in;
		try
		{
			in = code >= 400 ? c.getErrorStream() : c.getInputStream();
		}
		catch (IOException e)
		{
			in = c.getErrorStream();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null)
		{
			try
			{
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; )
				{
					out.write(buf, 0, n);
				}
			}
			finally
			{
				in.close();
			}
		}
		return out.toByteArray();
	}
}
