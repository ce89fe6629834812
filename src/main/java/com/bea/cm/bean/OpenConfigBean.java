package com.bea.cm.bean;

import com.bea.cm.Application;
import com.bea.cm.Component;
import com.bea.cm.ConfigurationManagerException;
import com.bea.cm.InputValue;
import com.bea.cm.Setting;
import com.bea.cm.SettingValue;
import com.bea.cm.SettingsGroup;
import com.bea.cm.tag.CMFunctions;
import com.bea.cm.util.RepositoryUtility;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKConfig;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.config.IOKMappedPersistence;
import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.exceptions.OKConfigItemNotFoundException;
import com.plumtree.openkernel.factory.OKConfigFactory;
import com.plumtree.openkernel.metaconfig.IOKSettingDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A JavaBean that stores the OpenConfig object
 * with all configured settings, default values and lookup maps.
 */
public class OpenConfigBean implements Cloneable
{

    private static final Log log = LogFactory.getLog(OpenConfigBean.class);

    /**
     * OpenConfig Repository path. Obtained from a System property.
     */
    private static String openConfigRepositoryPath = null;

    /**
     * Resolved once per class load. On failure the error is only logged and the path stays null;
     * instances created afterwards then pass a null path to the config factory.
     */
    static
    {
        try
        {
            openConfigRepositoryPath = getOpenConfigDir();
        }
        catch (ConfigurationManagerException cme)
        {
            log.error("Initialization was unsuccessful.", cme);
        }
    }

    /**
     * This is the object representing
     * all the configured settings.
     */
    private IOKConfig openConfig;

    /**
     * Lookup Map with all configuration settings' corresponding enhanced SettingValues.
     */
    private Map<String, SettingValue> settingValueLookup;

    /**
     * Lookup Map with the cloned input values of the settings.
     */
    private Map<String, InputValue> clonedSettingValues;

    private static final String DEFAULT_CONFIG_EXTENSION = ".xml";

    /**
     * An array with the sources of the settings.
     * Used to determine if the user has write access on the repository.
     */
    private File[] componentSources;

    /**
     * Creates an instance.
     */
    public OpenConfigBean()
    {
        try
        {
            // A failed init is only logged, so the bean can be left with null or partly filled
            // maps. Callers get no exception.
            init();
        }
        catch (ConfigurationManagerException cme)
        {
            log.error("Initialization was unsuccessful.", cme);
        }
    }

