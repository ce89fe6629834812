package com.bea.alui.remoting.util;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * This is the main class that is used to setup a Macro bean.  A macro bean definition is created by
 * <p>
 * 1. Creating a valid MacroBean Definition
 * 2. Creating a valid Spring File that defines the piece(s) to be included in the macro
 * 
 * 
 */
public class MacroBean implements InitializingBean, FactoryBean, ApplicationContextAware {
	
	private Log _log = LogFactory.getLog(MacroBean.class);
    
	private String _macroFilename; // the filename of the macro that we wish to include

    private String _rootDirectory = "META-INF"; // the directory containing the macro filename
    private Object _root; // the root object retrieved from the macro file
    
    // the parameters to be applied to the macro filename
    private HashMap _macroParameters = new HashMap<>();
    
    // the name of the root bean in the macro file
    private String _rootName = "root";
    
    // Use to set and get values in a Macro Parameter
    private static ThreadLocal<MacroBean> _threadLocal = new ThreadLocal<>();
    
    // Use the parents context to get objects from our parent
    private ApplicationContext _parentContext;
    
    public MacroBean() {
    	// Registers this instance for the current thread, so MacroParameter and
    	// MacroPropertyConfigurer beans built from the macro file can find its parameters. It
    	// stays registered until afterPropertiesSet clears it.
    	_threadLocal.set(this);
    }
    
    public MacroBean(String fileName) {
    	_threadLocal.set(this);
    	this._macroFilename = fileName;
    }

    /**
     * @return Returns the macroFilename.
     */
    public String getMacroFilename() {
        return _macroFilename;
    }

    /**
     * @param macroFilename The macroFilename to set.
     */
    public void setMacroFilename(String macroFilename) {
        this._macroFilename = macroFilename;
    }

    /**
     * @return Returns the rootDirectory.
     */
    public String getRootDirectory() {
        return _rootDirectory;
    }

    /**
     * @param rootDir The rootDirectory to set.
     */
    public void setRootDirectory(String rootDir) {
        this._rootDirectory = rootDir;
    }

    /**
     * @return Returns the macroParameters.
     */
    public HashMap getMacroParameters() {
        return _macroParameters;
    }

    /**
     * @param props The macroParameters to set.
     */
    public void setMacroParameters(HashMap props) {
        // The given map is kept, not copied, so later changes to it are seen by the macro.
        _macroParameters = props;
    }

    /**
     * Get the Object represented by this Macro.  In most cases, we will be creating a Spring
     * application context based on a specific bean.
     * 
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    public Object getObject()  {
    	// Normally afterPropertiesSet has already loaded the root. If loading fails here, the
    	// error is only logged and null is returned. Once loaded, the same root object is returned
    	// on every call.
    	if (_root == null) {
    		try {
    			_root = getRootObject();
    		} catch (Exception exc) {
    			_log.error("Error retrieving Macro's root object",exc);
    		}
    	}
        return _root;
    }

    /**
     * Get the type of the object going to return
     * 
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    public Class getObjectType() {
    	// Null until the root has been loaded, because the type is that of the macro's root bean.
    	if (_root != null)
            return _root.getClass();
    	else
    		return null;
    }

    /**
     * Return false because the object be built from it's own context, and for each
     * bean creation we want create a new bean context.
     * 
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    public boolean isSingleton() {
        // always return false because the object be built from it's own context, and for each
        // bean creation we want create a new bean context.
        return false;
    }

    /**
     * @return Returns the rootName.
     */
    public String getRootName() {
        return _rootName;
    }

    /**
     * Set the name of the root object
     * 
     * @param rootName The rootName to set.
     */
    public void setRootName(String rootName) {
        this._rootName = rootName;
    }

    /**
     * Get the root object from the context specified by macroFilename/rootName.
     * 
     */
    Object getRootObject() throws Exception {

        // The macro file is read from the classpath: "META-INF" and "queues.xml" give
        // "META-INF/queues.xml".
        String path = _rootDirectory + "/" + _macroFilename;
        _log.debug("Getting root Object '"+_rootName + "' from macro in file "+path);
        // Each call builds a new child context of the enclosing one, so beans in the macro file
        // can refer to beans of the parent context.
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(new String[] {path},
        															      _parentContext);
        return context.getBean(_rootName);
    }


	/**
	 * Load the root object from the macro file and clear the thread local macro.
	 * 
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {
		// we need to do this because the MacroParameters are not available prior to this time
		_root = getRootObject();
		// The thread-local must stay set while getRootObject runs, because the macro context's
		// parameters and placeholders read it. It is cleared only afterwards.
		_threadLocal.set(null);
	}

    /**
     * @return Returns the MacroBean of the current thread.
     */
    static MacroBean getThreadLocal() {
        return _threadLocal.get();
    }

    /**
     * Get the enclosing context that this MacroBean is embedded within.  We need this in case we want
     * to get beans defined in *this* context; so we make this a child context and then get the
     * bean from the parent context.
     * 
     * @return Returns the parentContext.
     */
    public ApplicationContext getParentContext() {
        return _parentContext;
    }

    /**
     * Save the enclosing context that this MacroBean is embedded within.  We need this in case we want
     * to get beans defined in *this* context; so we make this a child context and then get the
     * bean from the parent context.
     * 
     * @param ctxt the parent context to set
     */
    public void setApplicationContext(ApplicationContext ctxt) throws BeansException {
        this._parentContext = ctxt;
    }
}
