// Stand-in for the outside openkernel library: the JDBC service implementation (IOKJDBCService).
// Each getDSConnection() opens a new connection through java.sql.DriverManager (no pool).
package com.plumtree.openkernel.openjdbc;

import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.config.IOKComponent;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class OKJDBCService implements IOKJDBCService
{
	private final String dbType;
	private final String url;
	private final String user;
	private final String password;

	/**
	 * Reads the database-connection:* settings of an opendb component: dbtype (postgresql, mssql,
	 * oracle, db2, or any other name), username, encrypted-password (taken as plain text in this
	 * stand-in), and either override-url (a full JDBC URL, used as it is) or dbhost, port and dbname
	 * (for oracle: oracle-sid or oracle-servicename instead of dbname). A JDBC URL is built from the
	 * parts for postgresql, mssql, oracle and db2 only; other types need override-url.
	 *
	 * @throws XPException when no URL can be made
	 */
	public OKJDBCService(IOKComponent opendb)
	{
		dbType = opendb.getSettingValue("database-connection:dbtype", "").trim().toLowerCase();
		user = opendb.getSettingValue("database-connection:username", "");
		password = opendb.getSettingValue("database-connection:encrypted-password", "");
		String override = opendb.getSettingValue("database-connection:override-url", "").trim();
		if (override.length() > 0)
		{
			url = override;
			return;
		}
		String host = opendb.getSettingValue("database-connection:dbhost", "127.0.0.1").trim();
		int port = opendb.getSettingValue("database-connection:port", -1);
		String db = opendb.getSettingValue("database-connection:dbname", "").trim();
		if (dbType.equals("postgresql"))
		{
			url = "jdbc:postgresql://" + host + ":" + (port > 0 ? port : 5432) + "/" + db;
		}
		else if (dbType.equals("mssql"))
		{
			url = "jdbc:sqlserver://" + host + ":" + (port > 0 ? port : 1433)
					+ (db.length() > 0 ? ";databaseName=" + db : "");
		}
		else if (dbType.equals("oracle"))
		{
			String sid = opendb.getSettingValue("database-connection:oracle-sid", "").trim();
			String service = opendb.getSettingValue("database-connection:oracle-servicename", "").trim();
			String hostPort = host + ":" + (port > 0 ? port : 1521);
			url = sid.length() > 0 ? "jdbc:oracle:thin:@" + hostPort + ":" + sid
					: "jdbc:oracle:thin:@//" + hostPort + "/" + (service.length() > 0 ? service : db);
		}
		else if (dbType.equals("db2"))
		{
			url = "jdbc:db2://" + host + ":" + (port > 0 ? port : 50000) + "/" + db;
		}
		else
		{
			throw new XPException("Database type '" + dbType
					+ "' needs the setting database-connection:override-url (a JDBC URL)");
		}
	}

	public Connection getDSConnection() throws SQLException
	{
		return DriverManager.getConnection(url, user, password);
	}

	public boolean isMSSQL()
	{
		return dbType.equals("mssql");
	}

	public boolean isOracle()
	{
		return dbType.equals("oracle");
	}

	public boolean isDB2()
	{
		return dbType.equals("db2");
	}
}
