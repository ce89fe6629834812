package com.bea.alui.remoting.config;

import com.plumtree.openkernel.config.IOKConfig;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.factory.OKConfigFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.InitializingBean;

/**
 * Spring Bean that performs the correct OpenConfig boilerplate on behalf of
 * other OpenConfig-aware beans
 */
public class OpenConfigBean implements InitializingBean {

    private static Log _log = LogFactory.getLog(OpenConfigBean.class);

    public static final String OPENCONFIG_SYSTEM_PROPERTY =
        "plumtree.application.config";

    /**
     * Factory property - the location of the root directory under which all
     * configuration information is available, and from which the 'tree'
     * structure emerges.
     */
    private String _rootDirectory;

    /**
     * Factory property - the name of this configuration context (portal,
     * remoting, etc).
     */
    private String _contextName;

    private IOKContext _context;

    private IOKConfig _config;

    /**
     * Get the root directory containing the 'tree' of text files that hold
     * OpenConfig settings.
     * 
     * @return The root directory
     */
    public String getRootDirectory() {
        return _rootDirectory;
    }

    /**
     * Set the root directory containing the 'tree' of text files that hold
     * OpenConfig settings.
     * 
     * @param rootDirectory The root directory
     */
    public void setRootDirectory(String rootDirectory) {
        _rootDirectory = rootDirectory;
    }

    /**
     * Get the name of the context from which config's should be taken.
     * 
     * @return The context name
     */
    public String getContextName() {
        return _contextName;
    }

    /**
     * Set the name of the context from which config's should be taken.
     * 
     * @param contextName The name of the context
     */
    public void setContextName(String contextName) {
        _contextName = contextName;
    }

    /**
     * 
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception {
        // handle root directory
        if (_rootDirectory == null) {
            // An explicitly set rootDirectory wins, and the system property is only the fallback.
            // If reading it is denied, the warning is logged and the null check below then fails.
            try {
                _rootDirectory =
                    System.getProperty(OPENCONFIG_SYSTEM_PROPERTY);
            }
            catch (SecurityException secExc) {
                _log.warn("Unable to access system property "
                        + OPENCONFIG_SYSTEM_PROPERTY);
            }
        }
        // Startup stops here if neither the property nor the system property supplied a directory.
        if (_rootDirectory == null) {
            throw new BeanCreationException(
                "Unable to access OpenConfig; Root Directory not specified.");
        }

        // get the appropriate context
        _context =
            OKConfigFactory.createInstance(_rootDirectory, _contextName);
        // A context name that OpenConfig does not know yields null here and aborts initialization.
        if (_context == null) {
            throw new BeanCreationException(
                "Unable to access OpenConfig; No such context "
                        + _contextName);
        }

        // The config is captured once. getConfig and getContext return null until
        // afterPropertiesSet has run, so dependent beans need this bean initialized first.
        _config = _context.getConfig();
    }

    public IOKConfig getConfig() {
        return _config;
    }

    public IOKContext getContext() {
        return _context;
    }
}
