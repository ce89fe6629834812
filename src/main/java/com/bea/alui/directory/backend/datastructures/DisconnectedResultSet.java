/*
 * Wraps a JDBC ResultSet around a stored SQL query and parameter array, creating a prepared
 * statement and result set only on open() and releasing them once next() runs past the last row or
 * close() is called. The connection comes either from the caller through open(Connection) or from
 * an OpenJDBC service given to a constructor and used by open(), and only a service connection is
 * closed by this class. The query runs with a scroll-insensitive, read-only cursor, a row cap and
 * a timeout. Apart from close() and isClosed(), every ResultSet method first calls closureCheck()
 * and then delegates to the live result set. A count of rows returned by next() survives
 * disconnects, so a later open re-runs the query and repositions at that row, and setMaxSize()
 * widens the row cap by the same count, while setParams() binds each parameter as a plain value or
 * as a small array carrying a type code, Calendar, length, scale or stream kind.
 */
package com.bea.alui.directory.backend.datastructures;

import com.bea.alui.ldap.server.Config;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.openkernel.openjdbc.IOKJDBCService;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Disconnected implementation for a JDBC ResultSet.
 * The query is executed when open() is called, and the underlying resultset,
 * statement and connection are released once iteration reaches the end.
 */
public class DisconnectedResultSet implements ResultSet
{
  /**
   * One logger shared by all instances; closureCheck() and connect() write to it before throwing.
   */
  private static IOKLogger _logger = Config.getLogger(DisconnectedResultSet.class);
  //open jdbc service (if this service is provided, it will be used to obtain connections)
  private IOKJDBCService _openJdbc;
  //JDBC connection to use for an open ResultSet
  private Connection     _connection;
  // Parameterized Statement object.
  private Statement      _statement;
  // ResultSet from the Statement.
  private ResultSet      _resultSet;
  // SQL SELECT statement.
  private String         _sql;
  // Parameters for the SQL statement.
  private Object[]       _params;
  // maximum entries to fetch
  private int            _fetchSize;
  // maximum time for query to run
  private int            _timeLimit;
  // last record fetched
  private int            _lastFetched; 
  // is open/connected?
  private boolean        _isConnected;

