// Stand-in for the outside security service's database schema: the tables this stand-in stores
// into, created when absent (standard SQL, run on PostgreSQL).
//   css_application(uuid, name, description, creation_date)
//   css_role(uuid, application_uuid, name, description, creation_date)
//   css_capability(uuid, application_uuid, name, description, creation_date)
//   css_credential_property(name, creation_date)
//   css_credential_value(user_uuid, property_name, value, creation_date)
//   css_role_member(role_uuid, kind 'user'|'group', name)        role membership by principal name
//   css_role_capability(role_uuid, capability_uuid)              capability grants
//   css_directory(kind 'user'|'group', uuid, name, attribute, value)  the directory of users and groups,
//                                                                one row per attribute value
package com.bea.security.client.css.data.impl;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public final class CssSchema
{
	private static final String[] TABLES = {
		"CREATE TABLE IF NOT EXISTS css_application (uuid VARCHAR(64) NOT NULL PRIMARY KEY,"
			+ " name VARCHAR(255) NOT NULL, description VARCHAR(2000), creation_date TIMESTAMP)",
		"CREATE TABLE IF NOT EXISTS css_role (uuid VARCHAR(64) NOT NULL PRIMARY KEY, application_uuid VARCHAR(64),"
			+ " name VARCHAR(255) NOT NULL, description VARCHAR(2000), creation_date TIMESTAMP)",
		"CREATE TABLE IF NOT EXISTS css_capability (uuid VARCHAR(64) NOT NULL PRIMARY KEY, application_uuid VARCHAR(64),"
			+ " name VARCHAR(255) NOT NULL, description VARCHAR(2000), creation_date TIMESTAMP)",
		"CREATE TABLE IF NOT EXISTS css_credential_property (name VARCHAR(255) NOT NULL PRIMARY KEY,"
			+ " creation_date TIMESTAMP)",
		"CREATE TABLE IF NOT EXISTS css_credential_value (user_uuid VARCHAR(64) NOT NULL,"
			+ " property_name VARCHAR(255) NOT NULL, value VARCHAR(2000), creation_date TIMESTAMP,"
			+ " PRIMARY KEY (user_uuid, property_name))",
		"CREATE TABLE IF NOT EXISTS css_role_member (role_uuid VARCHAR(64) NOT NULL, kind VARCHAR(8) NOT NULL,"
			+ " name VARCHAR(255) NOT NULL, PRIMARY KEY (role_uuid, kind, name))",
		"CREATE TABLE IF NOT EXISTS css_role_capability (role_uuid VARCHAR(64) NOT NULL,"
			+ " capability_uuid VARCHAR(64) NOT NULL, PRIMARY KEY (role_uuid, capability_uuid))",
		"CREATE TABLE IF NOT EXISTS css_directory (kind VARCHAR(8) NOT NULL, uuid VARCHAR(64) NOT NULL,"
			+ " name VARCHAR(255) NOT NULL, attribute VARCHAR(255) NOT NULL, value VARCHAR(2000))",
	};

	private CssSchema()
	{
	}

	/** Creates the tables that are absent (on an auto-commit connection). */
	public static void ensure(Connection connection) throws SQLException
	{
		Statement statement = connection.createStatement();
		try
		{
			for (String ddl : TABLES)
			{
				statement.execute(ddl);
			}
		}
		finally
		{
			statement.close();
		}
	}
}
