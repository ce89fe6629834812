// Stand-in for the outside security service's client persistence (a JDO PersistenceManager): a thin
// javax.jdo.PersistenceManager over one JDBC connection. It offers currentTransaction() (begin, commit,
// rollback, isActive), close() and isClosed(); every other method throws JDOUnsupportedOptionException.
// The service's DAOs reach the connection through connectionOf.
package com.plumtree.security.client.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import javax.jdo.JDODataStoreException;
import javax.jdo.JDOFatalUserException;
import javax.jdo.JDOUnsupportedOptionException;
import javax.jdo.JDOUserException;
import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

public final class JdbcPersistenceManager implements InvocationHandler
{
	private final Connection connection;
	private final PersistenceManager manager;
	private final Transaction transaction;
	private boolean active;
	private boolean closed;

	private JdbcPersistenceManager(Connection connection)
	{
		this.connection = connection;
		ClassLoader loader = PersistenceManager.class.getClassLoader();
		this.manager = (PersistenceManager) Proxy.newProxyInstance(loader, new Class<?>[] { PersistenceManager.class }, this);
		this.transaction = (Transaction) Proxy.newProxyInstance(loader, new Class<?>[] { Transaction.class },
				new InvocationHandler()
				{
					public Object invoke(Object proxy, Method method, Object[] args)
					{
						return onTransaction(proxy, method, args);
					}
				});
	}

	/** A new manager owning the connection (closed with the manager). */
	public static PersistenceManager open(Connection connection)
	{
		return new JdbcPersistenceManager(connection).manager;
	}

	/** The open connection of a manager made by open. */
	public static Connection connectionOf(PersistenceManager manager)
	{
		if (manager == null || !Proxy.isProxyClass(manager.getClass())
				|| !(Proxy.getInvocationHandler(manager) instanceof JdbcPersistenceManager))
		{
			throw new JDOFatalUserException("Not a persistence manager of the security service: " + manager);
		}
		JdbcPersistenceManager handler = (JdbcPersistenceManager) Proxy.getInvocationHandler(manager);
		if (handler.closed)
		{
			throw new JDOFatalUserException("The persistence manager is closed");
		}
		return handler.connection;
	}

	public synchronized Object invoke(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		int argc = args == null ? 0 : args.length;
		Object common = objectMethod(proxy, name, argc, args);
		if (common != null)
		{
			return common;
		}
		if ("currentTransaction".equals(name) && argc == 0)
		{
			return transaction;
		}
		if ("isClosed".equals(name) && argc == 0)
		{
			return Boolean.valueOf(closed);
		}
		if ("close".equals(name) && argc == 0)
		{
			close();
			return null;
		}
		throw new JDOUnsupportedOptionException("PersistenceManager." + name + " is not offered by this stand-in");
	}

	private synchronized Object onTransaction(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		int argc = args == null ? 0 : args.length;
		Object common = objectMethod(proxy, name, argc, args);
		if (common != null)
		{
			return common;
		}
		try
		{
			if ("isActive".equals(name) && argc == 0)
			{
				return Boolean.valueOf(active);
			}
			if ("begin".equals(name) && argc == 0)
			{
				open();
				if (active)
				{
					throw new JDOUserException("The transaction is already active");
				}
				connection.setAutoCommit(false);
				active = true;
				return null;
			}
			if (("commit".equals(name) || "rollback".equals(name)) && argc == 0)
			{
				open();
				if (!active)
				{
					throw new JDOUserException("The transaction is not active");
				}
				active = false;
				try
				{
					if ("commit".equals(name))
					{
						connection.commit();
					}
					else
					{
						connection.rollback();
					}
				}
				finally
				{
					connection.setAutoCommit(true);
				}
				return null;
			}
		}
		catch (SQLException e)
		{
			throw new JDODataStoreException("Transaction." + name + " failed: " + e.getMessage(), e);
		}
		// Transaction methods other than begin, commit, rollback and isActive land here and throw,
		// such as getPersistenceManager, setRollbackOnly and setOptimistic, which a JDO
		// Transaction supports.
		throw new JDOUnsupportedOptionException("Transaction." + name + " is not offered by this stand-in");
	}

	private static Object objectMethod(Object proxy, String name, int argc, Object[] args)
	{
		if ("equals".equals(name) && argc == 1)
		{
			return Boolean.valueOf(proxy == args[0]);
		}
		if ("hashCode".equals(name) && argc == 0)
		{
			return Integer.valueOf(System.identityHashCode(proxy));
		}
		if ("toString".equals(name) && argc == 0)
		{
			return "JdbcPersistenceManager@" + Integer.toHexString(System.identityHashCode(proxy));
		}
		return null;
	}

	private void open()
	{
		if (closed)
		{
			throw new JDOFatalUserException("The persistence manager is closed");
		}
	}

	/** Rolls back an open transaction and closes the connection; a second close does nothing. */
	private void close()
	{
		if (closed)
		{
			return;
		}
		closed = true;
		try
		{
			if (active)
			{
				active = false;
				connection.rollback();
			}
			connection.close();
		}
		catch (SQLException e)
		{
			throw new JDODataStoreException("Closing the connection failed: " + e.getMessage(), e);
		}
	}
}
