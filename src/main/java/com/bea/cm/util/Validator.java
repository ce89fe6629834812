/*
 * Abstract base for the IValidate implementations. It keeps the wrapped meta-config validator so
 * subclasses can read its properties. It also holds a set of data type codes, which each subclass
 * registers in its constructor and checks before validating.
 */
package com.bea.cm.util;

import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.metaconfig.IOKValidator;

import java.util.HashSet;

public abstract class Validator implements IValidate
{
	private HashSet<Integer> m_hsSupportedTypes;
	protected IOKValidator m_mcvValidator;

	/**
	 * Package-private, so only classes in this package can construct or extend it.
	 */
	Validator( IOKValidator metaValidator )
	{
		m_hsSupportedTypes = new HashSet<Integer>();
		m_mcvValidator = metaValidator;
	}

	/* (non-Javadoc)
	 * @see com.bea.cm.util.IValidate#validate(com.plumtree.openkernel.config.IOKSetting)
	 */
	public abstract boolean validate( IOKSetting setting );

	/* (non-Javadoc)
	 * @see com.bea.cm.util.IValidate#validate(java.lang.Object, int)
	 */
	public abstract boolean validate( Object settingValue, int settingType );

	protected void addSupportedDataType(int nOpenConfigDataType )
	{
		m_hsSupportedTypes.add( nOpenConfigDataType );
	}

	protected boolean supportsDataType( int nDataType )
	{
		return m_hsSupportedTypes.contains( nDataType );
	}

	/**
	 * Renders a setting's value by data type code. Boolean, Int and Float go through XPConvert,
	 * and Date uses the date's toString. An unrecognized code gives an empty string.
	 */
	protected String getValueAsString( IOKSetting setting )
	{
		String sValue = "";

		switch( setting.getDataType() )
		{
			case 0: //Boolean
				sValue = XPConvert.ToString( setting.getBooleanValue() );
				break;
			case 1: //Int
				sValue = XPConvert.ToString( setting.getIntValue() );
				break;
			case 2: //Float
            	sValue = XPConvert.ToString( setting.getFloatValue() );
				break;
			case 3: //String
				sValue = setting.getStringValue();
				break;
			case 4: //Date
				sValue = setting.getDateValue().toString();
				break;
			default:
				sValue = "";
		}
		return sValue;
	}
}
