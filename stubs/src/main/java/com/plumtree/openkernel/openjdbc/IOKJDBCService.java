// Stand-in for the outside openkernel library: IOKJDBCService, a database connection service
// (implemented by OKJDBCService over java.sql.DriverManager).
package com.plumtree.openkernel.openjdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface IOKJDBCService
{
	/** A new connection, which the caller closes. */
	Connection getDSConnection() throws SQLException;

	boolean isMSSQL();

	boolean isOracle();

	boolean isDB2();
}
