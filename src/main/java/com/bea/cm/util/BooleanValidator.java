/*
 * Checks a setting against an optional boolean property named value. With no such property any
 * boolean passes; otherwise the value must equal it.
 */
package com.bea.cm.util;

import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.metaconfig.IOKValidator;

/**
 * Boolean setting validator.
 * 
 *
 */
public class BooleanValidator extends Validator implements IValidate
{
	/** Property name used to specify the boolean value that validates. */
	private static String PROPERTY_VALUE = "value";

	/**
	 * Default constructor.
	 * 
	 * @param validator The source IOKValidator object.
	 */
	BooleanValidator(IOKValidator validator)
	{
		super(validator);
		// Only type code 0 passes the supportsDataType check.
		this.addSupportedDataType(0);
	}

	@Override
	public boolean validate(IOKSetting setting)
	{
		return validate(new Boolean(setting.getBooleanValue()), setting.getDataType());
	}
	
	@Override
	public boolean validate(Object settingValue, int settingType)
	{
		if (false == this.supportsDataType(settingType))
		{
			return false;
		}

		try
		{
			String[] asValues = this.m_mcvValidator.getProperty(PROPERTY_VALUE);
			if (asValues.length <= 0)
			{
				return true;
			}
			
			boolean bPropertyValue = XPConvert.ToBoolean(asValues[0]);
			if (bPropertyValue != Boolean.parseBoolean(settingValue.toString()))
			{
				return false;
			}
			
			return true;
		}
		catch (Exception e)
		{
			// Any exception, such as a null value failing on toString, makes the value count as
			// valid.
			return true;
		}
	}
}
