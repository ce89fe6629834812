package com.bea.cm.tag;

import com.bea.cm.Application;
import com.bea.cm.Component;
import com.bea.cm.InputValue;
import com.bea.cm.Setting;
import com.bea.cm.SettingValue;
import com.bea.cm.SettingsGroup;
import com.bea.cm.bean.OpenConfigBean;
import com.bea.cm.util.RepositoryUtility;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKConfig;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.exceptions.OKConfigItemNotFoundException;
import com.plumtree.openkernel.metaconfig.IOKDependencyDescriptor;
import com.plumtree.openkernel.metaconfig.IOKSettingDescriptor;
import com.plumtree.openkernel.metaconfig.IOKSettingGroupDescriptor;
import com.plumtree.openkernel.metaconfig.IOKValidator;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.model.SelectItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CMFunctions is a tag library for the ability to use functions in UI design.
 * 
 * 
 */
public final class CMFunctions
{

    /**
     * default logger
     */
    private static final Log log = LogFactory.getLog(CMFunctions.class);

    /**
     * hide default constructor
     */
    private CMFunctions()
    {

    }

    /**
     * get the current value of the named setting in the first component of
     * the given type
     * 
     * @param app
     *            Application
     * @param config
     *            IOKConfig
     * @param componentType
     *            String
     * @param settingName
     *            String
     * @return Object
     */
    public static Object getSettingValue(Application app, IOKConfig config,
            String componentType, String settingName)
    {
        // Only the first component whose panel type matches is searched. The break below ends the
        // loop even when the setting is not found. Returns null when app is null, nothing matches,
        // or the setting is missing. componentType must not be null.
        Object ret = null;
        boolean found = false;
        if (app != null)
        {
            for (com.bea.cm.Component comp: app.getComponents()){
                if (componentType.equals(comp.getPanel().getType())) {
                    // get the IOKComponent
                    IOKComponent okComp = config.getContext(comp.getContextType()).getComponentByType(componentType);
                    try
                    {
                        // get the setting (IOKSetting)
                        IOKSetting setting = okComp.getSetting(settingName);

                        // get the SettingsGroup Descriptor
                        List<SettingsGroup> settingsGroups = comp.getPanel().getSettingGroups();
                        Iterator<SettingsGroup> i = settingsGroups.iterator();

                        // loop around until we've found the setting in one of the SettingsGroups
                        while (i.hasNext() && !found) {
                            SettingsGroup settingsGroup = i.next();
                            // look for the Setting in this SettingsGroup
                            Iterator<Setting> j = settingsGroup.getSettings().iterator();
                            while (j.hasNext()) {
                                Setting sett = j.next();
                                if (sett.getName().equals(settingName)) {
                                    // read the value, decrypting it when masked
                                    ret = getSettingValue(setting, sett.
                                            getUnderlyingObject());
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                    catch (OKConfigItemNotFoundException nfEx)
                    {
                    }
                
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * get the setting's current value
     * 
     * @param setting
     *            IOKSetting
     * @return Object
     */
    public static Object getSettingValue(IOKSetting setting)
    {
        Object settingValue = null;

        // Returns the boxed value for the data type code. An unknown code is logged and gives
        // null.
        switch (setting.getDataType())
        {
        case 0: // boolean
            settingValue = new Boolean(setting.getBooleanValue());
            break;
        case 1: // int
            settingValue = new Integer(setting.getIntValue());
            break;
        case 2: // float
            settingValue = new Float(setting.getFloatValue());
            break;
        case 3: // string types
        case 5:
            settingValue = setting.getStringValue();
            break;
        case 4: // date
            settingValue = setting.getDateValue();
            break;
        default:
            log.warn("No valid datatype for setting " + setting.getName()
                    + " in component "
                    + setting.getComponent().getName());
            break;
        }
        return settingValue;
    }

    /**
     * get the setting's current value
     * 
     * @param setting
     *            IOKSetting
     * @param settingDescriptor
     *            IOKSettingDescriptor
     * @return Object
     */
    private static Object getSettingValue(IOKSetting setting,
            IOKSettingDescriptor settingDescriptor)
    {
        // Calls the general reader first so unknown types are still logged. String types are then
        // re-read and decrypted only when the control is masked. Null and "" are never passed to
        // decrypt.
        Object settingValue = getSettingValue(setting);

        // decrypt values for string or string list when masked
        switch (setting.getDataType())
        {
        case 3:
        case 5:
            settingValue = setting.getStringValue();
            if (getSettingType(setting, settingDescriptor) == RepositoryUtility.CONTROL_TYPE_MASKED
                    && settingValue != null
                    && !settingValue.equals(""))
            {
                settingValue = RepositoryUtility
                .decrypt((String) settingValue);
            }
            break;
        default:
            break;

        }
        return settingValue;
    }

    /**
     * checks whether the specified setting is valid
     * 
     * @param setting
     *            IOKSetting
     * @param settingDescriptor
     *            IOKSettingDescriptor
     * @return boolean
     */
    public static boolean isSettingValid(IOKSetting setting,
            IOKSettingDescriptor settingDescriptor)
    {
        // A null value counts as invalid. applyValidators returns the validator that rejected the
        // value, or null when every validator passed.
        try
        {
            Object settingValue = getSettingValue(setting, settingDescriptor);
            if (settingValue == null) {
                return false;
            }
            return null == RepositoryUtility.applyValidators(settingDescriptor,
                    settingValue, setting.getDataType());
        }
        catch (OKConfigItemNotFoundException okCINFE)
        {
            log.warn("Cannot validate setting because it was not found: "
                    + setting.getName(), okCINFE);
            return false;
        }
    }

    /**
     * checks whether the specified cloned setting is valid
     * 
     * @param setting
     *            IOKSetting
     * @param settingDescriptor
     *            IOKSettingDescriptor
     * @param inputValue
     *            InputValue
     * @return boolean
     */
    public static boolean isClonedSettingValid(IOKSetting setting,
            IOKSettingDescriptor settingDescriptor, InputValue inputValue)
    {
        // Checks the value the user entered, not the stored one, and does no decryption. A null
        // input is invalid.
        if (inputValue != null)
        {
            return null == RepositoryUtility.applyValidators(settingDescriptor,
                    inputValue.getValue(), setting.getDataType());
        }
        return false;

    }

    /**
     * checks whether the cloned value cannot be parsed as the setting's
     * numeric type
     * 
     * @param setting
     *            IOKSetting
     * @param inputValue
     *            InputValue
     * @return boolean
     */
    public static boolean isSettingWrongType(IOKSetting setting,
            InputValue inputValue)
    {
        // Only int (1) and float (2) settings can be the wrong type; all other types return false.
        // The entered value must be a String. "" and "1.5" for an int both return true.
        if (setting != null && inputValue != null)
        {
            if (setting.getDataType() == 1
                    || setting.getDataType() == 2)
            {
                String valueString = (String) inputValue.getValue();
                try
                {
                    switch (setting.getDataType())
                    {
                    case 1: // int
                        Integer.parseInt(valueString);
                        break;
                    case 2: // float
                        Float.parseFloat(valueString);
                        break;
                    }
                }
                catch (NumberFormatException nfe)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * returns the validation message for the given setting. if there is no
     * message it returns the default message
     * 
     * @param setting
     *            IOKSetting
     * @param settingDescriptor
     *            IOKSettingDescriptor
     * @return String
     */
    public static String getValidationMesage(IOKSetting setting,
            IOKSettingDescriptor settingDescriptor)
    {
        // Gives "" when the value is null or passes every validator.
        Object settingValue = getSettingValue(setting, settingDescriptor);
        String msg = "";
        if (settingValue != null)
        {
            IOKValidator validator = RepositoryUtility.applyValidators(
                    settingDescriptor, settingValue, setting.getDataType());
            if (validator != null)
            {
                msg = getUserMessageForValidator(validator, setting);
            }
        }
        return msg;
    }

    /**
     * returns the validation message for the given cloned setting. if there is
     * no message it returns the default message
     * 
     * @param setting
     *            IOKSetting
     * @param settingDescriptor
     *            IOKSettingDescriptor
     * @param inputValue
     *            InputValue
     * @return String
     */
    public static String getClonedValidationMesage(IOKSetting setting,
            IOKSettingDescriptor settingDescriptor, InputValue inputValue)
    {
        String msg = "";
        if (inputValue != null)
        {
            IOKValidator validator = RepositoryUtility
                    .applyValidators(settingDescriptor, inputValue.getValue(),
                            setting.getDataType());
            if (validator != null)
            {
                // if we have a select control check that the returned value is
                // one of the possible values
                int settingType = RepositoryUtility.getControlType(setting,
                        settingDescriptor);
                // For select controls, a value outside the option list gets the wrongSelectValue
                // text in place of the validator's own message. This is reached only after some
                // validator has failed.
                if (settingType == RepositoryUtility.CONTROL_TYPE_SELECT
                        || settingType == RepositoryUtility.CONTROL_TYPE_ACTIVESELECT)
                {
                    String[] possibleValues = RepositoryUtility
                            .getPossibleValues(settingDescriptor);
                    if (valueIsInvalid(possibleValues, inputValue.getValue()
                            .toString()))
                    {
                        msg = getLocaleString("wrongSelectValue");
                    }
                    else
                    {
                        msg = getUserMessageForValidator(validator, setting);
                    }
                }
                else
                {
                    msg = getUserMessageForValidator(validator, setting);
                }

            }
        }
        return msg;
    }

    /**
     * Falls back to the localized default when the validator's message is null or blank. It logs
     * the component type, setting and validator type so the missing message can be traced.
     */
    private static String getUserMessageForValidator(IOKValidator validator,
            IOKSetting setting)
    {
        String msg = validator.getMessage();
        if (msg == null || msg.trim().equals(""))
        {
            StringBuilder validatorInfo = new StringBuilder();
            validatorInfo.append("Component type: ").append(
                    setting.getComponent().getType()).append(" - ");
            validatorInfo.append("Setting: ").append(setting.getName()).append(
                    " - ");
            validatorInfo.append("Type: ").append(validator.getType());
            log.warn("Message element not found for validator, using default."
                    + " Validator info [" + validatorInfo.toString() + "]");
            msg = getLocaleString("failedValidationDefaultMessage");
        }
        return msg;
    }

    /**
     * Gets a List of the Settings in the visible setting groups of the
     * given Component.
     * 
     * @param okConfig
     *            the OpenKernelObject
     * @param component
     *            Component
     * @return List&lt;Setting&gt;
     */
    public static List<Setting> getComponentSettingsList(IOKConfig okConfig,
            Component component)
    {
        // List to hold the Settings for returning
        List<Setting> settings = new ArrayList<Setting>();

        // Get the SettingsGroup Descriptor for this Component
        List<SettingsGroup> settingsGroups = component.getPanel().getSettingGroups();
        // A null group list gives an empty list. Hidden groups are skipped. Group and setting
        // order is kept.
        if (settingsGroups != null)
        {
            Iterator<SettingsGroup> i = settingsGroups.iterator();
            while (i.hasNext())
            {
                SettingsGroup settingsGroup = i.next();
                if (isSettingGroupVisible(okConfig, component.getUnderlyingObject(), settingsGroup.getUnderlyingObject()))
                {
                    Iterator<Setting> j = settingsGroup.getSettings().iterator();
                    while (j.hasNext())
                    {
                        Setting setting = j.next();
                        settings.add(setting);
                    }    
                }
            }
        }
        return settings;
    }

    /**
     * Gets a map of the Settings in the visible setting groups of the given
     * Component, keyed by setting id.
     * 
     * @param okConfig
     *            the OpenKernelObject
     * @param component
     *            Component
     * @return Map<String,Setting>
     */
    public static Map<String,Setting> getComponentSettingsMap(IOKConfig okConfig,
            Component component)
    {
        // Map to hold the Settings for returning
        Map<String,Setting> settings = new HashMap<String,Setting>();

        // Get the SettingsGroup Descriptor for this Component
        List<SettingsGroup> settingsGroups = component.getPanel().getSettingGroups();
        // Keyed by setting id. A later setting with the same id replaces the earlier one.
        if (settingsGroups != null)
        {
            Iterator<SettingsGroup> i = settingsGroups.iterator();
            while (i.hasNext())
            {
                SettingsGroup settingsGroup = i.next();
                if (isSettingGroupVisible(okConfig, component.getUnderlyingObject(), settingsGroup.getUnderlyingObject()))
                {
                    Iterator<Setting> j = settingsGroup.getSettings().iterator();
                    while (j.hasNext())
                    {
                        Setting setting = j.next();
                        settings.put(setting.getId(),setting);
                    }           
                }
            }
        }
        return settings;
    }

    /**
     * Checks the validation of all settings in the supplied component. Returns
     * true if all settings are valid otherwise false.
     * 
     * @param openConfigBean
     *            the OpenConfigBean
     * @param component
     *            Component
     * @return boolean
     */
    public static boolean isComponentValid(OpenConfigBean openConfigBean,
            Component component)
    {
        // Stops at the first invalid setting. Settings not present in the kernel component are
        // skipped. A not-found error is logged and leaves the result unchanged. A component whose
        // panel type is null is invalid.
        List<Setting> settings = getComponentSettingsList(openConfigBean.getOpenConfig(), component);
        IOKContext okContext = openConfigBean.getOpenConfig().getContext(component.getContextType());
        String type = component.getPanel().getType();
        boolean isValid = true;

        if (type != null)
        {
            IOKComponent okComponent = okContext
                    .getComponentByType(type);

            Iterator<Setting> i = settings.iterator();
            while (i.hasNext() && isValid)
            {
                try
                {
                    Setting setting = i.next();
                    if (okComponent.settingExists(setting.getName()))
                    {
                        // Expects the lookup to hold a SettingValue for every visible setting id.
                        IOKSetting okSetting = openConfigBean.getSettingValueLookup().get(setting.getId()).getUnderlyingObject();
                        isValid = isSettingValid(okSetting, setting.getUnderlyingObject());
                    }
                }
                catch (OKConfigItemNotFoundException okCINFE)
                {
                    log.info(okCINFE);
                }
            }
        }
        else {
            //wrong component type
            isValid = false;
        }

        return isValid;
    }

    /**
     * checks whether the specified setting group descriptor is visible
     * 
     * @param okConfig
     *            IOKConfig
     * @param depDesc
     *            IOKDependencyDescriptor
     * @param setGrpDesc
     *            IOKSettingGroupDescriptor
     * @return boolean
     */
    public static boolean isSettingGroupVisible(IOKConfig okConfig,
            IOKDependencyDescriptor depDesc,
            IOKSettingGroupDescriptor setGrpDesc)
    {
        // A group is visible when no dependency validator rejects it.
        return null == RepositoryUtility.applyValidators(okConfig, depDesc,
                setGrpDesc);
    }

    /**
     * Returns a list of the settings in the visible setting groups of the
     * component. The list is empty if there are none.
     * 
     * @param okConfig
     *            IOKConfig
     * @param depDesc
     *            IOKDependencyDescriptor
     * @param component
     *            Component
     * @return List<Setting>
     */
    public static List<Setting> getAllVisibleSettings(IOKConfig okConfig,
            IOKDependencyDescriptor depDesc, Component component)
    {
        // Uses the given dependency descriptor rather than the component's own. Unlike the list
        // and map builders, it does not guard against a null group list.
        List<Setting> settings = new ArrayList<Setting>();
        for (SettingsGroup settingsGroup : component.getPanel().getSettingGroups()) {
            if (null == RepositoryUtility.applyValidators(okConfig, depDesc,
                    settingsGroup.getUnderlyingObject()))
            {
                settings.addAll(settingsGroup.getSettings());
            }
        }
        return settings;
    }

    /**
     * returns the control type for the setting
     * 
     * @param setting
     *            IOKSetting
     * @param setDesc
     *            IOKSettingDescriptor
     * @return int
     */
    public static int getSettingType(IOKSetting setting,
            IOKSettingDescriptor setDesc)
    {
        // Returns CONTROL_TYPE_UNKNOWN when either argument is null.
        if (setting != null && setDesc != null)
        {
            return RepositoryUtility.getControlType(setting, setDesc);
        }
        return RepositoryUtility.CONTROL_TYPE_UNKNOWN;
    }

    /**
     * returns the labels of the select items
     * 
     * @param setting
     *            IOKSetting
     * @param setDesc
     *            IOKSettingDescriptor
     * @return IXPList
     */
    public static IXPList getSelectItems(IOKSetting setting,
            IOKSettingDescriptor setDesc)
    {
        // Returns labels only. Non-select controls and null arguments give an empty list.
        IXPList selectItems = new XPArrayList();
        if (setting != null
                && setDesc != null
                && (getSettingType(setting, setDesc) == RepositoryUtility.CONTROL_TYPE_SELECT || getSettingType(
                        setting, setDesc) == RepositoryUtility.CONTROL_TYPE_ACTIVESELECT))
        {
            String[] options = RepositoryUtility.getPossibleValues(setDesc);
            // An extra "" comes first so a current value that matches no option still shows an
            // entry.
            if (valueIsInvalid(options, setting.getStringValue()))
            {
                // if we have an invalid value the present tha first item as an
                // invalid label
                selectItems.Add("");
            }
            for (int x = 0; x < options.length; ++x)
            {
                SelectItem item = new SelectItem();
                item.setLabel(options[x]);
                item.setValue(options[x]);
                selectItems.Add(item.getLabel());
            }
        }
        return selectItems;
    }

    /**
     * True unless an option equals the value exactly, case included. A null value or an empty
     * option array always gives true.
     */
    private static boolean valueIsInvalid(String[] options, String stringValue)
    {
        boolean invalidValue = true;
        for (String item : options)
        {
            if (item.equals(stringValue))
            {
                invalidValue = false;
                break;
            }
        }
        return invalidValue;
    }

    /**
     * read the locale specific string from the i18n
     * 
     * @param key
     *            String
     * @return String
     */
    public static String getLocaleString(String key)
    {
        // Must run within a Faces request and uses that request's locale.
        return RepositoryUtility.getI18NString(key, FacesContext
                .getCurrentInstance().getExternalContext().getRequestLocale());
    }

    public static String getLocaleStringWithParam(String key, String arg)
    {
        return RepositoryUtility.getI18NString(key, FacesContext
                .getCurrentInstance().getExternalContext().getRequestLocale(),
                arg);
    }
    

    public static String getLocaleStringWithParam2(String key, String arg, String arg2)
    {
        return RepositoryUtility.getI18NString(key, FacesContext
                .getCurrentInstance().getExternalContext().getRequestLocale(),
                arg, arg2);
    }

    /**
     * name is a value-binding expression such as "#{bean}", resolved against the current Faces
     * context.
     */
    public static Object getFacesBean(String name)
    {

        FacesContext facesContext = FacesContext.getCurrentInstance();
        ValueBinding vb = facesContext.getApplication().createValueBinding(
                name);
        return vb.getValue(facesContext);
    }

    /**
     * convenience method for string concat
     * 
     * 
     * @param items
     *            strings to concat
     * @return String
     */
    private static String concatStrings(String... items)
    {
        // A null item is appended as "null", so concatTwoStrings("a", null) gives "anull".
        StringBuffer result = new StringBuffer();
        for (String item : items)
        {
            result.append(item);
        }
        return result.toString();
    }

    /**
     * Concat two strings For EL usage.
     * 
     * @param str1
     *            String
     * @param str2
     *            String
     * @return String concated
     */
    public static String concatTwoStrings(String str1, String str2)
    {
        return concatStrings(str1, str2);
    }

    /**
     * Unbox a Boolean For EL usage.
     * 
     * @param bool
     *            Boolean
     * @return boolean
     */
    public static boolean getBooleanValue(Boolean bool)
    {
        // Unboxing a null Boolean throws NullPointerException.
        return bool;
    }

    /**
     * Get the current year
     * 
     * @return String
     */
    public static String getCurrentYear()
    {
        // Year of the default calendar in the JVM's time zone.
        return Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
    }

    
    /**
     * prev is milliseconds since the epoch. It is shown as a medium date and time in the request
     * locale and the JVM's default time zone.
     */
    public static String longToDate(long prev) {
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, 
       DateFormat.MEDIUM, FacesContext.getCurrentInstance().getExternalContext().getRequestLocale());
        return formatter.format(new Date(prev));
    }
    
    /**
     * Extraction source followed by "#type" for each dependency, in descriptor order, all lower
     * case. Source "Portal" with types "Db" and "Search" gives "portal#db#search".
     */
    public static String getAppId(Application app) {
        String id = app.getExtractionSource();
        for (IOKDependencyDescriptor dep: app.getUnderlyingObject().getAllDependencyDescriptors()) {
            id +="#"+dep.getDescriptorType();
        }
        return id.toLowerCase();
    }
}
