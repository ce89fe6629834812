/*
 * Maps one LDAP attribute onto SQL and later fetches its values for an entry key. Construction
 * either opens and closes its own connection from RdbmsSearchEngine._openJdbc or uses one passed
 * in, then branches on type. For type 3 (RDN) it builds a NameTemplate and rewrites the where
 * clause into a selectable expression. For any other type it builds a parameterized "SELECT col
 * FROM tables WHERE ... key=?" and runs a one-row probe to learn the column's SQL type, logging
 * and rethrowing on failure. inflate runs the stored query with the entry id bound, while
 * prefetchedValue answers without a query.
 */
package com.bea.alui.directory.backend.rdbms;

import com.bea.alui.directory.backend.datastructures.DisconnectedResultSet;
import com.bea.alui.directory.common.NameTemplate;
import com.bea.alui.ldap.server.Config;
import com.plumtree.openkernel.log.IOKLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Set;

import javax.naming.Name;

public class TransitionalAttribute
{
	private IOKLogger logger = Config.getLogger(TransitionalAttribute.class);

	int				type;
	String			name;
	String			selectColumn;
	Set<String>		fromTables;
	String			whereClause;
	String      	defaultWhereClause;
	boolean			isCaseSensitive;
	/**
	 * Starts as VARCHAR and is replaced by validate; RDN attributes never reach validate, so for
	 * them it stays VARCHAR.
	 */
	int				sqlType = Types.VARCHAR;
	String			sqlQuery;
	boolean			isDatetime = false;
	/**
	 * True when the selected "table.column" equals the key column itself, e.g. tables {USERS},
	 * column ID, default clause "users.id" gives "USERS.ID", a case-insensitive match.
	 */
	boolean			isTrivial = false;
	/**
	 * Set in the constructor to true whenever a search base is supplied.
	 */
	boolean			isRelativeName;
	String			relativeBase;
	NameTemplate	nameTemplate;


