/*
 * Builds a JDBC DataSource from database settings kept in legacy configuration, then hands every
 * DataSource call to a connection pool. The constructor first reads the sdsserver db-connection
 * component. If that config cannot be opened, it falls back to the security service settings under
 * the ptanalytics folder, trying 2.1 and then 2.0. Both readers fill storeSettings with the same
 * four keys, which newConnectionPool then copies into the pool settings, so a reader must run
 * before the pool is built.
 */
package com.bea.alui.security.upgrade.legacy.data.impl;

import com.bea.alui.security.upgrade.legacy.config.LegacyOpenConfigOpener;
import com.bea.alui.security.upgrade.legacy.config.UpgradeConfigException;
import com.plumtree.connectionpool.pool.PoolManager;
import com.plumtree.connectionpool.pool.PoolManagerFactory;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.security.client.config.util.SecurityClientConfig;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.DataSource;

/**
 * This class implements a DataSource for use with JDO.
  */

public class LegacyDataSource implements DataSource {



    /**
     * Holds DriverName, ConnectionURL, Username and Password as filled by one of the two readers;
     * only newConnectionPool reads it.
     */
    private Hashtable<String, Object> storeSettings = null;
    /**
     * The pool built from storeSettings; every DataSource and Wrapper method below forwards to it.
     */
    private DataSource connectionPool = null;

    //构造函数
    public LegacyDataSource() {
        //  得到数据库链接属性settings  String DriverName ConnectionURL Username Password
        try{
                // Only an UpgradeConfigException leads to the fallback, and loadSettings raises it
                // when the opendb component cannot be opened; any other failure leaves the
                // constructor.
                loadSettings();
        }catch(UpgradeConfigException e){
                // If both analytics paths also fail, its UpgradeConfigException is unchecked and
                // leaves the constructor, so no object is built.
                loadAnalyticsSettings();
        }

        //创建connectionPool
        try {
            connectionPool = newConnectionPool();
        } catch (Throwable t) {
            // Any failure while building the pool, including a checked SQLException, is rethrown
            // unchecked because the constructor declares no exceptions.
            throw new RuntimeException("Failed getting connection pool", t);
        }
    }


    //得到数据库链接属性settings  String DriverName ConnectionURL Username Password
    private void loadSettings() {
        LegacyOpenConfigOpener legacyConfig = new LegacyOpenConfigOpener("sdsserver:db-connection");
        legacyConfig.setJavaProperty("bid.application.config");
        legacyConfig.setEnvironmentVariable("PT_HOME");
        
        IOKComponent legacyDB = null;
        try {
            legacyDB = legacyConfig.getOpenConfig("http://www.plumtree.com/config/component/types/opendb");
        } catch(XPException e) {
            // Turning the XPException into an UpgradeConfigException is what makes the constructor
            // try the analytics settings instead.
            throw new UpgradeConfigException("Could not find legacy config information for sdsserver:db-connection.", e);
        }


        // dbtype is trimmed here and compared ignoring case below, so " MSSQL " selects the mssql
        // branch; any other value leaves DriverName and ConnectionURL unset.
        String dbType = legacyDB.getSettingValue("database-connection:dbtype", "").trim();
        String dbHost = legacyDB.getSettingValue("database-connection:dbhost", "");
        String dbUsername = legacyDB.getSettingValue("database-connection:username", "");
        String dbEncryptedPassword = legacyDB.getSettingValue("database-connection:encrypted-password", "");
        String dbName = legacyDB.getSettingValue("database-connection:dbname", "");
        // The port defaults to 1433 when unset, for oracle as well as mssql.
        int dbPort = legacyDB.getSettingValue("database-connection:port", 1433);
        String dbOverrideUrl = legacyDB.getSettingValue("database-connection:override-url", "").trim();
        String dbOracleSid = legacyDB.getSettingValue("database-connection:oracle-sid", "").trim();
        String dbOracleService = legacyDB.getSettingValue("database-connection:oracle-servicename", "").trim();

        storeSettings = new Hashtable<String, Object>();
        storeSettings.put("Username", dbUsername);
        // The password is decrypted here, so the map and later the pool settings hold it in plain
        // form.
        storeSettings.put("Password", SecurityClientConfig.decryptPassword(dbEncryptedPassword));
        if(dbType.equalsIgnoreCase("mssql")) {
            storeSettings.put("DriverName", "com.plumtree.jdbc.sqlserver.SQLServerDriver");
            // A non-empty override-url is used as the whole URL, and host, port and database name
            // are then ignored.
            if(!dbOverrideUrl.equals("")) {
                storeSettings.put("ConnectionURL", dbOverrideUrl);
            } else {
                // Example: host db1, port 1433 and dbname portal give the sqlserver prefix
                // followed by db1:1433;DatabaseName=portal; with an empty dbname the URL ends at
                // the port.
                StringBuffer url = new StringBuffer();
                url.append("jdbc:plumtree:sqlserver://");
                url.append(dbHost);
                url.append(":");
                url.append(dbPort);
                if (dbName.length() > 0) {
                    url.append(";DatabaseName=");
                    url.append(dbName);
                }
                storeSettings.put("ConnectionURL", url.toString());
            }
        } else if (dbType.equalsIgnoreCase("oracle")) {
            storeSettings.put("DriverName", "com.plumtree.jdbc.oracle.OracleDriver");
            if(!dbOverrideUrl.equals("")) {
                storeSettings.put("ConnectionURL", dbOverrideUrl);
            } else {
                StringBuffer url = new StringBuffer();
                url.append("jdbc:plumtree:oracle://");
                url.append(dbHost);
                url.append(":");
                url.append(dbPort);
                // The SID wins when both are set, and with neither the URL ends at host:port.
                // Example: host ora1, port 1521 and sid ORCL give the oracle prefix followed by
                // ora1:1521;SID=ORCL.
                if (dbOracleSid.length() > 0) {
                    url.append(";SID=");
                    url.append(dbOracleSid);
                } else if (dbOracleService.length() > 0) {
                    url.append(";SERVICENAME=");
                    url.append(dbOracleService);
                }
                storeSettings.put("ConnectionURL", url.toString());
            }
        }
    }