  /**
   * Thrown by connect() when open() is used on an instance that holds no OpenJDBC service. Only
   * the two constructors that take an IOKJDBCService set one.
   */
  private static SQLException _usageException = new SQLException(
   "Instance does not have a reference to OpenJdbc service.",
    "08-003"
  );
  /**
   * Thrown by closureCheck() for any delegated call made before open(), after close(), or after
   * next() has returned false and disconnected the instance.
   */
  private static SQLException _defaultException = new SQLException(
   "Not connected to datasource. Call open() before attempting this operation.",
   "08-003"
  );
  /**
   * Check connectivity.
   */
  private void closureCheck() throws SQLException
  {
    // The flag is set only at the very end of a successful connect(Connection) and cleared by
    // disconnect(). A query that fails while opening therefore leaves the instance reading as
    // disconnected, and every delegated call is refused.
    if (_isConnected == false)
    {
      // The error is logged before it is thrown, so misuse is recorded even if the caller catches
      // and ignores the SQLException.
      _logger.Error(_defaultException.toString());
      throw _defaultException;
    }
  }
  /**
   * Connect using the OpenJDBC service.
   */
  private void connect() throws SQLException
  {
    // Calling open() on an instance that is already open does nothing, so the current cursor,
    // statement and connection are kept as they are.
    if (isConnected() == false)
    {
      if (_openJdbc != null)
      {
        // The service connection is kept in _connection so that disconnect() closes it. A
        // connection handed to open(Connection) is never stored in this field and stays the
        // caller's to close.
        _connection = _openJdbc.getDSConnection();
        try
        {
          // Preparation, binding, execution and cursor positioning all happen in
          // connect(Connection), the same path that open(Connection) takes.
          connect(_connection);
        }
        catch (SQLException e)
        {
          // If preparing, binding or executing fails, disconnect() closes whatever was already
          // created, including the service connection, and the original exception is then
          // rethrown. A failed open() therefore holds no database resources afterwards.
          disconnect();
          throw e;
        }
      }
      else
      {
        _logger.Error(_defaultException.toString());
        // Reached through open() on an instance built without an IOKJDBCService. Such an instance
        // can only be opened with open(Connection).
        throw _usageException;
      }
    }
  }
  /**
   * Execute query.
   *
   * @param connection connection
   */
  private void connect(Connection connection)
    throws SQLException
    {
        // A second open while connected is ignored, so the cursor is not reset to the start and no
        // second statement is created.
        if (isConnected() == false)
        {
            // A scrollable cursor is needed for the absolute() repositioning below and for
            // previous(), first(), last() and the other cursor moves passed through further down.
            // Under JDBC a CONCUR_READ_ONLY result set does not accept the update, insert and
            // delete methods that this class also passes through.
            _statement = connection.prepareStatement(_sql,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The row cap is _fetchSize, which holds maxEntries from the constructor or the value
            // widened by setMaxSize(). Under JDBC, 0 means that no row limit is applied.
            _statement.setMaxRows(_fetchSize);
            // The timeout is in seconds, and 0 means no limit under JDBC. The shorter constructors
            // take this value from Config.searchTimeLimit.
            _statement.setQueryTimeout(_timeLimit);
            PreparedStatement ps = (PreparedStatement) _statement;
            // Parameters must be bound before executeQuery(). params[0] fills the first
            // placeholder, params[1] the second, and so on.
            setParams(_params, ps);
            _resultSet = ((PreparedStatement) _statement).executeQuery();
            // advance resultset to the last fetched value
            if (_lastFetched == 0)
            { 
             // On the first open _lastFetched is 0, so the cursor starts before the first row and
             // the first next() returns row 1.
             _resultSet.beforeFirst();
            }
            else
            {
             // After a reopen the cursor is placed on the last row handed out, so the next call to
             // next() continues from there. For example, if 5 rows were read before, absolute(5)
             // is called and next() then reads row 6. Under JDBC, if the re-run query now has
             // fewer than 5 rows, the cursor goes after the last row and next() returns false.
             _resultSet.absolute(_lastFetched);
            }
            // This flag is set last, so an exception from any step above leaves the instance
            // disconnected and closureCheck() keeps refusing calls.
            _isConnected = true;
        }
    }
  /**
   * Disconnect resultset, statement and connection.
   */
  private void disconnect() throws SQLException
  {
    // Resources are closed in the reverse order of creation: the result set, then the statement,
    // then the connection. Each close has its own try, so a failure in one does not stop the
    // others. In that case the exception is swallowed and the field keeps its reference.
    if (_resultSet != null)
    {
      try
      {
        _resultSet.close();
        _resultSet = null;
      }
      catch (Exception e) {}
    }
    if (_statement != null)
    {
      try
      {
        _statement.close();
        _statement = null;
      }
      catch (Exception e) {}
    }
    // This field is non-null only when open() took the connection from the service, so a
    // connection given to open(Connection) is left open here.
    if (_connection != null)
    {
      try
      {
        _connection.close();
        _connection = null;
      }
      catch (Exception e) {}
    }
    // The flag is cleared even if a close failed, so after this point every delegated call throws
    // from closureCheck() until open is called again. _lastFetched is not reset here.
    _isConnected = false;
  }
  /**
   * Set the Maximum size. Adjusts based on the records already retrieved
   * @param rows for the new fetch size
   */
  public void setMaxSize(int rows)
  {
    // Takes effect only on the next connect(), where it becomes setMaxRows(). Rows already read
    // are added back because a reopen re-runs the query from the start and skips them. For
    // example, rows=10 with _lastFetched=5 gives 16, and rows=0 gives 0, which
    // JDBC treats as no row limit.
    _fetchSize = rows > 0 ? rows + _lastFetched + 1: 0;
  }
  /**
   * Set params.
   * A parameter may be a plain value, or an array of {value, type} or
   * {value, type, scale/stream kind}.
   */
  private void setParams(Object[] params, PreparedStatement ps)
    throws SQLException
  {
    // A null array binds nothing, and the statement runs with no values set.
    if (params == null) return;

    // JDBC placeholders are 1-based, which is why every setter below uses i + 1.
    for (int i=0; i< params.length; i++)
    {
        // A nested array is read by its length. Two elements are {value, type code, Calendar or
        // length}, and three elements are {value, type code or length, type name, scale or stream
        // kind}. An array of any other length is bound whole as one object.
        if (params[i] instanceof Object[])
        {
            Object[] o = (Object[])params[i];
            if (o.length == 2)
            {
                // A null value with an Integer java.sql.Types code binds SQL NULL of that type. If
                // o[1] is not an Integer, the cast throws ClassCastException.
                if (o[0] == null)
                {
                    ps.setNull(i+1, ((Integer)o[1]).intValue());
                }
                else
                {
                    // For Date, Time and Timestamp values the second element must be a Calendar,
                    // which the JDBC setter uses to build the value in that calendar's time zone.
                    if (o[0] instanceof java.sql.Date
                    || o[0] instanceof java.sql.Time
                    || o[0] instanceof java.sql.Timestamp)
                    {
                        // Any other second element, including an Integer type code, makes the
                        // whole bind fail with an SQLException instead of falling back to
                        // setObject.
                        if (!(o[1] instanceof java.util.Calendar)) 
                        {
                           throw new SQLException(
                              "Unsupported datatype " + o[1].getClass().getName(),
                              "22-005"
                           );
                        }

                        // The outer test admits only the three java.sql classes. Each is a
                        // separate subclass of java.util.Date, so exactly one branch matches, and
                        // the final else branch can only receive a java.sql.Date.
                        if (o[0] instanceof java.sql.Time)
                        {
                            ps.setTime(i + 1, (java.sql.Time)o[0], (java.util.Calendar)o[1]);
                        }
                        else if (o[0] instanceof java.sql.Timestamp)
                        {
                            ps.setTimestamp(i + 1, (java.sql.Timestamp)o[0], (java.util.Calendar)o[1]);
                        }
                        else
                        {
                            ps.setDate(i + 1, (java.sql.Date)o[0], (java.util.Calendar)o[1]);
                        }
                    }
                    else if (o[0] instanceof Reader)
                    {
                        // For a Reader the second element is the character count passed to
                        // setCharacterStream, not a type code. For example, {reader, 120} streams
                        // 120 characters.
                        ps.setCharacterStream(
                         i+1,
                         (Reader)o[0],
                         ((Integer)o[1]).intValue()
                        );

                    }
                    else if (o[1] instanceof java.lang.Integer)
                    {
                        // A non-null value of any other kind with an Integer second element binds
                        // through setObject with that java.sql.Types code. For example, {"42",
                        // Types.INTEGER} asks the driver to convert the string to an integer.
                        ps.setObject(i + 1, o[0], ((Integer)o[1]).intValue());
                    }
                }

            }
            else if (o.length == 3)
            {
                if (o[0] == null)
                {
                    // With three elements and a null value, o[1] is the SQL type code and o[2]
                    // must be a String type name. This is the setNull form that JDBC provides for
                    // user-defined and REF types.
                    ps.setNull(i+1, ((Integer)o[1]).intValue(), (String)o[2]);

                }
                else
                {
                    // For an InputStream, o[1] is the length in bytes and o[2] selects the setter,
                    // following the stream kinds listed below.
                    if (o[0] instanceof InputStream)
                    {
                      // stream kind: 0 = unicode, 1 = binary, 2 = ascii
                      switch (((Integer)o[2]).intValue())
                      {
                        case 0:
                          // The Integer length is unboxed automatically to match the int parameter
                          // of setUnicodeStream.
                          ps.setUnicodeStream(
                            i + 1, 
                            (InputStream) o[0], 
                            (Integer) o[1]
                          );
                          break;
                        case 1:
                          ps.setBinaryStream(
                            i+1, 
                            (InputStream)o[0], 
                            ((Integer)o[1]).intValue()
                          );
                          break;
                        case 2:
                          ps.setAsciiStream(
                             i+1, 
                             (InputStream)o[0], 
                             ((Integer)o[1]).intValue()
                          );
                          break;
                        // Any other stream kind code is rejected. The error message names the
                        // class of the value, not the kind code.
                        default:
                          throw new SQLException(
                            "Unsupported datatype " + o[0].getClass().getName(),
                             "22-005"
                          );
                      }
                    }
                    else if (o[1] instanceof java.lang.Integer &&
                             o[2] instanceof java.lang.Integer)
                    {
                        // Any other value with two Integer extras binds as setObject(index, value,
                        // sqlType, scaleOrLength). Under JDBC the last argument is the number of
                        // digits after the decimal point for DECIMAL and NUMERIC values. For
                        // example, {amount, Types.DECIMAL, 2} binds with two decimal places.
                        ps.setObject(
                         i + 1, 
                         o[0], 
                         ((Integer)o[1]).intValue(),
                         ((Integer)o[2]).intValue()
                        );
                    }
                    else
                    {
                      // A three-element array whose extras are not both Integers, and whose value
                      // is not an InputStream, is rejected instead of being bound.
                      throw new SQLException(
                       "Unsupported datatype " + o[0].getClass().getName(),
                       "22-005"
                      );
                    }
                }
            }
            else
            {
                // A nested array of length 0, 1, or 4 or more is not unpacked. It is passed to
                // setObject as a single value.
                ps.setObject(i + 1, params[i]);
            }
        }
        else
        {
            // A plain value binds with setObject, and the driver chooses the SQL type from the
            // Java class of the value.
            ps.setObject(i + 1, params[i]);
        }
    }
    }
  /**
   * Constructor.
   *
   * @param sql sql query
   * @param params parameters for the sql query
   * @param maxEntries max number of records to fetch
   * @param timeLimit limit in seconds for the query to run
   */
  public DisconnectedResultSet(
    String sql,
    Object[] params,
    int maxEntries,
    int timeLimit
  )
  {
    // The constructor only stores the query and its limits. No database call happens until open()
    // or open(Connection).
    _sql       = sql;
    _params    = params;
    _fetchSize = maxEntries;
    _timeLimit = timeLimit;
    // The count starts at 0, so the first connect places the cursor before the first row instead
    // of calling absolute().
    _lastFetched = 0;
    _isConnected = false;
  }
  /**
   * Constructor.
   *
   * @param sql sql query
   * @param params parameters for the sql query
   */
  public DisconnectedResultSet(String sql, Object[] params)
  {
    // This constructor sets no row cap and uses the configured search time limit. It stores no
    // service, so only open(Connection) works on the instance, and open() throws.
    this(sql, params, 0, Config.searchTimeLimit);
  }
  /**
   * Constructor.
   *
   * @param jdbcSvc open jdbc service
   * @param sql sql query
   * @param params parameters for the sql query
   * @param maxEntries max number of records to fetch
   * @param timeout limit in seconds for the query to run
   */
  public DisconnectedResultSet(
   IOKJDBCService jdbcSvc, 
   String sql,
   Object[] params,
   int maxEntries,
   int timeout
  )
  {
    this(sql, params, maxEntries, timeout);
    // The service is set after the chained constructor has stored the query, which lets open()
    // later draw connections from it.
    _openJdbc = jdbcSvc;
  }
  /**
   * Constructor.
   *
   * @param jdbcSvc open jdbc service
   * @param sql sql query
   * @param params parameters for the sql query
   */
  public DisconnectedResultSet(
   IOKJDBCService jdbcSvc, 
   String sql,
   Object[] params
  )
  {
    // This constructor uses the same defaults as the two-argument one, no row cap and
    // Config.searchTimeLimit, but keeps the service so that open() works.
    this(jdbcSvc, sql, params, 0, Config.searchTimeLimit);
  }

  /**
   * connectivity status.
   */
  public boolean isConnected()
  {
    // The value is true only between a successful open and the next disconnect. Reaching the end
    // of the rows with next() turns it back to false.
    return _isConnected;
  }
  /**
   * Note the object is disconnected when false is returned.
   *
   * This implementation uses the type of resultset that can be iterated more
   * than once. 
   */
  public boolean next() throws SQLException
  {
    // Before open, and after the end of the rows has been reached, this throws the not-connected
    // SQLException instead of returning false.
    closureCheck();
    boolean b = _resultSet.next();
    if (!b)
    {
      // Reaching the end releases the result set, the statement and any service connection at
      // once, so no getter can be called after a false return. Because the count is kept, calling
      // open again puts the cursor on the last row read, and next() returns false again unless the
      // query now yields more rows.
      disconnect();
    }
    else
    {
      // Only successful moves are counted. For example, after three true returns the count is 3,
      // which connect(Connection) uses for absolute(3) after a reopen and setMaxSize() adds to the
      // cap.
      _lastFetched++;
    }
    return b;
  }
  /**
   * advance to previous.
   */
  public boolean previous() throws SQLException
  {
    closureCheck();
    // Moving backwards does not lower _lastFetched, so the count reflects only rows passed through
    // next().
    return _resultSet.previous();
  }
  /**
   * Opens a ResultSet on the provided JDBC Connection.
   * This should be performed prior to any operation performed against this ResultSet.
   */
  public void open(Connection connection) throws SQLException
  {
    // The caller keeps ownership of the connection. A later close() or end of iteration releases
    // the statement and result set but leaves this connection open.
    connect(connection);
  }
  /**
   * Opens a ResultSet using the openjdbc service
   * This should be performed prior to any operation performed against this ResultSet
   */
  public void open() throws SQLException
  {
    // This needs an instance built with an IOKJDBCService; without one it throws instead of
    // connecting.
    connect();
  }
  public void close() throws SQLException
  {
    // close() may be called in any state, because disconnect() skips null fields and catches close
    // errors. Afterwards every delegated method throws until open is called again, and the kept
    // row count makes a reopen resume after the rows already read.
    disconnect();
  }
  /**
   * Like the other cursor moves below, absolute() changes the driver's position but not
   * _lastFetched. A reopen therefore resumes from the number of next() calls, not from the
   * position set here.
   */
  public boolean absolute(int row) throws SQLException
  {
    closureCheck();
    return _resultSet.absolute(row);
  }
  /**
   * After this call next() returns false, which disconnects the instance just as it would at the
   * natural end of the rows.
   */
  public void afterLast() throws SQLException
  {
    closureCheck();
    _resultSet.afterLast();
  }
  public void beforeFirst() throws SQLException
  {
    closureCheck();
    _resultSet.beforeFirst();
  }
  public void cancelRowUpdates() throws SQLException
  {
    closureCheck();
    _resultSet.cancelRowUpdates();
  }
  public void clearWarnings() throws SQLException
  {
    closureCheck();
    _resultSet.clearWarnings();
  }
  public void deleteRow() throws SQLException
  {
    closureCheck();
    _resultSet.deleteRow();
  }
  /**
   * Column lookup is passed to the driver, so label matching follows the driver's rules.
   */
  public int findColumn(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.findColumn(columnLabel);
  }
  public boolean first() throws SQLException
  {
    closureCheck();
    return _resultSet.first();
  }
  public Array getArray(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getArray(columnIndex);
  }
  public Array getArray(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getArray(columnLabel);
  }
  public InputStream getAsciiStream(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getAsciiStream(columnIndex);
  }
  public InputStream getAsciiStream(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getAsciiStream(columnLabel);
  }
  /**
   * Both scale variants pass the scale through unchanged to the driver's own getBigDecimal.
   */
  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
  {
    closureCheck();
    return _resultSet.getBigDecimal(columnIndex, scale);
  }
  public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
  {
    closureCheck();
    return _resultSet.getBigDecimal(columnLabel, scale);
  }
  public BigDecimal getBigDecimal(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getBigDecimal(columnIndex);
  }
  public BigDecimal getBigDecimal(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getBigDecimal(columnLabel);
  }
  public InputStream getBinaryStream(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getBinaryStream(columnIndex);
  }
  public InputStream getBinaryStream(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getBinaryStream(columnLabel);
  }
  public Blob getBlob(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getBlob(columnIndex);
  }
  public Blob getBlob(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getBlob(columnLabel);
  }
  public boolean getBoolean(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getBoolean(columnIndex);
  }
  public boolean getBoolean(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getBoolean(columnLabel);
  }
  public byte getByte(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getByte(columnIndex);
  }
  public byte getByte(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getByte(columnLabel);
  }
  public byte[] getBytes(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getBytes(columnIndex);
  }
  public byte[] getBytes(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getBytes(columnLabel);
  }
  public Reader getCharacterStream(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getCharacterStream(columnIndex);
  }
  public Reader getCharacterStream(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getCharacterStream(columnLabel);
  }
  public Clob getClob(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getClob(columnIndex);
  }
  public Clob getClob(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getClob(columnLabel);
  }
  /**
   * Concurrency and type report the settings from prepareStatement, read-only and
   * scroll-insensitive, when the driver honours them.
   */
  public int getConcurrency() throws SQLException
  {
    closureCheck();
    return _resultSet.getConcurrency();
  }
  public String getCursorName() throws SQLException
  {
    closureCheck();
    return _resultSet.getCursorName();
  }
  public Date getDate(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getDate(columnIndex);
  }
  public Date getDate(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getDate(columnLabel);
  }
  public Date getDate(int columnIndex, Calendar cal) throws SQLException
  {
    closureCheck();
    return _resultSet.getDate(columnIndex, cal);
  }
  public Date getDate(String columnLabel, Calendar cal) throws SQLException
  {
    closureCheck();
    return _resultSet.getDate(columnLabel, cal);
  }
  public double getDouble(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getDouble(columnIndex);
  }
  public double getDouble(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getDouble(columnLabel);
  }
  public int getFetchDirection() throws SQLException
  {
    closureCheck();
    return _resultSet.getFetchDirection();
  }
  /**
   * This returns the driver's fetch-size hint for the result set, not the row cap stored in
   * _fetchSize or widened by setMaxSize().
   */
  public int getFetchSize() throws SQLException
  {
    closureCheck();
    return _resultSet.getFetchSize();
  }
  public float getFloat(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getFloat(columnIndex);
  }
  public float getFloat(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getFloat(columnLabel);
  }
  public int getInt(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getInt(columnIndex);
  }
  public int getInt(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getInt(columnLabel);
  }
  public long getLong(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getLong(columnIndex);
  }
  public long getLong(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getLong(columnLabel);
  }
  /**
   * Metadata comes from the live result set, so it must be read before next() returns false and
   * the instance disconnects.
   */
  public ResultSetMetaData getMetaData() throws SQLException
  {
    closureCheck();
    return _resultSet.getMetaData();
  }
  public Object getObject(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getObject(columnIndex);
  }
  public Object getObject(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getObject(columnLabel);
  }
  public Object getObject(
   int columnIndex, 
   Map<String,Class<?>> map
  ) throws SQLException
  {
    closureCheck();
    return _resultSet.getObject(columnIndex, map);
  }
  public Object getObject(
   String columnLabel, 
   Map<String,Class<?>> map
  ) throws SQLException
  {
    closureCheck();
    return _resultSet.getObject(columnLabel, map);
  }
  public Ref getRef(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getRef(columnIndex);
  }
  public Ref getRef(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getRef(columnLabel);
  }
  /**
   * The driver's row number matches _lastFetched after a reopen only if no other cursor move has
   * happened since the last next().
   */
  public int getRow() throws SQLException
  {
    closureCheck();
    return _resultSet.getRow();
  }
  public short getShort(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getShort(columnIndex);
  }
  public short getShort(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getShort(columnLabel);
  }
  /**
   * This returns the driver's prepared statement, which disconnect() closes. A caller that keeps
   * it after the end of the rows holds a closed statement.
   */
  public Statement getStatement() throws SQLException
  {
    closureCheck();
    return _resultSet.getStatement();
  }
  public String getString(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getString(columnIndex);
  }
  public String getString(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getString(columnLabel);
  }
  public Time getTime(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getTime(columnIndex);
  }
  public Time getTime(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getTime(columnLabel);
  }
  public Time getTime(int columnIndex, Calendar cal) throws SQLException
  {
    closureCheck();
    return _resultSet.getTime(columnIndex, cal);
  }
  public Time getTime(String columnLabel, Calendar cal) throws SQLException
  {
    closureCheck();
    return _resultSet.getTime(columnLabel, cal);
  }
  public Timestamp getTimestamp(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getTimestamp(columnIndex);
  }
  public Timestamp getTimestamp(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getTimestamp(columnLabel);
  }
  public Timestamp getTimestamp(
   int columnIndex, 
   Calendar cal
  ) throws SQLException
  {
    closureCheck();
    return _resultSet.getTimestamp(columnIndex, cal);
  }
  public Timestamp getTimestamp(
   String columnLabel, 
   Calendar cal
  ) throws SQLException
  {
    closureCheck();
    return _resultSet.getTimestamp(columnLabel, cal);
  }
  public int getType() throws SQLException
  {
    closureCheck();
    return _resultSet.getType();
  }
  public URL getURL(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getURL(columnIndex);
  }
  public URL getURL(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getURL(columnLabel);
  }
  public InputStream getUnicodeStream(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getUnicodeStream(columnIndex);
  }
  public InputStream getUnicodeStream(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getUnicodeStream(columnLabel);
  }
  /**
   * Warnings come from the current driver result set. They are lost when a disconnect replaces it,
   * and they return through a new one after a reopen.
   */
  public SQLWarning getWarnings() throws SQLException
  {
    closureCheck();
    return _resultSet.getWarnings();
  }
  public void insertRow() throws SQLException
  {
    closureCheck();
    _resultSet.insertRow();
  }
  public boolean isAfterLast() throws SQLException
  {
    closureCheck();
    return _resultSet.isAfterLast();
  }
  public boolean isBeforeFirst() throws SQLException
  {
    closureCheck();
    return _resultSet.isBeforeFirst();
  }
  public boolean isFirst() throws SQLException
  {
    closureCheck();
    return _resultSet.isFirst();
  }
  public boolean isLast() throws SQLException
  {
    closureCheck();
    return _resultSet.isLast();
  }
  public boolean last() throws SQLException
  {
    closureCheck();
    return _resultSet.last();
  }
  public void moveToCurrentRow() throws SQLException
  {
    closureCheck();
    _resultSet.moveToCurrentRow();
  }
  public void moveToInsertRow() throws SQLException
  {
    closureCheck();
    _resultSet.moveToInsertRow();
  }
  public void refreshRow() throws SQLException
  {
    closureCheck();
    _resultSet.refreshRow();
  }
  public boolean relative(int rows) throws SQLException
  {
    closureCheck();
    return _resultSet.relative(rows);
  }
  public boolean rowDeleted() throws SQLException
  {
    closureCheck();
    return _resultSet.rowDeleted();
  }
  public boolean rowInserted() throws SQLException
  {
    closureCheck();
    return _resultSet.rowInserted();
  }
  public boolean rowUpdated() throws SQLException
  {
    closureCheck();
    return _resultSet.rowUpdated();
  }
  /**
   * Fetch direction and fetch size are hints stored on the current driver result set. A reopen
   * creates a new result set, so they must be set again.
   */
  public void setFetchDirection(int direction) throws SQLException
  {
    closureCheck();
    _resultSet.setFetchDirection(direction);
  }
  public void setFetchSize(int rows) throws SQLException
  {
    closureCheck();
    _resultSet.setFetchSize(rows);
  }
  /**
   * The update methods from here on pass straight to the driver result set, which
   * connect(Connection) created with CONCUR_READ_ONLY concurrency.
   */
  public void updateArray(int columnIndex, Array x) throws SQLException
  {
    closureCheck();
    _resultSet.updateArray(columnIndex, x);
  }
  public void updateArray(String columnLabel, Array x) throws SQLException
  {
    closureCheck();
    _resultSet.updateArray(columnLabel, x);
  }
  public void updateAsciiStream(
   int columnIndex, 
   InputStream x, 
   int length
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateAsciiStream(columnIndex, x, length);
  }
  public void updateAsciiStream(
   String columnLabel, 
   InputStream x, 
   int length
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateAsciiStream(columnLabel, x, length);
  }
  public void updateBigDecimal(
   int columnIndex, 
   BigDecimal x
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateBigDecimal(columnIndex, x);
  }
  public void updateBigDecimal(
   String columnLabel, 
   BigDecimal x
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateBigDecimal(columnLabel, x);
  }
  public void updateBinaryStream(
   int columnIndex, 
   InputStream x, 
   int length
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateBinaryStream(columnIndex, x, length);
  }
  public void updateBinaryStream(
   String columnLabel, 
   InputStream x, 
   int length
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateBinaryStream(columnLabel, x, length);
  }
  public void updateBlob(int columnIndex, Blob x) throws SQLException
  {
    closureCheck();
    _resultSet.updateBlob(columnIndex, x);
  }
  public void updateBlob(String columnLabel, Blob x) throws SQLException
  {
    closureCheck();
    _resultSet.updateBlob(columnLabel, x);
  }
  public void updateBoolean(int columnIndex, boolean x) throws SQLException
  {
    closureCheck();
    _resultSet.updateBoolean(columnIndex, x);
  }
  public void updateBoolean(
   String columnLabel, 
   boolean x
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateBoolean(columnLabel, x);
  }
  public void updateByte(int columnIndex, byte x) throws SQLException
  {
    closureCheck();
    _resultSet.updateByte(columnIndex, x);
  }
  public void updateByte(String columnLabel, byte x) throws SQLException
  {
    closureCheck();
    _resultSet.updateByte(columnLabel, x);
  }
  public void updateBytes(
   int columnIndex, 
   byte[] x
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateBytes(columnIndex, x);
  }
  public void updateBytes(
   String columnLabel, 
   byte[] x
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateBytes(columnLabel, x);
  }
  public void updateCharacterStream(
   int columnIndex, 
   Reader x, 
   int length
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateCharacterStream(columnIndex, x, length);
  }
  public void updateCharacterStream(
   String columnLabel, 
   Reader reader, 
   int length
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateCharacterStream(columnLabel, reader, length);
  }
  public void updateClob(int columnIndex, Clob x) throws SQLException
  {
    closureCheck();
    _resultSet.updateClob(columnIndex, x);
  }
  public void updateClob(String columnLabel, Clob x) throws SQLException
  {
    closureCheck();
    _resultSet.updateClob(columnLabel, x);
  }
  public void updateDate(int columnIndex, Date x) throws SQLException
  {
    closureCheck();
    _resultSet.updateDate(columnIndex, x);
  }
  public void updateDate(String columnLabel, Date x) throws SQLException
  {
    closureCheck();
    _resultSet.updateDate(columnLabel, x);
  }
  public void updateDouble(int columnIndex, double x) throws SQLException
  {
    closureCheck();
    _resultSet.updateDouble(columnIndex, x);
  }
  public void updateDouble(String columnLabel, double x) throws SQLException
  {
    closureCheck();
    _resultSet.updateDouble(columnLabel, x);
  }
  public void updateFloat(int columnIndex, float x) throws SQLException
  {
    closureCheck();
    _resultSet.updateFloat(columnIndex, x);
  }
  public void updateFloat(String columnLabel, float x) throws SQLException
  {
    closureCheck();
    _resultSet.updateFloat(columnLabel, x);
  }
  public void updateInt(int columnIndex, int x) throws SQLException
  {
    closureCheck();
    _resultSet.updateInt(columnIndex, x);
  }
  public void updateInt(String columnLabel, int x) throws SQLException
  {
    closureCheck();
    _resultSet.updateInt(columnLabel, x);
  }
  public void updateLong(int columnIndex, long x) throws SQLException
  {
    closureCheck();
    _resultSet.updateLong(columnIndex, x);
  }
  public void updateLong(String columnLabel, long x) throws SQLException
  {
    closureCheck();
    _resultSet.updateLong(columnLabel, x);
  }
  public void updateNull(int columnIndex) throws SQLException
  {
    closureCheck();
    _resultSet.updateNull(columnIndex);
  }
  public void updateNull(String columnLabel) throws SQLException
  {
    closureCheck();
    _resultSet.updateNull(columnLabel);
  }
  public void updateObject(
   int columnIndex, 
   Object x, 
   int scaleOrLength
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateObject(columnIndex, x, scaleOrLength);
  }
  public void updateObject(
   int columnIndex, 
   Object x
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateObject(columnIndex, x);
  }
  public void updateObject(
   String columnLabel, 
   Object x, 
   int scaleOrLength
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateObject(columnLabel, x, scaleOrLength);
  }
  public void updateObject(
   String columnLabel, 
   Object x
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateObject(columnLabel, x);
  }
  public void updateRef(int columnIndex, Ref x) throws SQLException
  {
    closureCheck();
    _resultSet.updateRef(columnIndex, x);
  }
  public void updateRef(String columnLabel, Ref x) throws SQLException
  {
    closureCheck();
    _resultSet.updateRef(columnLabel, x);
  }
  public void updateRow() throws SQLException
  {
    closureCheck();
    _resultSet.updateRow();
  }
  public void updateShort(int columnIndex, short x) throws SQLException
  {
    closureCheck();
    _resultSet.updateShort(columnIndex, x);
  }
  public void updateShort(String columnLabel, short x) throws SQLException
  {
    closureCheck();
    _resultSet.updateShort(columnLabel, x);
  }
  public void updateString(int columnIndex, String x) throws SQLException
  {
    closureCheck();
    _resultSet.updateString(columnIndex, x);
  }
  public void updateString(String columnLabel, String x) throws SQLException
  {
    closureCheck();
    _resultSet.updateString(columnLabel, x);
  }
  public void updateTime(int columnIndex, Time x) throws SQLException
  {
    closureCheck();
    _resultSet.updateTime(columnIndex, x);
  }
  public void updateTime(String columnLabel, Time x) throws SQLException
  {
    closureCheck();
    _resultSet.updateTime(columnLabel, x);
  }
  public void updateTimestamp(
   int columnIndex, 
   Timestamp x
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateTimestamp(columnIndex, x);
  }
  public void updateTimestamp(
   String columnLabel, 
   Timestamp x
  ) throws SQLException
  {
    closureCheck();
    _resultSet.updateTimestamp(columnLabel, x);
  }
  /**
   * This reflects the last getter call on the driver result set, so it must follow that getter
   * while the instance is still connected.
   */
  public boolean wasNull() throws SQLException
  {
    closureCheck();
    return _resultSet.wasNull();
  }
  public RowId getRowId(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getRowId(columnIndex);
  }
  public RowId getRowId(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getRowId(columnLabel);
  }
  public void updateRowId(int columnIndex, RowId x) throws SQLException
  {
    closureCheck();
    _resultSet.updateRowId(columnIndex, x);
  }
  public void updateRowId(String columnLabel, RowId x) throws SQLException
  {
    closureCheck();
    _resultSet.updateRowId(columnLabel, x);
  }
  public int getHoldability() throws SQLException
  {
    closureCheck();
    return _resultSet.getHoldability();
  }
  /**
   * isClosed() skips closureCheck() so it can be asked in any state. The || short-circuits, so
   * _resultSet, which disconnect() sets to null, is read only while connected.
   */
  public boolean isClosed() throws SQLException
  {
    // A disconnected instance has already released its result set.
    return !_isConnected || _resultSet.isClosed();
  }
  public void updateNString(int columnIndex, String x) throws SQLException
  {
    closureCheck();
    _resultSet.updateNString(columnIndex, x);
  }
  public void updateNString(String columnLabel, String x) throws SQLException
  {
    closureCheck();
    _resultSet.updateNString(columnLabel, x);
  }
  public void updateNClob(int columnIndex, NClob x) throws SQLException
  {
    closureCheck();
    _resultSet.updateNClob(columnIndex, x);
  }
  public void updateNClob(String columnLabel, NClob x) throws SQLException
  {
    closureCheck();
    _resultSet.updateNClob(columnLabel, x);
  }
  public NClob getNClob(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getNClob(columnIndex);
  }
  public NClob getNClob(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getNClob(columnLabel);
  }
  public SQLXML getSQLXML(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getSQLXML(columnIndex);
  }
  public SQLXML getSQLXML(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getSQLXML(columnLabel);
  }
  public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException
  {
    closureCheck();
    _resultSet.updateSQLXML(columnIndex, x);
  }
  public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException
  {
    closureCheck();
    _resultSet.updateSQLXML(columnLabel, x);
  }
  public String getNString(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getNString(columnIndex);
  }
  public String getNString(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getNString(columnLabel);
  }
  public Reader getNCharacterStream(int columnIndex) throws SQLException
  {
    closureCheck();
    return _resultSet.getNCharacterStream(columnIndex);
  }
  public Reader getNCharacterStream(String columnLabel) throws SQLException
  {
    closureCheck();
    return _resultSet.getNCharacterStream(columnLabel);
  }
  /**
   * The long-length and no-length stream updates from here on pass their arguments to the driver
   * unchanged, like the int-length forms above.
   */
  public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateNCharacterStream(columnIndex, x, length);
  }
  public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateNCharacterStream(columnLabel, x, length);
  }
  public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateAsciiStream(columnIndex, x, length);
  }
  public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateBinaryStream(columnIndex, x, length);
  }
  public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateCharacterStream(columnIndex, x, length);
  }
  public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateAsciiStream(columnLabel, x, length);
  }
  public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateBinaryStream(columnLabel, x, length);
  }
  public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateCharacterStream(columnLabel, x, length);
  }
  public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateBlob(columnIndex, x, length);
  }
  public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateBlob(columnLabel, x, length);
  }
  public void updateClob(int columnIndex, Reader x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateClob(columnIndex, x, length);
  }
  public void updateClob(String columnLabel, Reader x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateClob(columnLabel, x, length);
  }
  public void updateNClob(int columnIndex, Reader x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateNClob(columnIndex, x, length);
  }
  public void updateNClob(String columnLabel, Reader x, long length) throws SQLException
  {
    closureCheck();
    _resultSet.updateNClob(columnLabel, x, length);
  }
  public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
  {
    closureCheck();
    _resultSet.updateNCharacterStream(columnIndex, x);
  }
  public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException
  {
    closureCheck();
    _resultSet.updateNCharacterStream(columnLabel, x);
  }
  public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
  {
    closureCheck();
    _resultSet.updateAsciiStream(columnIndex, x);
  }
  public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
  {
    closureCheck();
    _resultSet.updateBinaryStream(columnIndex, x);
  }
  public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
  {
    closureCheck();
    _resultSet.updateCharacterStream(columnIndex, x);
  }
  public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
  {
    closureCheck();
    _resultSet.updateAsciiStream(columnLabel, x);
  }
  public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
  {
    closureCheck();
    _resultSet.updateBinaryStream(columnLabel, x);
  }
  public void updateCharacterStream(String columnLabel, Reader x) throws SQLException
  {
    closureCheck();
    _resultSet.updateCharacterStream(columnLabel, x);
  }
  public void updateBlob(int columnIndex, InputStream x) throws SQLException
  {
    closureCheck();
    _resultSet.updateBlob(columnIndex, x);
  }
  public void updateBlob(String columnLabel, InputStream x) throws SQLException
  {
    closureCheck();
    _resultSet.updateBlob(columnLabel, x);
  }
  public void updateClob(int columnIndex, Reader x) throws SQLException
  {
    closureCheck();
    _resultSet.updateClob(columnIndex, x);
  }
  public void updateClob(String columnLabel, Reader x) throws SQLException
  {
    closureCheck();
    _resultSet.updateClob(columnLabel, x);
  }
  public void updateNClob(int columnIndex, Reader x) throws SQLException
  {
    closureCheck();
    _resultSet.updateNClob(columnIndex, x);
  }
  public void updateNClob(String columnLabel, Reader x) throws SQLException
  {
    closureCheck();
    _resultSet.updateNClob(columnLabel, x);
  }
  /**
   * The typed getObject forms leave conversion to the class in type entirely to the driver.
   */
  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
  {
    closureCheck();
    return _resultSet.getObject(columnIndex, type);
  }
  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
  {
    closureCheck();
    return _resultSet.getObject(columnLabel, type);
  }
  /**
   * Unwrapping and wrapper checks query only the driver result set, and like other delegated calls
   * they need an open instance.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    closureCheck();
    return _resultSet.unwrap(iface);
  }
  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    closureCheck();
    return _resultSet.isWrapperFor(iface);
  }

}
