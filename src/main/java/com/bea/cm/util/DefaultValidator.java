package com.bea.cm.util;

import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.metaconfig.IOKValidator;

/**
 * Default validator always validates the value.
 * 
 *
 */
public class DefaultValidator extends Validator implements IValidate
{
	/**
	 * Default constructor.
	 * 
	 * @param validator The source IOKValidator object.
	 */
	DefaultValidator(IOKValidator validator)
	{
		// Adds no supported data types; both validate methods below accept every value whatever
		// its type.
		super(validator);
	}

	@Override
	public boolean validate(IOKSetting setting)
	{
		return true;
	}
	
	@Override
	public boolean validate(Object settingValue, int settingType)
	{
		return true;
	}
}
