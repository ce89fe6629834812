// Stand-in for the outside security service's client DAOs: what every DAO shares. Records are
// written and read with parameterised JDBC on the connection of the persistence manager the DAO was
// made with (see SecurityConfigImpl.getPersistenceManager), inside its transaction when one is active.
package com.bea.security.client.css.data.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.jdo.JDODataStoreException;
import javax.jdo.JDOUserException;
import javax.jdo.PersistenceManager;

import com.plumtree.security.client.impl.JdbcPersistenceManager;

public abstract class EntityDao
{
	private final PersistenceManager persistenceManager;

	protected EntityDao(PersistenceManager persistenceManager)
	{
		this.persistenceManager = persistenceManager;
	}

	protected PersistenceManager getPersistenceManager()
	{
		return persistenceManager;
	}

	/** A new, not yet stored record of the given class. */
	public Object createNewObject(Class<?> type)
	{
		try
		{
			return type.newInstance();
		}
		catch (Exception e)
		{
			throw new JDOUserException("Cannot make a " + type.getName(), e);
		}
	}

	/** Stores the record (an INSERT). */
	public abstract void persistObject(Object entity);

	public void persistObjects(Collection<?> entities)
	{
		for (Object entity : entities)
		{
			persistObject(entity);
		}
	}

	protected int update(String sql, Object... params)
	{
		try
		{
			PreparedStatement statement = prepare(sql, params);
			try
			{
				return statement.executeUpdate();
			}
			finally
			{
				statement.close();
			}
		}
		catch (SQLException e)
		{
			throw new JDODataStoreException("Writing to the security database failed: " + e.getMessage(), e);
		}
	}

	/** The rows of a query, each as an array of its column values. */
	protected List<Object[]> query(String sql, Object... params)
	{
		try
		{
			PreparedStatement statement = prepare(sql, params);
			try
			{
				ResultSet rs = statement.executeQuery();
				List<Object[]> rows = new ArrayList<Object[]>();
				int columns = rs.getMetaData().getColumnCount();
				while (rs.next())
				{
					Object[] row = new Object[columns];
					for (int i = 0; i < columns; i++)
					{
						row[i] = rs.getObject(i + 1);
					}
					rows.add(row);
				}
				return rows;
			}
			finally
			{
				statement.close();
			}
		}
		catch (SQLException e)
		{
			throw new JDODataStoreException("Reading the security database failed: " + e.getMessage(), e);
		}
	}

	private PreparedStatement prepare(String sql, Object[] params) throws SQLException
	{
		Connection connection = JdbcPersistenceManager.connectionOf(persistenceManager);
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
		{
			Object param = params[i] instanceof Date ? new Timestamp(((Date) params[i]).getTime()) : params[i];
			if (param == null)
			{
				statement.setNull(i + 1, params[i] instanceof Date ? java.sql.Types.TIMESTAMP : java.sql.Types.VARCHAR);
			}
			else
			{
				statement.setObject(i + 1, param);
			}
		}
		return statement;
	}

	/** A record's creation date, now when none was set. */
	protected static Date created(Date date)
	{
		return date == null ? new Date() : date;
	}

	protected static Date date(Object column)
	{
		return column == null ? null : new Date(((Date) column).getTime());
	}
}
