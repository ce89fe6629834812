// Stand-in for the outside security service's policy provider: role membership and capability
// grants written to the service's tables (css_role_member, css_role_capability; added only when not
// there yet), and users and groups looked up in its directory table (css_directory). See CssSchema.
package com.bea.security.service.css;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.bea.common.logger.service.LoggerService;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.security.client.css.XPGroupCss;
import com.bea.security.client.css.XPUserCss;
import com.bea.security.client.css.exceptions.XPSecurityServiceException;
import com.plumtree.security.client.impl.SecurityConfigImpl;

public class CssSecurityProviderWrapper
{
	private static final String USER = "user";
	private static final String GROUP = "group";

	private final SecurityConfigImpl css;
	private final LoggerSpi log;

	public CssSecurityProviderWrapper(SecurityConfigImpl css, LoggerService logService)
	{
		this.css = css;
		this.log = logService.getLogger(CssSecurityProviderWrapper.class.getName());
	}

	public void internalAddGroupToRole(String applicationUuid, String roleUuid, String roleName, String groupName)
			throws XPSecurityServiceException
	{
		addMember(applicationUuid, roleUuid, roleName, GROUP, groupName);
	}

	public void internalAddUserToRole(String applicationUuid, String roleUuid, String roleName, String userName)
			throws XPSecurityServiceException
	{
		addMember(applicationUuid, roleUuid, roleName, USER, userName);
	}

	public void addUserToRole(String applicationUuid, String roleUuid, String roleName, String userName)
			throws XPSecurityServiceException
	{
		addMember(applicationUuid, roleUuid, roleName, USER, userName);
	}

	public void internalAddCapabilityToRole(String capabilityUuid, String capabilityName, String roleUuid)
			throws XPSecurityServiceException
	{
		grant(capabilityUuid, capabilityName, roleUuid);
	}

	public void addCapabilityToRole(String capabilityUuid, String capabilityName, String roleUuid)
			throws XPSecurityServiceException
	{
		grant(capabilityUuid, capabilityName, roleUuid);
	}

	/** The one user whose directory attribute has that value; none or several throw. */
	public XPUserCss findUserByAttribute(String attribute, String value, String[] returnAttributes)
			throws XPSecurityServiceException
	{
		String[] found = findByAttribute(USER, attribute, value);
		return new XPUserCss(found[0], found[1]);
	}

	/** The one group whose directory attribute has that value; none or several throw. */
	public XPGroupCss findGroupByAttribute(String attribute, String value, String[] returnAttributes)
			throws XPSecurityServiceException
	{
		return new XPGroupCss(findByAttribute(GROUP, attribute, value)[1]);
	}

	private void addMember(String applicationUuid, String roleUuid, String roleName, String kind, String name)
			throws XPSecurityServiceException
	{
		if (name == null)
		{
			throw new XPSecurityServiceException("No " + kind + " name given for role " + roleName);
		}
		Connection connection = connect();
		try
		{
			List<String[]> role = rows(connection, "SELECT application_uuid FROM css_role WHERE uuid = ?", roleUuid);
			if (role.isEmpty() || (applicationUuid != null && !applicationUuid.equals(role.get(0)[0])))
			{
				throw new XPSecurityServiceException("No role " + roleName + " (" + roleUuid + ") in application "
						+ applicationUuid);
			}
			if (rows(connection, "SELECT uuid FROM css_directory WHERE kind = ? AND name = ?", kind, name).isEmpty())
			{
				throw new XPSecurityServiceException("No " + kind + " named " + name + " in the directory");
			}
			int added = update(connection, "INSERT INTO css_role_member (role_uuid, kind, name) SELECT ?, ?, ?"
					+ " WHERE NOT EXISTS (SELECT 1 FROM css_role_member WHERE role_uuid = ? AND kind = ? AND name = ?)",
					roleUuid, kind, name, roleUuid, kind, name);
			log.debug((added > 0 ? "Added " : "Already there: ") + kind + " " + name + " in role " + roleName);
		}
		finally
		{
			close(connection);
		}
	}

	private void grant(String capabilityUuid, String capabilityName, String roleUuid) throws XPSecurityServiceException
	{
		Connection connection = connect();
		try
		{
			if (rows(connection, "SELECT uuid FROM css_capability WHERE uuid = ?", capabilityUuid).isEmpty())
			{
				throw new XPSecurityServiceException("No capability " + capabilityName + " (" + capabilityUuid + ")");
			}
			if (rows(connection, "SELECT uuid FROM css_role WHERE uuid = ?", roleUuid).isEmpty())
			{
				throw new XPSecurityServiceException("No role " + roleUuid);
			}
			int added = update(connection, "INSERT INTO css_role_capability (role_uuid, capability_uuid) SELECT ?, ?"
					+ " WHERE NOT EXISTS (SELECT 1 FROM css_role_capability WHERE role_uuid = ? AND capability_uuid = ?)",
					roleUuid, capabilityUuid, roleUuid, capabilityUuid);
			log.debug((added > 0 ? "Granted " : "Already granted: ") + capabilityName + " to role " + roleUuid);
		}
		finally
		{
			close(connection);
		}
	}

	/** {uuid, name} of the one principal of that kind with the attribute value. */
	private String[] findByAttribute(String kind, String attribute, String value) throws XPSecurityServiceException
	{
		Connection connection = connect();
		try
		{
			List<String[]> found = rows(connection, "SELECT DISTINCT uuid, name FROM css_directory"
					+ " WHERE kind = ? AND attribute = ? AND value = ?", kind, attribute, value);
			if (found.size() != 1)
			{
				throw new XPSecurityServiceException((found.isEmpty() ? "No " : "More than one ") + kind + " with "
						+ attribute + "=" + value + " in the directory");
			}
			return found.get(0);
		}
		finally
		{
			close(connection);
		}
	}

	private Connection connect() throws XPSecurityServiceException
	{
		try
		{
			return css.openConnection();
		}
		catch (SQLException e)
		{
			throw new XPSecurityServiceException("Cannot connect to the security database: " + e.getMessage(), e);
		}
	}

	private static void close(Connection connection)
	{
		try
		{
			connection.close();
		}
		catch (SQLException ignored)
		{
			// the call's work is done; a failing close loses nothing
		}
	}

	private static List<String[]> rows(Connection connection, String sql, String... params)
			throws XPSecurityServiceException
	{
		try
		{
			PreparedStatement statement = prepare(connection, sql, params);
			try
			{
				ResultSet rs = statement.executeQuery();
				int columns = rs.getMetaData().getColumnCount();
				List<String[]> rows = new ArrayList<String[]>();
				while (rs.next())
				{
					String[] row = new String[columns];
					for (int i = 0; i < columns; i++)
					{
						row[i] = rs.getString(i + 1);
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
			throw new XPSecurityServiceException("Reading the security database failed: " + e.getMessage(), e);
		}
	}

	private static int update(Connection connection, String sql, String... params) throws XPSecurityServiceException
	{
		try
		{
			PreparedStatement statement = prepare(connection, sql, params);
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
			throw new XPSecurityServiceException("Writing to the security database failed: " + e.getMessage(), e);
		}
	}

	private static PreparedStatement prepare(Connection connection, String sql, String[] params) throws SQLException
	{
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
		{
			statement.setString(i + 1, params[i]);
		}
		return statement;
	}
}
