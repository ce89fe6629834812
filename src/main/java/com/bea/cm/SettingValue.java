package com.bea.cm;

import com.bea.cm.util.RepositoryUtility;
import com.plumtree.openkernel.config.IOKSetting;

import java.util.Arrays;

/**
 * Wraps an IOKSetting and converts its typed value to and from the form values the UI uses. type
 * is the control type, compared with RepositoryUtility.CONTROL_TYPE_MASKED.
 */
public class SettingValue {
	private IOKSetting underlyingObject;
	private int type;
	/**
	 * Represents the default value of this SettingValue. The type of this field is String and
	 * it does not reflect the "data" type of this value. The conversion from String to the actual
	 * value has not been done yet.
	 */
	private String defaultValue;

	// Masked values equal to this filler are left unchanged on save.
	private final static String PASSWORD_FILLER = "********";

	public IOKSetting getUnderlyingObject() {
		return underlyingObject;
	}

	public void setUnderlyingObject(IOKSetting underlyingObject) {
		this.underlyingObject = underlyingObject;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getValue() {
		// An empty string is returned when there is no underlying setting or its data type is not
		// listed below.
		Object value = "";
		if (underlyingObject != null) {
			// data types: 0 boolean, 1 integer, 2 float, 3/5 string, 4 date
			switch (underlyingObject.getDataType()) {
				case 0:
					value = new Boolean(underlyingObject.getBooleanValue());
					break;
				case 1:
					// Numbers are returned as strings. Only booleans come back as Boolean.
					value = Integer.toString(underlyingObject.getIntValue());
					break;
				case 2:
					value = Float.toString(underlyingObject.getFloatValue());
					break;
				case 3:
				case 5:
					String rawValue = underlyingObject.getStringValue();
					// Masked values are stored encrypted. Only a run of '*' as long as the
					// decrypted text is returned, so a 6-character password gives "******".
					if (type == RepositoryUtility.CONTROL_TYPE_MASKED && rawValue != null && !rawValue.equals("")) {
						String decryptedValue = RepositoryUtility.decrypt(underlyingObject.getStringValue());
						if(rawValue == null || rawValue.equals("") || decryptedValue == null) {
							value = "";
						} else {
							char[] mask = new char[decryptedValue.length()];
							Arrays.fill(mask, '*');
							value = new String(mask);
						}
					} else {
						value = underlyingObject.getStringValue();
					}
					break;
				case 4:
					// getDateValue must not return null for a date setting.
					value = underlyingObject.getDateValue().toString();
					break;
			}
		}
		return value;
	}

	public void setValue(Object value) {
		if (underlyingObject != null) {
			switch (underlyingObject.getDataType()) {
				case 0:
					// Any non-Boolean value must be a String. Numeric text that cannot be parsed
					// throws NumberFormatException.
					Boolean boolValue = (value instanceof Boolean) ?
						                    ((Boolean) value) :
						                    Boolean.valueOf((String) value);
					underlyingObject.setValue(boolValue.booleanValue());
					break;
				case 1:
					underlyingObject.setValue(Integer.parseInt((String) value));
					break;
				case 2:
					underlyingObject.setValue(Float.parseFloat((String) value));
					break;
				case 3:
				case 5:
					// A null masked value skips this branch and is stored as null by the plain
					// string path.
					if (type == RepositoryUtility.CONTROL_TYPE_MASKED && value != null) {
						if(!value.toString().equals(PASSWORD_FILLER) && !value.toString().equals(getValue())) {
							underlyingObject.setValue(RepositoryUtility.encrypt((String) value));
						}
					} else {
						underlyingObject.setValue((String) value);
					}
					break;
			}
		}
	}

	/**
	 * Return default value
	 *
	 * @return default value or null
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Sets default value for this setting
	 */
	public void setDefaultValue(String value) {
		defaultValue = value;
	}

	/**
	 * Set value to default
	 */
	public void setValueToDefault() {
		// A null default leaves the value unchanged. The default string is parsed like any other
		// input to setValue.
		if (defaultValue != null)
			setValue(defaultValue);
	}

	public String toString() {
		StringBuffer objDesc = new StringBuffer();
		// For masked controls this prints the asterisk mask, not the stored text.
		objDesc.append("[SettingValue.value='").append(getValue()).append("']");
		return objDesc.toString();
	}
}
