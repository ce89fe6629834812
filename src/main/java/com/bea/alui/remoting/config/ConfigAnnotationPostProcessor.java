package com.bea.alui.remoting.config;

import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKSetting;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyValue;
import org.springframework.beans.PropertyValues;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessorAdapter;

/**
 * BeanPostProcessor implementation that fetches values from OpenConfig and sets
 * field values for properties annotated with OpenConfigured.
 * 
 * If overrideValues is 'true' (the default), values from OpenConfig replace
 * values already set for annotated properties; otherwise existing values are
 * kept.
 */
public class ConfigAnnotationPostProcessor extends
        InstantiationAwareBeanPostProcessorAdapter {
    private static Log _log =
        LogFactory.getLog(ConfigAnnotationPostProcessor.class);

    /**
     * Defaults to true, so OpenConfig wins over values set in the bean definition.
     */
    private boolean _overrideValues = true;

    private OpenConfigBean _configBean;

    /**
     * Builds a new property set instead of editing pvs. Only names found in pds are carried over.
     * Annotated properties take their value from OpenConfig or keep the old one, depending on
     * _overrideValues.
     */
    public PropertyValues postProcessPropertyValues(PropertyValues pvs,
            PropertyDescriptor[] pds, Object bean, String beanName)
            throws BeansException {
        try {
            // must be a mutable subtype of pvs
            MutablePropertyValues retVal = new MutablePropertyValues();

            // for each PropertyDescriptor which has an OpenConfigured
            // annotation,
            // either put the existing value into the output PropertyValues, or
            // the value from OpenConfig if allowed
            for (int i = 0; i < pds.length; i++) {
                PropertyDescriptor desc = pds[i];

                // The annotation is looked for on the getter first, then on the setter, so a
                // getter annotation wins.
                Method readMethod = desc.getReadMethod();
                OpenConfigured configured = null;
                if (readMethod != null) {
                    configured =
                        readMethod.getAnnotation(OpenConfigured.class);
                }

                if (configured == null) {
                    Method writeMethod = desc.getWriteMethod();
                    if (writeMethod != null) {
                        configured =
                            writeMethod.getAnnotation(OpenConfigured.class);
                    }
                }

                PropertyValue oldVal = pvs.getPropertyValue(desc.getName());

                // does this property have an OpenConfigured annotation?
                if (configured != null) {
                    // is there already a value set for this property?
                    if (oldVal != null) {
                        // With override on, the OpenConfig value replaces the configured one even
                        // when it is null, as it is for a data type of 4 or an unknown code.
                        if (_overrideValues) {
                            // yes, but must prevent it from being used.
                            Object newVal = getOpenConfigVal(configured);
                            retVal.addPropertyValue(desc.getName(), newVal);
                        }
                        else {
                            // yes - keep it, and don't use OpenConfig.
                            retVal.addPropertyValue(oldVal);
                        }
                    }
                    else {
                        // no - is there a value to put from OpenConfig?
                        Object newVal = getOpenConfigVal(configured);
                        // With nothing configured and a null OpenConfig value, the property is
                        // left out and stays at whatever the bean itself sets.
                        if (newVal != null) {
                            retVal.addPropertyValue(desc.getName(), newVal);
                        }
                    }
                }
                else if (oldVal != null) {
                    retVal.addPropertyValue(oldVal);
                }
            }
            return retVal;
        }
        catch (Exception exc) {
            // Any failure is logged and rethrown, including a BeanCreationException from
            // getOpenConfigVal, so the bean is not created with its properties left unpopulated.
            _log.error("Error while post-processing OpenConfig values", exc);
            if (exc instanceof BeansException) {
                throw (BeansException) exc;
            }
            throw new BeanCreationException(beanName,
                "Error while post-processing OpenConfig values", exc);
        }
    }

    /**
     * Get the value to be injected based on OpenConfig data.
     * 
     * @param configured The OpenConfigured annotation for the property
     * @return The value of the setting named by the annotation
     * @throws BeansException
     */
    protected Object getOpenConfigVal(OpenConfigured configured)
            throws BeansException {
        // Needs _configBean set and already initialized. A blank type is rejected before any
        // lookup, and a missing component or setting raises BeanCreationException.
        IOKComponent component = null;
        String typeName = configured.type();
        if (typeName != null && typeName.length() > 0) {
            component =
                _configBean.getContext().getComponentByType(typeName);
            if (component == null) {
                throw new BeanCreationException(
                    "No such component of type " + typeName);
            }
        }
        else {
            throw new BeanCreationException(
                "Problem scanning OpenConfig @Annotations: "
                        + "No type name is specified.");
        }

        IOKSetting setting =
            component.getSetting(configured.setting());
        if (setting == null) {
            throw new BeanCreationException(
                "No such setting " + configured.setting());
        }

        return ConfigHelper.GetValueFromSetting(setting);
    }

    public boolean getOverrideValues() {
        return _overrideValues;
    }

    public void setOverrideValues(boolean over) {
        _overrideValues = over;
    }

    public OpenConfigBean getConfigBean() {
        return _configBean;
    }

    public void setConfigBean(OpenConfigBean configBean) {
        this._configBean = configBean;
    }

}