    /**
     * Reads the same four settings from the security service component of the analytics install;
     * this source has no override URL.
     */
    private void loadAnalyticsSettings() {
        // Use PT_HOME to find file in ptanalytics
        LegacyOpenConfigOpener legacyConfig = new LegacyOpenConfigOpener("securityservice:MARTOK");
        legacyConfig.setJavaProperty("bid.application.config");
        legacyConfig.setEnvironmentVariable("PT_HOME");

        // PT_HOME is taken as the parent of the resources dir.
        String configDirPath = legacyConfig.getEvaledResourcesDir();
        File configDir = new File(configDirPath);
        // For a resources dir of /opt/pt/settings this yields /opt/pt, under which both analytics
        // paths are built.
        String ptHomePath = configDir.getParent();

        IOKComponent legacyDB = null;
        StringBuffer analyticsPath = null;
        try {
            // Builds root/ptanalytics/2.1/settings/config/security with the platform separator and
            // opens the securityservice component there.
            analyticsPath = new StringBuffer(ptHomePath);
            analyticsPath.append(File.separator).append("ptanalytics");
            analyticsPath.append(File.separator).append("2.1");
            analyticsPath.append(File.separator).append("settings");
            analyticsPath.append(File.separator).append("config");
            analyticsPath.append(File.separator).append("security");
            legacyConfig.setResourcesFilepath(analyticsPath.toString());

            legacyDB = legacyConfig.getOpenConfig("http://www.plumtree.com/config/component/types/securityservice");
        } catch (XPException e) {
            // Any XPException from the 2.1 attempt leads to the same path with 2.0. If that fails
            // too, the upgrade stops with an UpgradeConfigException.
            try {
                analyticsPath = new StringBuffer(ptHomePath);
                analyticsPath.append(File.separator).append("ptanalytics");
                analyticsPath.append(File.separator).append("2.0");
                analyticsPath.append(File.separator).append("settings");
                analyticsPath.append(File.separator).append("config");
                analyticsPath.append(File.separator).append("security");
                legacyConfig.setResourcesFilepath(analyticsPath.toString());

                legacyDB = legacyConfig.getOpenConfig("http://www.plumtree.com/config/component/types/securityservice");
            } catch (XPException ex) {
                throw new UpgradeConfigException("Could not find old SDS settings needed for upgrade. Double-check that you are running this tool from either the SDS machine or Analytics machine.", ex);
            }
        }

        // Defaults to mssql unless the oracle flag is set
        String dbType = "mssql";
        boolean isOracle = legacyDB.getSettingValue("securityservice:server.portal.db.oracle.bool", false);
        if (isOracle) {
            dbType = "oracle";
        }

        String dbHost = legacyDB.getSettingValue("securityservice:server.portal.db.host.str", "");
        String dbUsername = legacyDB.getSettingValue("securityservice:server.portal.db.login.str", "");
        String dbEncryptedPassword = legacyDB.getSettingValue("securityservice:server.portal.db.password.str", "");
        String dbName = legacyDB.getSettingValue("securityservice:server.portal.db.name.str", "");
        int dbPort = legacyDB.getSettingValue("securityservice:server.portal.db.port", 1433);
        String dbOracleSid = legacyDB.getSettingValue("securityservice:server.portal.db.oracle.sid.str", "").trim();
        String dbOracleService = legacyDB.getSettingValue("securityservice:server.portal.db.oracle.servicename.str", "").trim();

        storeSettings = new Hashtable<String, Object>();
        storeSettings.put("Username", dbUsername);
        storeSettings.put("Password", SecurityClientConfig.decryptPassword(dbEncryptedPassword));
        // dbType here is always mssql or oracle, so one of the two branches always sets DriverName
        // and ConnectionURL.
        if(dbType.equalsIgnoreCase("mssql")) {
            storeSettings.put("DriverName", "com.plumtree.jdbc.sqlserver.SQLServerDriver");
            StringBuffer url = new StringBuffer();
            url.append("jdbc:plumtree:sqlserver://");
            url.append(dbHost);
            url.append(":");
            url.append(dbPort);
            if (dbName.length() > 0) {
                url.append(";DatabaseName=");
                url.append(dbName);
            }
            storeSettings.put("ConnectionURL", url.toString());
        } else if (dbType.equalsIgnoreCase("oracle")) {
            storeSettings.put("DriverName", "com.plumtree.jdbc.oracle.OracleDriver");
            StringBuffer url = new StringBuffer();
            url.append("jdbc:plumtree:oracle://");
            url.append(dbHost);
            url.append(":");
            url.append(dbPort);
            // Same URL rules as loadSettings: the SID comes before the service name, and the
            // database name is added only when set.
            if (dbOracleSid.length() > 0) {
                url.append(";SID=");
                url.append(dbOracleSid);
            } else if (dbOracleService.length() > 0) {
                url.append(";SERVICENAME=");
                url.append(dbOracleService);
            }
            storeSettings.put("ConnectionURL", url.toString());
        }
    }