	private TransitionalAttribute(){}
	/**
	 * Only copies arguments into fields; the boolean is ignored, and the package constructors call
	 * init afterwards.
	 */
	@SuppressWarnings("unused")
	private TransitionalAttribute(boolean isLazy, int type, String name, boolean isCaseSensitive, String searchBase, 
									String col, Set<String> fromTabs, String where, String defWhere)
	{
		this();
		this.type = type;
		this.name = name;
		this.isCaseSensitive = isCaseSensitive;
		this.isRelativeName = (searchBase != null);
		this.relativeBase = searchBase;
		this.selectColumn = col;
		this.fromTables = fromTabs;
		this.whereClause = where;
		this.defaultWhereClause = defWhere;
	}	
	/**
	 * Takes a connection from the shared pool for regular attributes and closes it again; an
	 * SQLException from obtaining it propagates to the caller.
	 */
	TransitionalAttribute(int type, String name, boolean isCaseSensitive, String searchBase, 
							String col, Set<String> fromTabs, String where, String defWhere) throws SQLException
	{
		this(true, type, name, isCaseSensitive, searchBase, col, fromTabs, where, defWhere);
		this.init();
		
	}
	/**
	 * Uses the caller's connection and leaves it open; the caller keeps ownership.
	 */
	TransitionalAttribute(int type, String name, boolean isCaseSensitive, String searchBase, java.sql.Connection conn,
							String col, Set<String> fromTabs, String where, String defWhere)
	{
		this(true, type, name, isCaseSensitive, searchBase, col, fromTabs, where, defWhere);
		this.init(conn);
	}
	private void init() throws SQLException
	{
		// type 3 marks an RDN attribute
		if(type == 3) 
			this.initSpecialAttribute();
		else
		{
			Connection conn = null;
			try{
				conn = RdbmsSearchEngine._openJdbc.getDSConnection();
				this.initRegularAttribute(conn);
			}
			finally{
				if(conn != null)
				{
					// Close failures are swallowed so they never replace an exception thrown by
					// initRegularAttribute.
					try{ conn.close(); conn = null;}catch(Exception ex){}
				}
			}
		}
		
		return;
	}
	private void init(Connection conn)
	{
		if(type == 3) 
			this.initSpecialAttribute();
		else
			this.initRegularAttribute(conn);
		
		return;
	}
	private void initRegularAttribute(Connection conn)
	{
		// Example: default clause "USERS.ID" and where clause "USERS.ACTIVE=1" give
		// "USERS.ACTIVE=1 AND USERS.ID=?", so the entry id is always the last parameter.
		String effectiveWhereClause = defaultWhereClause+"=?";
		if(whereClause != null)
			effectiveWhereClause = whereClause+" AND "+effectiveWhereClause;
														
		String sFrom = fromTables.toString();
		// Set.toString yields "[A, B]"; dropping the brackets leaves a comma-separated FROM list
		// "A, B", in the set's iteration order.
		sFrom =  sFrom.substring(1, (sFrom.length()-1));
		this.sqlQuery = "SELECT " + selectColumn + " FROM " + sFrom + " WHERE " + effectiveWhereClause;
		// With two tables this reads "A, B.col", which a plain column reference will not match, so
		// the trivial case needs a single table.
		String sSource = (sFrom.trim() + "."+selectColumn.trim()); 
		this.isTrivial = sSource.equalsIgnoreCase(defaultWhereClause.trim());
		
		// The probe uses the raw where clause, without the "=?" key condition, so it needs no
		// bound parameter.
		this.validate(conn, selectColumn, sFrom, whereClause);
		
		return;
	}
	private void initSpecialAttribute()
	{
		String sFrom = fromTables.toString();
		sFrom =  sFrom.substring(1, (sFrom.length()-1));
		nameTemplate = new NameTemplate(selectColumn, sFrom);
		
		// special attributes have a different kind of where clause
		if(whereClause != null ) 
		{
			// Splits at the first '=' only; a clause with no '=' gives one element and the next
			// line throws.
			String[] split = whereClause.split("\\=", 2);
			// Upper-casing lets the SELECT and FROM keywords be found below, but it also
			// upper-cases identifiers and literals in the value.
			split[1] = split[1].toUpperCase().trim();
			if(split[1].startsWith("("))
			{
				String concatenator = "||"; // by default: Oracle/DB2 SQL syntax
				if(RdbmsSearchEngine._openJdbc.isMSSQL())
					concatenator = "+";
				//split the selectColumn
				split[1] = split[1].substring(1, split[1].lastIndexOf(")"));
				int iSelect = split[1].indexOf("SELECT"), iFrom = split[1].indexOf("FROM");
				// Example: "SELECT NAME FROM T WHERE X=1" has iSelect 0 and iFrom 12, so
				// substring(7, 11) is "NAME".
				String sColName = split[1].substring(iSelect+6+1, iFrom-1);
				// With left side "CN" this yields "CN='||NAME||'" ("CN='+NAME+'" on SQL Server),
				// and the where clause becomes "FROM T WHERE X=1".
				selectColumn = split[0] + "='"+concatenator + sColName +concatenator+"'";
				whereClause = split[1].substring(iFrom);
			}
			else  // the value is a constant, no select necessary
			{
				// The whole clause becomes the selected expression. The FROM targets a one-row
				// system table on Oracle and DB2, and is blank on SQL Server and other databases,
				// which select a constant without a table.
				selectColumn = whereClause;
				if(RdbmsSearchEngine._openJdbc.isOracle())
					whereClause = " FROM Sys.DUAL ";
				else if(RdbmsSearchEngine._openJdbc.isDB2())
					whereClause = " FROM SysIBM.SysDummy1 ";
				else
					whereClause = " ";
			}						
		}
		
		
		return;
	}
	private void validate(Connection conn, String selectColumn, String sFrom, String whereClause)
	{
		String sql = "SELECT ";
		// Each dialect caps the probe at one row in its own syntax; on Oracle with no where clause
		// the text is "WHERE  ROWNUM=1".
		if(RdbmsSearchEngine._openJdbc.isMSSQL()) 
		{
			sql += " TOP 1 "+selectColumn+" FROM "+ sFrom;
			if(whereClause != null)
			sql += " WHERE "+whereClause;
		}
		else if(RdbmsSearchEngine._openJdbc.isOracle())	
		{
			sql +=	selectColumn +" FROM "+ sFrom +" WHERE ";
			if(whereClause != null)
				sql += whereClause+ " AND ";
			sql += " ROWNUM=1";
		}
		else if(RdbmsSearchEngine._openJdbc.isDB2())
		{
			sql +=	selectColumn +" FROM "+ sFrom;
			if(whereClause != null)
				sql += " WHERE "+whereClause;
			sql += " FETCH FIRST 1 ROW ONLY";
		}
		else
		{
			// Any other database: a plain query, capped at one row by setMaxRows below.
			sql +=	selectColumn +" FROM "+ sFrom;
			if(whereClause != null)
				sql += " WHERE "+whereClause;
		}
		
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = conn.createStatement();
			// Caps every dialect at one row, including the fallback branch.
			stmt.setMaxRows(1);
			rs = stmt.executeQuery(sql);
			ResultSetMetaData rsmd = rs.getMetaData();
			// Only the first column's metadata is read, so an empty result still yields the type.
			this.sqlType = rsmd.getColumnType(1);
			// DATE columns do not count as datetime here, only TIMESTAMP and TIME.
			if(this.sqlType == Types.TIMESTAMP || this.sqlType == Types.TIME)
				this.isDatetime = true;
		}
		catch(SQLException se)
		{
			String sMsg = "The LDAP attribute  \"" + name + "\" " +
					"has been miscofigured in your database " +
					"and hence will be IGNORED. "  +
					"This is a non-fatal error. " +
					"Per current configuration, this attribute "+
					"maps to the the following SQL statement:\n\n\"" +
					sqlQuery + "\"\n\n" +
					"To correct this error, please revisit the "+
					"entries in LDAP_ATTRIBUTE_MAP table.";
			logger.Error(se,sMsg);
			// Unchecked, so it escapes the connection-taking constructor, which declares no
			// exceptions; sqlQuery in the message was set before validate ran.
			throw new TypeNotPresentException(sMsg, se);
		}
		finally
		{
			if (rs != null)
			{
				try 
				{ 	
					rs.close(); 
					rs = null;
				}
				catch (Exception e){}
			}
			if (stmt != null)
			{
				try 
				{ 
					stmt.close(); 
					stmt = null;
				}
				catch (Exception e){}
			}
		}

