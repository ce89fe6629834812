// Stand-in for the outside security service (sign-in service: plain stand-in). Sign-in and the
// managers of a session run on an in-memory store read from the seed file (see SecurityStore);
// getPersistenceManager and openConnection reach the service's tables in the database named by the
// client settings (see SecurityClientConfig and CssSchema), created there when absent.
package com.plumtree.security.client.impl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.jdo.PersistenceManager;

import com.bea.security.client.css.data.impl.CssSchema;
import com.plumtree.security.AuthenticationException;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.SecurityServiceException;
import com.plumtree.security.client.config.util.SecurityClientConfig;
import com.plumtree.security.client.impl.entity.UserImpl;

public class SecurityConfigImpl
{
	/** The seed on the class path, read when neither the system property nor the setting names a file. */
	public static final String DEFAULT_SEED_RESOURCE = "security-stub/security-seed.txt";

	private final SecurityClientConfig config;
	private SecurityStore store;
	private boolean schemaReady;

	public SecurityConfigImpl(SecurityClientConfig config)
	{
		this.config = config;
	}

	public ISecuritySession authenticate(String userName, String password) throws AuthenticationException
	{
		SecurityStore s = store();
		UserImpl user = userName == null ? null : s.findUserByLoginName(userName.trim());
		if (user == null || !user.checkPassword(password))
		{
			throw new AuthenticationException("Invalid user name or password for user " + userName);
		}
		String token = java.util.UUID.randomUUID().toString();
		s.addToken(token, user);
		return new SecuritySessionImpl(s, user, token);
	}

	public ISecuritySession authenticate(String loginToken) throws AuthenticationException
	{
		SecurityStore s = store();
		UserImpl user = loginToken == null ? null : s.findUserByToken(loginToken);
		if (user == null)
		{
			throw new AuthenticationException("Unknown login token");
		}
		return new SecuritySessionImpl(s, user, loginToken);
	}

	private synchronized SecurityStore store()
	{
		if (store == null)
		{
			String file = config.getSeedFile();
			String name = file != null ? file : "classpath:" + DEFAULT_SEED_RESOURCE;
			InputStream in = null;
			try
			{
				if (file != null)
				{
					in = new FileInputStream(file);
				}
				else
				{
					in = SecurityConfigImpl.class.getClassLoader().getResourceAsStream(DEFAULT_SEED_RESOURCE);
					if (in == null)
					{
						throw new IOException("not found");
					}
				}
				store = new SecurityStore(new InputStreamReader(in, StandardCharsets.UTF_8), name, this);
			}
			catch (IOException e)
			{
				throw new SecurityServiceException("Cannot read the security seed " + name + ": " + e.getMessage(), e);
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException ignored)
					{
						// nothing left to do with the stream
					}
				}
			}
		}
		return store;
	}

	/** A new persistence manager on a new connection to the service's database; the caller closes it. */
	public PersistenceManager getPersistenceManager()
	{
		try
		{
			return JdbcPersistenceManager.open(openConnection());
		}
		catch (SQLException e)
		{
			throw new SecurityServiceException("Cannot connect to the security database " + config.getDatabaseUrl()
					+ ": " + e.getMessage(), e);
		}
	}

	/** A new connection (auto-commit) to the service's database, its tables created when absent. */
	public Connection openConnection() throws SQLException
	{
		String user = config.getDatabaseUser();
		Connection connection = user == null || user.length() == 0
				? DriverManager.getConnection(config.getDatabaseUrl())
				: DriverManager.getConnection(config.getDatabaseUrl(), user, config.getDatabasePassword());
		try
		{
			synchronized (this)
			{
				if (!schemaReady)
				{
					CssSchema.ensure(connection);
					schemaReady = true;
				}
			}
		}
		catch (SQLException e)
		{
			connection.close();
			throw e;
		}
		return connection;
	}
}