    /**
     * This is the main initialization method. It creates the IOKConfig object and
     * populates the settingValueLookup map that includes information about each setting.
     *
     * @throws ConfigurationManagerException if an exception occurs
     */
    protected void init() throws ConfigurationManagerException
    {
        IOKComponent okComponent;
        IOKSetting okSetting;

        //Config creation is serialized across all instances.
        synchronized (OpenConfigBean.class)
        {

            openConfig = OKConfigFactory.createConfigInstance(openConfigRepositoryPath);
            settingValueLookup = new HashMap<String, SettingValue>();
            clonedSettingValues = new HashMap<String, InputValue>();

            // The component tree of this MetaConfigBean is changed in place. Settings absent from
            // the repository are removed, and so are groups and components left empty. Every later
            // user of that bean sees the pruned tree.
            MetaConfigBean metaConfigBean = (MetaConfigBean) CMFunctions.getFacesBean("#{MetaConfigBean}");

            Iterator<Component> i = metaConfigBean.getComponents().iterator();
            while (i.hasNext())
            {
                Component component = i.next();
                String context = component.getContextType();
                String type = component.getPanel().getType();
                // A component without setting groups is skipped and kept in the tree. Only groups
                // that become empty here are removed.
                if (component.getPanel().getSettingGroups() == null)
                {
                    continue;
                }

                Iterator<SettingsGroup> j = component.getPanel().getSettingGroups().iterator();
                while (j.hasNext())
                {
                    SettingsGroup setGroup = j.next();
                    Iterator<Setting> k = setGroup.getSettings().iterator();
                    while (k.hasNext())
                    {
                        Setting setting = k.next();
                        SettingValue settingValue = new SettingValue();

                        String name = setting.getName();
                        String key = setting.getId();

                        try
                        {
                            // Context and component are looked up again for every setting. A
                            // missing item raises OKConfigItemNotFoundException. That setting
                            // stays in the tree but gets no entry in either map.
                            IOKContext okContext = openConfig.getContext(context);
                            okComponent = okContext.getComponentByType(type);

                            /**If the setting with name=name exist, let's get the underlying setting object.*/
                            if (okComponent.settingExists(name))
                            {
                                okSetting = okComponent.getSetting(name);

                                if (log.isDebugEnabled())
                                {
                                    log.debug("### Found okSetting. Context[" + context + "], ComponentType[" + type + "], Name[" + name + "]");
                                }

                                IOKSettingDescriptor setDesc = setting.getUnderlyingObject();
                                int settingType = RepositoryUtility.getControlType(okSetting, setDesc);
                                settingValue.setType(settingType);

                                settingValue.setDefaultValue(setDesc.getDefaultValue());

                                settingValue.setUnderlyingObject(okSetting);

                                // Both maps are keyed by setting id, while the repository lookup
                                // uses the setting name.
                                settingValueLookup.put(key, settingValue);
                                clonedSettingValues.put(key, getInputValue(settingValue));
                            }
                            else
                            {
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException. The settings list must support
                                // remove().
                                k.remove();
                            }
                        }
                        catch (OKConfigItemNotFoundException oke)
                        {
                            log.error("!!!Setting not found. Context[" + context + "],  ComponentType[" + type + "], Name[" + name + "]", oke);
                        }
                        catch (Exception ex)
                        {
                            log.error("!!!Unexpected error while retrieving Setting object." + "Context[" + context + "], ComponentType[" + type + "], Name[" + name + "]", ex);
                            // Any other failure aborts the whole init. The cause is logged here,
                            // not attached to the thrown exception.
                            throw new ConfigurationManagerException();
                        }
                    }
                    if (setGroup.getSettings().size() == 0)
                    {
                        j.remove();
                    }
                }
                if (component.getPanel().getSettingGroups().size() == 0)
                {
                    i.remove();
                }
            }
        }
    }

    /**
     * Builds one file per distinct component source, as <config dir>/<source>.xml. For example,
     * source "portal" gives "portal.xml" under the repository dir. Components sharing a source
     * collapse into one entry through the set.
     */
    private File[] obtainComponentSources()
    {
        IOKComponent[] components = getOpenConfig().queryComponents();

        // No components gives an empty array, so isWritableConfig reports true.
        if (components == null || components.length == 0)
        {
            return new File[0];
        }

        Set<File> result = new HashSet<File>();
        String openConfigDir = getOpenConfigDir();

        for (IOKComponent c : components)
        {
            // Every component returned by queryComponents must implement IOKMappedPersistence, or
            // this cast throws ClassCastException.
            IOKMappedPersistence mapped = (IOKMappedPersistence) c;
            String source = mapped.getSource();
            if (source != null)
            {
                File f = new File(openConfigDir, source + DEFAULT_CONFIG_EXTENSION);
                result.add(f);
            }
        }

        return result.toArray(new File[result.size()]);
    }

    /**
     * Rebuilds the cloned values from the current values of the settings
     * of the visible components of the given application.
     *
     * @param app the Application instance
     */
    public void cloneSettingValues(Application app)
    {
        // A fresh map replaces the old one. Edits held for components that are not visible are
        // discarded. Ids with no lookup entry map to null.
        clonedSettingValues = new HashMap<String, InputValue>();
        for (Component component : app.getVisibleComponents())
        {
            for (SettingsGroup setGroup : component.getPanel().getSettingGroups())
            {
                for (Setting setting : setGroup.getSettings())
                {
                    String key = setting.getId();
                    SettingValue settingValue =  getSettingValueLookup().get(key);
                    clonedSettingValues.put(key, getInputValue(settingValue));
                }
            }
        }
    }

