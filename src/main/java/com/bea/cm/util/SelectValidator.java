/*
 * Accepts a value only if its text form equals one of the select validator's option properties; an
 * empty option list accepts anything. The setting-based call unboxes the setting by data type and
 * reuses the value-based check.
 */
package com.bea.cm.util;

import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.metaconfig.IOKValidator;

public class SelectValidator extends Validator implements IValidate
{
	/**
	 * Same property key that RepositoryUtility.getPossibleValues reads, so the choices offered and
	 * the values accepted come from one list.
	 */
	private static String PROPERTY_OPTION = "option";

	SelectValidator( IOKValidator validator )
	{
		super( validator );
		// Date (4) is not registered, so date values are always rejected.
		addSupportedDataType( 3 ); //String
		addSupportedDataType( 0 ); //Boolean
		addSupportedDataType( 2 ); //Float
		addSupportedDataType( 1 ); //Int
	}

	/* (non-Javadoc)
	 * @see com.bea.cm.util.IValidate#validate(com.plumtree.openkernel.config.IOKSetting)
	 */
	public boolean validate( IOKSetting setting )
	{
		switch( setting.getDataType() )
		{
			case 0: //Boolean
				return validate( new Boolean( setting.getBooleanValue() ), 0 );
			case 1: //Int
				return validate( new Integer( setting.getIntValue() ), 1 );
			case 2: //Float
				return validate( new Float( setting.getFloatValue() ), 2 );
			case 3: //String
				return validate( setting.getStringValue(), 3 );
			case 4: //Date
			default:
				return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.bea.cm.util.IValidate#validate(java.lang.Object, int)
	 */
	public boolean validate( Object settingValue, int settingType )
	{
		if( false == supportsDataType( settingType )) return false;

		// Comparison uses toString, so Boolean true must match an option "true" and Float 1.5 an
		// option "1.5".
		String sValue = settingValue.toString();
		String[] asOptions = m_mcvValidator.getProperty( PROPERTY_OPTION );

		if( 0 == asOptions.length)
		{
			return true;
		}

		for( int i = 0; i < asOptions.length; i++ )
		{
			if( 0 == XPStringUtility.Compare( sValue, asOptions[i] ))
			{
				return true;
			}
		}
		return false;
	}

}