		return;
	}
	@Override
	public String toString()
	{
		return "[Attribute (name="+name+"),(sourceTable="+fromTables+")"+", sourceColumn="+selectColumn+")]";
	}
	@Override
	protected void finalize()
	{
		return;
	}
	public boolean isCaseSensitive(){
		return isCaseSensitive;
	}
	public boolean isRelativeName(){
		return isRelativeName;
	}
	public String getRelativeBase(){
		return relativeBase;
	}
	public boolean isTrivial(){
		return isTrivial;
	}
	public boolean isDatetime(){
		return isDatetime;
	}
	public int getSQLType()
	{
		return sqlType;
	}
	public boolean isRdnAttribute(){
		return (type == 3);
	}
	/**
	 * Needs no query: RDN attributes derive the value from the DN through the template, others
	 * return the primary key as text.
	 */
	public String prefetchedValue(Name dn, long pk)
	{
		if(type == 3) 
			return nameTemplate.dn2value(dn);
		else
			return String.valueOf(pk);
	}
	public ResultSet inflate(Connection conn, long id) throws Exception
	{
		try
		{
			DisconnectedResultSet rs = null;
	
			try
			{
				logger.Info("Fetching LDAP attribute "+name+" AS "+selectColumn+" from " + fromTables + " tables...");
				if(logger.IsDebugEnabled())
					logger.Debug("Executing the following query:\n"+
									SQLDebugger.format(sqlQuery.replaceAll("\\?", id+"")));

				// Binds the id as the single parameter array and opens the result on the caller's
				// connection.
				rs = new DisconnectedResultSet(sqlQuery, new Object[]{Long.valueOf(id)});
				rs.open(conn);
				
				return rs;
			}
			catch(SQLException se)
			{
				String sMsg = "SQL Exception trying to fetch attribute \"" + name + "\" " +
						"from SQL column \"" + selectColumn + "\" from source table(s) " + fromTables + ". " +
						"This attribute will be ignored.";
						logger.Error(se,sMsg);
				// Rethrown after logging so the caller chooses how to skip the attribute.
				throw se;
			}
	
		}
        finally
        {
        }
	}
}