    /**
     * @param settingValue the setting value
     * @return the InputValue instance for the given SettingValue instance
     */
    private InputValue getInputValue(SettingValue settingValue)
    {
        // Returns null when settingValue is null.
        InputValue val = null;

        if (settingValue != null)
        {
            IOKSetting okSetting = settingValue.getUnderlyingObject();
            Object value;
            //masked settings of data type 5 or 3 are taken decrypted
            if (!(okSetting.getDataType() == 5 ||
                    okSetting.getDataType() == 3) ||
                    settingValue.getType() != RepositoryUtility.CONTROL_TYPE_MASKED)
            {
                value = settingValue.getValue();
            }
            else
            {
                value = RepositoryUtility.decrypt(okSetting.getStringValue());
            }

            // Applied after decryption, so a decrypted value of data type 1 or 2 is also turned
            // into a string.
            if (value != null && (settingValue.getUnderlyingObject().getDataType() == 1 ||
                    settingValue.getUnderlyingObject().getDataType() == 2))
            {
                value = value.toString(); //values of data type 1 or 2 are kept as strings
            }

            val = new InputValue(value);
        }

        return val;
    }

    /**
     * Checks if there is at least one wrong value for the given application instance.
     *
     * @param application the Application instance
     * @return true only if there is at least one wrong value
     */
    public boolean checkForWrongValues(Application application)
    {
        boolean hasWrongs = false;

        // Stops at the first component that reports a wrong value.
        for (Iterator<Component> i = application.getVisibleComponents().iterator();
             i.hasNext() && !hasWrongs;)
        {
            hasWrongs = checkForWrongValues(i.next());
        }

        return hasWrongs;
    }

    /**
     * Checks if there is at least one wrong value for the given component.
     *
     * @param component the Component instance
     * @return true only if there is at least one wrong value
     */
    public boolean checkForWrongValues(Component component)
    {
        List<Setting> settings = CMFunctions.getComponentSettingsList(openConfig, component);

        boolean hasWrongs = false;
        for (Iterator<Setting> i = settings.iterator();
             i.hasNext() && !hasWrongs;)
        {

            Setting setting = i.next();
            // Each listed setting id needs an entry in settingValueLookup. init only creates
            // entries for settings found in the repository.
            IOKSetting origValue = getSettingValueLookup().get(setting.getId()).getUnderlyingObject();
            InputValue clonedValue = getClonedSettingValues().get(setting.getId());

            hasWrongs = CMFunctions.isSettingWrongType(origValue, clonedValue);
        }

        return hasWrongs;
    }


    /**
     * Utility method that reads the OpenConfig root directory from the System property.
     *
     * @return the OpenConfig Repository path
     */
    public static String getOpenConfigDir()
    {
        // ConfigurationManagerException is unchecked here, since this method declares no throws
        // clause. Callers such as obtainComponentSources can fail with it.
        if (openConfigRepositoryPath == null)
        {
            openConfigRepositoryPath = System.getProperty("com.bea.cm.OpenConfigRepositoryPath");

            if (openConfigRepositoryPath == null || openConfigRepositoryPath.length() == 0)
            {
                log.error("!!! System Property com.bea.cm.OpenConfigRepositoryPath not set.");
                throw new ConfigurationManagerException();
            }
            else
            {
                // Surrounding quotation characters are removed before use as a directory.
                openConfigRepositoryPath = RepositoryUtility.stripQuotationChars(openConfigRepositoryPath);

                if (log.isDebugEnabled())
                {
                    log.debug("### OpenConfig Repository Path: " + openConfigRepositoryPath);
                }
            }
        }

        return openConfigRepositoryPath;
    }

    /**
     * @return the map with setting ids as keys and the SettingValues
     *         as values
     */
    public Map<String, SettingValue> getSettingValueLookup()
    {
        return settingValueLookup;
    }

