/*
 * Checks a setting's text form against one or more regular expressions taken from the pattern
 * property. Normally the value must fully match every pattern; if the inverse property is present
 * with any value, the value must match none of them. With no pattern, every value passes.
 */
package com.bea.cm.util;

import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.metaconfig.IOKValidator;

public class RegExpValidator extends Validator implements IValidate
{
	/** Property name used to specify the regular expression pattern. */
	private static String PROPERTY_PATTERN = "pattern";
	/** Property name used to specify inverting the pattern for the validation. */
	private static String PROPERTY_INVERSE = "inverse";

	/**
	 * Default constructor.
	 * 
	 * @param validator The source IOKValidator object.
	 */
	RegExpValidator(IOKValidator validator)
	{
		super(validator);
		this.addSupportedDataType(3);
		this.addSupportedDataType(0);
		this.addSupportedDataType(2);
		this.addSupportedDataType(1);
	}

	@Override
	public boolean validate(IOKSetting setting)
	{
		switch (setting.getDataType())
		{
			case 3:
				return validate(setting.getStringValue(), 3);
			case 0:
				return validate(new Boolean(setting.getBooleanValue()), 0);
			case 2:
				return validate(new Float(setting.getFloatValue()), 2);
			case 1:
				return validate(new Integer(setting.getIntValue()), 1);
		}
		
		return false;
	}

	@Override
	public boolean validate(Object settingValue, int settingType)
	{
		if (false == this.supportsDataType(settingType))
		{
			return false;
		}

		// Booleans, floats and ints are matched by their toString text, so a float 3 is tested as
		// "3.0".
		String sValue = settingValue.toString();
		
		String[] asExpressions = this.m_mcvValidator.getProperty(PROPERTY_PATTERN);
		String[] asInverseMarker = this.m_mcvValidator.getProperty(PROPERTY_INVERSE);

		if (0 == asExpressions.length)
		{
			return true;
		}
		
		// Only the presence of inverse matters, so inverse set to false still inverts the check.
		if (0 < asInverseMarker.length)
		{

			for (int i = 0; i < asExpressions.length; i++)
			{
				// String.matches needs the whole value to match: pattern [0-9]+ accepts "42" but
				// not "a42".
				if (sValue.matches(asExpressions[i]))
				{
					return false;
				}
			}
		}
		else
		{
			for (int i = 0; i < asExpressions.length; i++)
			{
				if (!sValue.matches(asExpressions[i]))
				{
					return false;
				}
			}
		}

		return true;

	}
}
