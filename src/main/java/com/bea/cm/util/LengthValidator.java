/*
 * Checks that a string setting's length lies within optional minimum and maximum properties; a
 * bound that is not set is not checked.
 */
package com.bea.cm.util;

import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.metaconfig.IOKValidator;

/**
 * String setting validator.
 * 
 *
 */
public class LengthValidator extends Validator implements IValidate
{
	/** Property name used to specify the minimum length. */
	private static String PROPERTY_MINIMUM = "minimum";
	/** Property name used to specify the maximum length. */
	private static String PROPERTY_MAXIMUM = "maximum";

	/**
	 * Default constructor.
	 * 
	 * @param validator The source IOKValidator object.
	 */
	LengthValidator(IOKValidator validator)
	{
		super(validator);
		this.addSupportedDataType(3);
	}

	@Override
	public boolean validate(IOKSetting setting)
	{
		switch (setting.getDataType())
		{
			case 3:
				return validate(setting.getStringValue(), 3);
		}
		
		// Settings of any type other than code 3 fail here without reaching the length check.
		return false;
	}
	
	@Override
	public boolean validate(Object settingValue, int settingType)
	{
		if (false == this.supportsDataType(settingType))
		{
			return false;
		}

		String sValue = settingValue.toString();

		String[] asMin = this.m_mcvValidator.getProperty(PROPERTY_MINIMUM);
		String[] asMax = this.m_mcvValidator.getProperty(PROPERTY_MAXIMUM);
		// Both bounds are inclusive: with minimum 2 and maximum 5, lengths 2 to 5 pass, while 1
		// and 6 fail. Only the first value of each property is used.
		if (0 < asMin.length)
		{
			int nMin = XPConvert.ToInteger(asMin[0]);
			if (sValue.length() < nMin)
			{
				return false;
			}
		}
		if (0 < asMax.length)
		{
			int nMax = XPConvert.ToInteger(asMax[0]);
			if (sValue.length() > nMax)
			{
				return false;
			}
		}
		
		return true;	
	}
}
