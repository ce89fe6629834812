package com.bea.alui.remoting.config;

import com.plumtree.openkernel.config.IOKSetting;

final class ConfigHelper {
    /**
     * Get the appropriately-typed value from OpenConfig for a setting
     * 
     * @param setting The setting from which to retrieve the value
     * @return The value retrieved
     */
    final static Object GetValueFromSetting(IOKSetting setting) {
        // Maps the setting's data-type code to a boxed value. Code 4 and any unknown code give
        // null.
        switch (setting.getDataType()) {
            case 0:
                return new Boolean(setting.getBooleanValue());

            case 1:
                return new Integer(setting.getIntValue());

            case 2:
                return new Float(setting.getFloatValue());

            case 3:
                return setting.getStringValue();

            case 4:
            default:
                return null;
        }
    }

    /**
     * A null value becomes the text "null", never a Java null, so placeholders built from it
     * resolve to that text.
     */
    final static String GetStringFromSetting(IOKSetting setting) {
        Object val = GetValueFromSetting(setting);
        if (val != null) {
            return val.toString();
        }
        return "null";
    }
}
