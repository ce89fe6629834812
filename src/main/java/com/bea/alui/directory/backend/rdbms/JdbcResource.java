/*
 * Bundles the connection, statement and result set of one query so that a single call releases
 * them all, either explicitly or through finalization.
 */
package com.bea.alui.directory.backend.rdbms;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Holds a connection, statement and result set so they can be closed together.
 */
public class JdbcResource {
  final Connection _connection;
  final Statement _statement;
  final ResultSet _resultSet;

  JdbcResource (Connection conn, Statement ps, ResultSet rs) {
    _connection = conn;
    _statement = ps;
    _resultSet = rs;
  }

  /**
   * Closes the result set, statement and connection, ignoring any errors.
   */
  public void close () {
    // Closes in reverse order of creation, result set first and connection last, and swallows each
    // failure so that one failing close does not leave the later resources open.
    if (_resultSet != null) {
      try {
        _resultSet.close();
      } catch (Exception e) {
      }
    }
    if (_statement != null) {
      try {
        _statement.close();
      } catch (Exception e) {
      }
    }
    if (_connection != null) {
      try {
        _connection.close();
      } catch (Exception e) {
      }
    }
  }

  public Connection getConnection () {
    return _connection;
  }

  public ResultSet getResultSet () {
    return _resultSet;
  }

  public Statement getStatement () {
    return _statement;
  }

  @Override
  protected void finalize () throws Exception {
    close();
  }
}
