package com.bea.alui.remoting.config;

import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.exceptions.OKConfigItemNotFoundException;

import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * Spring PlaceholderConfigurer - the configurer "makes properties, values, and
 * names available to other bean definitions". In this case, we'd like to
 * provide an opportunity to make OpenConfig settings available to the same
 * other bean definitions - this configurer must be inserted into the bean
 * factory prior to the pertinent beans. OpenConfig utilizes<type, setting>->
 * value lookups.
 */
public class OpenConfigPlaceholderConfigurer extends
        PropertyPlaceholderConfigurer {

    private OpenConfigBean _openConfigBean;

    private final static String DEFAULT_DELIM = "|";

    private String _delimiter = DEFAULT_DELIM;

    public OpenConfigBean getConfigBean() {
        return _openConfigBean;
    }

    public void setConfigBean(OpenConfigBean configBean) {
        this._openConfigBean = configBean;
    }

    public String getDelimiter() {
        return _delimiter;
    }

    public void setDelimiter(String delim) {
        _delimiter = delim;
    }

    /**
     * Resolves a placeholder of the form type|setting against OpenConfig.
     * 
     * @param placeholder The "name" of the property in the form type|setting.
     * @param props Ignored.
     */
    protected String resolvePlaceholder(String placeholder, Properties props) {
        // Splits at the first delimiter: "Cache|MaxSize" gives type "Cache" and setting "MaxSize",
        // while "a|b|c" gives type "a" and setting "b|c". Without a delimiter, null is returned,
        // which Spring treats as unresolved.
        int idx = placeholder.indexOf(_delimiter);
        if (idx == -1) {
            return null;
        }

        String typeName = placeholder.substring(0, idx);
        String settingName = placeholder.substring(idx + 1);

        IOKComponent component =
            _openConfigBean.getContext().getComponentByType(typeName);
        // An unknown type also leaves the placeholder unresolved.
        if (component == null) {
            return null;
        }

        try {
            IOKSetting setting = component.getSetting(settingName);
            return ConfigHelper.GetStringFromSetting(setting);
        }
        catch (OKConfigItemNotFoundException notFound) {
            return null;
        }
    }
}