    /**
     * @return the cloned SettingValues
     */
    public Map<String, InputValue> getClonedSettingValues()
    {
        return clonedSettingValues;
    }

    /**
     * Saves the OpenConfig object to the repository path.
     *
     * @see {@link com.plumtree.openkernel.config.IOKConfig#save(java.lang.String)}
     */
    public void save()
    {
        // Writes to the path resolved at class load, not to a freshly read property.
        openConfig.save(openConfigRepositoryPath);
    }


    /**
     * @return the OpenConfig object
     */
    public IOKConfig getOpenConfig()
    {
        return openConfig;
    }

    /**
     * check to see if there was a problem with the session (i.e. it's timed out)
     *
     * @return flag indicating whether the session has timed out or not
     */
    public boolean isSessionTimedOut()
    {
        HttpServletRequest req =
                (HttpServletRequest) FacesContext.getCurrentInstance()
                        .getExternalContext().getRequest();

        // false keeps this check from creating a new session. No session is treated as not timed
        // out.
        HttpSession sess = req.getSession(false);

        if (null == sess)
        {
            return false;
        }

        // The attribute is set outside this class. When it is absent, the result is false.
        Boolean timedOut = (Boolean) sess.getAttribute("sessionTimedOut");
        if (null == timedOut)
        {
            return false;
        }

        return timedOut;
    }

    private File[] getComponentSources()
    {
        // Computed once per bean. Components added to the repository later are not checked.
        if (componentSources == null)
        {
            componentSources = obtainComponentSources();
        }
        return componentSources;
    }


    /**
     * @return true if the user has write access to Open Config Repository
     */
    public boolean isWritableConfig()
    {
        // Every source must be writable. One failure makes the whole repository read-only here.
        for (File source : getComponentSources())
        {
            if (!isWritableFile(source))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Attempt to determine if the file is "writable". This is done by
     * checking either ensuring that the parent directory exists and is
     * writable if the file or directory does not exist. If it does exist
     * we go ahead and try to open the file for appending and return success/failure of
     * that operation.
     *
     * @param file the file to check for write access
     * @return true if the file is writable false otherwise
     */
    private static boolean isWritableFile(File file)
    {

        //if file doesn't exist check the parent directory
        if (!file.exists())
        {
            File parent = file.getParentFile();
            // getParentFile is null for a bare file name, which counts as not writable.
            return parent != null && (parent.exists() && parent.canWrite());
        }
        else
        {
            try
            {
                (new FileOutputStream(file, true)).close();
                return true;
            }
            catch (IOException e)
            {
                return false;
            }
        }
    }

    /**
     * Copies the cloned values of the visible components of the given
     * application into the original values.
     *
     * @param application the Application instance
     */
    public void loadClonedIntoOriginals(Application application)
    {
        for (Component component : application.getVisibleComponents())
        {
            loadClonedIntoOriginals(component);
        }
    }

    /**
     * Copies the cloned values of the settings of the given component
     * into the original values.
     *
     * @param component The component to iterate through.
     */
    public void loadClonedIntoOriginals(Component component)
    {
        Map<String, Setting> visibleSettings = CMFunctions.getComponentSettingsMap(openConfig, component);

        // Walks all cloned values and keeps only those present in this component's visible
        // settings map.
        for (String key : getClonedSettingValues().keySet())
        {
            InputValue inputValue = getClonedSettingValues().get(key);
            Setting setting = visibleSettings.get(key);

            //check that the cloned value belongs to the given component
            if (setting != null)
            {
                loadClonedIntoOriginal(key, inputValue);
            }
        }
    }

    /**
     * The key must exist in settingValueLookup and inputValue must be non-null, or this throws
     * NullPointerException.
     */
    public void loadClonedIntoOriginal(String key, InputValue inputValue)
    {
        SettingValue settingValue = getSettingValueLookup().get(key);
        settingValue.setValue(inputValue.getValue());
    }

}
