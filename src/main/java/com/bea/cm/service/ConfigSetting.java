/*
 * Holds the configuration manager's tunable settings as enum constants, each with a label and a
 * default. When the class loads, the static block loads the OKConfig from the directory named by
 * the com.bea.cm.SettingsConfigPath system property. It then copies each setting of the Logging,
 * AppMgr and PhoneHome components of the CM:Application context into the constant whose label
 * matches, ignoring case. value() gives the loaded value or the default. saveSettingValue changes
 * one value and writes the config back.
 */
package com.bea.cm.service;

import com.bea.cm.bean.OpenConfigBean;
import com.bea.cm.tag.CMFunctions;
import com.bea.cm.util.RepositoryUtility;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKConfig;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.exceptions.OKConfigItemNotFoundException;
import com.plumtree.openkernel.factory.OKConfigFactory;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public enum ConfigSetting {

    LOG_MAX_FILE_SIZE("maxFileSize", "50KB"),
    LOG_BACKUP_INDEX("backupIndex", "1"),
    /**
     * Computed once, when the enum constants are created.
     */
    LOG_DIR("directoryPath", OpenConfigBean.getOpenConfigDir() + File.separator + "logs"),
    STATUS_CHECK_TIMEOUT("statusCheckTimeout", "1000"),
    PHONE_HOME_SMTP_HOST("smtpHost", null),
    PHONE_HOME_FROM_ADDRESS("fromAddress", null),
    PHONE_HOME_TO_ADDRESS("toAddress", null),
    PHONE_HOME_CUSTOMER_ID("customerId", null),
    PHONE_HOME_LAST_SENT("lastSent", null);
    private static final Log log = LogFactory.getLog(ConfigSetting.class);
    private static final String CM_APPLICATION_CONTEXT = "CM:Application";
    public static final String CM_LOGGING_CONFIG_COMPONENT = "CM:Logging";
    public static final String CM_APPMGR_CONFIG_COMPONENT = "CM:AppMgr";
    public static final String CM_PHONE_HOME_CONFIG_COMPONENT = "CM:PhoneHome";

    /**
     * Stays null if creating the config fails, and then the constants keep their defaults.
     */
    private static IOKConfig config;
    static {
        config = initConfig();
    }
    private String value = null;
    private final String label;
    private final String defaultValue;

    ConfigSetting(String label, String defaultValue) {
        this.label = label;
        this.defaultValue = defaultValue;
    }

    /**
     * Labels are matched ignoring case, and only the first matching constant takes the value; an
     * unknown name is ignored, and a null name throws NullPointerException.
     */
    public static void set(String name, String value) {
        for (ConfigSetting cs : ConfigSetting.values()) {
            if (cs.label.toUpperCase().equals(name.toUpperCase())) {
                cs.value(value);
                break;
            }
        }
    }

    public String getLabel() {
        return this.label;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * Null and empty both fall back to the default, which is null for the PHONE_HOME constants.
     */
    public String value() {
        if ((value == null) || (value.length() == 0)) {
            return this.defaultValue;
        }
        return value;
    }

    private void value(String val) {
        this.value = val;
    }

    @Override
    public String toString() {
        return this.getLabel() + ": " + this.value();
    }

    /**
     * Called from the static block. The three components are read in order, and an exception while
     * creating the config is only logged, which leaves every default in place.
     */
    private static synchronized IOKConfig initConfig() {
        if (config == null) {
            try {
                String settingsDir = getSettingsDir();
                setConfig(OKConfigFactory.createConfigInstance(settingsDir));
                readSetting(CM_LOGGING_CONFIG_COMPONENT);
                readSetting(CM_APPMGR_CONFIG_COMPONENT);
                readSetting(CM_PHONE_HOME_CONFIG_COMPONENT);
            } catch (Exception ex) {
                log.error("Error getting configuration settings from file: " + ex.getMessage());
            }
        }
        return config;
    }

    private static String getSettingsDir() {
        String settingsDir = System.getProperty("com.bea.cm.SettingsConfigPath");
        settingsDir = RepositoryUtility.stripQuotationChars(settingsDir);
        return settingsDir;
    }

    /**
     * The in-memory value changes first, so it stays changed even if writing the file fails. The
     * whole config, read again from the settings directory so that what changed there since (a
     * new password) is kept, is then saved back to it.
     */
    public static synchronized void saveSettingValue(String compType, ConfigSetting setting, String value) {
        setting.value(value);
        // save the setting in config file
        try {
            setConfig(OKConfigFactory.createConfigInstance(getSettingsDir()));
            // Only a missing context, component or setting is caught here; any other exception
            // reaches the caller.
            IOKContext context = config.getContext(CM_APPLICATION_CONTEXT);
            IOKComponent component = context.getComponentByType(compType);
            IOKSetting sett = component.getSetting(setting.getLabel());
            sett.setValue(value);

            String settingsDir = getSettingsDir();
            config.save(settingsDir);
        } catch (OKConfigItemNotFoundException e) {
            log.error("Error saving Configuration Manager setting", e);
        }
    }

    private static void readSetting(String compType) {
        try {
            IOKContext context = config.getContext(CM_APPLICATION_CONTEXT);
            IOKComponent component = context.getComponentByType(compType);
            // A failure partway through a component skips its remaining settings, and those keep
            // their defaults.
            for (IOKSetting sett : component.querySettings()) {
                String val = CMFunctions.getSettingValue(sett).toString();
                log.debug("Setting config param " + sett.getName() + " with value " + val);
                set(sett.getName(), val);
            }
        } catch (OKConfigItemNotFoundException cinfEx) {
            log.warn("Configuration setting not found for " + compType + ": "
                    + cinfEx.GetMessage()
                    + ". This will not affect CM functionality. "
                    + "Default values will be used for these settings");
        } catch (Exception ex) {
            log.error("Error getting configuration setting for " + compType + ": " + ex.getMessage());
        }
    }

    private static void setConfig(IOKConfig conf) {
        config = conf;
    }
}
