/*
 * Two validation entry points: one for a whole setting, one for a raw value with its type code.
 */
package com.bea.cm.util;

import com.plumtree.openkernel.config.IOKSetting;

public interface IValidate
{
	boolean validate(IOKSetting setting);
	boolean validate(Object settingValue, int settingType);
}
