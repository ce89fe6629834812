/*
 * Parses the value as a float and checks it against optional minimum and maximum properties. Ints,
 * floats and numeric strings all go through the same float comparison.
 */
package com.bea.cm.util;

import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPFormatException;
import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.metaconfig.IOKValidator;

/**
 * Numeric setting validator.
 * 
 *
 */
public class NumericValidator extends Validator implements IValidate
{
	/** Property name used to specify the minimum value. */
	private static String PROPERTY_MINIMUM = "minimum";
	/** Property name used to specify the maximum value. */
	private static String PROPERTY_MAXIMUM = "maximum";

	/**
	 * Default constructor.
	 * 
	 * @param validator The source IOKValidator object.
	 */
	NumericValidator(IOKValidator validator)
	{
		super(validator);
		this.addSupportedDataType(3);
		this.addSupportedDataType(2);
		this.addSupportedDataType(1);
	}

	@Override
	public boolean validate(IOKSetting setting)
	{
		switch (setting.getDataType())
		{
			case 1:
				return validate(new Integer(setting.getIntValue()), 1);
			case 2:
				return validate(new Float(setting.getFloatValue()), 2);
			case 3:
				return validate(setting.getStringValue(), 3);
			}
		
		// Types other than 1, 2 and 3 fail.
		return false;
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
			// Strings are parsed too, so "42" with maximum 40 fails; text that is not a number
			// raises XPFormatException, and the value fails.
			float fValue = XPConvert.ToFloat(settingValue.toString());

			String[] asMin = this.m_mcvValidator.getProperty(PROPERTY_MINIMUM);
			String[] asMax = this.m_mcvValidator.getProperty(PROPERTY_MAXIMUM);
			if (asMin.length > 0)
			{
				float fMin = XPConvert.ToFloat(asMin[0]);
				// Both bounds are inclusive: with minimum 1 and maximum 10, both 1 and 10 pass.
				if (fMin > fValue)
				{
					return false;
				}
			}
			if (asMax.length > 0)
			{
				float fMax = XPConvert.ToFloat(asMax[0]);
				if (fMax < fValue)
				{
					return false;
				}
			}				

			return true;
		}
		catch (XPFormatException xpfe)
		{
			return false;
		}
		catch (Exception ex)
		{
			// Any other exception, such as a null value failing on toString, makes the value count
			// as valid, unlike a format error.
			return true;
		}
	}
}