    //创建connectionPool
    private PoolManager newConnectionPool() throws SQLException {

        Hashtable<String, Object> poolSettings = new Hashtable<String, Object>();

        // Copies the four settings under the pool's property names. Hashtable rejects null values,
        // so when loadSettings saw another dbtype and left DriverName and ConnectionURL unset,
        // this fails with a NullPointerException, which the constructor wraps.
        poolSettings.put("com.plumtree.connectionpool.Driver", storeSettings.get("DriverName"));
        poolSettings.put("com.plumtree.connectionpool.URL", storeSettings.get("ConnectionURL"));
        poolSettings.put("com.plumtree.connectionpool.User", storeSettings.get("Username"));
        poolSettings.put("com.plumtree.connectionpool.Password", storeSettings.get("Password"));

        // The returned PoolManager is kept in the DataSource-typed field, so it acts as the
        // DataSource that every method below delegates to.
        return PoolManagerFactory.newInstance(poolSettings);
    }


    // implementation of DataSource
    public Connection getConnection() throws SQLException {
        return connectionPool.getConnection();
    }

    public Connection getConnection(String username, String password) throws SQLException {
        // The given credentials are passed to the pool unchanged.
        return connectionPool.getConnection(username, password);
    }

    /**
     * This and the remaining methods only forward to the pool, so their results and exceptions are
     * the pool's.
     */
    public PrintWriter getLogWriter() throws SQLException {
        return connectionPool.getLogWriter();
    }

    public int getLoginTimeout() throws SQLException {
        return connectionPool.getLoginTimeout();
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        connectionPool.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        connectionPool.setLoginTimeout(seconds);
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        return connectionPool.getParentLogger();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return connectionPool.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return connectionPool.isWrapperFor(iface);
    }

}
