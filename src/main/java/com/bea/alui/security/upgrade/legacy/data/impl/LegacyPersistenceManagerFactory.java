/*
 * Builds one Kodo-backed JDO PersistenceManagerFactory for the legacy classes and hands out
 * PersistenceManagers from it. initialize fills the Kodo properties, naming LegacyDataSource as
 * the connection source and package.jdo as the metadata, then has the nested helper turn them into
 * a factory. getPersistenceManager needs initialize to have run first, because pmFactory stays
 * null until then.
 */
package com.bea.alui.security.upgrade.legacy.data.impl;

import com.bea.alui.security.upgrade.legacy.data.ILegacyPersistenceManagerFactory;
import com.plumtree.security.client.config.util.SecurityClientConfig;

import java.util.Properties;

import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;

import kodo.jdbc.kernel.KodoJDBCBrokerFactory;
import kodo.jdo.KodoJDOHelper;

import org.apache.openjpa.jdbc.conf.JDBCConfiguration;
import org.apache.openjpa.jdbc.conf.JDBCConfigurationImpl;
import org.apache.openjpa.kernel.BrokerFactory;
import org.apache.openjpa.lib.conf.MapConfigurationProvider;

/**
 * This class is used to obtain PersistenceManager's for the legacy classes.
 */


public class LegacyPersistenceManagerFactory implements ILegacyPersistenceManagerFactory {

    private PersistenceManagerFactory pmFactory;
    /**
     * Kept after initialize, but read only while the factory is built.
     */
    private Properties jdoProperties;
    //初始化
    public void initialize() {
        // Set up the JDO properties.
        jdoProperties = new Properties();

        // The connection source is the LegacyDataSource class, so connections use its legacy
        // settings and pool.
        jdoProperties.setProperty("kodo.ConnectionDriverName", "com.bea.alui.security.upgrade.legacy.data.impl.LegacyDataSource");
        jdoProperties.setProperty("kodo.NontransactionalWrite", "true");
        jdoProperties.setProperty("kodo.Log", "com.bea.security.client.css.data.impl.KodoLogFactory");
        jdoProperties.setProperty("kodo.ConnectionFactoryProperties", "PrettyPrint=true");

        SecurityClientConfig config = SecurityClientConfig.getInstance();
        String dbType = config.getDatabaseType();
        // The type comes from the current security client config, not from the legacy settings,
        // and only an exact lower-case "oracle" adds the Oracle dictionary with trigger-based
        // auto-assign.
        if(dbType.equals("oracle")) {
            jdoProperties.setProperty("kodo.jdbc.DBDictionary", "oracle(UseTriggersForAutoAssign=true)");
        }
        jdoProperties.setProperty("kodo.LicenseKey", "YOUR-KODO-LICENSE-KEY");
        jdoProperties.setProperty("javax.jdo.PersistenceManagerFactoryClass", "kodo.jdo.PersistenceManagerFactoryImpl");

        jdoProperties.setProperty("kodo.MetaDataFactory", "jdo(Resources=com/bea/alui/security/upgrade/legacy/data/package.jdo)");

        // Set up the PersistenceManagerFactory for Kodo.
        pmFactory = PersistenceManagerHelper.getPersistenceManagerFactory(jdoProperties);
    }

    //返回一个 PersistenceManager
    public PersistenceManager getPersistenceManager() {
        // Each call returns a manager from the one shared factory.
        return pmFactory.getPersistenceManager();
    }


    private static class PersistenceManagerHelper {
        protected static PersistenceManagerFactory getPersistenceManagerFactory(Properties jdoProperties) {
            // Set up the PersistenceManagerFactory for Kodo.
            JDBCConfiguration conf = new JDBCConfigurationImpl(false);
            // The configuration is set to the jdo specification and then filled from the
            // properties map, and only after that is the broker factory built from it.
            conf.setSpecification("jdo");
            new MapConfigurationProvider(jdoProperties).setInto(conf);
            BrokerFactory bf = KodoJDBCBrokerFactory.getInstance(conf);
            return KodoJDOHelper.toPersistenceManagerFactory(bf);
        }
    }

}
