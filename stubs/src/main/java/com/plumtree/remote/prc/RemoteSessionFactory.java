// Plain stand-in for the portal's remote sign-in service (com.plumtree.remote.prc.RemoteSessionFactory).
// The service URL names a small users file on this machine (e.g. file:src/main/ldap-sample/portal-users.txt),
// one user a line: "login:password:userId" (login as "leaf" or "ou\leaf"; '#' starts a comment).
// The file is read at every sign-in. A file that cannot be read means the service is down
// (RemoteException); empty credentials, an unknown login or a wrong password are refused (PortalException).
package com.plumtree.remote.prc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.rmi.RemoteException;

public class RemoteSessionFactory
{
	/**
	 * getAPIVersion always gives this fixed text in this stub, whatever the users file holds; the
	 * real remote session reports the API version of the portal server it signed in to.
	 */
	static final String API_VERSION = "1.0-standin";

	public static IRemoteSession getExplicitLoginContext(URL url, String login, String password)
			throws PortalException, RemoteException
	{
		if (url == null)
			throw new RemoteException("No sign-in service URL.");
		BufferedReader in = null;
		String found = null;
		try
		{
			in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null;)
			{
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] parts = line.split(":", 3);
				if (parts.length == 3 && login != null && parts[0].trim().equalsIgnoreCase(login.trim()))
				{
					found = line;
					break;
				}
			}
		}
		catch (IOException e)
		{
			throw new RemoteException("Sign-in service at " + url + " is not reachable: " + e.getMessage(), e);
		}
		finally
		{
			if (in != null)
				try { in.close(); } catch (IOException ignored) { }
		}

		if (login == null || login.length() == 0 || password == null || password.length() == 0)
			throw new PortalException("Login and password are required.");
		if (found == null)
			throw new PortalException("Unknown login " + login + ".");
		String[] parts = found.split(":", 3);
		if (!parts[1].equals(password))
			throw new PortalException("Wrong password for " + login + ".");
		final int userId;
		try
		{
			userId = Integer.parseInt(parts[2].trim());
		}
		catch (NumberFormatException e)
		{
			throw new RemoteException("Bad user id for " + login + " in " + url + ".");
		}
		final String token = "token-" + userId + "-" + System.nanoTime();
		final IUserManager users = new IUserManager()
		{
			public int getCurrentUserID()
			{
				return userId;
			}
		};
		return new IRemoteSession()
		{
			public String getAPIVersion()
			{
				return API_VERSION;
			}

			public Object getLoginToken()
			{
				return token;
			}

			public IUserManager getUserManager()
			{
				return users;
			}
		};
	}
}
